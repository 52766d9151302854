/*
 * Opens WebViewActivity for the luck draw or the cash-out page. The "Intent_Web_type" extra tells
 * it which page, 1 for luck draw and 0 for cash-out, and "Intent_Web_level" carries the level or
 * the balance. Call getInstance before each use so the stored context is current, and set a
 * listener through instanceInithWithDelegate before getEventEntryRes.
 */
package os.sdk.lucksdk.manager;

import a.a.a.b.Config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import os.sdk.lucksdk.listener.LuckListener;
import os.sdk.lucksdk.ui.WebViewActivity;
import os.sdk.lucksdk.utils.LogUtil;

/**
 * Opens the luck draw and cash-out pages, one manager a process, and tells its listener what
 * happens there. The pages open from the context of the latest getInstance call.
 */
public class LuckMgr {
    private static final String TAG = "LuckMgr";
    private static LuckMgr sInstance;
    private Context mContext;
    private LuckListener mLuckListener;

    public static synchronized LuckMgr getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LuckMgr();
        }
        // Replaced on every call, even when the new context is not an activity.
        sInstance.mContext = context;
        return sInstance;
    }

    /** Keeps the listener; isDebug turns the luck SDK's log on. */
    public void instanceInithWithDelegate(boolean isDebug, LuckListener listener) {
        LogUtil.isDebug = isDebug;
        mLuckListener = listener;
    }

    public LuckListener getLuckListener() {
        return mLuckListener;
    }

    public void showLuckDraw(int level) {
        LogUtil.d(TAG, "showLuckDraw: " + level);
        open(new Intent().putExtra("Intent_Web_type", 1).putExtra("Intent_Web_level", level));
    }

    public void goCashOut(float balance, String missions) {
        LogUtil.d(TAG, "goCashOut: " + balance);
        // The balance goes under the same key as the level, but as a float extra instead of an
        // int.
        open(new Intent().putExtra("Intent_Web_type", 0).putExtra("Intent_Web_level", balance)
                .putExtra("Intent_Web_CashOut_missions", missions));
    }

    private void open(Intent intent) {
        intent.setClass(mContext, WebViewActivity.class);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK. An
        // activity context opens the page in its own task.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    /** Hands the event entry icon's URL setting to the listener. */
    public void getEventEntryRes() {
        String url = Config.of(mContext).getString("eventEntryIconUrl");
        // Config returns "" for a missing resource, so a missing and an empty setting both report
        // failure.
        if (TextUtils.isEmpty(url)) {
            mLuckListener.getResourceUrlFailure("eventEntryIconUrl is not set");
        } else {
            mLuckListener.getResourceUrlSuccess(url);
        }
    }

    public void onDestory() {
        // After this, a new listener must be set before getEventEntryRes runs again.
        mLuckListener = null;
    }
}
