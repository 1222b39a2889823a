package com.ixderia.sdk.ads.soulgameofficial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.ixderia.example.ExampleHost;
import com.ixderia.sdk.ads.AdsTestKit;
import com.ixderia.sdk.ads.download.entities.FileInfo;
import com.ixderia.sdk.ads.download.services.DownloadService;
import com.ixderia.sdk.ads.download.tools.SDCacheUtils;
import com.ixderia.sdk.ads.soulgameofficial.vedio.activity.VedioPlayActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Video ads of network 20: download, prepared, show, play, reward. */
public class VedioAdsTest extends AdsTestKit {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final byte[] video = new byte[50000];
    private final List<String> rewards = new ArrayList<String>();
    private IxdeRiaOfficialVedioAdsPlugin plugin;
    private String url;

    @Before
    public void setUp() throws Exception {
        new Random(6).nextBytes(video);
        Files.write(tmp.newFile("ad.mp4").toPath(), video);
        serve(new File("example/inventory.json"), tmp.getRoot());
        url = url("/files/ad.mp4");
        game(config(), (a, n, s, e) -> rewards.add(a + n + s));
        plugin = (IxdeRiaOfficialVedioAdsPlugin) ads().createPlugin(IxdeRiaOfficialVedioAdsPlugin.class.getName(), "videos", "20");
    }

    @Test
    public void downloadsShowsPlaysAndRewards() throws Exception {
        plugin.loadAds(url);
        Intent start = nextService();
        assertEquals(3, ((FileInfo) start.getSerializableExtra("fileInfo")).getPluginType());
        DownloadService service = run(start);
        await(plugin::isAdsPrepared);
        assertTrue(logged("videos onPrepared"));
        String path = SDCacheUtils.getSDCardPath(app()) + "/" + url.replaceAll("[:/.]", "_") + ".mp4";
        assertArrayEquals(video, Files.readAllBytes(new File(path).toPath()));

        ads().showAds(plugin, "level-end");
        assertTrue(logged("eventId is show_ads"));
        Intent play = nextActivity();
        assertEquals(path, play.getStringExtra("filename"));
        VedioPlayActivity activity = ExampleHost.playVideo(play, 2500);
        idle();
        TextView remain = activity.findViewById(R.id.tvRemainTime);
        assertEquals("2", remain.getText().toString());
        idle(3);
        assertTrue(logged("videos onClosed"));
        assertEquals("0", remain.getText().toString());
        assertTrue(logged("videos onIncentived"));
        assertEquals("[videos20level-end]", rewards.toString());
        activity.findViewById(R.id.btnCloseAds).performClick();
        assertTrue(activity.isFinishing());

        plugin.loadAds(url);
        assertFalse(plugin.isAdsPrepared());
        service.onStartCommand(nextService(), 0, 2);
        await(plugin::isAdsPrepared);
    }

    @Test
    public void fixedUrlComesThroughTheStandInAndOtherDownloadsDoNothing() throws Exception {
        Intent other = new Intent(app(), DownloadService.class).setAction(DownloadService.ACTION_START_DOWNLOAD);
        other.putExtra("fileInfo", new FileInfo(0, url, 0, 0, FileInfo.PLUGIN_INTERS, ""));
        boolean[] finished = {false};
        app().registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                finished[0] = true;
            }
        }, new IntentFilter(DownloadService.ACTION_FINISH_DOWNLOAD));
        run(other);
        await(() -> finished[0]);
        assertFalse(plugin.isAdsPrepared() || logged("videos onPrepared"));

        plugin.loadAds();
        assertTrue(logged("eventId is play_ads_begin"));
        ads().showAds(plugin, "level-end");
        assertTrue(logged("eventId is show_ads"));
        assertNull(nextActivity());
        Intent start = nextService();
        String fixed = ((FileInfo) start.getSerializableExtra("fileInfo")).getUrl();
        String name = fixed.substring(fixed.lastIndexOf('/') + 1);
        Files.copy(new File("example/files", name).toPath(), tmp.getRoot().toPath().resolve(name));
        run(start);
        await(plugin::isAdsPrepared);
    }
}
