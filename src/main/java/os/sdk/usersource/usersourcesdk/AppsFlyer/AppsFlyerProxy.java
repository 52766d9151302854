/*
 * Starts AppsFlyer with the dev key and a conversion listener, then starts tracking. When
 * attribution arrives, it keeps the conversion values named by BuyChannelParams' fields in
 * SharedPrefsCache and tells the game whether the install is non-organic. preInit must run first,
 * because the tracking methods use the application and game name it stores.
 */
package os.sdk.usersource.usersourcesdk.AppsFlyer;

import android.app.Application;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import os.sdk.usersource.usersourcesdk.lintener.AppsFlyerReturnListener;
import os.sdk.usersource.usersourcesdk.params.BuyChannelParams;
import os.sdk.usersource.usersourcesdk.utils.LogUtil;
import os.sdk.usersource.usersourcesdk.utils.SharedPrefsCache;

/** Starts AppsFlyer, keeps the install's attribution, and tracks the usersource SDK's events. */
public class AppsFlyerProxy {
    private static final String TAG = "AppsFlyerProxy";
    private static final AppsFlyerProxy sInstance = new AppsFlyerProxy();
    private Application mApplication;
    private String mGameName;

    public static AppsFlyerProxy getsInstance() {
        return sInstance;
    }

    public void preInit(Application application, String devKey, String gameName, boolean isDebug,
                        AppsFlyerReturnListener listener) {
        mApplication = application;
        mGameName = gameName;
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        appsFlyer.setDebugLog(isDebug);
        appsFlyer.init(devKey, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> data) {
                LogUtil.d(TAG, "onConversionDataSuccess: " + data);
                Map<String, Object> buyChannel = new HashMap<>();
                // Each declared field's name is used as a key into the conversion data. Absent
                // keys are skipped and values are stored as strings, so data holding only
                // af_status "Organic" saves a single entry.
                for (Field field : BuyChannelParams.class.getDeclaredFields()) {
                    Object value = data.get(field.getName());
                    if (value != null) {
                        buyChannel.put(field.getName(), String.valueOf(value));
                    }
                }
                SharedPrefsCache.getInstance(application).saveBuyChannelMap(buyChannel);
                // isDone is always true here, and buttonEnable is true only for the exact string
                // "Non-organic".
                listener.onAppsFlyerReturnChannel(true, "Non-organic".equals(data.get("af_status")));
            }

            @Override
            public void onConversionDataFail(String error) {
                listener.onAppsFlyerReturnFailure(error);
            }
        }, application);
        appsFlyer.startTracking(application);
    }

    public void trackLuckBalance(int index, float cash) {
        Map<String, Object> values = new HashMap<>();
        values.put("index", index);
        values.put("cash", cash);
        // The event name is built from the game name and the index, so game "g" with index 2 gives
        // "g_luck_balance_2". Index and cash are also sent as values.
        AppsFlyerLib.getInstance().trackEvent(mApplication, mGameName + "_luck_balance_" + index, values);
    }

    /** The attribution status reached the game: tracked with the cached buy channel. */
    public void notifyAFStatus() {
        // Sends the buy-channel map saved by the last conversion success as the event's values.
        AppsFlyerLib.getInstance().trackEvent(mApplication, "af_status_notified",
                SharedPrefsCache.getInstance(mApplication).getBuyChannelMap());
    }
}
