/*
 * Reads a server error object into an Error holding message, code and parameter strings and
 * ignores any other keys. onCreateModel supplies the empty Error that parseNonNull fills in place.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import nl.jalrivio.knltb.data.network.model.Error;

public class ErrorParser extends BaseModelParser<Error> {

    private static ErrorParser sInstance;

    public static ErrorParser getInstance() {
        if (sInstance == null) {
            synchronized (ErrorParser.class) {
                if (sInstance == null) {
                    sInstance = new ErrorParser();
                }
            }
        }
        return sInstance;
    }

    private ErrorParser() {}

    @Override
    protected Error onCreateModel() {
        return new Error();
    }

    @Override
    public void parseNonNull(JsonReader jsonReader, Error error) throws IOException {
        jsonReader.beginObject();
        while (jsonReader.peek() != JsonToken.END_OBJECT) {
            switch (jsonReader.nextName()) {
                case "message":
                    error.message = nextString(jsonReader);
                    break;
                case "code":
                    error.code = nextString(jsonReader);
                    break;
                case "parameter":
                    error.parameter = nextString(jsonReader);
                    break;
                default:
                    // The default branch is last, so skipValue needs no break. Every key consumes
                    // exactly one value, which keeps the loop's END_OBJECT check reliable.
                    jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }

}
