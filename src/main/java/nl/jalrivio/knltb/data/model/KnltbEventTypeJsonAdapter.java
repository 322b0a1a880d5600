/*
 * Converts KnltbEventType objects to and from JSON objects with the keys code, name, id and
 * events, using Gson's streaming reader and writer. The events list is not handled here; it goes
 * to the Gson adapter for ArrayList<KnltbEvent> obtained from the shared GsonHelper instance.
 * write calls preSerialize before emitting anything. read fills an instance it is given and calls
 * postDeserialize once the whole object has been consumed.
 */
package nl.jalrivio.knltb.data.model;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

import nl.jalrivio.knltb.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.json.BaseTypeAdapter;

public class KnltbEventTypeJsonAdapter extends BaseTypeAdapter<KnltbEventType> {
    public void write(JsonWriter out, KnltbEventType object) throws IOException {
        if (object == null) {
            out.nullValue();
        } else {
            // preSerialize runs before any field is written, so values it adjusts are the ones
            // that end up in the JSON.
            object.preSerialize();
            out.beginObject();
            out.name("code");
            out.value(object.code);
            out.name("name");
            out.value(object.name);
            out.name("id");
            out.value(object.id);
            out.name("events");
            // The anonymous TypeToken subclass keeps the generic element type, so each KnltbEvent
            // in the list is written by the adapter registered for that type.
            GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbEvent>>() {
            }).write(out, object.events);
            out.endObject();
        }
    }

    protected KnltbEventType newInstance() {
        return new KnltbEventType();
    }

    /**
     * The caller supplies the instance to fill. A JSON null for code, name or id is consumed but
     * leaves that field's current value unchanged.
     */
    public KnltbEventType read(JsonReader in, KnltbEventType instance) throws IOException {
        in.beginObject();
        while (in.peek() != JsonToken.END_OBJECT) {
            String name = in.nextName();
            if ("code".equals(name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.code = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("name".equals(name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.name = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("id".equals(name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.id = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("events".equals(name)) {
                // Unlike the string fields, events has no null branch here, so it takes whatever
                // the list adapter returns for the value.
                instance.events = GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbEvent>>() {
                }).read(in);
            } else {
                // Unknown keys are skipped whole, so extra fields in the input do not break
                // parsing.
                in.skipValue();
            }
        }
        in.endObject();
        instance.postDeserialize();
        return instance;
    }
}
