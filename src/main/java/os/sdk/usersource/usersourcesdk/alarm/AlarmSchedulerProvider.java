/*
 * Returns the scheduler registered under "usersource" in the registry for the given context.
 */
package os.sdk.usersource.usersourcesdk.alarm;

import android.content.Context;

public class AlarmSchedulerProvider {

    public static AlarmScheduler getScheduler(Context context) {
        return AlarmSchedulerRegistry.getInstance(context).getScheduler("usersource");
    }
}
