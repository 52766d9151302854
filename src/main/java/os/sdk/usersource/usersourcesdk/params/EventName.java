/*
 * Game-time event names. The count variant appends its number, so 3 gives "game_time_3".
 */
package os.sdk.usersource.usersourcesdk.params;

/** The game-time event names. */
public class EventName {
    public static String getGameTime() {
        return "game_time";
    }

    public static String getGameTime_Count(int count) {
        return "game_time_" + count;
    }
}
