/* Stand-in for the UC ad SDK (cn.sirius.nga): not the real SDK; no network, every callback is posted to the main looper. */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

public class NGAInsertProperties extends NGAdProperties {
    /** container is unused by the stand-in (an interstitial shows full screen). */
    public NGAInsertProperties(Activity activity, String appId, String adId, ViewGroup container) {
        super(activity, appId, adId);
    }

    public void setListener(NGAInsertListener listener) {
        this.listener = listener;
    }

    @Override
    NGAdController newController() {
        return new NGAInsertController(listener);
    }
}
