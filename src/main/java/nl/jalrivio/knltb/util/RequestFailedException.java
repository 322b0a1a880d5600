/*
 * IOException that carries the Retrofit Response of a failed request, so code catching I/O errors
 * can inspect it.
 */
package nl.jalrivio.knltb.util;

import java.io.IOException;

import retrofit2.Response;

public class RequestFailedException extends IOException {

    private final Response mResponse;

    public RequestFailedException(Response response) {
        mResponse = response;
    }

    public Response getResponse() {
        return mResponse;
    }
}
