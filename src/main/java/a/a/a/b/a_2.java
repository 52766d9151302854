package a.a.a.b;

import android.content.Context;

/** The luck SDK's settings: the app's string resources named by key. */
public class a_2 {
    private final Context context;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    /** The setting's value, or "" where there is none. */
    public String a(String key) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
