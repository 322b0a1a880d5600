/*
 * Base for the streaming parsers. parse consumes a JSON null and otherwise hands the reader to the
 * subclass's parseNonNull, which fills a caller-supplied model. The static helpers read one typed
 * value with a fallback or walk arrays of objects with another parser. Every typed-value helper
 * consumes exactly one JSON value whether or not its type matches, so a caller's name-value loop
 * stays in step.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseParser<Model> {

    /**
     * A JSON null leaves the model untouched, so parseNonNull never sees a NULL token.
     */
    public void parse(JsonReader in, Model model) throws IOException {

        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
        } else {
            parseNonNull(in, model);
        }
    }

    public abstract void parseNonNull(JsonReader in, Model model) throws IOException;

    static String nextString(JsonReader jsonReader) throws IOException {
        return nextString(jsonReader, null);
    }

    /**
     * "abc" returns "abc", while 42, null or an object is skipped and returns defaultValue.
     */
    @Nullable
    static String nextString(JsonReader jsonReader, String defaultValue) throws IOException {
        String newValue;
        if (jsonReader.peek() == JsonToken.STRING) {
            newValue = jsonReader.nextString();
        } else {
            newValue = defaultValue;
            jsonReader.skipValue();
        }
        return newValue;
    }

    static boolean nextBoolean(JsonReader jsonReader) throws IOException {
        return nextBoolean(jsonReader, false);
    }

    /**
     * true and false are returned as read, and a string "true" counts as a mismatch and returns
     * defaultValue.
     */
    static boolean nextBoolean(JsonReader jsonReader, boolean defaultValue) throws IOException {
        boolean newValue;
        if (jsonReader.peek() == JsonToken.BOOLEAN) {
            newValue = jsonReader.nextBoolean();
        } else {
            newValue = defaultValue;
            jsonReader.skipValue();
        }
        return newValue;
    }

    static int nextInt(JsonReader jsonReader) throws IOException {
        return nextInt(jsonReader, 0);
    }

    static int nextInt(JsonReader jsonReader, int defaultValue) throws IOException {
        int newValue;
        if (jsonReader.peek() == JsonToken.NUMBER) {
            newValue = jsonReader.nextInt();//TODO: What if the int is not well formatted?
        } else {
            newValue = defaultValue;
            jsonReader.skipValue();
        }
        return newValue;
    }

    static double nextDouble(JsonReader jsonReader) throws IOException {
        return nextDouble(jsonReader, 0);
    }

    /**
     * The int default is widened to a double.
     */
    static double nextDouble(JsonReader jsonReader, int defaultValue) throws IOException {
        double newValue;
        if (jsonReader.peek() == JsonToken.NUMBER) {
            newValue = jsonReader.nextDouble();
        } else {
            newValue = defaultValue;
            jsonReader.skipValue();
        }
        return newValue;
    }

    /**
     * Every object element is parsed into the same items target, which suits parsers that
     * accumulate into one model. Non-object elements are skipped.
     */
    static <T> void parseArray(JsonReader reader, BaseParser<T> itemParser, T items) throws IOException {
        reader.beginArray();
        while(reader.peek() != JsonToken.END_ARRAY) {
            if(reader.peek() == JsonToken.BEGIN_OBJECT) {
                itemParser.parse(reader, items);
            } else {
                reader.skipValue();
            }
        }
        reader.endArray();
    }

    /**
     * Each element is a wrapper object with one key whose value is the item. Only the first object
     * element is parsed and later ones are skipped. An empty array returns null.
     */
    static <T> T parseFirstMemberItem(JsonReader reader, BaseModelParser<T> itemParser) throws IOException {
        T model = null;
        reader.beginArray();
        while (reader.peek() != JsonToken.END_ARRAY) {
            if(reader.peek() == JsonToken.BEGIN_OBJECT && model == null) {
                reader.beginObject();
                reader.nextName();
                model = itemParser.parse(reader);
                reader.endObject();
            } else {
                reader.skipValue();
            }
        }
        reader.endArray();
        return model;
    }

    /**
     * Returns a new list, empty for an empty array. Each object element is a one-key wrapper whose
     * value becomes an entry, so [{"e":{...}},"x",{"e":null}] gives two entries, the second null.
     */
    @NonNull
    static <T> List<T> parseArray(JsonReader reader, BaseModelParser<T> itemParser) throws IOException {
        List<T> items = new ArrayList<>(1);
        reader.beginArray();
        while(reader.peek() != JsonToken.END_ARRAY) {
            if(reader.peek() == JsonToken.BEGIN_OBJECT) {
                reader.beginObject();
                reader.nextName();
                items.add(itemParser.parse(reader));
                reader.endObject();
            } else {
                reader.skipValue();
            }
        }
        reader.endArray();
        return items;
    }
}
