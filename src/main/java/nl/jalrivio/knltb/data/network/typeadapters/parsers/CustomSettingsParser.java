/*
 * Streams every key of a settings object to Callback.addCustomSetting as a key and a string value.
 * There are no known keys and no filtering, so the callback decides what to keep.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

public class CustomSettingsParser extends BaseParser<CustomSettingsParser.Callback> {

    private static CustomSettingsParser sInstance;

    public interface Callback {
        void addCustomSetting(String key, String value);
    }

    public static CustomSettingsParser getInstance() {
        if (sInstance == null) {
            synchronized (CustomSettingsParser.class) {
                if (sInstance == null) {
                    sInstance = new CustomSettingsParser();
                }
            }
        }
        return sInstance;
    }

    private CustomSettingsParser() { }

    @Override
    public void parseNonNull(JsonReader jsonReader, Callback callback) throws IOException {
        jsonReader.beginObject();
        while (jsonReader.peek() != JsonToken.END_OBJECT) {
            // Java evaluates arguments left to right, so nextName reads the key before nextString
            // reads its value. A repeated key is reported once for each occurrence.
            callback.addCustomSetting(jsonReader.nextName(), nextString(jsonReader));
        }
        jsonReader.endObject();
    }

}
