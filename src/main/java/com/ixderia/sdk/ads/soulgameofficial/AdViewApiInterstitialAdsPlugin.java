/*
 * Interstitial plugin that reuses the parent's web-view display and only differs in reading its id
 * from the proxy setting "inters_201", falling back to "0" with an error log when that setting is
 * absent.
 */
package com.ixderia.sdk.ads.soulgameofficial;

import com.ixderia.sdk.ads.proxy.SGAdsProxy;
import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sgsdkproject.sgtool.SGLog;

public class AdViewApiInterstitialAdsPlugin extends  IxdeRiaOfficialInterstitialAdsPlugin{


    public AdViewApiInterstitialAdsPlugin(){
        super();
        initWebView();
        mIxdeRiaId = SGAdsProxy.getInstance().getString("inters_201");

        if (mIxdeRiaId==null) {
            mIxdeRiaId = "0";
            SGLog.e(AnalyseConstant.SGADSLOGTAG, "AdViewApiInterstitialAdsPlugin::AdViewApiInterstitialAdsPlugin() , mIxdeRiaId is null");
        }
    }
}
