package nl.jalrivio.knltb.data.network.interceptors;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and its response: method, url, status code and duration.
 */
public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "API";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(TAG, "--> " + request.method() + " " + request.url());

        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = (System.nanoTime() - start) / 1000000;

        // peekBody leaves the response body readable for the caller.
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms)\n"
                + response.peekBody(64 * 1024).string());
        return response;
    }
}
