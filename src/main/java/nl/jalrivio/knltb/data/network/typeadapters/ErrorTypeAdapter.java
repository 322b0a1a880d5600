/*
 * Reads an error from a wrapper object that holds one key. The key name is ignored, and the value
 * goes to ErrorParser, whose result is returned.
 */
package nl.jalrivio.knltb.data.network.typeadapters;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nl.jalrivio.knltb.data.network.model.Error;
import nl.jalrivio.knltb.data.network.typeadapters.parsers.ErrorParser;

public class ErrorTypeAdapter extends BaseTypeAdapter<Error> {

    @Override
    public Error readNonNull(JsonReader in) throws IOException {

        Error error;
        in.beginObject();
        in.nextName();
        error = ErrorParser.getInstance().parse(in);
        in.endObject();

        return error;
    }

}
