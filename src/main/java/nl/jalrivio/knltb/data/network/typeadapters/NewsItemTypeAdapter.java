/*
 * Reads a news item from a wrapper object whose first key is expected to be "article". That value
 * is parsed by NewsItemParser, and the keys that follow are skipped.
 */
package nl.jalrivio.knltb.data.network.typeadapters;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import nl.jalrivio.knltb.data.model.KnltbNewsItem;
import nl.jalrivio.knltb.data.network.typeadapters.parsers.NewsItemParser;

public class NewsItemTypeAdapter extends BaseTypeAdapter<KnltbNewsItem> {

    @Override
    public KnltbNewsItem readNonNull(JsonReader in) throws IOException {

        KnltbNewsItem item = null;

        in.beginObject();

        String name = in.nextName();

        if ("article".equals(name)) {
            item = NewsItemParser.getInstance().parse(in);
        }

        // Extra keys after the article are consumed so that the closing brace is reached.
        while (in.peek() != JsonToken.END_OBJECT) {
            in.nextName();
            in.skipValue();
        }

        in.endObject();
        return item;
    }

}
