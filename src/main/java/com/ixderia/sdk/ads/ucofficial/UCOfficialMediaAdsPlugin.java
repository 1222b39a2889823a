/*
 * Connects the NGA video API to the SG media plugin contract, with ads loaded ahead of time. The
 * constructor reads the ids and registers "videos", which makes UCAdsTools let only this plugin
 * start the SDK. After the SDK reports success, an ad is loaded, and onReadyAd stores its
 * controller and reports onPrepared. showAds plays the stored controller, and onCloseAd clears it
 * and loads the next ad. isAdsPrepared also starts a load whenever nothing is cached.
 */
package com.ixderia.sdk.ads.ucofficial;

import android.app.Activity;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;

import com.ixderia.sdk.ads.listener.SGAdsListener;
import com.ixderia.sdk.ads.plugin.SGMediaAdsPluginAdapter;
import com.ixderia.sdk.ads.proxy.SGAdsProxy;
import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sdk.ads.util.Arrays;
import com.ixderia.sgsdkproject.sgtool.SGLog;

import java.util.HashMap;
import java.util.Map;

public class UCOfficialMediaAdsPlugin extends SGMediaAdsPluginAdapter {
    private NGAVideoListener mAdListener;
    private Activity mActivity;
    private String mUCAdsAppId;
    private String mUCMediaPosId;
    private NGAVideoProperties mNGAVideoProperties;
    private NGAVideoController mController;
    private String[] supportedMethods = {
            "initAds",
            "isAdsPrepared",
            "loadAds",
            "showAds",
            "onDestroy",
    };
    public UCOfficialMediaAdsPlugin() {
        mActivity = SGAdsProxy.getInstance().getActivity();
        mUCAdsAppId = SGAdsProxy.getInstance().getString("videos_24");
        mUCMediaPosId = SGAdsProxy.getInstance().getString("videos_24_AdsID");
        if (mUCAdsAppId == null){
            mUCAdsAppId = "0";
            SGLog.e(AnalyseConstant.SGADSLOGTAG, "UCOfficialMediaAdsPlugin::UCOfficialMediaAdsPlugin() , mUCAdsAppId is null");
        }
        if (mUCMediaPosId == null) {
            mUCMediaPosId = "0";
            SGLog.e(AnalyseConstant.SGADSLOGTAG, "UCOfficialMediaAdsPlugin::UCOfficialMediaAdsPlugin() , mUCMediaPosId is null");
        }

        UCAdsTools.getInstance().addConfigPlugin("videos");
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
        // The first ad is requested only after the SDK reports success, because loadAds does
        // nothing until the init flag is set.
        UCAdsTools.getInstance().initUCAdsSDK(mActivity, mUCAdsAppId, "videos", new UCSDKInitListener() {
            @Override
            public void initSuccessCallBack() {
               loadAds();
            }
        });

        mAdListener = new NGAVideoListener() {
            @Override
            public void onErrorAd(int errcode, String message) {
                SGLog.i(AnalyseConstant.SGADSLOGTAG, "UCOfficialMediaAdsPlugin::onErrorAd() , errcode is " + errcode + " , message is " + message);
                // Load errors reach the framework as preparation failures with the SDK error code.
                listener.onPreparedFailed(errcode);
            }

            @Override
            public void onCloseAd() {
                // Clearing the controller makes isAdsPrepared return false until the reload
                // started on the next line becomes ready.
                mController = null;
                SGLog.i(AnalyseConstant.SGADSLOGTAG, "UCOfficialMediaAdsPlugin::onCloseAd()");
                listener.onClosed();
                loadAds();
            }

            @Override
            public void onClickAd() {
                SGLog.i(AnalyseConstant.SGADSLOGTAG, "UCOfficialMediaAdsPlugin::onClickAd()");
                listener.onClicked();
            }

            @Override
            public void onCompletedAd() {
                SGLog.i(AnalyseConstant.SGADSLOGTAG, "UCOfficialMediaAdsPlugin::onCompletedAd()");
                // The reward is tied to the video finishing, unlike the interstitial plugin, which
                // rewards on close.
                listener.onIncentived();
            }

            @Override
            public void onShowAd() {
                SGLog.i(AnalyseConstant.SGADSLOGTAG, "UCOfficialMediaAdsPlugin::onShowAd()");
                listener.onExposure();
            }

            @Override
            public void onRequestAd() {

                // This runs for every request, including automatic reloads after a close, so
                // PLAY_ADS_BEGIN counts requests, not plays.
                Map<String, String> sgProperties = new HashMap<String, String>();
                sgProperties.put(AnalyseConstant.ADS_NETTYPE, "24");
                sgProperties.put(AnalyseConstant.ADS_TYPENAME, "videos");
                SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.PLAY_ADS_BEGIN, AnalyseConstant.UMENG_PLAYADSBEGIN, null, sgProperties);

                SGLog.i(AnalyseConstant.SGADSLOGTAG, "UCOfficialMediaAdsPlugin::onRequestAd()");
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T data) {
                // The controller is stored without being shown; showAds plays it later.
                mController = (NGAVideoController)data;
                SGLog.i(AnalyseConstant.SGADSLOGTAG, "UCOfficialMediaAdsPlugin::onReadyAd()");
                listener.onPrepared();
            }
        };
    }

    @Override
    public void onDestroy() {
        if(mController != null){
            mController.destroyAd();
            mController=null;
        }
    }

    @Override
    public boolean isAdsPrepared() {
        // The ad counts as prepared only when a controller exists and reports a cached ad.
        // Otherwise a load starts and false is returned. For example, a call right after a close
        // returns false and starts a load, and a call after the next onReadyAd returns true.
        if(mController != null && mController.hasCacheAd()) {
            return true;
        }else{
            loadAds();
            return false;
        }
    }

    @Override
    public void loadAds() {
        // Requests made before init succeeds are dropped. The init success callback then issues
        // the first real load.
        if(UCAdsTools.getInstance().getInitStatus()) {
            // New properties are built for each load, with this plugin's listener attached.
            mNGAVideoProperties = new NGAVideoProperties(mActivity, mUCAdsAppId, mUCMediaPosId);
            mNGAVideoProperties.setListener(mAdListener);
            NGASDK ngasdk = NGASDKFactory.getNGASDK();
            ngasdk.loadAd(mNGAVideoProperties);
        }
    }

    @Override
    public String showAds() {
        // Without a ready controller, nothing is shown and SHOW_ADS is not reported; in both cases
        // the result is null.
        if (mController!= null) {
            mController.showAd();

            Map<String, String> propertiesShow = new HashMap<String, String>();
            propertiesShow.put(AnalyseConstant.ADS_NETTYPE, "24");
            propertiesShow.put(AnalyseConstant.ADS_TYPENAME, "videos");
            SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SHOW_ADS, AnalyseConstant.UEMNG_SHOWADS, getOneAnalyseData(AnalyseConstant.SENCES_NAME), propertiesShow);
        }
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
