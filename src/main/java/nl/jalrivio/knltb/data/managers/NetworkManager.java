/*
 * Builds Retrofit clients over OkHttp: one long-lived default instance made by initialize() and a
 * fresh booking instance on each getBookingsApiInstance() call. The constructor picks credentials
 * and base URL by type, adds the same interceptors for both types, and attaches one shared disk
 * cache. getApi then turns a Retrofit interface into a callable service. getInstance returns null
 * until initialize has run.
 */
package nl.jalrivio.knltb.data.managers;

import java.io.File;
import java.util.concurrent.Executors;

import nl.jalrivio.knltb.C;
import nl.jalrivio.knltb.KnltbApp;
import nl.jalrivio.knltb.data.network.interceptors.AccessTokenInterceptor;
import nl.jalrivio.knltb.data.network.interceptors.AddUserAgentInterceptor;
import nl.jalrivio.knltb.data.network.interceptors.CurlLoggingInterceptor;
import nl.jalrivio.knltb.data.network.interceptors.LoggingInterceptor;
import nl.fenralix.debug.DebugUtils;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkManager {

    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_BOOKING = 1;

    private static NetworkManager sInstance;
    private static Cache sCache;
    private final Retrofit mRetrofit;

    /**
     * Synchronized so that concurrent constructions create just one Cache for the http-cache
     * directory. The cache holds 10 * 1024 * 1024 = 10485760 bytes and is shared by every
     * instance.
     */
    private static synchronized Cache getCache() {
        if (sCache == null) {
            sCache = new Cache(new File(KnltbApp.getAppContext().getCacheDir(), "http-cache"), 10 * 1024 * 1024);
        }
        return sCache;
    }

    /**
     * Initializes the NetworkManager singleton.
     */
    public static void initialize() {
        sInstance = new NetworkManager(TYPE_DEFAULT);
    }

    public static NetworkManager getInstance() {
        return sInstance;
    }

    /**
     * Not cached: each call builds a new client, a new Retrofit and a new callback executor.
     */
    public static NetworkManager getBookingsApiInstance() {
        return new NetworkManager(TYPE_BOOKING);
    }

    private NetworkManager(int type) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();

        // Credentials are joined as user:pass before being handed to the interceptor.
        if(type == TYPE_BOOKING) {
            String credentials = C.Api.API_BOOKING_UNAME + ":" + C.Api.API_BOOKING_PASS;
            client.addInterceptor(new AccessTokenInterceptor(credentials));
        } else {
            String credentials = C.Api.API_UNAME + ":" + C.Api.API_PASS;
            client.addInterceptor(new AccessTokenInterceptor(credentials));
        }

        // OkHttp runs application interceptors in the order they were added, so each one sees the
        // request as passed on by those before it, starting with the credential interceptor.
        client
                .addInterceptor(new CurlLoggingInterceptor())
                .addInterceptor(new LoggingInterceptor())
                .addInterceptor(new AddUserAgentInterceptor())
                .cache(getCache());

        Retrofit.Builder builder = new Retrofit.Builder()
                .client(client.build());

        if(type == TYPE_BOOKING) {
            builder.baseUrl(DebugUtils.getCustomSelectListSettingValue("booking"));
        } else {
            builder.baseUrl(DebugUtils.getSelectedEndpoint());
        }

        // Async callbacks run on this single background thread, one at a time, not on the Android
        // main thread.
        builder.addConverterFactory(GsonConverterFactory.create(KnltbApp.getGson()))
                .callbackExecutor(Executors.newSingleThreadExecutor());

        mRetrofit = builder.build();
    }

    public <T> T getApi(Class<T> api) {
        return mRetrofit.create(api);
    }
}
