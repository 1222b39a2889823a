/*
 * Shows a full-screen splash ad from the NGA SDK, then starts the activity named in the
 * ucoffical_splash_name string resource and finishes. onCreate reads the app id and ad position
 * id, initializes the SDK, and once that succeeds loads the ad into the container with tvClose as
 * its skip view. The listener reports analytics events for each ad stage. Leaving depends on the
 * shared canCloseAd flag: closeAd, onErrorAd, onPause and onResume all read or set it, so the
 * switch happens either on a second close request or on a resume after a close request.
 */
package com.ixderia.sdk.ads.ucofficial.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAWelcomeListener;
import cn.sirius.nga.properties.NGAWelcomeProperties;
import cn.sirius.nga.properties.NGAdController;

import com.ixderia.sdk.ads.proxy.SGAdsProxy;
import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sdk.ucofficial.R;
import com.ixderia.sgsdkproject.sgtool.SGLog;

import java.util.HashMap;
import java.util.Map;

public class UCOfficalSplashActivity extends Activity {

    /**
     * Layout that the SDK draws the ad into; passed to NGAWelcomeProperties in showAd.
     */
    private ViewGroup container;
    private TextView tvClose;
    private NGAWelcomeProperties properties;
    private String appId;
    private String splashPosId;

    /**
     * Time of the last click that was reported, used for a 2000 ms debounce in onClickAd; 0 means
     * no click has been reported yet.
     */
    private long mClickTime = 0;
    /**
     * Posted on tvClose for 3000 ms in initView and removed in onReadyAd and onShowAd, so it only
     * fires when no ad became ready or shown in that time.
     */
    private Runnable closeAdAfter3sOnLoadFaileAdRunnable = new Runnable() {
        @Override
        public void run() {
            closeAd();
        }
    };
    /**
     * Starts false. The first onResume sets it true, so a closeAd that comes after the first
     * resume leaves at once. onPause clears it, so a closeAd while the activity is in the
     * background only sets it, and the next onResume then does the switch.
     */
    private boolean canCloseAd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android throws if content has
        // already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.ucoffical_splash_activity);

        // Must run before initView, because initSdk and showAd read appId and splashPosId.
        initConfig();

