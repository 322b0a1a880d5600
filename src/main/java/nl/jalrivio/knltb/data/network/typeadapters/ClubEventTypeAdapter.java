/*
 * Reads an event from a wrapper object whose first key is expected to be "event". That value is
 * parsed by ClubEventParser, and any keys that follow are skipped.
 */
package nl.jalrivio.knltb.data.network.typeadapters;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import nl.jalrivio.knltb.data.model.KnltbEvent;
import nl.jalrivio.knltb.data.network.typeadapters.parsers.ClubEventParser;

public class ClubEventTypeAdapter extends BaseTypeAdapter<KnltbEvent> {

    @Override
    public KnltbEvent readNonNull(JsonReader in) throws IOException {

        KnltbEvent event = null;

        in.beginObject();

        String name = in.nextName();

        if ("event".equals(name)) {
            event = ClubEventParser.getInstance().parse(in);
        }

        // Remaining keys and their values are consumed so that endObject finds the closing brace.
        while (in.peek() != JsonToken.END_OBJECT) {
            in.nextName();
            in.skipValue();
        }

        in.endObject();
        return event;
    }

}
