/*
 * Hosts a full-screen WebView that shows one of two configured pages, picked by the intent's type
 * extra: a lucky-draw page (type 1) or a cash-out page (any other value). onCreate shows a loading
 * dialog and must run getData before initView, because initView reads the type and URL to register
 * a JavaScript bridge and then either load the page or attach the no-network overlay. When a page
 * finishes loading, a matching javascript: function is called with device, config or balance data.
 * The page calls back through JavaScriptInterface to close, dismiss the dialog, show a rewarded
 * ad, grant rewards or log analytics. The dialog is dismissed by LuckHandler message 0, and the
 * static activity field exposes the live instance until onDestroy clears it.
 */
package os.sdk.lucksdk.ui;

import a.a.a.a.AnalyzeMgr;
import a.a.a.a.EventName;
import a.a.a.b.Config;
import a.a.a.c.AppHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import os.sdk.lucksdk.R;
import os.sdk.lucksdk.manager.LuckMgr;
import os.sdk.lucksdk.utils.AppUtil;
import os.sdk.lucksdk.utils.LogUtil;
import os.sdk.lucksdk.utils.NetworkUtil;
import os.sdk.lucksdk.utils.Utils;

public class WebViewActivity extends AppCompatActivity {
    public static final String TAG = "WebViewActivity";
    /**
     * Filled by getData from config; it is also the base that isConfiguredOrigin compares hosts
     * against and the URL the refresh button reloads.
     */
    public String mWebUrl = "";
    public WebView mWebView;
    public View noNetView;
    public LoadingDailog dialog;
    public RelativeLayout no_network_rel;
    /**
     * Set only in cash-out mode, from the same extra key that carries the level in lucky-draw
     * mode; loadAmount reads it.
     */
    public Float mBalance;
    /**
     * Tracks only the reward-video waiting window opened by showLoadingRewardVideoWindow, not
     * every time the dialog is shown.
     */
    public boolean isWaitingShow = false;
    /**
     * Last type the page passed to showMaxRewardedAd, echoed back to the page by
     * rewardVideoReward.
     */
    public int mType;
    public int mLevel = 0;
    /**
     * Assigned in onCreate and cleared in onDestroy only if it still points at the instance being
     * destroyed.
     */
    public static WebViewActivity activity;
    public LuckHandler luckHandler;
    public int mWebViewType = 0;
    public String mMissions = "";

    public static class LuckHandler extends Handler {
        public static final String TAG = "LuckHandler";
        // 创建弱引用  防止内存泄露
        public WeakReference<WebViewActivity> weakReference;

