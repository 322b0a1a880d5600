/*
 * Base class for this package's Gson adapters that handles JSON null in both directions, so
 * subclasses deal only with real values. Subclasses must implement readNonNull and may override
 * writeNonNull, whose default writes nothing. The helpers leave out keys whose value is null and
 * read strings with a fallback.
 */
package nl.jalrivio.knltb.data.network.typeadapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public abstract class BaseTypeAdapter<T> extends TypeAdapter<T> {

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        writeNonNull(out, value);
    }

    @Override
    public final T read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return readNonNull(in);
    }

    protected void writeNonNull(JsonWriter out, T value) throws IOException {
    }

    public abstract T readNonNull(JsonReader in) throws IOException;

    /**
     * The three writers leave the key out entirely when the value is null, instead of writing
     * "name": null.
     */
    protected void writeString(JsonWriter out, String name, String value) throws IOException {
        if (value != null) {
            out.name(name);
            out.value(value);
        }
    }

    protected void writeBoolean(JsonWriter out, String name, Boolean value) throws IOException {
        if (value != null) {
            out.name(name);
            out.value(value);
        }
    }

    protected void writeInt(JsonWriter out, String name, Integer value) throws IOException {
        if (value != null) {
            out.name(name);
            out.value(value);
        }
    }


    /**
     * Returns the string only when the next token is STRING. Otherwise it returns defaultValue
     * without consuming the token, so the caller must still read or skip it.
     */
    public String nextString(JsonReader in, String defaultValue) throws IOException {
        if (in.peek() == JsonToken.STRING) {
            return in.nextString();
        }
        return defaultValue;
    }
}
