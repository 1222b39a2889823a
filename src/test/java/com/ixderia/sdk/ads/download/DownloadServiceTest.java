package com.ixderia.sdk.ads.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import adplatform.AdPlatformServer;

import com.ixderia.example.ExampleHost;
import com.ixderia.sdk.ads.download.db.DBHelper;
import com.ixderia.sdk.ads.download.db.ThreadDAOImpl;
import com.ixderia.sdk.ads.download.entities.FileInfo;
import com.ixderia.sdk.ads.download.services.DownloadService;
import com.ixderia.sdk.ads.download.tools.SDCacheUtils;
import com.ixderia.sdk.ads.soulgameofficial.R;
import com.ixderia.sdk.ads.tools.SGAdsApkInstallManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

/** The download service: progress notification, pause and resume, install behind the game's lock. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final byte[] apk = new byte[300000];
    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationManager nm;
    private AdPlatformServer server;
    private ServiceController<DownloadService> svc;
    private String url;

    @Before
    public void setUp() throws Exception {
        new Random(9).nextBytes(apk);
        Files.write(tmp.newFile("game.apk").toPath(), apk);
        server = new AdPlatformServer(new File("example/inventory.json"), tmp.getRoot(), 0);
        server.start();
        url = server.baseUrl() + "/files/game.apk";
        ExampleHost.startGame(new HashMap<String, String>(), null);
        SGAdsApkInstallManager.getInstance().onDestroy();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        svc = Robolectric.buildService(DownloadService.class).create();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadsWithProgressNotificationAndInstalls() throws Exception {
        String[] atUpdate = new String[1];
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                atUpdate[0] = shown(0);
            }
        }, new IntentFilter(DownloadService.ACTION_UPDATE));
        start(url);
        assertEquals(DownloadService.ACTION_BEGIN_DOWNLOADNOTIFICATION, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals("开始下载game.apk|0|", shown(0));
        assertTrue(ExampleHost.waitFor(() -> shown(0).startsWith("下载game.apk完成!"), 5000));
        assertEquals("开始下载game.apk|100|已完成：0.29M，总大小：0.29M", atUpdate[0]);
        assertEquals("下载game.apk完成!|100|已完成：0.29M，总大小：0.29M", shown(0));
        String path = SDCacheUtils.getSDCardPath(app) + "/" + url.replaceAll("[:/.]", "_") + ".apk";
        assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
        assertInstall(path, shadowOf(app).getNextStartedActivity());
        assertInstall(path, shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent());
    }

    @Test
    public void pausesStoresProgressAndResumesWithRange() throws Exception {
        SQLiteDatabase db = DBHelper.getInstance(app).getWritableDatabase();
        db.beginTransaction(); // holds the task before its first read
        start(url);
        start(url);
        assertEquals(1, shadowOf(nm).size());
        svc.get().onStartCommand(new Intent(DownloadService.ACTION_STOP_DOWNLOAD).putExtra("fileInfo", file(url)), 0, 1);
        db.endTransaction();
        assertTrue(ExampleHost.waitFor(() -> logged("paused at"), 5000));
        int paused = new ThreadDAOImpl(app).getThreads(url).get(0).getFinished();
        assertTrue(paused > 0 && paused < apk.length);
        byte[] served = apk.clone(); // bytes before the offset now differ on the server: only a Range request gets it whole
        Arrays.fill(served, 0, paused, (byte) 0);
        Files.write(new File(tmp.getRoot(), "game.apk").toPath(), served);
        start(url);
        assertTrue(ExampleHost.waitFor(() -> logged("DownloadTask::finished"), 5000));
        File done = new File(SDCacheUtils.getSDCardPath(app), file(url).getLocalFileName());
        assertArrayEquals(apk, Files.readAllBytes(done.toPath()));
        assertTrue(new ThreadDAOImpl(app).getThreads(url).isEmpty());

        String other = server.baseUrl() + "/files/other.apk";
        Files.write(tmp.newFile("other.apk").toPath(), apk);
        db.beginTransaction();
        start(other);
        svc.destroy();
        db.endTransaction();
        assertTrue(ExampleHost.waitFor(() -> ShadowLog.getLogsForTag("SGAds").stream().filter(l -> l.msg.contains("paused at")).count() == 2, 5000));
        assertTrue(new ThreadDAOImpl(app).getThreads(other).get(0).getFinished() > 0);
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(w -> w.intentFilter.hasAction(DownloadService.ACTION_UPDATE)));
    }

    @Test
    public void installWaitsForTheGameLock() throws Exception {
        SGAdsApkInstallManager.getInstance().addGameLock();
        start(url);
        assertTrue(ExampleHost.waitFor(() -> shown(0).startsWith("下载game.apk完成!"), 5000));
        assertNull(shadowOf(app).getNextStartedActivity());
        SGAdsApkInstallManager.getInstance().releaseGameLock();
        assertInstall(SDCacheUtils.getSDCardPath(app) + "/" + file(url).getLocalFileName(), shadowOf(app).getNextStartedActivity());
        SGAdsApkInstallManager.getInstance().releaseGameLock();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static FileInfo file(String url) {
        return new FileInfo(0, url, 0, 0, FileInfo.PLUGIN_INTERS, "com.example.game");
    }

    private void start(String url) {
        svc.get().onStartCommand(new Intent(DownloadService.ACTION_START_DOWNLOAD).putExtra("fileInfo", file(url)), 0, 1);
    }

    private String shown(int id) {
        Notification n = shadowOf(nm).getNotification(id);
        View v = n.contentView.apply(app, new FrameLayout(app));
        return ((TextView) v.findViewById(R.id.tvTitle)).getText() + "|" + ((ProgressBar) v.findViewById(R.id.pBar)).getProgress()
                + "|" + ((TextView) v.findViewById(R.id.tvDownloadRate)).getText();
    }

    private static void assertInstall(String path, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("file://" + path, intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("SGAds").stream().anyMatch(l -> l.msg.contains(text));
    }
}
