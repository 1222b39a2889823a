/* Stand-in for the UC ad SDK (cn.sirius.nga): not the real SDK; no network, every callback is posted to the main looper. */
package cn.sirius.nga.properties;

public class NGAInsertController extends NGAdController {
    private boolean cancelled;

    NGAInsertController(NGAdListener listener) {
        super(listener);
    }

    /** Posts onShowAd unless cancelAd was called. */
    @Override
    public void showAd() {
        if (!cancelled) {
            super.showAd();
        }
    }

    /** Drops the ad without a callback. */
    public void cancelAd() {
        cancelled = true;
    }

    /** Posts onCloseAd. */
    public void closeAd() {
        post(listener::onCloseAd);
    }
}
