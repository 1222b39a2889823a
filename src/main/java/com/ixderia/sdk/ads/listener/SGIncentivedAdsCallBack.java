package com.ixderia.sdk.ads.listener;

/**
 * 激励广告某个场景的回调，由宿主按场景注册
 */
public interface SGIncentivedAdsCallBack {
    public void onIncentivedCallBack(String sencesName, String price);
    public void onApkInstallCallBack(String sencesName, String price);
    public void onOpenUrlCallBack(String sencesName, String price);
    public void onCloseAdsViewCallBack(String sencesName, String price);
}
