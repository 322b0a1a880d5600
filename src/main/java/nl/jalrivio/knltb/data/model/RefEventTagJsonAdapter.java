/*
 * Reads and writes RefEventTag as a JSON object with the keys event_db_id, tag, page, event and
 * sort_order. The nested event is handed to the Gson adapter registered for KnltbEvent. The row id
 * is neither written nor read. The model's preSerialize runs before writing and its
 * postDeserialize after reading.
 */
package nl.jalrivio.knltb.data.model;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import nl.jalrivio.knltb.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.json.BaseTypeAdapter;

public class RefEventTagJsonAdapter extends BaseTypeAdapter<RefEventTag> {

    @Override
    public void write(JsonWriter out, RefEventTag value) throws IOException {
        // A null tag is written as JSON null.
        if (value == null) {
            out.nullValue();
        } else {
            value.preSerialize();

            out.beginObject();
            out.name("event_db_id");
            out.value(value.eventDbId);
            out.name("tag");
            out.value(value.tag);
            out.name("page");
            out.value(value.page);
            out.name("event");
            GsonHelper.getInstance().getAdapter(KnltbEvent.class).write(out, value.event);
            out.name("sort_order");
            out.value(value.sortOrder);
            out.endObject();
        }
    }

    @Override
    protected RefEventTag newInstance() {
        return new RefEventTag();
    }

    @Override
    public RefEventTag read(JsonReader in, RefEventTag instance) throws IOException {
        // Fills the passed instance in place. A key whose value is JSON null leaves that field as
        // it was, and unknown keys are skipped.
        in.beginObject();
        while (in.peek() != JsonToken.END_OBJECT) {
            String name = in.nextName();

            if ("event_db_id".equals(name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.eventDbId = in.nextLong();
                } else {
                    in.nextNull();
                }

                continue;
            }
            if ("tag".equals(name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.tag = in.nextString();
                } else {
                    in.nextNull();
                }

                continue;
            }
            if ("page".equals(name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.page = in.nextInt();
                } else {
                    in.nextNull();
                }

                continue;
            }
            if ("event".equals(name)) {
                // The event value, null included, is read entirely by the event adapter.
                instance.event = GsonHelper.getInstance().getAdapter(KnltbEvent.class).read(in);

                continue;
            }
            if ("sort_order".equals(name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.sortOrder = in.nextInt();
                } else {
                    in.nextNull();
                }

                continue;
            } else {
              in.skipValue();
            }
        }
        in.endObject();
        // Runs only after the closing brace is consumed, so the hook sees every field that was
        // read.
        instance.postDeserialize();
        return instance;
    }

}
