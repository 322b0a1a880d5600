/*
 * Reads an event type from a wrapper object and always returns a new KnltbEventType.
 * EventTypeParser fills it only when the first key is "tag"; otherwise its fields keep their
 * defaults.
 */
package nl.jalrivio.knltb.data.network.typeadapters;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nl.jalrivio.knltb.data.model.KnltbEventType;
import nl.jalrivio.knltb.data.network.typeadapters.parsers.EventTypeParser;

public class EventTypeAdapter extends BaseTypeAdapter<KnltbEventType> {

    @Override
    public KnltbEventType readNonNull(JsonReader in) throws IOException {

        KnltbEventType eventType = new KnltbEventType();

        in.beginObject();
        String name = in.nextName();
        if ("tag".equals(name)) {
            EventTypeParser.getInstance().parse(in, eventType);
        }
        // endObject requires that the tag value was the wrapper's only entry.
        in.endObject();

        return eventType;
    }
}
