/*
 * Connects the Unity player to the ad, luck-draw, push, analytics and attribution SDKs. Public
 * methods forward requests to those managers. SDK callbacks arrive through the implemented
 * listener interfaces and are relayed with UnitySendMessage to the object named in
 * unityObjectName. The static activity field, set in onCreate, lets UnityApplication and the
 * banner runnables reach the live instance. isWaitingShow and isReward carry rewarded-video state
 * between callbacks.
 */
package unity;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.applovin.sdk.AppLovinSdk;
import com.unity3d.player.UnityPlayer;

import os.sdk.ad.med.ad.AlMaxMgr;
import os.sdk.ad.med.analysis.AnalyzeMgr;
import os.sdk.ad.med.listener.InterstitialAdCallback;
import os.sdk.ad.med.listener.LoadingRewardVideoView;
import os.sdk.ad.med.listener.RewardVideoCallback;
import os.sdk.ad.med.utils.ActivityUtils;
import os.sdk.ad.med.utils.LogUtil;
import os.sdk.lucksdk.listener.LuckListener;
import os.sdk.lucksdk.manager.LuckMgr;
import os.sdk.pushnotify.manager.PushNotifyManager;
import os.sdk.usersource.usersourcesdk.AppsFlyer.AppsFlyerProxy;
import os.sdk.usersource.usersourcesdk.alarm.AlarmManager;

import view.SplashCircleView;
import view.SplashMgr;

public class SdkActivity extends UnityPlayerActivity implements LoadingRewardVideoView, RewardVideoCallback, InterstitialAdCallback, LuckListener {
    /**
     * Target object for every UnitySendMessage call here, so it must match the receiving object's
     * name.
     */
    private String unityObjectName = "CrossAndroidObject";
    public static final  String GameName = "blockpuzzle";
    private static final String TAG = "SdkActivity";


