package com.ixderia.sdk.ads.soulgameofficial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixderia.sdk.ads.AdsTestKit;
import com.ixderia.sdk.ads.soulgameofficial.activity.WebViewDisplayActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LandingPageTest extends AdsTestKit {

    @Test
    public void jumpUrlAdOpensTheLandingPageThatReportsOnceAndExits() throws Exception {
        List<String> heard = new ArrayList<String>();
        InterstitialAdsTest.show("TuiaApi", "203", (a, n, s, e) -> heard.add(a + n + s + e), "inters_203", "jump");
        Intent[] start = new Intent[1];
        await(() -> (start[0] = nextActivity()) != null);
        assertEquals(1, count("onPrepared"));
        Activity page = launch(WebViewDisplayActivity.class, start[0]);
        WebView w = (WebView) page.findViewById(page.getResources().getIdentifier("wv_sgadswebview", "id", page.getPackageName()));
        WebViewClient c = client(w);
        for (int i = 0; i < 2; i++) {
            touch(w, 1, 1);
            c.onPageFinished(w, shadowOf(w).getLastLoadedUrl());
        }
        await(() -> count("onResponse is ok") + count("exposurereport_success") + count("clickreport_success") == 5);
        assertEquals("{/c1=1, /c2=1, /e=1}", new java.util.TreeMap<String, Integer>(server.trackingHits).toString());
        assertEquals(2, count("is click_ads ,") + count("is show_ads_success ,"));
        assertEquals("[inters20lvnull]", heard.toString());

        assertTrue(c.shouldOverrideUrlLoading(w, "market://details?id=x"));
        Intent view = nextActivity();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=x", view.getAction() + " " + view.getData());
        assertFalse(c.shouldOverrideUrlLoading(w, "https://x/y"));
        downloadNoAppOpens(w); // dropped, no crash

        shadowOf(w).setCanGoBack(true);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(w).getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.findViewById(page.getResources().getIdentifier("btnExitSgAdsWebView", "id", page.getPackageName())).performClick();
        assertTrue(page.isFinishing());
        assertEquals(2, count("is close_ads ,") + count("is show_ads_incentived ,"));
    }
}
