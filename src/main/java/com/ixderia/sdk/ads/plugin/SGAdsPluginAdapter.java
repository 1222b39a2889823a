package com.ixderia.sdk.ads.plugin;

import com.ixderia.sdk.ads.listener.SGAdsListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 各类广告插件的公共基类：宿主按方法名调用，插件覆盖其支持的方法
 */
public abstract class SGAdsPluginAdapter {
    protected boolean mIsPrepared = false;
    private Map<String, String> mAnalyseData = new HashMap<String, String>();

    public boolean isSupportMethod(String methodName) {
        return false;
    }

    public void initPluginInApplication(SGAdsListener listener) {
    }

    public void initPluginInActivity(SGAdsListener listener) {
    }

    public void loadAds() {
    }

    public String showAds() {
        return null;
    }

    public void hideAds() {
    }

    public boolean isAdsPrepared() {
        return mIsPrepared;
    }

    public void onDestroy() {
    }

    public boolean onBackPressed() {
        return false;
    }

    /** 宿主在 showAds 前放入场景名等统计数据 */
    public void addOneAnalyseData(String key, String value) {
        mAnalyseData.put(key, value);
    }

    public String getOneAnalyseData(String key) {
        return mAnalyseData.get(key);
    }
}
