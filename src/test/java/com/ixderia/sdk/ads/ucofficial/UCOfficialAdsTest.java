package com.ixderia.sdk.ads.ucofficial;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAdListener;

import com.ixderia.example.ExampleHost;
import com.ixderia.example.GameActivity;
import com.ixderia.sdk.ads.listener.SGAdsManagerListener;
import com.ixderia.sdk.ads.manager.SGAdsManager;
import com.ixderia.sdk.ads.plugin.SGAdsPluginAdapter;
import com.ixderia.sdk.ads.proxy.SGAdsProxy;
import com.ixderia.sdk.ads.ucofficial.activity.UCOfficalSplashActivity;
import com.ixderia.sdk.ucofficial.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** UC network ads over the NGA stand-in, played through the example host. */
@RunWith(RobolectricTestRunner.class)
public class UCOfficialAdsTest {
    private static final String INTERS = UCOfficialInterstitialAdsPlugin.class.getName();
    private static final String VIDEO = UCOfficialMediaAdsPlugin.class.getName();
    private static final Pattern EV = Pattern.compile("eventId is (\\w+) .*sencesName is (\\w+).*ads_typename=(\\w+)");
    private final List<String> paid = new ArrayList<String>();
    private final SGAdsManager m = SGAdsManager.getInstance();
    private GameActivity game;

    @Before
    public void setUp() {
        UCAdsTools.getInstance().clearUCAdsSDK();
        ShadowLog.clear();
        Map<String, String> config = new HashMap<String, String>();
        for (String k : new String[] {"inters_24", "videos_24", "splash_24"}) {
            config.put(k, "uc-app");
            config.put(k + "_AdsID", k + "-ad");
        }
        game = ExampleHost.startGame(config, new SGAdsManagerListener() {
            public void onIncentived(String adsType, String netType, String sencesName, Bundle extra) {
                paid.add(adsType + " " + netType + " " + sencesName);
            }
        });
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

    private static boolean until(String event) throws Exception {
        return ExampleHost.waitFor(() -> events().contains(event), 5000);
    }

    private void unconfigure() {
        SGAdsProxy.getInstance().init(game, new HashMap<String, String>());
        ShadowLog.clear();
    }

    @Test
    public void onlyTheVideoPluginInitsTheSdkWhenBothAreConfiguredAndSgDebugTurnsDebugOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("SG_DEBUG", "yes");
        m.createPlugin(INTERS, "inters", "24");
        assertTrue(ExampleHost.waitFor(() -> UCAdsTools.getInstance().getInitStatus(), 5000));
        assertFalse(NGASDKFactory.getNGASDK().isDebugMode());

        UCAdsTools.getInstance().clearUCAdsSDK();
        ShadowLog.clear();
        meta.putString("SG_DEBUG", "true");
        m.createPlugin(VIDEO, "videos", "24");
        m.createPlugin(INTERS, "inters", "24");
        assertTrue(until("videos onPrepared"));
        assertEquals(asList("init", "play_ads_begin null videos", "videos onPrepared"), events());
        assertTrue(NGASDKFactory.getNGASDK().isDebugMode());
    }

    @Test
    public void interstitialLoadsAtShowAndShowsWhenReady() throws Exception {
        SGAdsPluginAdapter p = m.createPlugin(INTERS, "inters", "24");
        m.showAds(p, "lvl");
        assertTrue(until("inters onExposure"));
        NGAdListener person = NGASDK.getLatestListener();
        person.onShowAd();
        person.onClickAd();
        person.onCloseAd();
        assertEquals(asList("play_ads_begin null inters", "show_ads lvl inters", "init", "inters onPrepared",
                "inters onExposure", "inters onClicked", "inters onClosed", "inters onIncentived"), events());
        assertEquals(asList("inters 24 lvl"), paid);

        unconfigure();
        m.showAds(m.createPlugin(INTERS, "inters", "24"), "lvl");
        assertTrue(until("inters onPreparedFailed 1001"));
    }

    @Test
    public void videoPreloadsRewardsOnCompletionAndReloadsOnClose() throws Exception {
        SGAdsPluginAdapter p = m.createPlugin(VIDEO, "videos", "24");
        assertTrue(until("videos onPrepared"));
        assertTrue(p.isAdsPrepared());
        ShadowLog.clear();
        m.showAds(p, "lvl");
        assertTrue(until("videos onPrepared"));
        assertEquals(asList("show_ads lvl videos", "videos onExposure", "videos onIncentived", "videos onClosed",
                "play_ads_begin null videos", "videos onPrepared"), events());
        assertEquals(asList("videos 24 lvl"), paid);

        unconfigure();
        p = m.createPlugin(VIDEO, "videos", "24");
        assertTrue(until("videos onPreparedFailed 1001"));
        assertFalse(p.isAdsPrepared());
        m.showAds(p, "lvl");
        assertTrue(ExampleHost.waitFor(() -> events().lastIndexOf("videos onPreparedFailed 1001") > 1, 5000));
        assertFalse(events().contains("show_ads lvl videos"));
    }

    @Test
    public void splashShowsTheWelcomeAdAndOpensTheGameOnSkipOrWithoutAnAd() throws Exception {
        assertEquals(UCOfficalSplashActivity.class.getName(), new UCOfficialSplashAdsPlugin().getSplashClass());
        UCOfficalSplashActivity a = Robolectric.buildActivity(UCOfficalSplashActivity.class).setup().get();
        assertTrue(until("play_converge_ads_show_success null splash"));
        assertEquals(asList("play_ads_begin null splash", "show_ads null splash", "play_ads_suc null splash",
                "show_ads_success null splash", "play_converge_ads_show_success null splash"), events());
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.splash_container)).getChildCount());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));

        unconfigure();
        UCOfficalSplashActivity b = Robolectric.buildActivity(UCOfficalSplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        assertTrue(ExampleHost.waitFor(() -> (next[0] = shadowOf(b).getNextStartedActivity()) != null, 6000));
        assertEquals(GameActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(b.isFinishing());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.skip_view).performClick();
        assertTrue(a.isFinishing());
        assertEquals(GameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
