package com.ixderia.sdk.ads.soulgameofficial;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.ixderia.sdk.ads.AdsTestKit;
import com.ixderia.sdk.ads.download.entities.FileInfo;
import com.ixderia.sdk.ads.listener.SGAdsManagerListener;
import com.ixderia.sdk.ads.plugin.SGAdsPluginAdapter;
import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public class InterstitialAdsTest extends AdsTestKit {

    /** Starts the stand-in with the test ads and the game with {config key, ad key} pairs; the plugin of net shows for "lv". */
    static SGAdsPluginAdapter show(String cls, String net, SGAdsManagerListener game, String... keys) throws Exception {
        if (server == null) {
            serve(("{'inters':{'k202':{'code':2000,'html':'<a href=x>x</a>','width':300,'height':250,"
                    + "'is_time':1,'click':['${base}/c/'],'exposure':['${base}/e'],'is_nativeads':'1','adsid':77,"
                    + "'downloadurl':'${base}/files/adsplugin.jar','packagename':'com.game.x'},'big':{'code':2000,'html':'b','width':5000,'height':200,"
                    + "'is_html_autoreport':'1','click':['${base}/c/'],'exposure':['${base}/e'],'is_nativeads':'1'},"
                    + "'nohtml':{'code':2000,'html':''},'nojump':{'code':2000,'is_jump_url':'1'},'jump':{'code':2000,"
                    + "'is_jump_url':'1','jumpurl':'${base}/landing','click':['${base}/c1','${base}/c2'],'exposure':['${base}/e']}}}")
                    .replace('\'', '"'), new File("example/files"));
        }
        useServer(server.baseUrl());
        game(config(keys), game);
        SGAdsPluginAdapter plugin = ads().createPlugin(InterstitialAdsTest.class.getPackage().getName()
                + "." + cls + "InterstitialAdsPlugin", "inters", net);
        ads().showAds(plugin, "lv");
        return plugin;
    }

    @Test
    public void htmlAdShowsReportsOnceAndDownloadsItsApk() throws Exception {
        SGAdsPluginAdapter plugin = show("JkApi", "202", null, "inters_202", "k202");
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView w = (WebView) content(dialog).getChildAt(0);
        await(() -> loaded(w) != null);
        assertEquals("<a href=x>x</a>", loaded(w).data);
        assertEquals(2, count("is show_ads ,") + count("onPrepared"));
        Map<String, String> q = server.requests.get(0).params;
        assertEquals("Source/index2", server.requests.get(0).s);
        assertEquals(Arrays.asList("k202", w.getSettings().getUserAgentString(), DeviceUtil.getPhoneToken(w.getContext()), "1"),
                Arrays.asList(q.get("sg_adappkey"), q.get("user_agent"), q.get("sg_phonetoken"), q.get("sg_support_jumpurl")));
        assertEquals(300, w.getLayoutParams().width);
        assertEquals(250, w.getLayoutParams().height);

        for (int i = 0; i < 2; i++) {
            client(w).onPageFinished(w, "about:blank");
            touch(w, 250, 200);
        }
        assertTrue(dialog.isShowing());
        await(() -> count("exposurereport_success") + count("clickreport_success") == 2);
        assertEquals(2, count("onExposure") + count("onClicked"));
        assertEquals(2, server.trackingHits.size());
        assertEquals(Integer.valueOf(1), server.trackingHits.get("/e"));
        assertTrue(server.trackingHits.keySet().stream().anyMatch(p -> p.matches("/c/\\d{10}")));
        assertEquals("9", plugin.getOneAnalyseData(AnalyseConstant.CLICK_SCREENAREA_NUM));

        downloadNoAppOpens(w); // dropped, no crash
        client(w).shouldOverrideUrlLoading(w, "x"); // the clicked link; the download is the ad's downloadurl
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(2, count("onClosed") + count("onIncentived"));
        Intent start = nextService();
        FileInfo file = (FileInfo) start.getSerializableExtra("fileInfo");
        assertEquals(url("/files/adsplugin.jar") + " 1", file.getUrl() + " " + file.getPluginType());
        assertTrue(ownBroadcastsOnly("ACTION_BEGIN_DOWNLOADNOTIFICATION"));
        run(start);
        await(() -> count("asra_finishdownload") > 0);
        installed("com.game.x");
        await(() -> count("queryAdvReportAfterApkInstall onResponse") > 0);
        assertEquals(3, count("asra_begindoanload") + count("asra_finishdownload") + count("asra_installsuccess"));
        assertEquals(Collections.singletonList("77"), server.reportedAdsIds);
    }

    @Test
    public void mistakesEndInPreparedFailedOddSizesFillTheScreenAndAutoReportSkipsExposures() throws Exception {
        for (String[] p : new String[][] {{"AdViewApi", "201"}, {"JkApi", "202"}, {"TuiaApi", "203"}}) {
            show(p[0], p[1], null, "inters_202", "nohtml", "inters_203", "nojump");
        }
        await(() -> count("onPreparedFailed 0") == 3);
        assertEquals(3, count("onPrepared"));
        assertTrue(server.requests.stream().anyMatch(r -> "0".equals(r.params.get("sg_adappkey"))));

        SGAdsPluginAdapter plugin = show("IxdeRiaOfficial", "20", null, "inters_20", "big");
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView w = (WebView) content(dialog).getChildAt(0);
        await(() -> loaded(w) != null);
        assertEquals(w.getResources().getDisplayMetrics().widthPixels, w.getLayoutParams().width);
        assertEquals(w.getResources().getDisplayMetrics().heightPixels, w.getLayoutParams().height);
        client(w).onPageFinished(w, "about:blank");
        touch(w, 1, 1);
        assertEquals(2, count("exposurereport_success") + count("clickreport_success"));
        content(dialog).getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, count("onClosed") + count("onIncentived"));
        client(w).shouldOverrideUrlLoading(w, "http://x/y");
        Intent view = nextActivity();
        assertEquals(Intent.ACTION_VIEW + " http://x/y", view.getAction() + " " + view.getData());

        useServer("http://127.0.0.1:1");
        ads().showAds(plugin, "lv");
        await(() -> count("onErrorResponse") > 0);
        assertEquals(4, count("onPrepared"));
        assertFalse(server.trackingHits.containsKey("/e"));
    }
}
