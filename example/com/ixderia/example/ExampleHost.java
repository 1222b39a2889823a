package com.ixderia.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import adplatform.AdPlatformServer;

import com.ixderia.sdk.ads.download.services.DownloadService;
import com.ixderia.sdk.ads.listener.SGAdsManagerListener;
import com.ixderia.sdk.ads.manager.SGAdsManager;
import com.ixderia.sdk.ads.soulgameofficial.R;
import com.ixderia.sdk.ads.soulgameofficial.vedio.activity.VedioPlayActivity;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Example host, shared by the runner and the tests: the ad server stand-in on 127.0.0.1 with the
 * example inventory, the setting that points the code at it, and a game activity set up with the
 * ads manager. Robolectric plays the device; its main looper is paused, so a wait runs it and moves
 * its clock on as real time passes.
 */
public class ExampleHost {

    /** Starts the stand-in on a free port with example/inventory.json and example/files, and points ixderia.server at it. */
    public static AdPlatformServer startServer() throws Exception {
        return startServer(new File("example/inventory.json"), new File("example/files"));
    }

    /**
     * Starts the stand-in on a free port with inventory and files, and points ixderia.server at it, and
     * the JVM's http proxy too, for the code's fixed URLs of other hosts (local URLs bypass the proxy).
     */
    public static AdPlatformServer startServer(File inventory, File files) throws Exception {
        AdPlatformServer server = new AdPlatformServer(inventory, files, 0);
        server.start();
        System.setProperty(VolleyRequest.SERVER_PROPERTY, server.baseUrl());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(URI.create(server.baseUrl()).getPort()));
        return server;
    }

    public static void stopServer(AdPlatformServer server) {
        System.clearProperty(VolleyRequest.SERVER_PROPERTY);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /** A started game activity, handed with config and listener to the ads manager. */
    public static GameActivity startGame(Map<String, String> config, SGAdsManagerListener listener) {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        SGAdsManager.getInstance().init(game, config, listener);
        return game;
    }

    /** Runs the download service, as Android would, with the intent that a plugin started. */
    public static DownloadService runDownload(Intent start) {
        return Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
    }

    /**
     * Launches the player with the intent that showAds started, tells Robolectric's media player the
     * file's length, and creates the player's surface, as Android would.
     */
    public static VedioPlayActivity playVideo(Intent play, int lengthMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(play.getStringExtra("filename")), new ShadowMediaPlayer.MediaInfo(lengthMs, 0));
        VedioPlayActivity activity = Robolectric.buildActivity(VedioPlayActivity.class, play).setup().get();
        SurfaceView surface = activity.findViewById(R.id.SurfaceView01);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return activity;
    }

    /** Runs the main looper until done answers true or timeoutMs passes; answers done's last value. */
    public static boolean waitFor(Callable<Boolean> done, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            if (done.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
    }
}
