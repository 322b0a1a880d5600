package nl.jalrivio.knltb.data.network.interceptors;

import android.util.Base64;

import java.io.IOException;

import nl.jalrivio.knltb.C;
import nl.jalrivio.knltb.data.managers.AuthManager;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AccessTokenInterceptor implements Interceptor {

    private final String mToken;

    /**
     * Uses the API credentials in "user:pass" form for Basic auth.
     */
    public AccessTokenInterceptor() {
        this.mToken = C.Api.API_UNAME + ":" + C.Api.API_PASS;
    }

    public AccessTokenInterceptor(String token) {
        this.mToken = token;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        AuthManager authManager = AuthManager.getInstance();

        // With a null token the request goes out without auth headers, and the 401 handling below
        // is skipped.
        if (mToken != null) {
            // NO_WRAP keeps the encoded value free of a trailing newline, which would break the
            // header. The token is trimmed before encoding.
            Request.Builder requestBuilder = request.newBuilder().header("Authorization", "Basic " + Base64.encodeToString(mToken.trim().getBytes(), Base64.NO_WRAP));

            if(authManager.getToken() != null) {
                requestBuilder.header("x-clubbase-auth-token", authManager.getToken());
            }

            request = requestBuilder.build();
        }

        okhttp3.Response response = chain.proceed(request);

        // Only a 401 whose WWW-Authenticate is exactly "Token" logs the member out: the account and
        // the personal data go and the start screen opens at the login. The response is still returned.
        if (response.code() == 401 && mToken != null && "Token".equals(response.header("WWW-Authenticate"))) {
            authManager.removeAccount(null);
        }

        return response;
    }
}