    /**
     * Set by showLoadingRewardVideoWindow and cleared by hideLoadingRewardVideoWindow; isShowing
     * reports it.
     */
    private boolean isWaitingShow = false;
    /**
     * Because this is false, onCreate skips the splash and calls splashFinished directly.
     */
    private boolean isShowAE = false;
    private boolean isDebug = false;
    /**
     * Set when a reward is granted and consumed by rewardVideoClose, so a close after a reward is
     * not reported as a failure.
     */
    private boolean isReward = false;
    public static SdkActivity activity;
    private Vibrator vibrator;
    /**
     * Lets checkVibrator fetch the system service only on first use.
     */
    private Boolean initedVibrator = false;
    /**
     * Holds "name_amount" from luckDrawGetReward until closeLuckDraw sends it; an empty value
     * means nothing is pending.
     */
    private String clossCallReward = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Runs after super.attachBaseContext so the base context exists before secondary dex files
        // are loaded.
        MultiDex.install(this);
    }


    public void CashOut(float number, String str)
    {
        // Rounds to two decimals: 3.14159 becomes 314.159, which rounds to 314, giving 3.14.
        float f_value = (float) (Math.round(number * 100) / 100.0);
        LogUtil.d(TAG, "CashOut ===  " + f_value );
        LuckMgr.getInstance(this).goCashOut(f_value, str);
    }

    public void GetUnityPostInt(final int number) {

        LuckMgr.getInstance(this).showLuckDraw(number);
    }

    public void GetUrlForIcon() {
        LuckMgr.getInstance(this).getEventEntryRes();
    }

    public void LogEvetnForTrackLuckBalance(int index, float cash) {
        AppsFlyerProxy.getsInstance().trackLuckBalance(index, cash);
        LogUtil.d(TAG, "trackLuckBalance ==  " + " " + index + "   " + cash);
    }

    public void LogEvent(String name, String value) {
        AnalyzeMgr.getSingleton().LogEvent(name, value);
    }

    public void PostClassToUnity(String gettext) {
        LogUtil.d(TAG, "GetClassToUnity === " + gettext);
        UnityPlayer.UnitySendMessage(unityObjectName, "GetClassToUnity", gettext);
    }

    private void checkVibrator() {
        if (!initedVibrator) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            initedVibrator = true;
        }
    }

    /**
     * Both arguments go straight to Vibrator.vibrate; a repeat of -1 plays the pattern once, and
     * an index repeats from that position in the pattern.
     */
    public void startVibrator(long[] pattern,int repate){
        checkVibrator();
        vibrator.vibrate(pattern, repate);
    }
    public void stopVibrator(){
         checkVibrator();
         vibrator.cancel();
    }

    /**
     * Each call also signals SplashCircleView before returning the version string.
     */
    public String getVersionInfo() {
        SplashCircleView.onUnityInited();
        return ActivityUtils.getVersionInfo();
    }

    private void showSplash() {
        SplashMgr.show();
    }

    public void setLuckLevel(int level){
    	PushNotifyManager.getInstance(this).setLuckLevel(level);
    }
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before any SDK setup, so the AppsFlyer listener in UnityApplication can reach
        // this instance.
        activity = this;

        ActivityUtils.init(this);
        if(isShowAE) {
            SplashMgr.show();
        }else {
            splashFinished();
        }

        AlMaxMgr.getsInstance(this).init(true);
        AlMaxMgr.getsInstance(this).setInterstitialIntervalToVideo(60);
        AlMaxMgr.getsInstance(this).createBannerAd(this, AlMaxMgr.AdBannerPos.Bottom);

        LuckMgr.getInstance(this).instanceInithWithDelegate(true, this);
        PushNotifyManager.getInstance(this).init(isDebug);

        // Hands the launching intent to the push manager.
        PushNotifyManager.getInstance(this).clickMessaging(getIntent());
        // The mediation debugger opens only when isDebug is true.
        if(isDebug) {
            AppLovinSdk.getInstance( this ).showMediationDebugger();
        }

    }

    @Override
    public boolean isShowing() {
        LogUtil.d(TAG, "isShowing----->");
        return isWaitingShow;
    }

    @Override
    public void showLoadingRewardVideoWindow() {
        LogUtil.d(TAG, "showLoadingRewardVideoWindow----->");
        isWaitingShow = true;
        UnityPlayer.UnitySendMessage(unityObjectName, "ShowLoadingRewardVideoWindow", "");
    }

    @Override
    public void hideLoadingRewardVideoWindow() {
        LogUtil.d(TAG, "hideLoadingRewardVideoWindow----->");
        isWaitingShow = false;
        UnityPlayer.UnitySendMessage(unityObjectName, "HideLoadingRewardVideoWindow", "");
    }

    @Override
    public void rewardVideoReward() {
        LogUtil.d(TAG, "rewardVideoReward----->");
        UnityPlayer.UnitySendMessage(unityObjectName, "WatchRewardVideoComplete", "");

        isReward = true;

        // Hiding through the method also clears isWaitingShow and sends
        // HideLoadingRewardVideoWindow.
        if (isWaitingShow) {
            hideLoadingRewardVideoWindow();
        }
    }

    @Override
    public void rewardVideoClose() {
        // Closing without a reward sends WatchRewardVideoFail. Closing after a reward sends
        // nothing and resets the flag for the next video.
        if (!isReward) {
            LogUtil.d(TAG, "rewardVideoClose----->");
            UnityPlayer.UnitySendMessage(unityObjectName, "WatchRewardVideoFail", "");
        } else {
            isReward = false;
        }
    }

    @Override
    public void onInterstitialAdStarted() {
    }

    @Override
    public void onInterstitialAdClosed() {
    }

    @Override
    public void luckDrawGetReward(String name, int amount){
        // A second reward before closeLuckDraw overwrites the first, so only the latest is sent.
        clossCallReward = name + "_" + amount;
        Log.d(TAG,  "luckDrawGetReward ==== " + name +  "  Num ==== " + amount);
    }

    @Override
    public void closeLuckDraw() {
        Log.d(TAG, "closeLuckDraw ==== " + clossCallReward);
        // This compares references. A string built in luckDrawGetReward is a new object, so the
        // check passes once; resetting to the literal makes it fail until the next reward.
        if (clossCallReward != "") {
            UnityPlayer.UnitySendMessage(unityObjectName, "OnLuckCallBack", clossCallReward);
            clossCallReward = "";
        }
    }

    @Override
    public void getResourceUrlSuccess(String url) {
        UnityPlayer.UnitySendMessage(unityObjectName, "GetUrlForIconCallBack", url);
        LogUtil.d(TAG, "getResourceUrlSuccess ===  " + url);
    }

    @Override
    public void getResourceUrlFailure(String error) {
        LogUtil.d(TAG, "getResourceUrlFailure: " + error);
    }


    public void showRewardedVideo(int rand) {
        AlMaxMgr.getsInstance(this).showMaxRewardedAd(rand);
    }

    public void showInterstitialAd(int rand){
        AlMaxMgr.getsInstance(this).showMaxInterstitialAd(rand);
    }

    public void hideBanner() {
        LogUtil.d(TAG, "BillingProvider ----->hideBanner");
        // Posted to the UI thread through the static activity, so callers on other threads can use
        // it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlMaxMgr.getsInstance(activity).hideMaxBannerAd();
            }
        });
    }

    public void showBanner() {
        LogUtil.d(TAG, "BillingProvider ----->showBanner");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlMaxMgr.getsInstance(activity).showMaxBannerAd(true);
            }
        });
    }

    /**
     * Replays a stored AppsFlyer result, if one has already arrived, and then posts
     * remeberCampaignSplit. isSafeChannel returns false as written, so this returns "0".
     */
    public String getAF() {
        boolean result = false;
        if(UnityApplication.unityApplication.isAFOK){
            onAppsFlyerReturnStatus("Unity", UnityApplication.unityApplication.AFb1Int);
            LogUtil.d(TAG, "=== AFGET And Stop === ");
        }
        result = UnityApplication.unityApplication.isSafeChannel();
        LogUtil.d(TAG, "getAF === " + ((result) ? "1" : "0"));
        PostClassToUnity(UnityApplication.unityApplication.remeberCampaignSplit);
        return (result) ? "1" : "0";
    }

    public void splashFinished(){
        showBanner();
    }



    /**
     * Called both from the UnityApplication listener and from getAF, so Unity can receive the
     * status more than once. Status 1 is logged as non-organic, and the value is sent as a decimal
     * string such as "1".
     */
    public void onAppsFlyerReturnStatus(String formStr, int status) {
        LogUtil.d(TAG, "SetAF Function Start From " + formStr + "  And Value == " + ((status == 1) ? "NoOrganic" : "Organic"));
        AppsFlyerProxy.getsInstance().notifyAFStatus();
        UnityPlayer.UnitySendMessage(unityObjectName, "OnAppsFlyerReturnStatus", status + "");
        showBanner();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AlMaxMgr.getsInstance(this).onPause(this);
        // Cancels the game-time alarm while paused; onResume schedules it again.
        AlarmManager.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlarmManager.getInstance().onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LuckMgr.getInstance(this).onDestory();
    }
}
