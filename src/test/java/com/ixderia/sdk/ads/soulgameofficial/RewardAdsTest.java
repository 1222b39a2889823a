package com.ixderia.sdk.ads.soulgameofficial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.ixderia.sdk.ads.AdsTestKit;
import com.ixderia.sdk.ads.download.entities.FileInfo;
import com.ixderia.sdk.ads.listener.SGAdsManagerListener;
import com.ixderia.sdk.ads.listener.SGIncentivedAdsCallBack;
import com.ixderia.sdk.ads.plugin.SGAdsPluginAdapter;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RewardAdsTest extends AdsTestKit {
    private static final String AD = "{\"code\":2000,\"codemsg\":\"ok\",\"adsid\":%d,\"html\":\"%s\",\"width\":%d,\"height\":%d,"
            + "\"downloadurl\":\"%s\",\"isencourage\":1,\"packagename\":\"%s\"}";
    private final List<String> events = new CopyOnWriteArrayList<String>();
    private final SGAdsManagerListener game = (type, net, scene, extra) -> events.add("game " + scene);
    private Activity activity;
    private Dialog dialog;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        String link = "<a href='${base}/landing'>go</a>";
        serve("{\"reward\":{\"plain\":" + String.format(AD, 7, link, 300, 250, "", "")
                + ",\"apk\":" + String.format(AD, 8, link, 5000, 300, "${base}/files/game.apk", "com.example.game")
                + ",\"nosize\":" + String.format(AD, 9, link, -1, -1, "", "")
                + ",\"empty\":" + String.format(AD, 10, "", 300, 250, "", "") + "}}", null);
        activity = game(config(), game);
        ads().setIncentivedRecord("scene", "10", new SGIncentivedAdsCallBack() {
            public void onIncentivedCallBack(String scene, String price) { events.add("reward " + scene + " " + price); }
            public void onApkInstallCallBack(String scene, String price) { events.add("install " + scene + " " + price); }
            public void onOpenUrlCallBack(String scene, String price) { events.add("open " + scene + " " + price); }
            public void onCloseAdsViewCallBack(String scene, String price) { events.add("close " + scene + " " + price); }
        });
    }

    @Test
    public void plainAdLoadsShowsRewardsOnLinkClosesAndReloads() throws Exception {
        SGAdsPluginAdapter p = load("plain");
        assertTrue(p.isAdsPrepared());
        DisplayMetrics dm = app().getResources().getDisplayMetrics();
        assertEquals("{adappkey=plain, adstype=2, apptoken=" + DeviceUtil.getAppToken(app()) + ", channel=example, phoneheight="
                + dm.heightPixels + ", phonetoken=" + DeviceUtil.getPhoneToken(app()) + ", phonewidth=" + dm.widthPixels
                + ", version=2.1.40}", new TreeMap<String, String>(server.requests.get(0).params).toString());

        show(p, "scene");
        assertTrue(logged("eventId is show_ads , umengEventId is uemng_showads , sencesName is scene"));
        assertTrue(loaded(web).data.contains("/landing"));
        assertEquals(Arrays.asList(300, 250), size());
        assertTrue(dialog.isShowing());
        assertTrue(logged("reward onExposure"));

        String url = url("/landing");
        assertTrue(client(web).shouldOverrideUrlLoading(web, url));
        assertFalse(p.isAdsPrepared());
        assertFalse(dialog.isShowing());
        Intent view = nextActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        await(() -> server.reportedAdsIds.contains("7") && p.isAdsPrepared());
        assertEquals(Arrays.asList("open scene 10", "reward scene 10", "game scene", "close scene 10"), events);
        assertTrue(logged("reward onIncentived") && logged("reward onClosed"));

        events.clear();
        show(p, "scene");
        content(dialog).getChildAt(1).performClick();
        assertEquals(Arrays.asList("close scene 10"), events);
        assertFalse(p.isAdsPrepared() || dialog.isShowing());
        assertTrue(logged("eventId is sgads_asra_closedirect"));
        await(p::isAdsPrepared);
    }

    @Test
    public void incentiveApkAdDownloadsAndRewardsOnceInstalled() throws Exception {
        SGAdsPluginAdapter p = load("apk");
        show(p, "scene");
        DisplayMetrics dm = app().getResources().getDisplayMetrics();
        assertEquals(Arrays.asList(dm.widthPixels, dm.heightPixels), size());
        String apk = url("/files/game.apk");
        stop(); // the reload after the click brings another ad, before the download is confirmed
        serve("{\"reward\":{\"apk\":" + String.format(AD, 11, "ad", 300, 250, "${base}/files/other.apk", "com.example.other") + "}}", null);
        client(web).shouldOverrideUrlLoading(web, url("/landing")); // the clicked link; the download is the ad's downloadurl
        await(p::isAdsPrepared);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask != dialog && shadowOf(app()).peekNextStartedService() == null);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(app()).peekNextStartedService() != null);
        Intent start = nextService();
        assertEquals("ACTION_START_DOWNLOAD", start.getAction());
        FileInfo file = (FileInfo) start.getSerializableExtra("fileInfo");
        assertEquals(apk + "|2|com.example.game", file.getUrl() + "|" + file.getPluginType() + "|" + file.getPackageName());
        assertTrue(ownBroadcastsOnly("ACTION_BEGIN_DOWNLOADNOTIFICATION"));

        broadcast(new Intent("ACTION_BEGIN_DOWNLOADNOTIFICATION").putExtra("fileinfo", file));
        broadcast(new Intent("ACTION_FINISH_DOWNLOAD").putExtra("fileinfo", file));
        assertTrue(logged("eventId is sgads_asra_begindoanload") && logged("eventId is sgads_asra_finishdownload"));
        events.clear();
        installed("com.example.game");
        idle();
        assertEquals(Arrays.asList("install scene 10", "reward scene 10", "game scene"), events);
        await(() -> server.reportedAdsIds.contains("8"));
    }

    @Test
    public void failedLoadsAndAnUnregisteredSceneEndQuietly() throws Exception {
        assertFalse(load("unknown").isAdsPrepared());
        assertFalse(load("empty").isAdsPrepared());
        useServer("http://127.0.0.1:1");
        assertFalse(load("plain").isAdsPrepared());
        assertEquals(3, ShadowLog.getLogsForTag("SGAds").stream().filter(l -> l.msg.endsWith("reward onPreparedFailed 0")).count());

        useServer(server.baseUrl());
        SGAdsPluginAdapter p = load("nosize");
        show(p, "other");
        assertEquals(Arrays.asList(-2, -2), size());
        client(web).shouldOverrideUrlLoading(web, url("/landing"));
        assertEquals(Intent.ACTION_VIEW, nextActivity().getAction());
        await(p::isAdsPrepared);
        assertTrue(events.isEmpty() && server.reportedAdsIds.isEmpty() && logged("reward onClosed"));
    }

    private SGAdsPluginAdapter load(String key) throws Exception {
        ads().init(activity, config("reward_20", key), game);
        SGAdsPluginAdapter p = ads().createPlugin(IxdeRiaOfficialRewardAdsPlugin.class.getName(), "reward", "20");
        dialog = ShadowDialog.getLatestDialog();
        web = (WebView) content(dialog).getChildAt(0);
        long n = count("reward onPrepared");
        p.loadAds();
        waitFor(() -> count("reward onPrepared") > n);
        return p;
    }

    private void show(SGAdsPluginAdapter p, String scene) {
        ads().showAds(p, scene);
        assertFalse(dialog.isShowing());
        client(web).onPageFinished(web, null);
    }

    private List<Integer> size() {
        return Arrays.asList(web.getLayoutParams().width, web.getLayoutParams().height);
    }

    private void broadcast(Intent intent) {
        app().sendBroadcast(intent);
        idle();
    }
}
