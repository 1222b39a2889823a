package com.ixderia.sdk.ads;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ixderia.sdk.ads.soulgameofficial.R;
import com.ixderia.sdk.ads.soulgameofficial.activity.WebViewDisplayActivity;
import com.ixderia.sdk.ads.struct.SgOfficialIntersAdsDataObj;
import com.ixderia.sdk.ads.tools.SgWebView;

import org.junit.Test;

/** The build's resources: layouts found by name, and the checked-in R numbers pinned. */
public class BuildResourcesTest extends AdsTestKit {

    @Test
    public void landingPageLoadsTheJumpUrlInItsWebView() {
        SgOfficialIntersAdsDataObj ads = new SgOfficialIntersAdsDataObj();
        ads.mJumpUrl = "http://127.0.0.1:1/landing";
        Intent intent = new Intent(app(), WebViewDisplayActivity.class);
        intent.putExtra("adsdata", ads);
        WebViewDisplayActivity activity = launch(WebViewDisplayActivity.class, intent);

        int id = activity.getResources().getIdentifier("wv_sgadswebview", "id", activity.getPackageName());
        SgWebView webView = (SgWebView) activity.findViewById(id);
        assertEquals(ads.mJumpUrl, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void checkedInDrawableIdLoads() {
        Drawable close = app().getResources().getDrawable(R.drawable.close);
        assertNotNull(close);
        assertEquals(BitmapDrawable.class, close.getClass());
    }
}