        initView();
    }

    private void initView() {
        container = findViewById(R.id.splash_container);
        tvClose = findViewById(R.id.skip_view);

        // On failure the stack trace is only printed and no ad is loaded, so the user leaves only
        // through the skip view or the 3-second fallback.
        initSdk(UCOfficalSplashActivity.this, new NGASDK.InitCallback() {
            @Override
            public void success() {
                showAd(UCOfficalSplashActivity.this);
            }

            @Override
            public void fail(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        // A skip tap goes through closeAd, so it follows the same flag rules as every other close
        // path.
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd();
            }
        });
        // Fallback close if no ad shows up within 3 seconds
        tvClose.postDelayed(closeAdAfter3sOnLoadFaileAdRunnable,3000);

    }

    /**
     * A missing config value is replaced by "0" and logged. No other check is made, so the SDK
     * receives "0" as the id.
     */
    private void initConfig() {
        appId = SGAdsProxy.getInstance().getString("splash_24");
        splashPosId = SGAdsProxy.getInstance().getString("splash_24_AdsID");
        if (appId == null) {
            appId = "0";
            SGLog.e(AnalyseConstant.SGADSLOGTAG, "UCOfficalSplashActivity::initConfig() , appId is null");
        }
        if (splashPosId == null) {
            splashPosId = "0";
            SGLog.e(AnalyseConstant.SGADSLOGTAG, "UCOfficalSplashActivity::initConfig() , splashPosId is null");
        }
    }

    /**
     * Passes appId under the "appId" key; the SDK calls initCallback with the result.
     */
    protected void initSdk(Activity activity, NGASDK.InitCallback initCallback) {
        NGASDK ucosdk = NGASDKFactory.getNGASDK();
        Map<String, Object> args = new HashMap<>();
        args.put("appId", appId);
        ucosdk.init(activity, args, initCallback);
    }

    /**
     * Reports the begin and show-request events before loading, each tagged with net type "24" and
     * type "splash". It then hands the SDK the container, the skip view and mAdListener.
     */
    public void showAd(final Activity activity) {
        Map<String, String> AnalyseProperties = new HashMap<>();
        AnalyseProperties.put(AnalyseConstant.ADS_NETTYPE,"24");
        AnalyseProperties.put(AnalyseConstant.ADS_TYPENAME,"splash");
        SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.PLAY_ADS_BEGIN,AnalyseConstant.UMENG_PLAYADSBEGIN,null,AnalyseProperties);

        Map<String, String> propertiesShow = new HashMap<>();
        propertiesShow.put(AnalyseConstant.ADS_NETTYPE,"24");
        propertiesShow.put(AnalyseConstant.ADS_TYPENAME,"splash");
        SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SHOW_ADS,AnalyseConstant.UEMNG_SHOWADS,null,propertiesShow);

        properties = new NGAWelcomeProperties(activity, appId, splashPosId, container);
        properties.setSkipView(tvClose);
        properties.setListener(mAdListener);
        NGASDK ngasdk = NGASDKFactory.getNGASDK();
        ngasdk.loadAd(properties);
    }

    NGAWelcomeListener mAdListener = new NGAWelcomeListener() {

        @Override
        public void onRequestAd() {
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T adController) {
            // Once an ad is ready the fallback is cancelled, so closing is left to the skip view
            // and onCloseAd.
            tvClose.removeCallbacks(closeAdAfter3sOnLoadFaileAdRunnable);
            Map<String, String> propertiesReady = new HashMap<>();
            propertiesReady.put(AnalyseConstant.ADS_NETTYPE,"24");
            propertiesReady.put(AnalyseConstant.ADS_TYPENAME,"splash");
            SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.PLAY_ADS_SUC,AnalyseConstant.UMENG_PLAYADSSUCCESS,null,propertiesReady);
        }

        @Override
        public void onErrorAd(int errorCode, String message) {
            // Only arms the flag without closing. The still-pending fallback then calls closeAd,
            // which sees true and leaves.
            canCloseAd = true;
            Map<String, String> propertiesfail = new HashMap<>();
            propertiesfail.put(AnalyseConstant.ADS_NETTYPE,"24");
            propertiesfail.put(AnalyseConstant.ADS_TYPENAME,"splash");
            SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.PLAY_ADS_FAIL,AnalyseConstant.UMENG_PLAYADSFAIL,null,propertiesfail);
        }

        @Override
        public void onTimeTickAd(long millisLeft) {
        }

        @Override
        public void onShowAd() {
            Map<String, String> propertiesShow = new HashMap<>();
            propertiesShow.put(AnalyseConstant.ADS_NETTYPE,"24");
            propertiesShow.put(AnalyseConstant.ADS_TYPENAME,"splash");
            SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SHOW_ADS_SUCCESS,AnalyseConstant.UMENG_SHOWADS_SUCCESS,null,propertiesShow);
            Map<String, String> propertiesConverge = new HashMap<>();
            propertiesConverge.put(AnalyseConstant.ADS_TYPENAME, "splash");
            SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.PLAY_CONVERGE_ADS_SHOW_SUCCESS,AnalyseConstant.UMENG_CONVERGE_SHOWADS_SUCCESS,null,propertiesConverge);
            tvClose.removeCallbacks(closeAdAfter3sOnLoadFaileAdRunnable);
        }

        @Override
        public void onClickAd() {
            // Example: clicks at 10000 and 11500 ms give a gap of 1500, so the second is not
            // reported. mClickTime changes only on a reported click, so a third click at 12100
            // (2100 after the first) is reported.
            if (System.currentTimeMillis() - mClickTime < 2000) {
                SGLog.i(AnalyseConstant.SGADSLOGTAG, "SGAdsManager.onClicked , two click space too short ,scape analyse!");
                return;
            }

            Map<String, String> propertiesClick = new HashMap<>();
            propertiesClick.put(AnalyseConstant.ADS_NETTYPE, "24");
            propertiesClick.put(AnalyseConstant.ADS_TYPENAME, "splash");
            SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.CLICK_ADS,AnalyseConstant.UMENG_CLICKADS,null,propertiesClick);
            mClickTime = System.currentTimeMillis();
        }

        @Override
        public void onCloseAd() {
            Map<String, String> propertiesClose = new HashMap<>();
            propertiesClose.put(AnalyseConstant.ADS_NETTYPE,"24");
            propertiesClose.put(AnalyseConstant.ADS_TYPENAME,"splash");
            SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.CLOSE_ADS,AnalyseConstant.UMENG_CLOSEADS,null,propertiesClose);
            // Reporting happens before closeAd, so the close event is sent even if closeAd only
            // arms the flag.
            closeAd();
        }
    };


    /**
     * The first call while the flag is false only sets it. A later call, or the next onResume,
     * does the switch and finish.
     */
    private void closeAd() {
        if(canCloseAd) {
            toggleMainActivity();
            finish();
        }else{
            canCloseAd = true;
        }
    }

    /**
     * The target class name comes from a string resource. On ClassNotFoundException the trace is
     * only printed, and the callers still call finish.
     */
    protected void toggleMainActivity() {
        try {
            String clsString = getString(R.string.ucoffical_splash_name);
            Class<?> toggleClass = Class.forName(clsString);
            Intent intent = new Intent(UCOfficalSplashActivity.this, toggleClass);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that a close request made while the activity is not visible is held until it
        // returns to the foreground.
        canCloseAd = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the flag is still false, so nothing happens and it is then set true.
        // After a pause it is true only if closeAd ran during the pause.
        if(canCloseAd) {
            toggleMainActivity();
            finish();
        }
        canCloseAd = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back and home key events so they do not end the splash; other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
