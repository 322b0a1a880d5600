/*
 * Keeps debug settings in static fields and maps so callers can register endpoints, cast sender
 * IDs and custom settings and read them back later. Each registering method stores only a default.
 * The endpoint and sender-ID setters keep the value of the first entry passed. Boolean settings
 * live in one map, while select-list and text settings share a second map keyed by name, so the
 * two kinds overwrite each other on equal names. init, checkAppitalsForUpdate and both
 * addInterceptors overloads have empty bodies.
 */
package nl.fenralix.debug;

import android.app.Application;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

import nl.fenralix.debug.model.Config;

/**
 * This Class should not do anything in a live project. Only to be used in debug builds
 */
public class DebugUtils {

    private static Map<String, Boolean> mCustomBooleanSettings = new HashMap<>();
    private static Map<String, String> mCustomStringSettings = new HashMap<>();
    private static String sSelectedEndpoint;
    private static String sSelectedCastSenderId;

    public static void init(Application application, String versionName, Config cfg) {
    }

    public static void checkAppitalsForUpdate(String applicationId, int jenkinsBuildNumber) {
    }

    public static void addInterceptors(OkHttpClient builder) {
    }

    public static void addInterceptors(okhttp3.OkHttpClient.Builder builder) {
    }

    @SafeVarargs
    public static void setEndpoints(AbstractMap.SimpleEntry<String, String>... endpoints) {
        // Only the first entry's value is kept; calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        sSelectedEndpoint = endpoints[0].getValue();
    }

    public static String getSelectedEndpoint() {
        // Null until setEndpoints has been called.
        return sSelectedEndpoint;
    }

    @SafeVarargs
    public static void setCastSenderIds(AbstractMap.SimpleEntry<String, String>... castSenderIds) {
        sSelectedCastSenderId = castSenderIds[0].getValue();
    }

    public static String getCastSenderId() {
        return sSelectedCastSenderId;
    }

    public static void addCustomBooleanSetting(String name, boolean defaultValue) {
        mCustomBooleanSettings.put(name, defaultValue);
    }

    public static boolean getCustomBooleanSettingValue(String name) {
        // The stored Boolean is unboxed, so a name never added throws NullPointerException.
        return mCustomBooleanSettings.get(name);
    }

    public static void addCustomSelectListSetting(String name, Map<String, String> values, String defaultValueKey) {
        // Stores the value mapped to defaultValueKey, not the key itself; a key absent from values
        // stores null.
        mCustomStringSettings.put(name, values.get(defaultValueKey));
    }

    public static String getCustomSelectListSettingValue(String name) {
        return mCustomStringSettings.get(name);
    }

    public static void addCustomTextSetting(String name, String defaultValue, int inputType) {
        // inputType is not kept.
        mCustomStringSettings.put(name, defaultValue);
    }

    public static String getCustomTextSetting(String name) {
        return mCustomStringSettings.get(name);
    }

    public static Interceptor getRequestDebugInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Passes the request on unchanged and returns the response as is.
                return chain.proceed(chain.request());
            }
        };
    }
}
