package com.ixderia.sdk.ads.ucofficial;

import static java.util.Arrays.asList;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAdListener;

import com.ixderia.example.GameActivity;
import com.ixderia.sdk.ads.AdsTestKit;
import com.ixderia.sdk.ads.plugin.SGAdsPluginAdapter;
import com.ixderia.sdk.ads.proxy.SGAdsProxy;
import com.ixderia.sdk.ads.ucofficial.activity.UCOfficalSplashActivity;
import com.ixderia.sdk.ucofficial.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** UC network ads over the NGA stand-in, played through the example host. */
public class UCOfficialAdsTest extends AdsTestKit {
    private static final String INTERS = UCOfficialInterstitialAdsPlugin.class.getName();
    private static final String VIDEO = UCOfficialMediaAdsPlugin.class.getName();
    private static final Pattern EV = Pattern.compile("eventId is (\\w+) .*sencesName is (\\w+).*ads_typename=(\\w+)");
    private final List<String> paid = new ArrayList<String>();
    private GameActivity game;

    @Before
    public void setUp() {
        UCAdsTools.getInstance().clearUCAdsSDK();
        ShadowLog.clear();
        game = game(config("inters_24", "uc-app", "inters_24_AdsID", "inters_24-ad", "videos_24", "uc-app", "videos_24_AdsID",
                "videos_24-ad", "splash_24", "uc-app", "splash_24_AdsID", "splash_24-ad"),
                (a, n, s, e) -> paid.add(a + " " + n + " " + s));
    }

    /** Reports as "id scene type", listener events as "type event", SDK init as "init". */
    private static List<String> events() {
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("SGAds")) {
            Matcher e = EV.matcher(i.msg);
            if (e.find()) {
                out.add(e.group(1) + " " + e.group(2) + " " + e.group(3));
            } else if (i.msg.startsWith("SGAdsManager::") && !i.msg.contains("::created")) {
                out.add(i.msg.substring(14));
            } else if (i.msg.endsWith("init success")) {
                out.add("init");
            }
        }
        return out;
    }

    private static void until(String event) throws Exception {
        await(() -> events().contains(event));
    }

    private void unconfigure() {
        SGAdsProxy.getInstance().init(game, config());
        ShadowLog.clear();
    }

    @Test
    public void onlyTheVideoPluginInitsTheSdkWhenBothAreConfiguredAndSgDebugTurnsDebugOn() throws Exception {
        Bundle meta = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData;
        meta.putString("SG_DEBUG", "yes");
        ads().createPlugin(INTERS, "inters", "24");
        await(() -> UCAdsTools.getInstance().getInitStatus());
        assertFalse(NGASDKFactory.getNGASDK().isDebugMode());

        UCAdsTools.getInstance().clearUCAdsSDK();
        ShadowLog.clear();
        meta.putString("SG_DEBUG", "true");
        ads().createPlugin(VIDEO, "videos", "24");
        ads().createPlugin(INTERS, "inters", "24");
        until("videos onPrepared");
        assertEquals(asList("init", "play_ads_begin null videos", "videos onPrepared"), events());
        assertTrue(NGASDKFactory.getNGASDK().isDebugMode());
    }

    @Test
    public void interstitialLoadsAtShowAndShowsWhenReady() throws Exception {
        SGAdsPluginAdapter p = ads().createPlugin(INTERS, "inters", "24");
        ads().showAds(p, "lvl");
        until("inters onExposure");
        NGAdListener person = NGASDK.getLatestListener();
        person.onShowAd();
        person.onClickAd();
        person.onCloseAd();
        assertEquals(asList("play_ads_begin null inters", "show_ads lvl inters", "init", "inters onPrepared",
                "inters onExposure", "inters onClicked", "inters onClosed", "inters onIncentived"), events());
        assertEquals(asList("inters 24 lvl"), paid);

        unconfigure();
        ads().showAds(ads().createPlugin(INTERS, "inters", "24"), "lvl");
        until("inters onPreparedFailed 1001");
    }

    @Test
    public void videoPreloadsRewardsOnCompletionAndReloadsOnClose() throws Exception {
        SGAdsPluginAdapter p = ads().createPlugin(VIDEO, "videos", "24");
        until("videos onPrepared");
        assertTrue(p.isAdsPrepared());
        ShadowLog.clear();
        ads().showAds(p, "lvl");
        until("videos onPrepared");
        assertEquals(asList("show_ads lvl videos", "videos onExposure", "videos onIncentived", "videos onClosed",
                "play_ads_begin null videos", "videos onPrepared"), events());
        assertEquals(asList("videos 24 lvl"), paid);

        unconfigure();
        p = ads().createPlugin(VIDEO, "videos", "24");
        until("videos onPreparedFailed 1001");
        assertFalse(p.isAdsPrepared());
        ads().showAds(p, "lvl");
        await(() -> events().lastIndexOf("videos onPreparedFailed 1001") > 1);
        assertFalse(events().contains("show_ads lvl videos"));
    }

    @Test
    public void splashShowsTheWelcomeAdAndOpensTheGameOnSkipOrWithoutAnAd() throws Exception {
        assertEquals(UCOfficalSplashActivity.class.getName(), new UCOfficialSplashAdsPlugin().getSplashClass());
        UCOfficalSplashActivity a = launch(UCOfficalSplashActivity.class, null);
        until("play_converge_ads_show_success null splash");
        assertEquals(asList("play_ads_begin null splash", "show_ads null splash", "play_ads_suc null splash",
                "show_ads_success null splash", "play_converge_ads_show_success null splash"), events());
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.splash_container)).getChildCount());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));

        unconfigure();
        UCOfficalSplashActivity b = launch(UCOfficalSplashActivity.class, null);
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = nextActivity()) != null, 6000));
        assertEquals(GameActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(b.isFinishing());
        assertFalse(a.isFinishing());
        assertNull(nextActivity());

        a.findViewById(R.id.skip_view).performClick();
        assertTrue(a.isFinishing());
        assertEquals(GameActivity.class.getName(), nextActivity().getComponent().getClassName());
    }
}
