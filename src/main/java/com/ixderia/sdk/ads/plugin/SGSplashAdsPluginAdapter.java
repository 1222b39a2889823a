package com.ixderia.sdk.ads.plugin;

public abstract class SGSplashAdsPluginAdapter extends SGAdsPluginAdapter {
    /** 开屏 Activity 的类名，由宿主启动 */
    public abstract String getSplashClass();
}
