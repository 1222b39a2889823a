package com.ixderia.sdk.ads;

import static org.robolectric.Shadows.shadowOf;

import adplatform.AdPlatformServer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixderia.example.ExampleHost;
import com.ixderia.example.GameActivity;
import com.ixderia.sdk.ads.download.services.DownloadService;
import com.ixderia.sdk.ads.listener.SGAdsManagerListener;
import com.ixderia.sdk.ads.manager.SGAdsManager;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;

import org.junit.After;
import org.junit.Assert;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Base of the tests (@RunWith is inherited) with JUnit's asserts and the shared plumbing. */
@RunWith(RobolectricTestRunner.class)
public class AdsTestKit extends Assert {
    /** The stand-in started by serve, null after stop. */
    public static AdPlatformServer server;

    /** Writes json to a temp inventory and serves it with files (null: the temp folder). */
    public static void serve(String json, File files) throws Exception {
        File inv = File.createTempFile("inventory", ".json");
        inv.deleteOnExit();
        Files.write(inv.toPath(), json.getBytes("UTF-8"));
        serve(inv, files == null ? inv.getParentFile() : files);
    }

    public static void serve(File inventory, File files) throws Exception {
        server = ExampleHost.startServer(inventory, files);
    }

    /** The stand-in's URL of path. */
    public static String url(String path) {
        return server.baseUrl() + path;
    }

    public static void useServer(String base) {
        System.setProperty(VolleyRequest.SERVER_PROPERTY, base);
    }

    /** Stops the stand-in and clears ixderia.server; runs after every test that started one. */
    @After
    public void stop() {
        if (server != null) {
            ExampleHost.stopServer(server);
            server = null;
        }
    }

    /** A map of key, value, key, value... */
    public static Map<String, String> config(String... kv) {
        Map<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** SGAds log lines containing every part. */
    public static long count(String... parts) {
        return ShadowLog.getLogsForTag("SGAds").stream().filter(l -> Arrays.stream(parts).allMatch(l.msg::contains)).count();
    }

    public static boolean logged(String... parts) {
        return count(parts) > 0;
    }

    public static GameActivity game(Map<String, String> config, SGAdsManagerListener listener) {
        return ExampleHost.startGame(config, listener);
    }

    public static SGAdsManager ads() {
        return SGAdsManager.getInstance();
    }

    public static <T extends Activity> T launch(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    public static boolean waitFor(Callable<Boolean> done, long ms) throws Exception {
        return ExampleHost.waitFor(done, ms);
    }

    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        return waitFor(done, 5000);
    }

    public static void await(Callable<Boolean> done) throws Exception {
        assertTrue(waitFor(done));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's next seconds. */
    public static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static Intent nextActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }

    public static Intent nextService() {
        return shadowOf(app()).getNextStartedService();
    }

    /** Broadcasts that package pkg was installed. */
    public static void installed(String pkg) {
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    }

    public static DownloadService run(Intent start) {
        return ExampleHost.runDownload(start);
    }

    /** The first child of a dialog's content. */
    public static ViewGroup content(Dialog d) {
        return (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static WebViewClient client(WebView w) {
        return shadowOf(w).getWebViewClient();
    }

    public static ShadowWebView.LoadDataWithBaseURL loaded(WebView w) {
        return shadowOf(w).getLastLoadDataWithBaseURL();
    }

    /** True when every receiver registered for action takes this app's broadcasts alone, not other apps'. */
    public static boolean ownBroadcastsOnly(String action) {
        return shadowOf(app()).getRegisteredReceivers().stream().filter(w -> w.intentFilter.hasAction(action))
                .allMatch(w -> (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
    }

    /** Hands w's download listener a download that no installed app can open. */
    public static void downloadNoAppOpens(WebView w) {
        shadowOf(app()).checkActivities(true);
        shadowOf(w).getDownloadListener().onDownloadStart("nothing:x", "", "", "application/x-none", 1);
    }

    public static void touch(View v, float x, float y) {
        v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }
}
