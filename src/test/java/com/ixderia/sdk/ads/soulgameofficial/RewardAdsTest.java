package com.ixderia.sdk.ads.soulgameofficial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebView;

import adplatform.AdPlatformServer;

import com.ixderia.example.ExampleHost;
import com.ixderia.sdk.ads.download.entities.FileInfo;
import com.ixderia.sdk.ads.listener.SGAdsManagerListener;
import com.ixderia.sdk.ads.listener.SGIncentivedAdsCallBack;
import com.ixderia.sdk.ads.manager.SGAdsManager;
import com.ixderia.sdk.ads.plugin.SGAdsPluginAdapter;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RewardAdsTest {
    private static final String AD = "{\"code\":2000,\"codemsg\":\"ok\",\"adsid\":%d,\"html\":\"%s\",\"width\":%d,\"height\":%d,"
            + "\"downloadurl\":\"%s\",\"isencourage\":1,\"packagename\":\"%s\"}";
    private final List<String> events = new CopyOnWriteArrayList<String>();
    private final SGAdsManagerListener game = (type, net, scene, extra) -> events.add("game " + scene);
    private final Application app = RuntimeEnvironment.getApplication();
    private AdPlatformServer server;
    private Activity activity;
    private Dialog dialog;
    private ViewGroup rel;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        File inventory = File.createTempFile("reward", ".json");
        inventory.deleteOnExit();
        String link = "<a href='${base}/landing'>go</a>";
        Files.write(inventory.toPath(), ("{\"reward\":{\"plain\":" + String.format(AD, 7, link, 300, 250, "", "")
                + ",\"apk\":" + String.format(AD, 8, link, 5000, 300, "${base}/files/game.apk", "com.example.game")
                + ",\"nosize\":" + String.format(AD, 9, link, -1, -1, "", "")
                + ",\"empty\":" + String.format(AD, 10, "", 300, 250, "", "") + "}}").getBytes("UTF-8"));
        server = new AdPlatformServer(inventory, inventory.getParentFile(), 0);
        server.start();
        System.setProperty(VolleyRequest.SERVER_PROPERTY, server.baseUrl());
        activity = ExampleHost.startGame(new HashMap<String, String>(), game);
        SGAdsManager.getInstance().setIncentivedRecord("scene", "10", new SGIncentivedAdsCallBack() {
            public void onIncentivedCallBack(String scene, String price) { events.add("reward " + scene + " " + price); }
            public void onApkInstallCallBack(String scene, String price) { events.add("install " + scene + " " + price); }
            public void onOpenUrlCallBack(String scene, String price) { events.add("open " + scene + " " + price); }
            public void onCloseAdsViewCallBack(String scene, String price) { events.add("close " + scene + " " + price); }
        });
    }

    @After
    public void tearDown() {
        ExampleHost.stopServer(server);
    }

    @Test
    public void plainAdLoadsShowsRewardsOnLinkClosesAndReloads() throws Exception {
        SGAdsPluginAdapter p = load("plain");
        assertTrue(p.isAdsPrepared());
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        assertEquals("{adappkey=plain, adstype=2, apptoken=" + DeviceUtil.getAppToken(app) + ", channel=example, phoneheight="
                + dm.heightPixels + ", phonetoken=" + DeviceUtil.getPhoneToken(app) + ", phonewidth=" + dm.widthPixels
                + ", version=2.1.40}", new TreeMap<String, String>(server.requests.get(0).params).toString());

        show(p, "scene");
        assertTrue(logged("eventId is show_ads , umengEventId is uemng_showads , sencesName is scene"));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("/landing"));
        assertEquals(Arrays.asList(300, 250), Arrays.asList(web.getLayoutParams().width, web.getLayoutParams().height));
        assertTrue(dialog.isShowing());
        assertTrue(logged("reward onExposure"));

        String url = server.baseUrl() + "/landing";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        assertFalse(p.isAdsPrepared());
        assertFalse(dialog.isShowing());
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        assertTrue(ExampleHost.waitFor(() -> server.reportedAdsIds.contains("7") && p.isAdsPrepared(), 5000));
        assertEquals(Arrays.asList("open scene 10", "reward scene 10", "game scene", "close scene 10"), events);
        assertTrue(logged("reward onIncentived") && logged("reward onClosed"));

        events.clear();
        show(p, "scene");
        rel.getChildAt(1).performClick();
        assertEquals(Arrays.asList("close scene 10"), events);
        assertFalse(p.isAdsPrepared() || dialog.isShowing());
        assertTrue(logged("eventId is sgads_asra_closedirect"));
        assertTrue(ExampleHost.waitFor(p::isAdsPrepared, 5000));
    }

    @Test
    public void incentiveApkAdDownloadsAndRewardsOnceInstalled() throws Exception {
        SGAdsPluginAdapter p = load("apk");
        show(p, "scene");
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        assertEquals(Arrays.asList(dm.widthPixels, dm.heightPixels), Arrays.asList(web.getLayoutParams().width, web.getLayoutParams().height));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/files/game.apk");
        assertTrue(ExampleHost.waitFor(p::isAdsPrepared, 5000));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask != dialog && shadowOf(app).peekNextStartedService() == null);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ExampleHost.waitFor(() -> shadowOf(app).peekNextStartedService() != null, 5000));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_START_DOWNLOAD", start.getAction());
        FileInfo file = (FileInfo) start.getSerializableExtra("fileInfo");
        assertEquals(server.baseUrl() + "/files/game.apk|2|com.example.game",
                file.getUrl() + "|" + file.getPluginType() + "|" + file.getPackageName());

        broadcast(new Intent("ACTION_BEGIN_DOWNLOADNOTIFICATION").putExtra("fileinfo", file));
        broadcast(new Intent("ACTION_FINISH_DOWNLOAD").putExtra("fileinfo", file));
        assertTrue(logged("eventId is sgads_asra_begindoanload") && logged("eventId is sgads_asra_finishdownload"));
        events.clear();
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        assertEquals(Arrays.asList("install scene 10", "reward scene 10", "game scene"), events);
        assertTrue(ExampleHost.waitFor(() -> server.reportedAdsIds.contains("8"), 5000));
    }

    @Test
    public void failedLoadsAndAnUnregisteredSceneEndQuietly() throws Exception {
        assertFalse(load("unknown").isAdsPrepared());
        assertFalse(load("empty").isAdsPrepared());
        System.setProperty(VolleyRequest.SERVER_PROPERTY, "http://127.0.0.1:1");
        assertFalse(load("plain").isAdsPrepared());
        assertEquals(3, ShadowLog.getLogsForTag("SGAds").stream().filter(l -> l.msg.endsWith("reward onPreparedFailed 0")).count());

        System.setProperty(VolleyRequest.SERVER_PROPERTY, server.baseUrl());
        SGAdsPluginAdapter p = load("nosize");
        show(p, "other");
        assertEquals(Arrays.asList(-2, -2), Arrays.asList(web.getLayoutParams().width, web.getLayoutParams().height));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/landing");
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(ExampleHost.waitFor(p::isAdsPrepared, 5000));
        assertTrue(events.isEmpty() && server.reportedAdsIds.isEmpty() && logged("reward onClosed"));
    }

    private SGAdsPluginAdapter load(String key) throws Exception {
        Map<String, String> config = new HashMap<String, String>();
        config.put("reward_20", key);
        SGAdsManager.getInstance().init(activity, config, game);
        SGAdsPluginAdapter p = SGAdsManager.getInstance().createPlugin(getClass().getPackage().getName()
                + ".IxdeRiaOfficialRewardAdsPlugin", "reward", "20");
        dialog = ShadowDialog.getLatestDialog();
        rel = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        web = (WebView) rel.getChildAt(0);
        int n = ShadowLog.getLogsForTag("SGAds").size();
        p.loadAds();
        ExampleHost.waitFor(() -> ShadowLog.getLogsForTag("SGAds").subList(n, ShadowLog.getLogsForTag("SGAds").size())
                .stream().anyMatch(l -> l.msg.contains("reward onPrepared")), 5000);
        return p;
    }

    private void show(SGAdsPluginAdapter p, String scene) {
        SGAdsManager.getInstance().showAds(p, scene);
        assertFalse(dialog.isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean logged(String text) {
        return ShadowLog.getLogsForTag("SGAds").stream().anyMatch(l -> l.msg.contains(text));
    }
}
