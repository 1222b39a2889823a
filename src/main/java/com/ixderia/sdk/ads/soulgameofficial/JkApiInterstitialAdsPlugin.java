/*
 * Interstitial plugin that reuses the parent's web-view display and only differs in reading its id
 * from the proxy setting "inters_202", falling back to "0" with an error log when it is missing.
 */
package com.ixderia.sdk.ads.soulgameofficial;

import com.ixderia.sdk.ads.proxy.SGAdsProxy;
import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sgsdkproject.sgtool.SGLog;

public class JkApiInterstitialAdsPlugin extends  IxdeRiaOfficialInterstitialAdsPlugin{


    public JkApiInterstitialAdsPlugin(){
        super();
        initWebView();
        mIxdeRiaId = SGAdsProxy.getInstance().getString("inters_202");

        if (mIxdeRiaId==null) {
            mIxdeRiaId = "0";
            SGLog.e(AnalyseConstant.SGADSLOGTAG, "JkApiInterstitialAdsPlugin::JkApiInterstitialAdsPlugin() , mIxdeRiaId is null");
        }
    }
}
