package nl.fenralix.datalayerlib.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

/**
 * Base of the generated JSON adapters: JSON null reads as null, anything else fills a new
 * instance.
 */
public abstract class BaseTypeAdapter<T> extends TypeAdapter<T> {

    protected abstract T newInstance();

    public abstract T read(JsonReader in, T instance) throws IOException;

    @Override
    public T read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return read(in, newInstance());
    }
}
