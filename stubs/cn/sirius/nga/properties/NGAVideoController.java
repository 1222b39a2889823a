/* Stand-in for the UC ad SDK (cn.sirius.nga): not the real SDK; no network, every callback is posted to the main looper. */
package cn.sirius.nga.properties;

public class NGAVideoController extends NGAdController {
    private boolean cached = true;

    NGAVideoController(NGAVideoListener listener) {
        super(listener);
    }

    /** Plays the cached video once: posts onShowAd, onCompletedAd, onCloseAd. */
    @Override
    public void showAd() {
        if (!cached) {
            return;
        }
        cached = false;
        super.showAd();
        post(((NGAVideoListener) listener)::onCompletedAd);
        post(listener::onCloseAd);
    }

    /** Drops the cached video. */
    public void destroyAd() {
        cached = false;
    }

    /** True from ready until shown or destroyed. */
    public boolean hasCacheAd() {
        return cached;
    }
}
