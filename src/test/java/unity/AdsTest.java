/*
 * Robolectric tests that drive the game's activity through the ad flow. They cover rewarded
 * results reaching Unity, the pause between a rewarded video and an interstitial, and banner
 * visibility changed from another thread. Each test launches the activity through Host and
 * inspects MaxInterstitialAd.showing and the messages sent.
 */
package unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static unity.Host.idle;
import static unity.Host.launch;
import static unity.Host.sent;
import static unity.Host.unity;

import android.os.Looper;
import android.view.View;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void rewardedVideoRewardsOrFailsAsItCloses() {
        SdkActivity activity = launch(null).get();
        // Clears what launch sent, so the assertion lists only the ad messages.
        sent().clear();
        activity.showRewardedVideo(1);
        // Closing without a reward gives the fail message. The ad reloads on close, so the second
        // request finds none ready and shows the loading window. idle lets the load finish, which
        // hides the window and plays the video, and the rewarded close then completes.
        MaxInterstitialAd.showing.close(false);
        activity.showRewardedVideo(2);
        idle();
        MaxInterstitialAd.showing.close(true);
        assertEquals(Arrays.asList(unity("WatchRewardVideoFail", ""), unity("ShowLoadingRewardVideoWindow", ""),
                unity("HideLoadingRewardVideoWindow", ""), unity("WatchRewardVideoComplete", "")), sent());
    }

    @Test
    public void interstitialWaitsIntervalAfterRewardedVideo() {
        SdkActivity activity = launch(null).get();
        activity.showRewardedVideo(1);
        MaxInterstitialAd.showing.close(true);
        // 59 s after the close is still inside the interval, so no interstitial shows; at 60 s one
        // does. The test therefore expects a 60-second interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        activity.showInterstitialAd(1);
        assertNull(MaxInterstitialAd.showing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.showInterstitialAd(2);
        assertEquals("interstitial", MaxInterstitialAd.showing.getAdUnitId());
        MaxInterstitialAd.showing.close(false);
    }

    @Test
    public void bannerHidesAndShowsFromAnyThread() throws InterruptedException {
        SdkActivity activity = launch(null).get();
        View banner = GameTest.child(activity, MaxAdView.class);
        // hideBanner runs off the main thread, and idle then runs the hide it posted.
        Thread unityThread = new Thread(activity::hideBanner);
        unityThread.start();
        unityThread.join();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        // Called on the main thread, so the banner is visible without idling.
        activity.showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
