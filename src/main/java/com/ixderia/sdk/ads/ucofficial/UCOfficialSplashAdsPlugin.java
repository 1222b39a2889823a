/*
 * Every lifecycle and ad method here is empty or returns a constant: isAdsPrepared is always true
 * and showAds returns null. The one piece of real data is getSplashClass, the fully qualified name
 * of a splash activity class.
 */
package com.ixderia.sdk.ads.ucofficial;

import com.ixderia.sdk.ads.util.Arrays;
import com.ixderia.sdk.ads.listener.SGAdsListener;
import com.ixderia.sdk.ads.plugin.SGSplashAdsPluginAdapter;

public class UCOfficialSplashAdsPlugin extends SGSplashAdsPluginAdapter {
    private String[] supportedMethods = {
            "initAds",
            "loadAds",
            "showAds",
            "hideAds",
            "onDestroy",
            "onBackPressed",
    };

    public UCOfficialSplashAdsPlugin() {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void initPluginInApplication(SGAdsListener listener) {
    }

    @Override
    public void initPluginInActivity(SGAdsListener listener) {
    }

    @Override
    public void loadAds() {

    }

    @Override
    public String showAds() {
        return null;
    }

    @Override
    public boolean isAdsPrepared() {
        return true;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public String getSplashClass() {
        return "com.ixderia.sdk.ads.ucofficial.activity.UCOfficalSplashActivity";
    }
}
