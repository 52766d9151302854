/*
 * Starts AppsFlyer attribution through AppsFlyerProxy and analytics when the process starts. It
 * keeps the attribution result in public fields so SdkActivity.getAF can replay it later. When the
 * listener fires, it records the result, forwards it to the activity if one exists, and calls
 * SetShowInterstitial(false). That call polls on a Timer until the activity exists, then posts a
 * message to mHander.
 */
package unity;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

import os.sdk.ad.med.analysis.AnalyzeMgr;
import os.sdk.ad.med.utils.LogUtil;
import os.sdk.usersource.usersourcesdk.AppsFlyer.AppsFlyerProxy;
import os.sdk.usersource.usersourcesdk.lintener.AppsFlyerReturnListener;

public class UnityApplication extends Application {

    public  static final  String GameName = "blockpuzzle";
    private static final String TAG = "AFApplication";


    private AppsFlyerReturnListener appsFlyerReturnListener;

    public   static UnityApplication unityApplication ;
    public  boolean isDelayAF = false;
    private boolean afCallbackDone = false;
    private boolean afChannelChecked = false;
    /**
     * Set once the attribution listener fires; getAF reads it to decide whether to replay the
     * status.
     */
    public boolean isAFOK = false;
    /**
     * Starts at 0 and becomes 1 when buttonEnable is true. Nothing shown here sets it back to 0.
     */
    public int AFb1Int = 0;


    /**
     * When true, this only logs. When false, a Timer checks for the activity 1 s after the call
     * and then every 2 s; if the activity appears at 4 s, the 5 s check sends the message and
     * stops the timer.
     */
    public void SetShowInterstitial(Boolean getting)
    {

        if(getting) {
            if(SdkActivity.activity != null) {
                Log.w(TAG, "notShowInterstitial ==== true " + this+"   isSDKActivity");
            }

        }else {

            final Timer timer = new Timer(); 
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    if(SdkActivity.activity != null) {

                        Message message = new Message();

                        message.what = 1;

                        mHander.sendMessage(message);
                        // Stops further runs after the first send; the timer keeps polling until
                        // the activity exists.
                        timer.cancel();

                    } else {
                        Log.w(TAG, "NotFound ==== " + this);
                    }

                }
            }, 1000, 2000);
        }

    }

    /**
     * Created while the Application is being constructed, so messages posted from the Timer thread
     * are handled on that thread's looper.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The only sender uses what = 1, so result is true.
            boolean result = msg.what != 0;

            if(SdkActivity.activity == null)
                return;
            Log.w(TAG, "notShowInterstitial ==== " + result + " " + this+"   isNotSDKActivity");
        }
    };

    public  boolean isSafeChannel(){
        return false;
    }

    String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    /**
     * Posted to Unity by getAF.
     */
    public String  remeberCampaignSplit = "";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lunity/UnityApplication;->onCreate()V");
        // Runs before super.onCreate and before any other setup in this method.
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();

        // Set before the listener and preInit, because the listener and SdkActivity reach this
        // instance through the static field.
        unityApplication = this;
        appsFlyerReturnListener = new AppsFlyerReturnListener() {

            @Override
            public void onAppsFlyerReturnChannel(boolean isDone,boolean buttonEnable) {
                // The result is always recorded, so getAF can replay it, and is forwarded only if
                // the activity exists.
                unityApplication.isAFOK = true;
                LogUtil.d(TAG, "onAppsFlyerReturnChannel    "+isDone +"    "+buttonEnable);
                // When buttonEnable is false, AFb1Int keeps its previous value.
                if (buttonEnable) {
                    unityApplication.AFb1Int = 1;
                }
                if(SdkActivity.activity!=null) {
                    SdkActivity.activity.onAppsFlyerReturnStatus("SDK", unityApplication.AFb1Int);
                }
                SetShowInterstitial(false);

            }

            @Override
            public void onAppsFlyerReturnFailure(String error) {
           
                LogUtil.d(TAG, " onAppsFlyerReturnFailure" + " error getting conversion data: " + error);
            }

        };

        // Passes the application context, the dev key, GameName, false and the listener to the
        // proxy.
        AppsFlyerProxy.getsInstance().preInit((Application) getApplicationContext(), AF_DEV_KEY, GameName, false, appsFlyerReturnListener);

        AnalyzeMgr.getSingleton().init(this);
    }
}