        public LuckHandler(WebViewActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LogUtil.i(TAG, "handleMessage: ");
            WebViewActivity activity = weakReference.get();
            // Any other message code is ignored, and nothing happens once the activity has been
            // collected.
            if (msg.what == 0 && activity != null) {
                // showLoadingDialog replaces the dialog field on every call, so this cancels the
                // most recently created dialog.
                activity.dialog.cancel();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().hide();
        setContentView(R.layout.activity_webview);
        // The dialog stays up until a load completes or fails and a message 0 or loadClose cancels
        // it.
        showLoadingDialog(this);

        activity = this;
        getData();
        initView();
        AppHelper.getInstance(this);
        // The ad module is optional, so it is reached by reflection
        try {
            Method initMethod = Class.forName("os.sdk.ad.med.utils.ActivityUtils")
                    .getDeclaredMethod("initWebViewActivity", Activity.class);
            initMethod.setAccessible(true);
            // Any reflection failure only prints a stack trace, so the activity keeps working when
            // the class or method cannot be reached.
            initMethod.invoke(null, this);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        // A missing extra gives 0, so an intent without a type opens the cash-out page.
        mWebViewType = getIntent().getIntExtra("Intent_Web_type", 0);
        if (mWebViewType == 1) {
            mWebUrl = Config.of(this).getString("webUrl");
            mLevel = getIntent().getIntExtra("Intent_Web_level", 0);
        } else {
            mWebUrl = Config.of(this).getString("CashOutWebUrl");
            // In cash-out mode the level key carries the balance as a float; a missing extra gives
            // 0.
            mBalance = getIntent().getFloatExtra("Intent_Web_level", 0);
            mMissions = getIntent().getStringExtra("Intent_Web_CashOut_missions");
        }
    }

    /**
     * Returns null when no instance has been created or the last one has been destroyed.
     */
    public static WebViewActivity getInstance() {
        if (WebViewActivity.activity != null) {
            return WebViewActivity.activity;
        }
        return null;
    }

    private void loadAmount() {
        String productName = Config.of(this).getString("productName");
        String maxBalance = Config.of(this).getString("maxBalance");
        // The US symbols force '.' as the decimal separator, so parseDouble below cannot fail on a
        // locale that uses a comma.
        DecimalFormat formatter = new DecimalFormat("########.00", DecimalFormatSymbols.getInstance(Locale.US));
        // Rounds to two places by formatting and re-parsing, e.g. 3.456 becomes "3.46" and then
        // 3.46, and 2.0 becomes "2.00" and then prints as 2.0 in the URL.
        double mBalanceDF = Double.parseDouble(formatter.format(mBalance));
        LogUtil.d(TAG, "loadAmount: mBalanceDF: " + mBalanceDF);
        String url = "javascript:loadAmount('" + mBalanceDF + "','" + productName + "','" + maxBalance + "','" + mMissions + "')";
        LogUtil.d(TAG, url);
        mWebView.loadUrl(url);
    }

    private void JsLuckDrawWebReload() {
        String sign = AppHelper.getInstance(this).getSign();
        // Without a sign the page is never called, so it receives no device or level data.
        if (null != sign) {
            String url = "javascript:luckDrawWebReload('" +
                    Utils.getAndroidId(this) + "','" +
                    AppUtil.getPackageName(this) + "','" +
                    AppUtil.getLanguage() + "','" +
                    sign + "','" +
                    mLevel + "')";
            LogUtil.d(TAG, url);
            mWebView.loadUrl(url);
        }
    }

    private void PageFailLogEvent(String eventName, String message) {
        // The failure reason is always sent under the single key errorMessage.
        Map<String, Object> params = new HashMap<>();
        params.put("errorMessage", message);
        AnalyzeMgr.getInstance().logEvent(eventName, params);
    }

    private void showLoadingDialog(WebViewActivity webViewActivity) {
        // The dialog cannot be dismissed by back or an outside tap; only cancel calls from this
        // class close it.
        dialog = new LoadingDailog.Builder(this)
                .setMessage("loading…")
                .setCancelable(false)
                .setCancelOutside(false).create();
        dialog.show();
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        mWebView = findViewById(R.id.webview);
        mWebView.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        //无网络View
        noNetView = LayoutInflater.from(this).inflate(R.layout.no_network_layout, null);
        no_network_rel = noNetView.findViewById(R.id.no_network_rel);
        Button refreshBtn = noNetView.findViewById(R.id.btn_refresh);
        refreshBtn.setOnClickListener(view -> {
            // On success the overlay is only hidden, not removed; the error handlers call
            // removeAllViews before adding it again.
            if (NetworkUtil.isNetworkAvailable(this)) {
                no_network_rel.setVisibility(View.GONE);
                showLoadingDialog(this);
                mWebView.loadUrl(mWebUrl);
            } else
                Toast.makeText(this, getResources().getString(R.string.play_no_network), Toast.LENGTH_SHORT).show();
        });
        no_network_rel.setVisibility(View.VISIBLE);
        refreshBtn.setVisibility(View.VISIBLE);

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setSavePassword(false);
        webSetting.setSaveFormData(false);
        webSetting.setJavaScriptEnabled(true);
        // 设置是否支持HTML的“viewport”标签或者使用wide viewport
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        //noinspection deprecation
        webSetting.setAppCacheEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setSupportZoom(true);
        webSetting.setDomStorageEnabled(true);
        // Mixed content mode is only available from Lollipop on, so older versions keep their
        // default behavior.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSetting.setAllowFileAccess(true);
        webSetting.setBuiltInZoomControls(false);
        // The page must call the bridge under the name that matches its type: LuckJs for lucky
        // draw, CashOutJs otherwise.
        if (mWebViewType == 1) {
            mWebView.addJavascriptInterface(new JavaScriptInterface(), "LuckJs");
        } else {
            mWebView.addJavascriptInterface(new JavaScriptInterface(), "CashOutJs");
        }
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new webViewClient());

        LogUtil.i(TAG, "webUrl:" + mWebUrl);
        // When offline the page is never requested: a failure event is logged, message 0 dismisses
        // the dialog, and the overlay covers the WebView.
        if (NetworkUtil.isNetworkAvailable(this)) {
            mWebView.loadUrl(mWebUrl);
        } else {
            if (mWebViewType == 1) {
                PageFailLogEvent(EventName.getLuckPageFail(), "no network");
            } else {
                PageFailLogEvent(EventName.getCashOutPageFail(), "no network");
            }
            if (luckHandler == null) {
                luckHandler = new LuckHandler(this);
            }
            luckHandler.sendEmptyMessage(0);
            mWebView.addView(noNetView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Because the back key is consumed, the screen can only be left when the page calls
     * closeLuckDraw or closeCashOut, or when something else finishes it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallow the back key, let everything else through
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
    }

    //js调java方法
    public final class JavaScriptInterface {
        @JavascriptInterface
        public void closeLuckDraw() {
            LogUtil.i(TAG, "closeLuckDraw: ");
            finish();
            // The activity finishes first and then the lucky-draw listener is told; closeCashOut
            // notifies no listener.
            LuckMgr.getInstance(WebViewActivity.this).getLuckListener().closeLuckDraw();
        }

        @JavascriptInterface
        public void closeCashOut() {
            LogUtil.i(TAG, "closeCashOut: ");
            finish();
        }

        @JavascriptInterface
        public void loadClose() {
            LogUtil.i(TAG, "loadClose: ");
            if (luckHandler == null) {
                luckHandler = new LuckHandler(WebViewActivity.this);
            }
            // The dialog is cancelled through the handler rather than directly from this bridge
            // thread.
            luckHandler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void showMaxRewardedAd(int type) {
            LogUtil.i(TAG, "showMaxRewardedAd: ");
            // Only stored here; it is read later when rewardVideoReward reports back to the page.
            mType = type;
            AppHelper adHelper = AppHelper.getInstance(WebViewActivity.this);
            try {
                Class<?> maxMgrClass = Class.forName("os.sdk.ad.med.ad.AlMaxMgr");
                Object maxMgr = maxMgrClass.getDeclaredMethod("getsInstance", Context.class)
                        .invoke(null, adHelper.context);
                Method showMethod = maxMgrClass.getDeclaredMethod("showMaxRewardedAd", int.class);
                showMethod.setAccessible(true);
                showMethod.invoke(maxMgr, 2048);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void provideVideoReward(String rewardName, String num) {
            LogUtil.i(TAG, "provideVideoReward: ");
            try {
                // The count arrives as text: "5" grants 5, while a non-numeric value is caught and
                // no reward is given.
                int rewardNum = Integer.parseInt(num);
                LuckMgr.getInstance(WebViewActivity.this).getLuckListener().luckDrawGetReward(rewardName, rewardNum);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void logEvent(String eventName, String params) {
            LogUtil.i(TAG, "logEvent: " + eventName);
            if (null != params && !TextUtils.isEmpty(params)) {
                LogUtil.i(TAG, "logEvent: content: " + params);
            } else {
                LogUtil.i(TAG, "logEvent:content null");
            }
            AnalyzeMgr analyzeMgr = AnalyzeMgr.getInstance();
            // The shared builder holds the prefix, so appending "spin" yields prefix + "spin";
            // without the truncation below, the next call would produce prefix + "spin" + its own
            // name.
            String fullEventName = EventName.BUILDER.append(eventName).toString();
            // Reset the shared builder back to its prefix
            EventName.BUILDER.delete(EventName.PREFIX.length(), EventName.BUILDER.length());
            Map<String, Object> stringMap = null;
            if (params != null) {
                // The JSON object becomes a map; Gson turns numeric values into Double under
                // Object. With null params the event is logged with a null map.
                stringMap = new Gson().fromJson(params, new TypeToken<Map<String, Object>>() {}.getType());
            } else {
                LogUtil.e("AnalyzeMgr", "eventName" + fullEventName);
            }
            analyzeMgr.logEvent(fullEventName, stringMap);
        }
    }

    /**
     * shouldOverrideUrlLoading always returns true, so the WebView never follows a link by itself
     * and every navigation takes one of the three branches below.
     */
    public final class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.i(TAG, "shouldOverrideUrlLoading-url: " + url);
            if (url.toLowerCase().startsWith("mailto:")) {
                String[] parts = url.split("//");
                String address = parts.length > 1 ? parts[1] : url.substring(url.indexOf(':') + 1);
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
                email.putExtra(Intent.EXTRA_TEXT, "");
                email.putExtra(Intent.EXTRA_SUBJECT, "");
                email.setType("message/rfc822");
                startActivity(Intent.createChooser(email, "Choose Email Client"));
            } else if (isConfiguredOrigin(url)) {
                mWebView.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // A URL that no installed app can handle is dropped, leaving the current page
                    // in place.
                    e.printStackTrace();
                }
            }
            return true;
        }

        /**
         * Only host and scheme are compared: the host check ignores case, and port and path are
         * ignored. An http link to the same host as an https base still matches, and a base URL
         * without a host matches nothing.
         */
        private boolean isConfiguredOrigin(String url) {
            Uri target = Uri.parse(url);
            Uri base = Uri.parse(mWebUrl);
            String scheme = target.getScheme();
            return base.getHost() != null
                    && base.getHost().equalsIgnoreCase(target.getHost())
                    && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.d(TAG, "onPageFinished: ");
            // Finish callbacks can fire before the load is complete, so the page function is
            // called only when progress has reached 100.
            if (mWebView.getProgress() == 100) {
                if (mWebViewType == 1) {
                    JsLuckDrawWebReload();
                } else {
                    loadAmount();
                }
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failed subresources such as images or scripts are ignored; only a main-frame failure
            // replaces the page with the overlay.
            if (!request.isForMainFrame()) {
                return;
            }
            LogUtil.d(TAG, "M:onReceivedError:" + error.getErrorCode());
            if (mWebViewType == 1) {
                PageFailLogEvent(EventName.getLuckPageFail(), String.valueOf(error.getErrorCode()));
            } else {
                PageFailLogEvent(EventName.getCashOutPageFail(), String.valueOf(error.getErrorCode()));
            }
            if (luckHandler == null) {
                luckHandler = new LuckHandler(WebViewActivity.this);
            }
            luckHandler.sendEmptyMessage(0);
            // The overlay may already be a child from an earlier failure, and adding a view that
            // still has a parent throws, so children are cleared first.
            mWebView.removeAllViews();
            // Loading an empty document hides the browser's error page behind the overlay.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            no_network_rel.setVisibility(View.VISIBLE);
            mWebView.addView(noNetView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // From M on, the framework's handling of the newer callback also reports main-frame
            // errors here, so returning avoids logging and showing the overlay twice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            LogUtil.d(TAG, "onReceivedError:" + errorCode);
            if (mWebViewType == 1) {
                PageFailLogEvent(EventName.getLuckPageFail(), String.valueOf(errorCode));
            } else {
                PageFailLogEvent(EventName.getCashOutPageFail(), String.valueOf(errorCode));
            }
            if (luckHandler == null) {
                luckHandler = new LuckHandler(WebViewActivity.this);
            }
            luckHandler.sendEmptyMessage(0);
            mWebView.removeAllViews();
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            no_network_rel.setVisibility(View.VISIBLE);
            mWebView.addView(noNetView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void hideLoadingRewardVideoWindow() {
        LogUtil.d(TAG, "hideLoadingRewardVideoWindow----->");

        isWaitingShow = false;
        // Cancels the dialog directly and does not remove the 15-second fallback message that may
        // still be pending.
        dialog.cancel();
    }

    /**
     * Reports the flag only, not whether the dialog is actually visible.
     */
    public boolean isShowing() {
        LogUtil.d(TAG, "isShowing----->" + isWaitingShow);
        return isWaitingShow;
    }

    public void showLoadingRewardVideoWindow() {
        LogUtil.d(TAG, "showLoadingRewardVideoWindow----->");
        isWaitingShow = true;
        showLoadingDialog(this);

        if (luckHandler == null) {
            luckHandler = new LuckHandler(this);
        }
        // A fallback that cancels the dialog after 15000 ms if hideLoadingRewardVideoWindow is
        // never called.
        luckHandler.sendEmptyMessageDelayed(0, 15000);
    }

    public final class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            LogUtil.i(TAG, "result.confirm() " + result);
            result.confirm();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }
    }

    public void rewardVideoClose() {
        // Only logs; the page receives no notice that the video was closed.
        LogUtil.d(TAG, "rewardVideoClose: ");
    }

    public void rewardVideoReward() {
        LogUtil.d(TAG, "rewardVideoReward: " + mType);
        // With mType 3 this runs javascript:rewardVideoReward(3) in the page.
        mWebView.loadUrl("javascript:rewardVideoReward(" + mType + ")");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (luckHandler != null) {
            // Drops pending messages, including a delayed 15-second cancel, so none reach a dialog
            // after the activity is gone.
            luckHandler.removeCallbacksAndMessages(null);
        }
        if (mWebView != null) {
            // The WebView is blanked and detached from its parent before destroy, and the field is
            // nulled so later callbacks skip this block.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        mWebViewType = 0;
        // A newer instance may already have replaced the static field, and it must not be cleared.
        if (activity == this) {
            activity = null;
        }
    }

}
