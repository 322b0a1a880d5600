/*
 * Converts KnltbLink objects to and from JSON with Gson's streaming reader and writer. The nested
 * parent location is handled by the KnltbLocation adapter that GsonHelper supplies. write calls
 * preSerialize and then emits the fields in one fixed order. read fills an instance that the
 * caller supplies, one key at a time, and calls postDeserialize once the object is closed.
 */
package nl.jalrivio.knltb.data.model;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import nl.jalrivio.knltb.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.json.BaseTypeAdapter;

public class KnltbLinkJsonAdapter extends BaseTypeAdapter<KnltbLink> {
    /**
     * A null item is written as JSON null. Otherwise all eight keys are always written, including
     * parent_location_db_id and the nested parent_location object.
     */
    @Override
    public void write(JsonWriter writer, KnltbLink item) throws IOException {
        if (item == null) {
            writer.nullValue();
        } else {
            item.preSerialize();
            writer.beginObject();
            writer.name("service");
            writer.value(item.service);
            writer.name("name");
            writer.value(item.name);
            writer.name("parent_location_db_id");
            writer.value(item.parentLocationDbId);
            writer.name("id");
            writer.value(item.id);
            writer.name("parent_location");
            // Delegates the nested object to the shared Gson adapter for KnltbLocation, which
            // writes the value of item.parentLocation as it is.
            GsonHelper.getInstance().getAdapter(KnltbLocation.class).write(writer, item.parentLocation);
            writer.name("link_description");
            writer.value(item.linkDescription);
            writer.name("sort_order");
            writer.value(item.sortOrder);
            writer.name("url");
            writer.value(item.url);
            writer.endObject();
        }
    }

    @Override
    protected KnltbLink newInstance() {
        return new KnltbLink();
    }

    /**
     * Keys may come in any order, and unknown keys are skipped with their whole value. A JSON null
     * for a scalar key is consumed and leaves that field as it was on the instance passed in,
     * rather than setting it to null or 0.
     */
    @Override
    public KnltbLink read(JsonReader reader, KnltbLink instance) throws IOException {
        reader.beginObject();
        while (reader.peek() != JsonToken.END_OBJECT) {
            String nextKey = reader.nextName();
            if ("service".equals(nextKey)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.service = reader.nextString();
                } else {
                    reader.nextNull();
                }
            } else if ("name".equals(nextKey)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.name = reader.nextString();
                } else {
                    reader.nextNull();
                }
            } else if ("parent_location_db_id".equals(nextKey)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.parentLocationDbId = reader.nextLong();
                } else {
                    reader.nextNull();
                }
            } else if ("id".equals(nextKey)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.id = reader.nextString();
                } else {
                    reader.nextNull();
                }
            } else if ("parent_location".equals(nextKey)) {
                // Unlike the other keys, this one has no null check here, so the KnltbLocation
                // adapter receives the token as it is, a null included.
                instance.parentLocation = GsonHelper.getInstance().getAdapter(KnltbLocation.class).read(reader);
            } else if ("link_description".equals(nextKey)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.linkDescription = reader.nextString();
                } else {
                    reader.nextNull();
                }
            } else if ("sort_order".equals(nextKey)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.sortOrder = reader.nextInt();
                } else {
                    reader.nextNull();
                }
            } else if ("url".equals(nextKey)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.url = reader.nextString();
                } else {
                    reader.nextNull();
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // Runs only after the closing brace has been consumed, so the hook sees every field this
        // object has read.
        instance.postDeserialize();
        return instance;
    }
}
