package com.ixderia.sdk.ads.manager;

import android.app.Activity;

import com.ixderia.sdk.ads.listener.SGAdsListener;
import com.ixderia.sdk.ads.listener.SGAdsManagerListener;
import com.ixderia.sdk.ads.listener.SGIncentivedAdsCallBack;
import com.ixderia.sdk.ads.plugin.SGAdsPluginAdapter;
import com.ixderia.sdk.ads.proxy.SGAdsProxy;
import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sgsdkproject.sgtool.SGLog;

import java.util.Map;

/**
 * Example host: the part of the ads SDK's manager that loads the plugins, and no more. It sets
 * SGAdsProxy up, creates a plugin by class name, hands it a listener, and shows it for a scene.
 * WebViewDisplayActivity reads mAdsManagerListener by reflection, under this name.
 */
public class SGAdsManager {
    private static SGAdsManager mInstance = new SGAdsManager();
    private SGAdsManagerListener mAdsManagerListener;

    public static SGAdsManager getInstance() {
        return mInstance;
    }

    public void init(Activity activity, Map<String, String> config, SGAdsManagerListener listener) {
        SGAdsProxy.getInstance().init(activity, config);
        mAdsManagerListener = listener;
    }

    public void setIncentivedRecord(String sencesName, String price, SGIncentivedAdsCallBack callBack) {
        SGAdsProxy.getInstance().setIncentivedRecord(sencesName, price, callBack);
    }

    /** Creates the plugin and inits it with a listener that logs each event with the ad type. */
    public SGAdsPluginAdapter createPlugin(String className, final String adsType, final String netType) throws Exception {
        final SGAdsPluginAdapter plugin = (SGAdsPluginAdapter) Class.forName(className).newInstance();
        SGLog.i(AnalyseConstant.SGADSLOGTAG, "SGAdsManager::created " + className);
        SGAdsListener listener = new SGAdsListener() {
            public void onPrepared() { log("onPrepared"); }
            public void onPreparedFailed(int code) { log("onPreparedFailed " + code); }
            public void onExposure() { log("onExposure"); }
            public void onClicked() { log("onClicked"); }
            public void onClosed() { log("onClosed"); }

            public void onIncentived() {
                log("onIncentived");
                if (mAdsManagerListener != null) {
                    mAdsManagerListener.onIncentived(adsType, netType, plugin.getOneAnalyseData(AnalyseConstant.SENCES_NAME), null);
                }
            }

            private void log(String event) {
                SGLog.i(AnalyseConstant.SGADSLOGTAG, "SGAdsManager::" + adsType + " " + event);
            }
        };
        plugin.initPluginInApplication(listener);
        plugin.initPluginInActivity(listener);
        return plugin;
    }

    public String showAds(SGAdsPluginAdapter plugin, String sencesName) {
        plugin.addOneAnalyseData(AnalyseConstant.SENCES_NAME, sencesName);
        return plugin.showAds();
    }
}
