/*
 * Adds a one-argument parse that creates its own model through onCreateModel and returns it. It
 * yields null for a JSON null or when parsing throws a NullPointerException.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

abstract class BaseModelParser<Model> extends BaseParser<Model> {

    public Model parse(JsonReader in) throws IOException {
        Model model;
        if(in.peek() == JsonToken.NULL) {
            in.nextNull();

            model = null;
        } else {
            model = onCreateModel();
            try {
                parse(in, model);
            } catch (NullPointerException e) {
                model = null;
            }
        }
        return model;
    }

    protected abstract Model onCreateModel();
}
