/* Stand-in for the UC ad SDK (cn.sirius.nga): not the real SDK; no network, every callback is posted to the main looper. */
package cn.sirius.nga.properties;

import android.os.Handler;
import android.os.Looper;

/** A ready ad, handed to onReadyAd. */
public class NGAdController {
    final NGAdListener listener;

    NGAdController(NGAdListener listener) {
        this.listener = listener;
    }

    /** Posts onShowAd. */
    public void showAd() {
        post(listener::onShowAd);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
