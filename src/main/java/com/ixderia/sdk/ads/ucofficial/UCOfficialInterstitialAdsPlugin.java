/*
 * Connects the NGA interstitial API to the SG interstitial plugin contract. The constructor reads
 * the app and position ids from the proxy config and registers "inters" with UCAdsTools.
 * initPluginInActivity asks for the shared SDK init and builds the NGA listener that turns SDK
 * events into SGAdsListener calls. Nothing is preloaded: showAds reports analytics and then
 * requests an ad, and onReadyAd shows it at once. The controller received in onReadyAd is kept
 * until the ad closes or onDestroy runs.
 */
package com.ixderia.sdk.ads.ucofficial;

import android.app.Activity;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAInsertController;
import cn.sirius.nga.properties.NGAInsertListener;
import cn.sirius.nga.properties.NGAInsertProperties;
import cn.sirius.nga.properties.NGAdController;

import com.ixderia.sdk.ads.listener.SGAdsListener;
import com.ixderia.sdk.ads.plugin.SGInterstitialAdsPluginAdapter;
import com.ixderia.sdk.ads.proxy.SGAdsProxy;
import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sdk.ads.util.Arrays;
import com.ixderia.sgsdkproject.sgtool.SGLog;

import java.util.HashMap;
import java.util.Map;

public class UCOfficialInterstitialAdsPlugin extends SGInterstitialAdsPluginAdapter {
    private NGAInsertListener mUCAdsListener;
    private Activity mActivity;
    private String mUCAdsAppId;
    private String mUCIntersAdsId;
    private NGAInsertProperties mProperties;
    private NGAInsertController mController;
    private String[] supportedMethods = {
            "initAds",
            "loadAds",
            "showAds",
            "hideAds",
            "onDestroy",
            "onBackPressed",
    };
    /**
     * Set in onReadyAd and cleared by the first onShowAd, so onExposure fires at most once per
     * ready ad even if the SDK reports the show more than once.
     */
    private boolean bReportShowAd = false;
    /**
     * Missing config ids are replaced by "0" and logged, so NGAInsertProperties never receives a
     * null id.
     */
    public UCOfficialInterstitialAdsPlugin() {
        mActivity = SGAdsProxy.getInstance().getActivity();
        mUCAdsAppId = SGAdsProxy.getInstance().getString("inters_24");
        mUCIntersAdsId = SGAdsProxy.getInstance().getString("inters_24_AdsID");
        if (mUCAdsAppId == null){
            mUCAdsAppId = "0";
            SGLog.e(AnalyseConstant.SGADSLOGTAG, "UCOfficialInterstitialAdsPlugin::UCOfficialInterstitialAdsPlugin() , mUCAdsAppId is null");
        }
        if (mUCIntersAdsId == null) {
            mUCIntersAdsId = "0";
            SGLog.e(AnalyseConstant.SGADSLOGTAG, "UCOfficialInterstitialAdsPlugin::UCOfficialInterstitialAdsPlugin() , mUCIntersAdsId is null");
        }

        UCAdsTools.getInstance().addConfigPlugin("inters");
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void initPluginInApplication(SGAdsListener listener) {
    }

    @Override
    public void initPluginInActivity(final SGAdsListener listener) {
        // A null init listener is passed because nothing is loaded ahead of time. If the video
        // plugin has already registered, UCAdsTools ignores this call and the video plugin starts
        // the SDK.
        UCAdsTools.getInstance().initUCAdsSDK(mActivity, mUCAdsAppId, "inters", null);
        // showAds attaches this listener to each request, so initPluginInActivity has to run
        // before showAds for any events to reach the SG listener.
        mUCAdsListener = new NGAInsertListener() {
            @Override
            public void onShowAd() {
                if(bReportShowAd) {
                    bReportShowAd = false;
                    listener.onExposure();
                }
                SGLog.i(AnalyseConstant.SGADSLOGTAG, "UCOfficialInterstitialAdsPlugin::onShowAd()");
            }

            @Override
            public void onRequestAd() {
                SGLog.i(AnalyseConstant.SGADSLOGTAG, "UCOfficialInterstitialAdsPlugin::onRequestAd()");
            }

            @Override
            public void onReadyAd(NGAdController controller) {
                bReportShowAd = true;
                listener.onPrepared();
                SGLog.i(AnalyseConstant.SGADSLOGTAG, "UCOfficialInterstitialAdsPlugin::onReadyAd()");
                // The request came from showAds, so the ad is shown as soon as it is ready rather
                // than held for later.
                mController = (NGAInsertController) controller;
                mController.showAd();
            }

            @Override
            public void onCloseAd() {
                // Closing reports both onClosed and onIncentived, and clearing the controller
                // makes a later onDestroy do nothing.
                mController = null;
                listener.onClosed();
                listener.onIncentived();
                SGLog.i(AnalyseConstant.SGADSLOGTAG, "UCOfficialInterstitialAdsPlugin::onCloseAd()");
            }

            @Override
            public void onClickAd() {
                listener.onClicked();
                SGLog.i(AnalyseConstant.SGADSLOGTAG, "UCOfficialInterstitialAdsPlugin::onClickAd()");
            }

            @Override
            public void onErrorAd(int errorCode, String message) {
                // Load errors reach the framework as preparation failures carrying the SDK's error
                // code.
                listener.onPreparedFailed(errorCode);
                SGLog.e(AnalyseConstant.SGADSLOGTAG, "UCOfficialInterstitialAdsPlugin::onErrorAd() , errorCode:"+errorCode+", message:"+message);
            }
        };
    }

    @Override
    public void onDestroy() {
        // An ad that is pending or on screen is both cancelled and closed before the reference is
        // dropped.
        if(mController != null){
            mController.cancelAd();
            mController.closeAd();
            mController=null;
        }
    }

    @Override
    public boolean isAdsPrepared() {
        return true;
    }

    @Override
    public void loadAds() {
        //empty
    }

    @Override
    public String showAds() {
        // PLAY_ADS_BEGIN and SHOW_ADS are both reported before the load is requested, so they are
        // counted even if the load then fails.
        Map<String, String> properties = new HashMap<String, String>();
        properties.put(AnalyseConstant.ADS_NETTYPE, "24");
        properties.put(AnalyseConstant.ADS_TYPENAME, "inters");
        SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.PLAY_ADS_BEGIN, AnalyseConstant.UMENG_PLAYADSBEGIN, null, properties);


        Map<String, String> propertiesShow = new HashMap<String, String>();
        propertiesShow.put(AnalyseConstant.ADS_NETTYPE, "24");
        propertiesShow.put(AnalyseConstant.ADS_TYPENAME, "inters");
        SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SHOW_ADS, AnalyseConstant.UEMNG_SHOWADS, getOneAnalyseData(AnalyseConstant.SENCES_NAME), propertiesShow);

        // The ad is shown as soon as it is ready (see onReadyAd)
        mActivity = SGAdsProxy.getInstance().getActivity();
        mProperties = new NGAInsertProperties(mActivity, mUCAdsAppId, mUCIntersAdsId, null);
        mProperties.setListener(mUCAdsListener);
        NGASDK ngasdk = NGASDKFactory.getNGASDK();
        ngasdk.loadAd(mProperties);
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
