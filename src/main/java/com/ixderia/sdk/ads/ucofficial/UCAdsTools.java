/*
 * Keeps one lazily created shared object that starts the NGA ad SDK and records whether that start
 * succeeded. Each plugin's constructor registers its ad type through addConfigPlugin, and each
 * plugin later calls initUCAdsSDK from initPluginInActivity. Once "videos" has been registered,
 * calls for any other type return early, so the video plugin's call is the one that starts the
 * SDK. The success flag set by the SDK callback is what the media plugin's loadAds checks before
 * it requests an ad.
 */
package com.ixderia.sdk.ads.ucofficial;

import android.app.Activity;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;

import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sdk.ads.util.Arrays;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.SGLog;

import java.util.HashMap;
import java.util.Map;

public class UCAdsTools {
    private static UCAdsTools instance = null;
    private UCAdsTools(){

    }
    public static UCAdsTools getInstance(){
        if(instance == null){
            instance = new UCAdsTools();
        }
        return instance;
    }
    /**
     * Slot 0 receives "inters" and slot 1 receives "videos" through addConfigPlugin, and
     * initUCAdsSDK only looks for "videos".
     */
    private String[] configPluginList = {
            "",
            "",
    };
    private boolean bHasFinishInit = false;
    /**
     * Debug mode is on only when the SG_DEBUG manifest meta-data is exactly "true"; a missing
     * value turns it off. The listener is called only on success. On failure an error is logged
     * and getInitStatus stays false. For example, with both plugins registered, the "inters" call
     * returns at once and the "videos" call does the init.
     */
    public void initUCAdsSDK(Activity act, String appId, String pluginType, final UCSDKInitListener initListener){
        // When a video plugin is configured, only the video plugin initializes the SDK
        if(Arrays.contain(configPluginList, "videos") && !pluginType.equals("videos")){
            return;
        }
        String debugable = DeviceUtil.getAppMetaData(act.getApplicationContext(), "SG_DEBUG");
        boolean bDebugable = debugable!= null && debugable.equals("true");

        Map<String, Object> args = new HashMap<>();
        args.put("appId", appId);
        args.put("debugMode", bDebugable);
        NGASDK ngasdk = NGASDKFactory.getNGASDK();
        NGASDK.InitCallback initCallback = new NGASDK.InitCallback() {
            @Override
            public void success() {
                bHasFinishInit = true;
                SGLog.i(AnalyseConstant.SGADSLOGTAG, "UCAdsTools::initUCAdsSDK() init success");
                if(initListener!=null) {
                    initListener.initSuccessCallBack();
                }
            }

            @Override
            public void fail(Throwable error) {
                SGLog.e(AnalyseConstant.SGADSLOGTAG, "UCAdsTools::initUCAdsSDK() init fail="+error);
            }
        };
        ngasdk.init(act, args, initCallback);
    }

    /**
     * The next getInstance builds a fresh object with no registered plugins and the init flag
     * false; callers that still hold the old object keep its state.
     */
    public void clearUCAdsSDK() {
        instance = null;
    }

    /**
     * Any other type string is ignored, and registering the same type twice just writes the same
     * slot again.
     */
    public void addConfigPlugin(String pluginType) {
        if (pluginType.equals("inters")) {
            configPluginList[0] = "inters";
        }else if (pluginType.equals("videos")) {
            configPluginList[1] = "videos";
        }
    }

    public boolean getInitStatus() {
        return bHasFinishInit;
    }
}
