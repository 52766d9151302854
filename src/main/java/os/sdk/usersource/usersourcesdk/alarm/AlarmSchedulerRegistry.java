/*
 * Hands out one shared AlarmScheduler per name, created on first request under the registry's
 * lock. Callers that use the same name therefore share alarm ids, and a matching id replaces the
 * other caller's alarm.
 */
package os.sdk.usersource.usersourcesdk.alarm;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** One AlarmScheduler a name, for the process. */
public class AlarmSchedulerRegistry {
    private static final AlarmSchedulerRegistry sInstance = new AlarmSchedulerRegistry();
    private final Map<String, AlarmScheduler> schedulers = new HashMap<>();

    public static AlarmSchedulerRegistry getInstance(Context context) {
        return sInstance;
    }

    public synchronized AlarmScheduler getScheduler(String name) {
        return schedulers.computeIfAbsent(name, n -> new AlarmScheduler());
    }
}
