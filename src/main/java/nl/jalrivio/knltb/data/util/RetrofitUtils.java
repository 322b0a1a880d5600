/*
 * Executes a Retrofit call synchronously and turns both ways it can fail into one checked
 * exception. A response outside the 2xx range is wrapped together with its Response, and an
 * IOException becomes the cause.
 */
package nl.jalrivio.knltb.data.util;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class RetrofitUtils {
    public static <T> Response<T> execute(Call<T> call) throws RequestFailedException {
        try {
            Response<T> response = call.execute();
            if (!response.isSuccessful()) {
                // The response is kept so callers can read its status and error body through
                // getResponse.
                throw new RequestFailedException(response);
            }
            return response;
        } catch (IOException e) {
            throw new RequestFailedException(e);
        }
    }

    @SuppressWarnings({"unused"})
    public static class RequestFailedException extends Exception {
        // Stays null when the exception was built from an IOException cause.
        private Response mResponse;

        public RequestFailedException(Throwable cause) {
            super(cause);
        }

        public RequestFailedException(Response response) {
            mResponse = response;
        }

        public Response getResponse() {
            return mResponse;
        }
    }
}
