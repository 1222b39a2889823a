/*
 * Splash plugin variant whose only change is the name of the activity class that displays the
 * splash.
 */
package com.ixderia.sdk.ads.soulgameofficial;

public class TuiaApiSplashAdsPlugin extends IxdeRiaOfficialSplashAdsPlugin
{
    @Override
    public String getSplashClass()
    {
        return "com.ixderia.sdk.ads.soulgameofficial.activity.TuiaApiWebViewDisplayActivity";
    }
}
