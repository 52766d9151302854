/*
 * Stores attribution data in the private "af_sp" preferences file. saveBuyChannelMap writes a map
 * as JSON under "BuyChannelMap" and sets af_status to 1, which isStatusSet reads back.
 * getBuyChannelMap parses that JSON into BuyChannelParams and copies each declared field back into
 * a map by reflection. The preferences and editor are static and are set once, from the context
 * passed to the first getInstance call.
 */
package os.sdk.usersource.usersourcesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import os.sdk.usersource.usersourcesdk.params.BuyChannelParams;

public class SharedPrefsCache {
    private static SharedPrefsCache instance = null;
    private static SharedPreferences sharedPreferences = null;
    /**
     * The shared editor is used only by saveString; saveBuyChannelMap opens its own editor.
     */
    private static SharedPreferences.Editor editor = null;

    private SharedPrefsCache(Context context) {
        sharedPreferences = context.getSharedPreferences("af_sp", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public static SharedPrefsCache getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedPrefsCache.class) {
                if (instance == null) {
                    instance = new SharedPrefsCache(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when nothing has been saved, because the default is an empty string. Only keys
     * that match BuyChannelParams fields survive the round trip, and each declared field gets an
     * entry, holding null if it was absent from the JSON.
     */
    public Map<String, Object> getBuyChannelMap() {
        String json = sharedPreferences.getString("BuyChannelMap","");
        if (!TextUtils.isEmpty(json)) {
            LogUtil.d("SharePreferencesProxy","Cache getCacheHashMapData--------json---->" + json);
            // Throws if the stored text is not valid JSON or is not a JSON object.
            JsonElement jsonElement = new JsonParser().parse(json).getAsJsonObject();
            Gson gson = new Gson();
            BuyChannelParams buyChannelParams = gson.fromJson(jsonElement, BuyChannelParams.class);
            Map<String, Object> map = new HashMap<String, Object>();
            Field[] fields = buyChannelParams.getClass().getDeclaredFields();
            //遍历所有属性
            for (Field field : fields) {
                // Needed so private fields of BuyChannelParams can be read.
                field.setAccessible(true);
                try {
                    map.put(field.getName(), (String) field.get(buyChannelParams));
                    LogUtil.d("SharePreferencesProxy","Cache getCacheHashMapData----->field.getName()------->" + field.getName() + "--------" + "field.get(buyChannelParams)----->" + field.get(buyChannelParams));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            return map;
        }
        return null;
    }

    public void saveString(String str_id, String str_value) {
        editor.putString(str_id, str_value);
        // commit writes synchronously; its success result is not used.
        editor.commit();
    }

    /**
     * Returns true once the map has been serialized and staged. Both keys go through one editor,
     * so af_status becomes 1 in the same write that stores the map.
     */
    public boolean saveBuyChannelMap(Map<String, Object> map) {
        boolean bool = false;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        try {
            Gson gson = new Gson();
            String json = gson.toJson(map);
            LogUtil.d("SharePreferencesProxy","Cache putHashMapData--------json---->" + json);
            editor.putString("BuyChannelMap", json);
            editor.putInt("af_status", 1);
            bool = true;
        } catch (Exception e) {
            bool = false;
            e.printStackTrace();
        }
        editor.apply();
        editor.commit();
        return bool;
    }


    public String getString(String str_id, String default_value) {
        return sharedPreferences.getString(str_id, default_value);
    }

    /**
     * Returns false until saveBuyChannelMap has run, because a missing key reads as 0.
     */
    public boolean isStatusSet() {
        int status = sharedPreferences.getInt("af_status", 0);
        LogUtil.d("SharePreferencesProxy","Cache isGetCache--------STR_AF_STATUS------->" + status);
        return status == 1;
    }

}
