/*
 * Sends periodic game-time events to AppsFlyer while the activity is in the foreground. onStart
 * and onResume schedule alarm 3001 on the shared "usersource" scheduler, and onPause cancels it.
 * alarmCount is static and never reset, so it keeps counting across pauses, and each milestone
 * count (1, 3, 5, 10, 20, 60) is reached only once per process.
 */
package os.sdk.usersource.usersourcesdk.alarm;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import os.sdk.usersource.usersourcesdk.params.EventName;
import os.sdk.usersource.usersourcesdk.utils.LogUtil;

public class AlarmManager {
    private static final String TAG = "AlarmManager";

    private static AlarmManager sInstance;

    private static int alarminterval = 60 * 1000;
    private static int alarmTriggerDelay = 60 * 1000;
    private static int alarmCount = 0;

    private AlarmManager(){}

    public static AlarmManager getInstance(){
        if (sInstance == null) {
            synchronized (AlarmManager.class) {
                sInstance = new AlarmManager();
            }
        }
        return sInstance;
    }

    public void onPause(Context context) {
        AlarmSchedulerProvider.getScheduler(context).cancelAlarm(3001);
    }

    public void onResume(Context context) {
        onStart(context);
    }

    public void onStart(final Context context) {
        // Alarm id 3001 must match the id cancelled in onPause. Both timing arguments are 60 000
        // ms.
        AlarmSchedulerProvider.getScheduler(context).schedule(3001, alarmTriggerDelay, alarminterval, true, new AlarmScheduler.AlarmListener() {
            @Override
            public void onAlarm(int id) {
                alarmCount += 1;
                LogUtil.d(TAG, "onAlarm: alarmCount = " + alarmCount);
                AppsFlyerLib.getInstance().trackEvent(context, EventName.getGameTime(), null);
                // On the 10th alarm, for example, two events are tracked: getGameTime, then
                // getGameTime_Count(10).
                if (alarmCount == 1 || alarmCount == 3 || alarmCount == 5 || alarmCount == 10 || alarmCount == 20 || alarmCount == 60) {
                    AppsFlyerLib.getInstance().trackEvent(context, EventName.getGameTime_Count(alarmCount), null);
                }
            }
        });
    }
}
