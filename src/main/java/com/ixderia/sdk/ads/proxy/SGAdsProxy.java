package com.ixderia.sdk.ads.proxy;

import android.app.Activity;
import android.content.Context;

import com.ixderia.sdk.ads.listener.SGIncentivedAdsCallBack;
import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sgsdkproject.sgtool.SGLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件访问宿主的唯一入口：游戏 Activity、插件配置、场景价格与激励回调、统计上报
 */
public class SGAdsProxy {
    private static SGAdsProxy mInstance = new SGAdsProxy();
    private Activity mActivity;
    private Map<String, String> mConfig = new HashMap<String, String>();
    private Map<String, String> mSencesPrice = new HashMap<String, String>();
    private Map<String, SGIncentivedAdsCallBack> mIncentivedRecord = new HashMap<String, SGIncentivedAdsCallBack>();

    public static SGAdsProxy getInstance() {
        return mInstance;
    }

    /** 宿主调用：设置游戏 Activity 与插件配置（如 inters_20 -> 广告位 id） */
    public void init(Activity activity, Map<String, String> config) {
        mActivity = activity;
        mConfig = new HashMap<String, String>(config);
    }

    /** 宿主调用：登记一个场景的价格与激励回调 */
    public void setIncentivedRecord(String sencesName, String price, SGIncentivedAdsCallBack callBack) {
        mSencesPrice.put(sencesName, price);
        mIncentivedRecord.put(sencesName, callBack);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Context getAdsApplicationContext() {
        return mActivity.getApplicationContext();
    }

    public String getString(String key) {
        return mConfig.get(key);
    }

    public String getSencesPrice(String sencesName) {
        return mSencesPrice.get(sencesName);
    }

    public SGIncentivedAdsCallBack getIncentivedRecord(String sencesName) {
        return mIncentivedRecord.get(sencesName);
    }

    public void reportAnalyse(String eventId, String umengEventId, String sencesName, Map<String, String> properties) {
        SGLog.i(AnalyseConstant.SGADSLOGTAG, "reportAnalyse , eventId is " + eventId + " , umengEventId is " + umengEventId
                + " , sencesName is " + sencesName + " , properties is " + properties);
    }
}
