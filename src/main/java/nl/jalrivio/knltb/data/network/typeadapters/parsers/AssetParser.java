/*
 * Reads an array of asset entries. Each entry is an object whose single key names the usage and
 * whose value is an object holding url, sortorder and caption. Each entry becomes a
 * KnltbAttachment and is handed to the Model's addAttachment, so clubs, members and app settings
 * all collect assets through this one parser.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import nl.jalrivio.knltb.data.model.KnltbAttachment;

public class AssetParser extends BaseParser<AssetParser.Model> {

    private static AssetParser sInstance;

    public static AssetParser getInstance() {
        if (sInstance == null) {
            synchronized (AssetParser.class) {
                if (sInstance == null) {
                    sInstance = new AssetParser();
                }
            }
        }
        return sInstance;
    }

    private AssetParser() {
    }

    @Override
    public void parseNonNull(JsonReader in, AssetParser.Model model) throws IOException {
        in.beginArray();
        if(in.peek() != JsonToken.END_ARRAY) {
            // The loop stops at the first element that is not an object.
            while (in.peek() == JsonToken.BEGIN_OBJECT) {
                KnltbAttachment attachment = new KnltbAttachment();
                in.beginObject();
                // The wrapper's key is the usage, so {"logo": {"url": "..."}} gives usage "logo".
                attachment.usage = in.nextName();
                in.beginObject();
                while (in.peek() == JsonToken.NAME) {
                    String assetAttribute = in.nextName();
                    switch (assetAttribute) {
                        case "url": {
                            attachment.sourceUrl = nextString(in);
                            break;
                        }
                        case "sortorder": {
                            // A sortorder that is not a number becomes 0 through nextInt's
                            // default.
                            attachment.sortOrder = nextInt(in);
                            break;
                        }
                        case "caption": {
                            attachment.caption = nextString(in);
                            break;
                        }
                        default: {
                            in.skipValue();
                        }
                    }
                }
                in.endObject();
                // The attachment is handed over while the wrapper object is still open and before
                // its endObject.
                model.addAttachment(attachment);
                in.endObject();
            }
        }
        in.endArray();
    }


    public static interface Model {
        void addAttachment(KnltbAttachment attachment);
    }
}
