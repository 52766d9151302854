package a.a.a.a;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/** Gson's type of a page event's params. */
public class a_2 extends TypeToken<Map<String, Object>> {
    public a_2(b_2 analyzeMgr) {
    }
}
