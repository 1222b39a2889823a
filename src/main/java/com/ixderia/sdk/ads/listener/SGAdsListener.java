package com.ixderia.sdk.ads.listener;

/**
 * 插件回调给宿主的广告事件，由宿主传入
 */
public interface SGAdsListener {
    public void onPrepared();
    public void onPreparedFailed(int code);
    public void onExposure();
    public void onClicked();
    public void onClosed();
    public void onIncentived();
}
