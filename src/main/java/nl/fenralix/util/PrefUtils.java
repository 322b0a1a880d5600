package nl.fenralix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * Static access to the app's default SharedPreferences; objects are stored as JSON. Call
 * init(Context) once at start-up.
 */
public class PrefUtils {

    private static SharedPreferences sPrefs;
    private static final Gson GSON = new Gson();

    public static void init(Context context) {
        sPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static SharedPreferences getPrefs() {
        return sPrefs;
    }

    public static String getStringPref(String key, String defValue) {
        return sPrefs.getString(key, defValue);
    }

    /** A null value removes the key. */
    public static void setStringPref(String key, String value) {
        if (value == null) {
            sPrefs.edit().remove(key).apply();
        } else {
            sPrefs.edit().putString(key, value).apply();
        }
    }

    public static long getLongPref(String key, long defValue) {
        return sPrefs.getLong(key, defValue);
    }

    /** null if the key is not set. */
    public static <T> T getObjectPref(String key, Class<T> type) {
        String json = sPrefs.getString(key, null);
        return json == null ? null : GSON.fromJson(json, type);
    }

    /** A null value removes the key. */
    public static void setObjectPref(String key, Object value) {
        setStringPref(key, value == null ? null : GSON.toJson(value));
    }
}
