package com.ixderia.sdk.ads.soulgameofficial;

import android.app.Activity;
import android.content.Intent;

import adplatform.AdPlatformServer;

import com.ixderia.example.GameActivity;
import com.ixderia.sdk.ads.AdsTestKit;
import com.ixderia.sdk.ads.download.entities.FileInfo;
import com.ixderia.sdk.ads.plugin.SGSplashAdsPluginAdapter;
import com.ixderia.sdk.ads.tools.SgWebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

/** Splash ads of networks 20 and 203: host, plugin, splash activity and the ad server stand-in. */
public class SplashAdsTest extends AdsTestKit {
    private static final String AD = "'code':2000,'html':'<b>ad</b>','adsid':";
    private final Map<String, String> config = config();

    @Before
    public void setUp() throws Exception {
        serve(("{'inters':{'s20':{" + AD + "301,'exposure':['${base}/exp'],'click':['${base}/clk']},'s203':{" + AD + "302},"
                + "'empty':{'code':2000,'html':''},'apk':{" + AD + "303,'is_nativeads':'1','packagename':'com.example.app'}}}")
                .replace('\'', '"'), null);
    }

    @Test
    public void splash20ShowsTheAdReportsAndClosesToTheGame() throws Exception {
        config.put("splash_20", "s20");
        Activity a = splash("IxdeRiaOfficialSplashAdsPlugin");
        await(() -> logged("splash onPrepared"));
        AdPlatformServer.Request r = server.requests.get(0);
        assertEquals("Source/index2", r.s);
        assertEquals("s20", r.params.get("sg_adappkey"));
        assertTrue(r.params.containsKey("sg_adv_mode"));
        assertEquals(301, IxdeRiaOfficialSplashAdsPlugin.mLatestIntersAdsData.mAdsId);
        SgWebView wv = (SgWebView) a.findViewById(R.id.wv_sgadswebview);
        assertEquals("<b>ad</b>", loaded(wv).data);
        for (String e : new String[] {"play_ads_begin", "show_ads", "play_ads_suc"}) {
            assertTrue(e, logged("is " + e + " ", "splash", "nettype=20"));
        }
        assertFalse(logged("onExposure"));
        client(wv).onPageFinished(wv, null);
        assertTrue(logged("is show_ads_success ", "splash", "nettype=20") && logged("splash onExposure"));
        for (int i = 0; i < 2; i++) {
            touch(wv, 5, 5);
        }
        await(() -> logged("is sgads_apia_exposurereport_success ") && logged("is sgads_apia_clickreport_success "));
        assertEquals(1, count("is click_ads ", "nettype=20"));
        assertEquals(1, count("splash onClicked"));
        assertEquals(Integer.valueOf(1), server.trackingHits.get("/clk"));
        assertFalse(logged("onClosed"));
        a.findViewById(R.id.btnExitSgAdsWebView).performClick();
        assertGame(a);
        assertTrue(logged("splash onClosed") && logged("is close_ads ", "splash"));
    }

    @Test
    public void tuiaSplashTakesSplash203AndMovesOnAfterTheWait() throws Exception {
        config.put("splash_20", "s20");
        config.put("splash_203", "s203");
        Activity a = splash("TuiaApiSplashAdsPlugin");
        await(() -> logged("splash onPrepared"));
        assertEquals("s203", server.requests.get(0).params.get("sg_adappkey"));
        assertEquals(302, IxdeRiaOfficialSplashAdsPlugin.mLatestIntersAdsData.mAdsId);
        assertTrue(logged("is show_ads ", "splash"));
        assertFalse(a.isFinishing());
        idle(5);
        assertGame(a);
        assertTrue(logged("splash onClosed"));
    }

    @Test
    public void errorCodeEmptyHtmlOrNoAnswerGoStraightToTheGame() throws Exception {
        for (String key : new String[] {"unknown", "empty", "s20"}) {
            ShadowLog.reset();
            if (key.equals("s20")) {
                useServer("http://127.0.0.1:1");
            }
            config.put("splash_20", key);
            Activity a = splash("IxdeRiaOfficialSplashAdsPlugin");
            assertTrue(key, waitFor(a::isFinishing, 4000));
            assertGame(a);
            assertTrue(key, logged("splash onPreparedFailed 0") && logged("is play_ads_fail ", "splash", "nettype=20"));
            assertFalse(key, logged("onClosed") || logged("is show_ads "));
        }
    }

    @Test
    public void receiversReportATypeOneApkDownloadAndInstall() throws Exception {
        config.put("splash_20", "apk");
        splash("IxdeRiaOfficialSplashAdsPlugin");
        await(() -> logged("splash onPrepared"));
        for (int type : new int[] {3, 1}) {
            FileInfo f = new FileInfo(1, url("/files/app.apk"), 0, 0, type, "com.example.app");
            app().sendBroadcast(new Intent("ACTION_BEGIN_DOWNLOADNOTIFICATION").putExtra("fileinfo", f));
        }
        app().sendBroadcast(new Intent("ACTION_FINISH_DOWNLOAD").putExtra("fileinfo",
                new FileInfo(1, url("/files/app.apk"), 0, 0, 1, "com.example.app")));
        installed("com.example.app");
        await(() -> server.reportedAdsIds.contains("303"));
        assertEquals(1, count("is sgads_asra_begindoanload ", "ads_id=303"));
        assertTrue(logged("is sgads_asra_finishdownload ", "ads_id=303"));
    }

    /** The host's part: game, config, the plugin, and the activity its getSplashClass names. */
    private Activity splash(String plugin) throws Exception {
        game(config, null);
        SGSplashAdsPluginAdapter p = (SGSplashAdsPluginAdapter) ads()
                .createPlugin("com.ixderia.sdk.ads.soulgameofficial." + plugin, "splash", "20");
        return launch(Class.forName(p.getSplashClass()).asSubclass(Activity.class), null);
    }

    private static void assertGame(Activity a) {
        assertEquals(GameActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
