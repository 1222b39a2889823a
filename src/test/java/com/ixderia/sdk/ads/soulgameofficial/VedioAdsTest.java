package com.ixderia.sdk.ads.soulgameofficial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import adplatform.AdPlatformServer;

import com.ixderia.example.ExampleHost;
import com.ixderia.sdk.ads.download.entities.FileInfo;
import com.ixderia.sdk.ads.download.services.DownloadService;
import com.ixderia.sdk.ads.download.tools.SDCacheUtils;
import com.ixderia.sdk.ads.manager.SGAdsManager;
import com.ixderia.sdk.ads.soulgameofficial.vedio.activity.VedioPlayActivity;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/** Video ads of network 20: download, prepared, show, play, reward. */
@RunWith(RobolectricTestRunner.class)
public class VedioAdsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final byte[] video = new byte[50000];
    private final List<String> rewards = new ArrayList<String>();
    private final Application app = RuntimeEnvironment.getApplication();
    private AdPlatformServer server;
    private IxdeRiaOfficialVedioAdsPlugin plugin;
    private String url;

    @Before
    public void setUp() throws Exception {
        new Random(6).nextBytes(video);
        Files.write(tmp.newFile("ad.mp4").toPath(), video);
        server = new AdPlatformServer(new File("example/inventory.json"), tmp.getRoot(), 0);
        server.start();
        System.setProperty(VolleyRequest.SERVER_PROPERTY, server.baseUrl());
        url = server.baseUrl() + "/files/ad.mp4";
        ExampleHost.startGame(new HashMap<String, String>(), (adsType, netType, scene, extra) -> rewards.add(adsType + netType + scene));
        plugin = (IxdeRiaOfficialVedioAdsPlugin) SGAdsManager.getInstance().createPlugin(IxdeRiaOfficialVedioAdsPlugin.class.getName(), "videos", "20");
    }

    @After
    public void tearDown() {
        ExampleHost.stopServer(server);
    }

    @Test
    public void downloadsShowsPlaysAndRewards() throws Exception {
        plugin.loadAds(url);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(3, ((FileInfo) start.getSerializableExtra("fileInfo")).getPluginType());
        DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
        assertTrue(ExampleHost.waitFor(plugin::isAdsPrepared, 5000));
        assertTrue(logged("videos onPrepared"));
        String path = SDCacheUtils.getSDCardPath(app) + "/" + url.replaceAll("[:/.]", "_") + ".mp4";
        assertArrayEquals(video, Files.readAllBytes(new File(path).toPath()));

        SGAdsManager.getInstance().showAds(plugin, "level-end");
        assertTrue(logged("eventId is show_ads"));
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(path, play.getStringExtra("filename"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2500, 0));
        VedioPlayActivity activity = Robolectric.buildActivity(VedioPlayActivity.class, play).setup().get();
        SurfaceView surface = activity.findViewById(R.id.SurfaceView01);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
        TextView remain = activity.findViewById(R.id.tvRemainTime);
        assertEquals("2", remain.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(logged("videos onClosed"));
        assertEquals("0", remain.getText().toString());
        assertTrue(logged("videos onIncentived"));
        assertEquals("[videos20level-end]", rewards.toString());
        activity.findViewById(R.id.btnCloseAds).performClick();
        assertTrue(activity.isFinishing());

        plugin.loadAds(url);
        assertFalse(plugin.isAdsPrepared());
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertTrue(ExampleHost.waitFor(plugin::isAdsPrepared, 5000));
    }

    @Test
    public void otherDownloadsAndEarlyShowsDoNothing() throws Exception {
        plugin.loadAds();
        assertTrue(logged("eventId is play_ads_begin"));
        String fixed = ((FileInfo) shadowOf(app).getNextStartedService().getSerializableExtra("fileInfo")).getUrl();
        assertTrue(fixed.startsWith("http://") && fixed.endsWith(".mp4"));
        SGAdsManager.getInstance().showAds(plugin, "level-end");
        assertTrue(logged("eventId is show_ads"));
        assertNull(shadowOf(app).getNextStartedActivity());

        Intent other = new Intent(app, DownloadService.class).setAction(DownloadService.ACTION_START_DOWNLOAD);
        other.putExtra("fileInfo", new FileInfo(0, url, 0, 0, FileInfo.PLUGIN_INTERS, ""));
        boolean[] finished = {false};
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                finished[0] = true;
            }
        }, new IntentFilter(DownloadService.ACTION_FINISH_DOWNLOAD));
        Robolectric.buildService(DownloadService.class, other).create().startCommand(0, 1);
        assertTrue(ExampleHost.waitFor(() -> finished[0], 5000));
        assertFalse(plugin.isAdsPrepared() || logged("videos onPrepared"));
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("SGAds").stream().anyMatch(l -> l.msg.contains(text));
    }
}
