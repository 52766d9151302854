/*
 * Reads a setting as the app's string resource whose name is the key. The lookup is by name in the
 * app's own package on every call, and nothing is cached.
 */
package a.a.a.b;

import android.content.Context;

/** The luck SDK's settings: the app's string resources named by key. */
public class Config {
    private final Context context;

    private Config(Context context) {
        this.context = context;
    }

    public static Config of(Context context) {
        return new Config(context);
    }

    /** The setting's value, or "" where there is none. */
    public String getString(String key) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        // An id of 0 means there is no string resource of that name, so the result is "".
        return id == 0 ? "" : context.getString(id);
    }
}
