package com.ixderia.sdk.ads.plugin;

public abstract class SGMediaAdsPluginAdapter extends SGAdsPluginAdapter {
}
