/*
 * Stops a request before it reaches the network when the device has no active connection. It
 * throws an IOException, which reaches the caller like any other network failure. Otherwise the
 * request goes on unchanged.
 */
package nl.jalrivio.knltb.data.network.interceptors;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;

import nl.jalrivio.knltb.KnltbApp;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ConnectionCheckInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Check if connected to the internet
        if (!isConnectedOrConnecting(KnltbApp.getAppContext())) {
            Log.w("API", "No active internet connection. Stopping request." + request);
            throw new IOException("No internet connection");
        }

        return chain.proceed(request);
    }

    /**
     * A connection that is still being set up counts as connected. A null active network means
     * there is none.
     */
    private boolean isConnectedOrConnecting(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
