/* Stand-in for the UC ad SDK (cn.sirius.nga): not the real SDK; no network, every callback is posted to the main looper. */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/** Splash ad: once ready it shows itself as a plain coloured View in the container. */
public class NGAWelcomeProperties extends NGAdProperties {
    private final ViewGroup container;
    private View skipView;

    public NGAWelcomeProperties(Activity activity, String appId, String adId, ViewGroup container) {
        super(activity, appId, adId);
        this.container = container;
    }

    public void setListener(NGAWelcomeListener listener) {
        this.listener = listener;
    }

    /** Stored only; the caller handles its clicks. */
    public void setSkipView(View skipView) {
        this.skipView = skipView;
    }

    @Override
    NGAdController newController() {
        return new NGAdController(listener);
    }

    @Override
    void onReady(NGAdController controller) {
        if (container != null) {
            View ad = new View(activity);
            ad.setBackgroundColor(Color.DKGRAY);
            container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        controller.showAd();
    }
}
