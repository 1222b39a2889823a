/* Stand-in for the UC ad SDK (cn.sirius.nga): not the real SDK; no network, every callback is posted to the main looper. */
package cn.sirius.nga.properties;

import android.app.Activity;

/** One ad request: ad (position) id and listener; the app id is not used by the stand-in. */
public abstract class NGAdProperties {
    /** Error code sent to onErrorAd when the ad id is "0" (not configured). */
    public static final int ERROR_NO_AD_ID = 1001;

    final Activity activity;
    final String adId;
    NGAdListener listener;

    NGAdProperties(Activity activity, String appId, String adId) {
        this.activity = activity;
        this.adId = adId;
    }

    public NGAdListener getListener() {
        return listener;
    }

    /** Called by NGASDK.loadAd: posts onRequestAd, then onReadyAd with a new controller, or onErrorAd for ad id "0". */
    public void load() {
        final NGAdListener l = listener;
        if (l == null) {
            return;
        }
        NGAdController.post(l::onRequestAd);
        if ("0".equals(adId)) {
            NGAdController.post(() -> l.onErrorAd(ERROR_NO_AD_ID, "ad id not configured"));
            return;
        }
        final NGAdController controller = newController();
        NGAdController.post(() -> {
            l.onReadyAd(controller);
            onReady(controller);
        });
    }

    abstract NGAdController newController();

    /** Runs on the main looper right after onReadyAd. */
    void onReady(NGAdController controller) {
    }
}
