/* Stand-in for the UC ad SDK (cn.sirius.nga): not the real SDK; no network, every callback is posted to the main looper. */
package cn.sirius.nga;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.sirius.nga.properties.NGAdListener;
import cn.sirius.nga.properties.NGAdProperties;

import java.util.Map;

public class NGASDK {
    private static NGAdListener latestListener;
    private boolean debugMode;

    NGASDK() {
    }

    public interface InitCallback {
        void success();

        void fail(Throwable error);
    }

    /** Keeps args "debugMode" (when given) and posts callback.success(). */
    public void init(Activity activity, Map<String, Object> args, final InitCallback callback) {
        Object debug = args.get("debugMode");
        if (debug != null) {
            debugMode = Boolean.TRUE.equals(debug);
        }
        new Handler(Looper.getMainLooper()).post(callback::success);
    }

    /** Remembers the properties' listener as the latest, then posts onRequestAd and onReadyAd (or onErrorAd). */
    public void loadAd(NGAdProperties properties) {
        latestListener = properties.getListener();
        properties.load();
    }

    /** The last "debugMode" value given to init. */
    public boolean isDebugMode() {
        return debugMode;
    }

    /** Listener of the latest loadAd, so a test can act as the person (onClickAd, onCloseAd). */
    public static NGAdListener getLatestListener() {
        return latestListener;
    }
}
