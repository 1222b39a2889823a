package com.ixderia.sdk.ads.plugin;

public abstract class SGRewardAdsPluginAdapter extends SGAdsPluginAdapter {
}
