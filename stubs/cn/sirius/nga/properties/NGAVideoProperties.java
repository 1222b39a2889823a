/* Stand-in for the UC ad SDK (cn.sirius.nga): not the real SDK; no network, every callback is posted to the main looper. */
package cn.sirius.nga.properties;

import android.app.Activity;

public class NGAVideoProperties extends NGAdProperties {
    public NGAVideoProperties(Activity activity, String appId, String adId) {
        super(activity, appId, adId);
    }

    public void setListener(NGAVideoListener listener) {
        this.listener = listener;
    }

    @Override
    NGAdController newController() {
        return new NGAVideoController((NGAVideoListener) listener);
    }
}
