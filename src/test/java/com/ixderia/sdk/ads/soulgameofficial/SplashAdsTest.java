package com.ixderia.sdk.ads.soulgameofficial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;

import adplatform.AdPlatformServer;

import com.ixderia.example.ExampleHost;
import com.ixderia.example.GameActivity;
import com.ixderia.sdk.ads.download.entities.FileInfo;
import com.ixderia.sdk.ads.manager.SGAdsManager;
import com.ixderia.sdk.ads.plugin.SGSplashAdsPluginAdapter;
import com.ixderia.sdk.ads.struct.SgOfficialIntersAdsDataObj;
import com.ixderia.sdk.ads.tools.SgWebView;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Splash ads of networks 20 and 203: host, plugin, splash activity and the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdsTest {
    private static final String AD = "\"code\":2000,\"html\":\"<b>ad</b>\",\"adsid\":";
    private final Map<String, String> config = new HashMap<String, String>();
    private AdPlatformServer server;

    @Before
    public void setUp() throws Exception {
        File inv = File.createTempFile("splash", ".json");
        Files.write(inv.toPath(), ("{\"inters\":{\"s20\":{" + AD + "301,\"exposure\":[\"${base}/exp\"],\"click\":[\"${base}/clk\"]},"
                + "\"s203\":{" + AD + "302},\"empty\":{\"code\":2000,\"html\":\"\"},"
                + "\"apk\":{" + AD + "303,\"is_nativeads\":\"1\",\"packagename\":\"com.example.app\"}}}").getBytes());
        server = new AdPlatformServer(inv, inv.getParentFile(), 0);
        server.start();
        System.setProperty(VolleyRequest.SERVER_PROPERTY, server.baseUrl());
        inv.delete();
    }

    @After
    public void tearDown() {
        ExampleHost.stopServer(server);
    }

    @Test
    public void splash20ShowsTheAdReportsAndClosesToTheGame() throws Exception {
        config.put("splash_20", "s20");
        Activity a = splash("IxdeRiaOfficialSplashAdsPlugin");
        assertTrue(ExampleHost.waitFor(() -> has("splash onPrepared"), 5000));
        AdPlatformServer.Request r = server.requests.get(0);
        assertEquals("Source/index2", r.s);
        assertEquals("s20", r.params.get("sg_adappkey"));
        assertTrue(r.params.containsKey("sg_adv_mode"));
        SgOfficialIntersAdsDataObj d = IxdeRiaOfficialSplashAdsPlugin.mLatestIntersAdsData;
        assertEquals(301, d.mAdsId);
        SgWebView wv = (SgWebView) a.findViewById(R.id.wv_sgadswebview);
        assertEquals("<b>ad</b>", shadowOf(wv).getLastLoadDataWithBaseURL().data);
        for (String e : new String[] {"play_ads_begin", "show_ads", "play_ads_suc"}) {
            assertTrue(e, has("is " + e + " ", "splash", "nettype=20"));
        }
        assertFalse(has("onExposure"));
        shadowOf(wv).getWebViewClient().onPageFinished(wv, null);
        assertTrue(has("is show_ads_success ", "splash", "nettype=20") && has("splash onExposure"));
        for (int i = 0; i < 2; i++) {
            wv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        }
        assertTrue(ExampleHost.waitFor(() -> has("is sgads_apia_exposurereport_success ")
                && has("is sgads_apia_clickreport_success "), 5000));
        assertEquals(1, n("is click_ads ", "nettype=20"));
        assertEquals(1, n("splash onClicked"));
        assertEquals(Integer.valueOf(1), server.trackingHits.get("/clk"));
        assertFalse(has("onClosed"));
        a.findViewById(R.id.btnExitSgAdsWebView).performClick();
        assertGame(a);
        assertTrue(has("splash onClosed") && has("is close_ads ", "splash"));
    }

    @Test
    public void tuiaSplashTakesSplash203AndMovesOnAfterTheWait() throws Exception {
        config.put("splash_20", "s20");
        config.put("splash_203", "s203");
        Activity a = splash("TuiaApiSplashAdsPlugin");
        assertTrue(ExampleHost.waitFor(() -> has("splash onPrepared"), 5000));
        assertEquals("s203", server.requests.get(0).params.get("sg_adappkey"));
        assertEquals(302, IxdeRiaOfficialSplashAdsPlugin.mLatestIntersAdsData.mAdsId);
        assertTrue(has("is show_ads ", "splash"));
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertGame(a);
        assertTrue(has("splash onClosed"));
    }

    @Test
    public void errorCodeEmptyHtmlOrNoAnswerGoStraightToTheGame() throws Exception {
        for (String key : new String[] {"unknown", "empty", "s20"}) {
            ShadowLog.reset();
            if (key.equals("s20")) {
                System.setProperty(VolleyRequest.SERVER_PROPERTY, "http://127.0.0.1:1");
            }
            config.put("splash_20", key);
            Activity a = splash("IxdeRiaOfficialSplashAdsPlugin");
            assertTrue(key, ExampleHost.waitFor(a::isFinishing, 4000));
            assertGame(a);
            assertTrue(key, has("splash onPreparedFailed 0") && has("is play_ads_fail ", "splash", "nettype=20"));
            assertFalse(key, has("onClosed") || has("is show_ads "));
        }
    }

    @Test
    public void receiversReportATypeOneApkDownloadAndInstall() throws Exception {
        config.put("splash_20", "apk");
        splash("IxdeRiaOfficialSplashAdsPlugin");
        assertTrue(ExampleHost.waitFor(() -> has("splash onPrepared"), 5000));
        Context app = RuntimeEnvironment.getApplication();
        for (int type : new int[] {3, 1}) {
            FileInfo f = new FileInfo(1, server.baseUrl() + "/files/app.apk", 0, 0, type, "com.example.app");
            app.sendBroadcast(new Intent("ACTION_BEGIN_DOWNLOADNOTIFICATION").putExtra("fileinfo", f));
        }
        app.sendBroadcast(new Intent("ACTION_FINISH_DOWNLOAD").putExtra("fileinfo",
                new FileInfo(1, server.baseUrl() + "/files/app.apk", 0, 0, 1, "com.example.app")));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app")));
        assertTrue(ExampleHost.waitFor(() -> server.reportedAdsIds.contains("303"), 5000));
        assertEquals(1, n("is sgads_asra_begindoanload ", "ads_id=303"));
        assertTrue(has("is sgads_asra_finishdownload ", "ads_id=303"));
    }

    /** The host's part: game, config, the plugin, and the activity its getSplashClass names. */
    private Activity splash(String plugin) throws Exception {
        ExampleHost.startGame(config, null);
        SGSplashAdsPluginAdapter p = (SGSplashAdsPluginAdapter) SGAdsManager.getInstance()
                .createPlugin("com.ixderia.sdk.ads.soulgameofficial." + plugin, "splash", "20");
        return Robolectric.buildActivity(Class.forName(p.getSplashClass()).asSubclass(Activity.class)).setup().get();
    }

    private static void assertGame(Activity a) {
        assertEquals(GameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    private static boolean has(String... parts) {
        return n(parts) > 0;
    }

    private static int n(String... parts) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SGAds")) {
            boolean all = true;
            for (String p : parts) {
                all &= item.msg.contains(p);
            }
            n += all ? 1 : 0;
        }
        return n;
    }
}
