package com.ixderia.sdk.ads.listener;

import android.os.Bundle;

/**
 * Example host: what the game hears from the ads manager. WebViewDisplayActivity calls
 * onIncentived by reflection, under this name.
 */
public interface SGAdsManagerListener {
    public void onIncentived(String adsType, String netType, String sencesName, Bundle extra);
}
