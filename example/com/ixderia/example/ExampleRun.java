package com.ixderia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import adplatform.AdPlatformServer;

import cn.cmgame.billing.api.GameInterface;

import com.ixderia.sdk.ads.listener.SGAdsManagerListener;
import com.ixderia.sdk.ads.listener.SGIncentivedAdsCallBack;
import com.ixderia.sdk.ads.manager.SGAdsManager;
import com.ixderia.sdk.ads.plugin.SGAdsPluginAdapter;
import com.ixderia.sdk.ads.plugin.SGSplashAdsPluginAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The start: plays the host with Robolectric as the device. It starts the ad server stand-in,
 * gives the ads manager every plugin's config, loads and shows each plugin, and prints what happens.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private static final String PKG = "com.ixderia.sdk.ads.";

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        AdPlatformServer server = ExampleHost.startServer();
        Map<String, String> config = new HashMap<String, String>();
        config.put("inters_20", "inters-20");
        config.put("inters_201", "inters-201");
        config.put("inters_202", "inters-202");
        config.put("inters_203", "inters-203");
        config.put("reward_20", "reward-20");
        config.put("splash_20", "splash-20");
        config.put("splash_203", "splash-203");
        config.put("inters_24", "uc-app");
        config.put("inters_24_AdsID", "uc-inters");
        config.put("videos_24", "uc-app");
        config.put("videos_24_AdsID", "uc-video");
        config.put("splash_24", "uc-app");
        config.put("splash_24_AdsID", "uc-splash");
        GameActivity game = ExampleHost.startGame(config, new SGAdsManagerListener() {
            public void onIncentived(String adsType, String netType, String sencesName, Bundle extra) {
                System.out.println("game: incentived " + adsType + " " + netType + " " + sencesName);
            }
        });
        SGAdsManager manager = SGAdsManager.getInstance();
        manager.setIncentivedRecord("level-end", "10", new SGIncentivedAdsCallBack() {
            public void onIncentivedCallBack(String sencesName, String price) { say("reward " + sencesName + " " + price); }
            public void onApkInstallCallBack(String sencesName, String price) { say("apk installed " + sencesName); }
            public void onOpenUrlCallBack(String sencesName, String price) { say("url opened " + sencesName); }
            public void onCloseAdsViewCallBack(String sencesName, String price) { say("reward view closed " + sencesName); }
        });

        show(manager, PKG + "soulgameofficial.IxdeRiaOfficialInterstitialAdsPlugin", "inters", "20", false);
        show(manager, PKG + "soulgameofficial.AdViewApiInterstitialAdsPlugin", "inters", "201", false);
        show(manager, PKG + "soulgameofficial.JkApiInterstitialAdsPlugin", "inters", "202", false);
        show(manager, PKG + "soulgameofficial.TuiaApiInterstitialAdsPlugin", "inters", "203", false);
        show(manager, PKG + "soulgameofficial.IxdeRiaOfficialRewardAdsPlugin", "reward", "20", true);
        video(manager);
        // The video plugin first: when it is configured, only it inits the UC SDK
        show(manager, PKG + "ucofficial.UCOfficialMediaAdsPlugin", "videos", "24", false);
        show(manager, PKG + "ucofficial.UCOfficialInterstitialAdsPlugin", "inters", "24", false);
        splash(manager, PKG + "soulgameofficial.IxdeRiaOfficialSplashAdsPlugin", "20");
        splash(manager, PKG + "soulgameofficial.TuiaApiSplashAdsPlugin", "203");
        splash(manager, PKG + "ucofficial.UCOfficialSplashAdsPlugin", "24");

        GameInterface.initializeApp(game);
        GameInterface.doBilling(game, true, true, "001", "order-1", new GameInterface.IPayCallback() {
            public void onResult(int resultCode, String billingIndex, Object obj) {
                say("billing " + billingIndex + " answered " + resultCode);
            }
        });
        ExampleHost.waitFor(() -> false, 300);
        ExampleHost.stopServer(server);
    }

    private static void show(SGAdsManager manager, String className, String adsType, String netType, boolean load) throws Exception {
        say("--- " + className);
        SGAdsPluginAdapter plugin = manager.createPlugin(className, adsType, netType);
        if (load) {
            plugin.loadAds();
            ExampleHost.waitFor(plugin::isAdsPrepared, 3000);
        } else {
            ExampleHost.waitFor(() -> false, 300);
        }
        manager.showAds(plugin, "level-end");
        ExampleHost.waitFor(() -> false, 1500);
    }

    /** The video of network 20, with the runner in Android's part: the download service and the player's surface. */
    private static void video(SGAdsManager manager) throws Exception {
        String className = PKG + "soulgameofficial.IxdeRiaOfficialVedioAdsPlugin";
        say("--- " + className);
        SGAdsPluginAdapter plugin = manager.createPlugin(className, "videos", "20");
        Activity game = com.ixderia.sdk.ads.proxy.SGAdsProxy.getInstance().getActivity();
        plugin.loadAds();
        ExampleHost.runDownload(shadowOf(game).getNextStartedService());
        ExampleHost.waitFor(plugin::isAdsPrepared, 5000);
        skipStarted(game);
        manager.showAds(plugin, "level-end");
        ExampleHost.playVideo(shadowOf(game).getNextStartedActivity(), 2500);
        say("the video plays");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static void splash(SGAdsManager manager, String className, String netType) throws Exception {
        say("--- " + className);
        SGSplashAdsPluginAdapter plugin = (SGSplashAdsPluginAdapter) manager.createPlugin(className, "splash", netType);
        Activity game = com.ixderia.sdk.ads.proxy.SGAdsProxy.getInstance().getActivity();
        Class<? extends Activity> splash = Class.forName(plugin.getSplashClass()).asSubclass(Activity.class);
        skipStarted(game);
        Activity activity = Robolectric.buildActivity(splash, new Intent(game, splash)).setup().get();
        if ("24".equals(netType)) {
            ExampleHost.waitFor(() -> false, 500);
            say("the person taps skip");
            activity.findViewById(com.ixderia.sdk.ucofficial.R.id.skip_view).performClick();
        }
        Intent[] next = new Intent[1];
        ExampleHost.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 6000);
        say("splash " + netType + " opens " + (next[0] == null ? "nothing" : next[0].getComponent().getClassName()));
    }

    /** Drops the activities that earlier ads started. */
    private static void skipStarted(Activity game) {
        while (shadowOf(game).getNextStartedActivity() != null) {
            // what earlier ads started
        }
    }

    private static void say(String line) {
        System.out.println("example: " + line);
    }
}
