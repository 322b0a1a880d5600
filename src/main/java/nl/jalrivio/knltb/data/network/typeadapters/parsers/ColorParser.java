/*
 * Reads a colors object whose values are [r, g, b, a] arrays and reports each one under its key as
 * a packed Android ARGB int through Model.addColor. A colors value that is not an object, or an
 * entry that is not an array, is skipped whole so the reader stays aligned.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import android.graphics.Color;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

public class ColorParser extends BaseParser<ColorParser.Model> {
    
    private static ColorParser sInstance;

    public interface Model {
        void addColor(String name, int color);
    }

    public static ColorParser getInstance() {
        if (sInstance == null) {
            synchronized (ColorParser.class) {
                if (sInstance == null) {
                    sInstance = new ColorParser();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void parseNonNull(JsonReader jsonReader, Model model) throws IOException {
        if (jsonReader.peek() == JsonToken.BEGIN_OBJECT) {
            jsonReader.beginObject();
            while (jsonReader.peek() != JsonToken.END_OBJECT) {
                String colorName = jsonReader.nextName();
                if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
                    jsonReader.beginArray();
                    int r = nextInt(jsonReader, 0);
                    int g = nextInt(jsonReader, 0);
                    int b = nextInt(jsonReader, 0);
                    // Alpha is multiplied by 255, so 1 becomes fully opaque. For example, [255, 0,
                    // 0, 1] becomes Color.argb(255, 255, 0, 0), which is opaque red.
                    int a = nextInt(jsonReader, 1) * 255;
                    model.addColor(colorName, Color.argb(a, r, g, b));
                    jsonReader.endArray();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        } else {
            jsonReader.skipValue();
        }
    }

}
