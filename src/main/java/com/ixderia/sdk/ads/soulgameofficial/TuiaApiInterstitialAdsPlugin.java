/*
 * Sets up an interstitial plugin that runs the inherited cast and WebView setup, then reads its id
 * from the config key inters_203.
 */
package com.ixderia.sdk.ads.soulgameofficial;

import com.ixderia.sdk.ads.proxy.SGAdsProxy;
import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sgsdkproject.sgtool.SGLog;

public class TuiaApiInterstitialAdsPlugin extends IxdeRiaOfficialInterstitialAdsPlugin{

    public TuiaApiInterstitialAdsPlugin()
    {
        initWebView();

        mIxdeRiaId = SGAdsProxy.getInstance().getString("inters_203");
        // A missing key falls back to "0" and logs an error.
        if(mIxdeRiaId == null)
        {
            mIxdeRiaId = "0";
            SGLog.e(AnalyseConstant.SGADSLOGTAG, "TuiaApiInterstitialAdsPlugin::TuiaApiInterstitialAdsPlugin() , mIxdeRiaId is null");
        }
    }
}
