package com.ixderia.sdk.ads.download;

import static org.robolectric.Shadows.shadowOf;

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

import com.ixderia.sdk.ads.AdsTestKit;
import com.ixderia.sdk.ads.download.db.DBHelper;
import com.ixderia.sdk.ads.download.db.ThreadDAOImpl;
import com.ixderia.sdk.ads.download.entities.FileInfo;
import com.ixderia.sdk.ads.download.services.DownloadService;
import com.ixderia.sdk.ads.download.tools.SDCacheUtils;
import com.ixderia.sdk.ads.soulgameofficial.R;
import com.ixderia.sdk.ads.tools.SGAdsApkInstallManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

/** The download service: progress notification, pause and resume, install behind the game's lock. */
public class DownloadServiceTest extends AdsTestKit {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final byte[] apk = new byte[300000];
    private NotificationManager nm;
    private ServiceController<DownloadService> svc;
    private String url;

    @Before
    public void setUp() throws Exception {
        new Random(9).nextBytes(apk);
        Files.write(tmp.newFile("game.apk").toPath(), apk);
        serve(new File("example/inventory.json"), tmp.getRoot());
        url = url("/files/game.apk");
        game(config(), null);
        SGAdsApkInstallManager.getInstance().onDestroy();
        nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        svc = Robolectric.buildService(DownloadService.class).create();
    }

    @Test
    public void downloadsWithProgressNotificationAndInstalls() throws Exception {
        String[] atUpdate = new String[1];
        app().registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                atUpdate[0] = shown();
            }
        }, new IntentFilter(DownloadService.ACTION_UPDATE));
        start(url);
        assertEquals(DownloadService.ACTION_BEGIN_DOWNLOADNOTIFICATION, shadowOf(app()).getBroadcastIntents().get(0).getAction());
        assertEquals("开始下载game.apk|0|", shown());
        await(() -> shown().startsWith("下载game.apk完成!"));
        assertEquals("开始下载game.apk|100|已完成：0.29M，总大小：0.29M", atUpdate[0]);
        assertEquals("下载game.apk完成!|100|已完成：0.29M，总大小：0.29M", shown());
        String path = SDCacheUtils.getSDCardPath(app()) + "/" + url.replaceAll("[:/.]", "_") + ".apk";
        assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
        assertInstall(path, nextActivity());
        assertInstall(path, shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent());
        assertTrue(ownBroadcastsOnly(DownloadService.ACTION_FINISH_DOWNLOAD));

        Files.write(tmp.newFile("game").toPath(), apk); // no extension: a plain file, not installed
        String plain = url("/files/game");
        start(plain);
        await(() -> shadowOf(app()).getBroadcastIntents().stream().filter(i -> DownloadService.ACTION_FINISH_DOWNLOAD.equals(i.getAction())).count() == 2);
        assertArrayEquals(apk, Files.readAllBytes(new File(SDCacheUtils.getSDCardPath(app()), plain.replaceAll("[:/.]", "_")).toPath()));
        idle();
        assertNull(nextActivity());
    }

    @Test
    public void pausesStoresProgressAndResumesWithRange() throws Exception {
        SQLiteDatabase db = DBHelper.getInstance(app()).getWritableDatabase();
        db.beginTransaction(); // holds the task before its first read
        start(url);
        start(url);
        assertEquals(1, shadowOf(nm).size());
        svc.get().onStartCommand(new Intent(DownloadService.ACTION_STOP_DOWNLOAD).putExtra("fileInfo", file(url)), 0, 1);
        db.endTransaction();
        await(() -> logged("paused at"));
        int paused = new ThreadDAOImpl(app()).getThreads(url).get(0).getFinished();
        assertTrue(paused > 0 && paused < apk.length);
        byte[] served = apk.clone(); // bytes before the offset now differ on the server: only a Range request gets it whole
        Arrays.fill(served, 0, paused, (byte) 0);
        Files.write(new File(tmp.getRoot(), "game.apk").toPath(), served);
        start(url);
        await(() -> shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> DownloadService.ACTION_FINISH_DOWNLOAD.equals(i.getAction())));
        idle(); // delivers it before destroy below
        File done = new File(SDCacheUtils.getSDCardPath(app()), file(url).getLocalFileName());
        assertArrayEquals(apk, Files.readAllBytes(done.toPath()));
        assertTrue(new ThreadDAOImpl(app()).getThreads(url).isEmpty());

        String other = url("/files/other.apk");
        Files.write(tmp.newFile("other.apk").toPath(), apk);
        db.beginTransaction();
        start(other);
        svc.destroy();
        db.endTransaction();
        await(() -> count("paused at") == 2);
        assertTrue(new ThreadDAOImpl(app()).getThreads(other).get(0).getFinished() > 0);
        assertTrue(shadowOf(app()).getRegisteredReceivers().stream().noneMatch(w -> w.intentFilter.hasAction(DownloadService.ACTION_UPDATE)));
    }

    @Test
    public void installWaitsForTheGameLock() throws Exception {
        SGAdsApkInstallManager.getInstance().addGameLock();
        start(url);
        await(() -> shown().startsWith("下载game.apk完成!"));
        assertNull(nextActivity());
        SGAdsApkInstallManager.getInstance().releaseGameLock();
        assertInstall(SDCacheUtils.getSDCardPath(app()) + "/" + file(url).getLocalFileName(), nextActivity());
        SGAdsApkInstallManager.getInstance().releaseGameLock();
        assertNull(nextActivity());
    }

    private static FileInfo file(String url) {
        return new FileInfo(0, url, 0, 0, FileInfo.PLUGIN_INTERS, "com.example.game");
    }

    private void start(String url) {
        svc.get().onStartCommand(new Intent(DownloadService.ACTION_START_DOWNLOAD).putExtra("fileInfo", file(url)), 0, 1);
    }

    private String shown() {
        Notification n = shadowOf(nm).getNotification(0);
        View v = n.contentView.apply(app(), new FrameLayout(app()));
        return ((TextView) v.findViewById(R.id.tvTitle)).getText() + "|" + ((ProgressBar) v.findViewById(R.id.pBar)).getProgress()
                + "|" + ((TextView) v.findViewById(R.id.tvDownloadRate)).getText();
    }

    private static void assertInstall(String path, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("file://" + path, intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }
}
