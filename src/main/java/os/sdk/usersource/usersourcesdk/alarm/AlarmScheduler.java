/*
 * Runs each alarm as a Runnable posted to a Handler on the main looper, so listeners always run on
 * the main thread. A map from id to the pending Runnable lets an alarm be replaced or cancelled.
 */
package os.sdk.usersource.usersourcesdk.alarm;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** Alarms by id on the main looper. */
public class AlarmScheduler {

    public interface AlarmListener {
        void onAlarm(int id);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Runnable> alarms = new HashMap<>();

    /**
     * Calls the listener after delay ms, then every interval ms while repeat. An alarm of the same
     * id is replaced.
     */
    public synchronized void schedule(int id, long delay, long interval, boolean repeat, AlarmListener listener) {
        cancelAlarm(id);
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                // A repeating alarm reposts itself before calling the listener, so a listener that
                // cancels its own id removes that new post. A one-shot alarm drops its map entry
                // instead.
                if (repeat) {
                    handler.postDelayed(this, interval);
                } else {
                    alarms.remove(id);
                }
                listener.onAlarm(id);
            }
        };
        alarms.put(id, tick);
        handler.postDelayed(tick, delay);
    }

    public synchronized void cancelAlarm(int id) {
        Runnable tick = alarms.remove(id);
        // Null for an unknown id or for a one-shot alarm that already fired, and then there is
        // nothing to remove.
        if (tick != null) {
            handler.removeCallbacks(tick);
        }
    }
}
