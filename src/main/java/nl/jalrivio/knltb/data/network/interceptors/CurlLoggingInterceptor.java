/*
 * Builds a curl command from each outgoing request, with the method, every header, the body and
 * the URL. It logs the command at debug level under the tag Curl, then passes the unchanged
 * request on down the chain.
 */
package nl.jalrivio.knltb.data.network.interceptors;

import android.util.Log;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs every request as a curl command, so it can be replayed from a shell.
 */
public class CurlLoggingInterceptor implements Interceptor {
    private static final String TAG = "Curl";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        StringBuilder curl = new StringBuilder("curl -X ").append(request.method());
        Headers headers = request.headers();
        for (int i = 0; i < headers.size(); i++) {
            curl.append(" -H \"").append(headers.name(i)).append(": ").append(headers.value(i)).append('"');
        }

        RequestBody body = request.body();
        if (body != null) {
            MediaType contentType = body.contentType();
            // The body's content type is added as a header only when the request has no
            // Content-Type header, so it never appears twice.
            if (contentType != null && headers.get("Content-Type") == null) {
                curl.append(" -H \"Content-Type: ").append(contentType).append('"');
            }
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            // Each single quote becomes '\'' to close, escape and reopen the shell quoting; it's
            // becomes it'\''s.
            curl.append(" --data '").append(buffer.readUtf8().replace("'", "'\\''")).append('\'');
        }

        curl.append(" \"").append(request.url()).append('"');
        Log.d(TAG, curl.toString());

        return chain.proceed(request);
    }
}
