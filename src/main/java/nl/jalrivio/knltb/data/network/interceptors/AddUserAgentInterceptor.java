/*
 * Adds a User-Agent header and an app version header to each outgoing request before passing it
 * on. The User-Agent joins the app name, the device maker and model, the Android SDK level and
 * release, and the installed version code and name, with slashes between the parts.
 */
package nl.jalrivio.knltb.data.network.interceptors;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.IOException;

import nl.jalrivio.knltb.KnltbApp;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AddUserAgentInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request()
                .newBuilder()
                .header("User-Agent", getUserAgent())
                .header("x-android-app-version", "1.1")
                .build();
        return chain.proceed(request);
    }

    /**
     * When the package lookup fails, the version code falls back to -1 and the name to "Unknown".
     * In each free-text part, '/' and '-' become '_' because those characters separate the fields;
     * for example, a model "AB-12" becomes "AB_12".
     */
    private static String getUserAgent() {
        int versionCode = -1;
        String versionName = "Unknown";
        try {
            PackageInfo pinfo = KnltbApp.getAppContext().getPackageManager().getPackageInfo(KnltbApp.getAppContext().getPackageName(), 0);
            versionCode = pinfo.versionCode;
            versionName = pinfo.versionName.replaceAll("[/-]", "_");
        } catch (PackageManager.NameNotFoundException e) {
            //noinspection CallToPrintStackTrace
            e.printStackTrace();
        }

        return "KNLTB/Android" +
                "/" + Build.MANUFACTURER.replaceAll("[/-]", "_") + "-" + Build.MODEL.replaceAll("[/-]", "_") +
                "/" + Build.VERSION.SDK_INT + "-" + Build.VERSION.RELEASE.replaceAll("[/-]", "_") +
                "/" + versionCode + "-" + versionName +
                "/";
    }

}
