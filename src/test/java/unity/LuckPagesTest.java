/*
 * Robolectric tests of the luck SDK's web pages opened from the game. Each test launches
 * SdkActivity, opens a page with GetUnityPostInt or CashOut, then builds the WebViewActivity from
 * the intent the game started, since Robolectric only records that start. finishLoading, js and
 * request play the WebView's side. Checks read the shadow WebView's last loaded URL, the Unity
 * message log and the AppsFlyer events. closePage finishes any page left in
 * WebViewActivity.activity after each test.
 */
package unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unity.Host.events;
import static unity.Host.idle;
import static unity.Host.launch;
import static unity.Host.sent;
import static unity.Host.unity;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.applovin.mediation.ads.MaxInterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Collections;

import os.sdk.lucksdk.manager.LuckMgr;
import os.sdk.lucksdk.ui.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class LuckPagesTest {
    /**
     * The test application; settings, package info and connectivity are changed on it before
     * launch.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SdkActivity game;

    /** The page the game opened last, as Android starts it. */
    private WebViewActivity page() {
        // Consumes the game's recorded start, so each call needs a new one.
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
    }

    /** Plays the WebView's part: the page has loaded whole. */
    private static WebView finishLoading(WebViewActivity page) {
        // Taken before mWebView is swapped, since the replacement view has no client set.
        WebViewClient client = shadowOf(page.mWebView).getWebViewClient();
        page.mWebView = new WebView(page) {
            @Override
            public int getProgress() {
                return 100;
            }
        };
        // The page answers by loading a javascript URL into the replacement, which the caller
        // reads back.
        client.onPageFinished(page.mWebView, page.mWebUrl);
        return page.mWebView;
    }

    private static WebViewActivity.JavaScriptInterface js(WebViewActivity page, String name) {
        return (WebViewActivity.JavaScriptInterface) shadowOf(page.mWebView).getJavascriptInterface(name);
    }

    @After
    public void closePage() {
        if (WebViewActivity.activity != null) {
            WebViewActivity.activity.finish();
        }
    }

    @Test
    public void luckDrawSendsRewardToGameOnceWhenClosed() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d");
        // Setting the device id and signature keeps the expected reload string the same on every
        // run; 'a1d' appears as its first argument.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0102")};
        game = launch(null).get();
        game.GetUnityPostInt(4);
        WebViewActivity page = page();
        WebViewActivity.JavaScriptInterface luckJs = js(page, "LuckJs");
        assertEquals("http://localhost:8080/luck/index.html", shadowOf(page.mWebView).getLastLoadedUrl());
        // Once the load finishes, the page calls luckDrawWebReload, with the device id and the 4
        // passed to GetUnityPostInt among its arguments.
        assertEquals("javascript:luckDrawWebReload('a1d','os.sdk.lucksdk','en','0cb988d042a7f28dd5fe2b55b3f5ac7a','4')",
                shadowOf(finishLoading(page)).getLastLoadedUrl());
        luckJs.provideVideoReward("coin", "50");
        luckJs.provideVideoReward("gem", "many");
        luckJs.closeLuckDraw();
        assertTrue(page.isFinishing());
        luckJs.closeLuckDraw();
        // A gem reward with a non-numeric count is also fed in, but only coin_50 is checked. It
        // reaches the game once, although closeLuckDraw runs twice, the second time on a finishing
        // page.
        assertEquals(1, Collections.frequency(sent(), unity("OnLuckCallBack", "coin_50")));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void cashOutLoadsRoundedAmountAndMissions() {
        game = launch(null).get();
        game.CashOut(1.236f, "m1|m2");
        WebViewActivity page = page();
        WebViewActivity.JavaScriptInterface cashOutJs = js(page, "CashOutJs");
        assertEquals("http://localhost:8080/cashout/index.html", shadowOf(page.mWebView).getLastLoadedUrl());
        // Under a German locale, 1.236 still becomes '1.24' with a dot, so the amount is rounded
        // to two places without locale formatting; the missions text passes unchanged.
        assertEquals("javascript:loadAmount('1.24','Block Puzzle','100','m1|m2')",
                shadowOf(finishLoading(page)).getLastLoadedUrl());
        cashOutJs.closeCashOut();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageVideoRewardsThePage() {
        game = launch(null).get();
        game.GetUnityPostInt(1);
        WebViewActivity page = page();
        WebViewActivity.JavaScriptInterface luckJs = js(page, "LuckJs");
        luckJs.showMaxRewardedAd(3);
        // The first request finds an ad ready and shows it; closing it rewarded makes the page
        // call rewardVideoReward with the requested 3.
        MaxInterstitialAd.showing.close(true);
        assertEquals("javascript:rewardVideoReward(3)", shadowOf(page.mWebView).getLastLoadedUrl());
        luckJs.showMaxRewardedAd(5);
        // The stub's ad is not ready after a show, so the second request is expected to show a
        // wait dialog until idle() runs the posted load.
        assertTrue(page.isShowing() && page.dialog.isShowing());
        idle();
        assertTrue(!page.isShowing() && !page.dialog.isShowing());
        MaxInterstitialAd.showing.close(true);
        assertEquals("javascript:rewardVideoReward(5)", shadowOf(page.mWebView).getLastLoadedUrl());
        // Page video rewards go only to the page, never to the game.
        assertTrue(sent().stream().noneMatch(m -> m.contains("Video")));
    }

    @Test
    public void pageEventsReachAnalyticsPrefixed() {
        game = launch(null).get();
        game.GetUnityPostInt(1);
        WebViewActivity.JavaScriptInterface luckJs = js(page(), "LuckJs");
        luckJs.logEvent("spin", "{\"prize\":\"coin\"}");
        luckJs.logEvent("open", null);
        assertEquals("luck_sdk_spin {value={\"prize\":\"coin\"}}", events().get(events().size() - 2));
        // Names get the luck_sdk_ prefix and the text sits under the key value; a null value stays
        // the word null.
        assertEquals("luck_sdk_open {value=null}", events().get(events().size() - 1));
    }

    @Test
    public void offlinePageShowsRefreshAndLoadsOnceOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The active network is saved and then removed, so it can be restored later.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        game = launch(null).get();
        game.GetUnityPostInt(1);
        WebViewActivity page = page();
        assertTrue(events().contains("luck_sdk_luck_page_fail {value={\"errorMessage\":\"no network\"}}"));
        // Offline, the page is expected to log its failure and put the no-network view in the
        // WebView as its first child.
        assertEquals(page.noNetView, page.mWebView.getChildAt(0));
        page.noNetView.findViewById(os.sdk.lucksdk.R.id.btn_refresh).performClick();
        // A refresh while still offline only shows a toast.
        assertEquals(app.getString(os.sdk.lucksdk.R.string.play_no_network), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        page.noNetView.findViewById(os.sdk.lucksdk.R.id.btn_refresh).performClick();
        assertEquals(View.GONE, page.no_network_rel.getVisibility());
        // Once online, a refresh hides the no-network layout and loads the page URL again.
        assertEquals(page.mWebUrl, shadowOf(page.mWebView).getLastLoadedUrl());
    }

    @Test
    public void cashOutPageErrorShowsNoNetworkView() {
        game = launch(null).get();
        game.CashOut(1f, "");
        WebViewActivity page = page();
        WebResourceError error = new WebResourceError() {
            @Override
            public int getErrorCode() {
                // -2 is WebViewClient.ERROR_HOST_LOOKUP in Android.
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "host lookup";
            }
        };
        WebViewClient client = shadowOf(page.mWebView).getWebViewClient();
        client.onReceivedError(page.mWebView, request(false), error);
        // An error for a sub-resource leaves the page alone.
        assertEquals(0, page.mWebView.getChildCount());
        client.onReceivedError(page.mWebView, request(true), error);
        // A main-frame error logs the error code as errorMessage and shows the no-network view.
        assertTrue(events().contains("luck_sdk_cash_out_page_fail {value={\"errorMessage\":\"-2\"}}"));
        assertEquals(View.VISIBLE, page.no_network_rel.getVisibility());
        assertEquals(page.noNetView, page.mWebView.getChildAt(0));
    }

    /** A request for the page itself, or for one of its parts. */
    private static WebResourceRequest request(boolean forMainFrame) {
        // The proxy answers getUrl with a constant image URL and every other call with
        // forMainFrame, so only getUrl and boolean methods such as isForMainFrame may be called on
        // it.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) ->
                        method.getName().equals("getUrl") ? Uri.parse("http://localhost:8080/a.png") : forMainFrame);
    }

    @Test
    public void pageLinksGoToEmailSamePageOrBrowser() {
        game = launch(null).get();
        game.GetUnityPostInt(1);
        WebViewActivity page = page();
        WebViewClient client = shadowOf(page.mWebView).getWebViewClient();
        client.shouldOverrideUrlLoading(page.mWebView, "mailto:help@example.com");
        Intent chooser = shadowOf(page).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // A mailto link opens a chooser wrapping an email intent that carries the address in
        // EXTRA_EMAIL.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("help@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        client.shouldOverrideUrlLoading(page.mWebView, "http://localhost:8080/luck/rules.html");
        // A link on the page's own server loads in the same WebView, while another host opens in
        // the browser through ACTION_VIEW.
        assertEquals("http://localhost:8080/luck/rules.html", shadowOf(page.mWebView).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(page.mWebView, "https://example.org/terms");
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/terms", view.getDataString());
    }

    @Test
    public void eventEntryIconUrlOrFailure() {
        game = launch(null).get();
        game.GetUrlForIcon();
        assertEquals(Collections.singletonList(unity("GetUrlForIconCallBack", "http://localhost:8080/luck/icon.png")),
                sent().subList(1, sent().size()));
        LuckMgr.getInstance(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "no.settings";
            }
        }).getEventEntryRes();
        // A context with an unknown package name is expected to send nothing, leaving two
        // messages.
        assertEquals(2, sent().size());
    }
}
