package com.ixderia.sdk.ads.plugin;

public abstract class SGInterstitialAdsPluginAdapter extends SGAdsPluginAdapter {
}
