/*
 * Robolectric tests of the game screen SdkActivity and its application, driven through Host: each
 * test launches the activity, calls what the game would call, and compares the Unity message log
 * and the AppsFlyer event log with expected strings. The AppsFlyerLib stub reports attribution
 * through the main looper after an activity start, so tests set its conversionData or
 * conversionError before launch. Some tests reset static state first so they start from a known
 * point.
 */
package unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unity.Host.events;
import static unity.Host.idle;
import static unity.Host.launch;
import static unity.Host.sent;
import static unity.Host.unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVibrator;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import os.sdk.lucksdk.manager.LuckMgr;
import os.sdk.pushnotify.manager.PushNotifyManager;
import os.sdk.usersource.usersourcesdk.alarm.AlarmManager;
import os.sdk.usersource.usersourcesdk.utils.SharedPrefsCache;
import view.SplashCircleView;
import view.SplashMgr;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Searches only the direct children of the content frame and returns null when no child has
     * the type; tests read that null as a removed splash.
     */
    static View child(SdkActivity activity, Class<? extends View> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void appStartsAttributionAndAnalyticsWithGameName() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UnityApplication);
        // The key is expected to be set before any launch, so init ran when the application was
        // created.
        assertEquals("YOUR_APPSFLYER_DEV_KEY", AppsFlyerLib.getInstance().devKey);
        SdkActivity activity = launch(null).get();
        activity.LogEvent("level_up", "3");
        activity.LogEvetnForTrackLuckBalance(2, 1.5f);
        // The stub prints values through a TreeMap, so keys come sorted (cash before index). Only
        // the last two events are compared, since launch may track events of its own.
        assertEquals(Arrays.asList("level_up {value=3}", "blockpuzzle_luck_balance_2 {cash=1.5, index=2}"),
                events().subList(events().size() - 2, events().size()));
    }

    @Test
    public void gameScreenStartsWithBannerAtBottomAndSdksSetUp() {
        SdkActivity activity = launch(null).get();
        assertTrue(activity.getApplication() instanceof UnityApplication);
        assertSame(activity, SdkActivity.activity);
        View banner = child(activity, MaxAdView.class);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner is expected as a direct child of content, pinned to the bottom by FrameLayout
        // gravity.
        assertEquals(android.view.Gravity.BOTTOM, ((android.widget.FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertSame(activity, LuckMgr.getInstance(activity).getLuckListener());
    }

    @Test
    public void nonOrganicAttributionIsCachedAndReachesGame() {
        Map<String, Object> data = new HashMap<>();
        data.put("af_status", "Non-organic");
        data.put("media_source", "ads_net");
        data.put("is_first_launch", true);
        // Set after init, which reset the map to organic, so the callback posted on activity start
        // reads this data.
        AppsFlyerLib.getInstance().conversionData = data;
        launch(null);
        // No idle() is needed: the posted attribution is expected to have run within launch,
        // giving status 1 for non-organic.
        assertTrue(sent().contains(unity("OnAppsFlyerReturnStatus", "1")));
        Map<String, Object> cached = SharedPrefsCache.getInstance(RuntimeEnvironment.getApplication()).getBuyChannelMap();
        assertEquals("ads_net", cached.get("media_source"));
        assertEquals(3, cached.size());
    }

    @Test
    public void attributionFailureSendsNoStatus() {
        AppsFlyerLib.getInstance().conversionError = "timeout";
        SdkActivity activity = launch(null).get();
        assertFalse(sent().contains(unity("OnAppsFlyerReturnStatus", "0")));
        sent().clear();
        // With no status received, getAF still answers "0" and sends only an empty
        // GetClassToUnity.
        assertEquals("0", activity.getAF());
        assertEquals(Arrays.asList(unity("GetClassToUnity", "")), sent());
    }

    @Test
    public void attributionBeforeGameScreenIsReplayedByGetAF() {
        SdkActivity.activity = null;
        AppsFlyerLib.getInstance().conversionData.put("af_status", "Non-organic");
        // A plain activity's start fires the stub's one-shot callback, and idle() delivers
        // attribution while no game screen exists.
        Robolectric.buildActivity(Activity.class).setup();
        idle();
        SdkActivity activity = launch(null).get();
        assertEquals("0", activity.getAF());
        // The later launch gets no callback, yet getAF replays the stored status 1 as the first
        // message.
        assertEquals(unity("OnAppsFlyerReturnStatus", "1"), sent().get(0));
    }

    @Test
    public void getAFReplaysArrivedStatusAndPostsClass() {
        SdkActivity activity = launch(null).get();
        assertEquals(unity("OnAppsFlyerReturnStatus", "0"), sent().get(0));
        sent().clear();
        assertEquals("0", activity.getAF());
        activity.PostClassToUnity("Shop");
        // getAF resends the status before an empty GetClassToUnity; PostClassToUnity passes its
        // text through.
        assertEquals(Arrays.asList(unity("OnAppsFlyerReturnStatus", "0"), unity("GetClassToUnity", ""),
                unity("GetClassToUnity", "Shop")), sent());
    }

    @Test
    public void vibratorRunsPatternAndStops() {
        SdkActivity activity = launch(null).get();
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        // Repeat index 1 loops the pattern from its first 200 ms on-period; the shadow must report
        // both the pattern and the index unchanged.
        activity.startVibrator(new long[]{0, 200, 100, 200}, 1);
        assertTrue(vibrator.isVibrating());
        assertEquals(1, vibrator.getRepeat());
        assertTrue(Arrays.equals(new long[]{0, 200, 100, 200}, vibrator.getPattern()));
        activity.stopVibrator();
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void splashShowsUntilUnityTellsItsVersion() {
        SdkActivity activity = launch(null).get();
        activity.hideBanner();
        SplashMgr.show();
        assertTrue(child(activity, SplashCircleView.class) != null);
        // The splash is expected to leave only when the main looper runs after getVersionInfo, and
        // its leaving brings the hidden banner back.
        assertEquals("1.0(1)", activity.getVersionInfo());
        idle();
        assertNull(child(activity, SplashCircleView.class));
        assertEquals(View.VISIBLE, child(activity, MaxAdView.class).getVisibility());
    }

    @Test
    public void tappedPushIsReportedWithMessageIdAndLuckLevel() {
        launch(null).get().setLuckLevel(7);
        assertTrue(events().stream().noneMatch(e -> e.startsWith("push_click")));
        // The level set on the first screen must show up in the second launch's click, so it
        // outlives that activity.
        launch(new Intent().putExtra(PushNotifyManager.EXTRA_MESSAGE_ID, "m1"));
        assertTrue(events().contains("push_click {luck_level=7, message_id=m1}"));
    }

    @Test
    public void gameTimeAlarmTicksEveryMinuteWhileResumed() throws ReflectiveOperationException {
        Field count = AlarmManager.class.getDeclaredField("alarmCount");
        count.setAccessible(true);
        // alarmCount is private static state kept across tests, so it is zeroed before launch.
        count.setInt(null, 0);
        ActivityController<SdkActivity> game = launch(null);
        Looper looper = Looper.getMainLooper();
        shadowOf(looper).idleFor(Duration.ofSeconds(59));
        assertTrue(events().stream().noneMatch(e -> e.startsWith("game_time")));
        shadowOf(looper).idleFor(Duration.ofSeconds(60 * 60 - 59));
        List<String> ticks = events().stream().filter(e -> e.startsWith("game_time")).collect(Collectors.toList());
        // Sixty plain game_time ticks in 60 minutes, plus six milestones at minutes 1, 3, 5, 10,
        // 20 and 60, make 66.
        assertEquals(66, ticks.size());
        ticks.removeIf("game_time"::equals);
        assertEquals(Arrays.asList("game_time_1", "game_time_3", "game_time_5", "game_time_10", "game_time_20",
                "game_time_60"), ticks);
        game.pause();
        events().clear();
        shadowOf(looper).idleFor(Duration.ofMinutes(5));
        // Five minutes after pause add nothing.
        assertTrue(events().isEmpty());
    }

    @Test
    public void attributionCacheKeepsFieldsStatusAndStrings() {
        SharedPrefsCache cache = SharedPrefsCache.getInstance(RuntimeEnvironment.getApplication());
        Map<String, Object> map = new HashMap<>();
        map.put("campaign", "spring");
        map.put("unknown", "x");
        assertTrue(cache.saveBuyChannelMap(map));
        assertTrue(cache.isStatusSet());
        Map<String, Object> read = cache.getBuyChannelMap();
        assertEquals("spring", read.get("campaign"));
        // Unknown fields are dropped, and af_status is kept as a key with a null value when none
        // was saved.
        assertTrue(read.containsKey("af_status") && read.get("af_status") == null && !read.containsKey("unknown"));
        cache.saveString("channel", "ads_net");
        assertEquals("ads_net", cache.getString("channel", ""));
        // A missing key gives the caller's default.
        assertEquals("none", cache.getString("missing", "none"));
    }

    @Test
    public void gameScreenEndDropsLuckListener() {
        ActivityController<SdkActivity> game = launch(null);
        game.pause().stop().destroy();
        // Teardown through destroy is expected to clear the listener.
        assertNull(LuckMgr.getInstance(game.get()).getLuckListener());
    }
}
