/*
 * Gson streaming adapter that writes a KnltbEmail as a JSON object with snake_case keys and reads
 * one back into a given instance. write calls preSerialize first, then emits every field, handing
 * the nested parent member and location to the adapters that GsonHelper's shared instance supplies
 * for those classes. read accepts the keys in any order, keeps a field's current value when its
 * JSON value is null, skips unknown keys, and calls postDeserialize once the object is consumed.
 * newInstance supplies an empty model for the BaseTypeAdapter base class.
 */
package nl.jalrivio.knltb.data.model;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import nl.jalrivio.knltb.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.json.BaseTypeAdapter;

public class KnltbEmailJsonAdapter extends BaseTypeAdapter<KnltbEmail> {

    @
    Override
    public void write(JsonWriter out, KnltbEmail value) throws IOException {
        // A null model is written as JSON null, not as an empty object.
        if (value == null) {
            out.nullValue();
        } else {
            // Runs before any field is written, so changes it makes to the model appear in the
            // output.
            value.preSerialize();
            out.beginObject();
            out.name("verified");
            out.value(value.verified);
            out.name("parent_member");
            // The parent object is embedded through its own adapter, while the db ids below are
            // written as separate keys, so the link is kept even when the object was never loaded.
            GsonHelper.getInstance().getAdapter(KnltbMember.class).write(out, value.parentMember);
            // The JSON keys use _db_id, unlike the parent_location__id column name the cursor
            // reads.
            out.name("parent_location_db_id");
            out.value(value.parentLocationDbId);
            out.name("parent_member_db_id");
            out.value(value.parentMemberDbId);
            out.name("id");
            out.value(value.id);
            out.name("secret");
            out.value(value.secret);
            out.name("parent_location");
            GsonHelper.getInstance().getAdapter(KnltbLocation.class).write(out, value.parentLocation);
            out.name("activation_link_active");
            out.value(value.activationLinkActive);
            out.name("sort_order");
            out.value(value.sortOrder);
            out.name("email");
            out.value(value.email);
            out.endObject();
        }
    }


    @
    Override
    protected KnltbEmail newInstance() {
        return new KnltbEmail();
    }


    @
    Override
    public KnltbEmail read(JsonReader reader, KnltbEmail instance) throws IOException {
        // Reads a single object into the given instance; fields whose keys are absent keep the
        // values the instance already had.
        reader.beginObject();
        // Each branch must consume exactly one value before continuing, or the reader falls out of
        // step with the keys; if a key repeats, the last value wins.
        while (reader.peek() != JsonToken.END_OBJECT) {
            final String _name = reader.nextName();
            if ("verified".equals(_name)) {
                // A JSON null is consumed with nextNull and leaves the field unchanged, for
                // example false on a fresh instance.
                if (reader.peek() != JsonToken.NULL) {
                    instance.verified = reader.nextBoolean();
                } else {
                    reader.nextNull();
                }
                continue;
            }

            if ("parent_member".equals(_name)) {
                // No NULL check here: whatever token follows, null included, is left for the
                // member adapter to consume.
                instance.parentMember = GsonHelper.getInstance().getAdapter(KnltbMember.class).read(reader);
                continue;
            }

            if ("parent_location_db_id".equals(_name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.parentLocationDbId = reader.nextLong();
                } else {
                    reader.nextNull();
                }
                continue;
            }

            if ("parent_member_db_id".equals(_name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.parentMemberDbId = reader.nextLong();
                } else {
                    reader.nextNull();
                }
                continue;
            }

            if ("id".equals(_name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.id = reader.nextString();
                } else {
                    reader.nextNull();
                }
                continue;
            }

            if ("secret".equals(_name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.secret = reader.nextBoolean();
                } else {
                    reader.nextNull();
                }
                continue;
            }

            if ("parent_location".equals(_name)) {
                instance.parentLocation = GsonHelper.getInstance().getAdapter(KnltbLocation.class).read(reader);
                continue;
            }

            if ("activation_link_active".equals(_name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.activationLinkActive = reader.nextBoolean();
                } else {
                    reader.nextNull();
                }
                continue;
            }

            if ("sort_order".equals(_name)) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextInt throws NumberFormatException for a number that is not an int, such
                    // as 1.5.
                    instance.sortOrder = reader.nextInt();
                } else {
                    reader.nextNull();
                }
                continue;
            }

            if ("email".equals(_name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.email = reader.nextString();
                } else {
                    reader.nextNull();
                }
                continue;
            }

            // unrecognized property, skip its value

            reader.skipValue();
        }
        reader.endObject();
        // Called only after endObject, so the hook sees a fully read model.
        instance.postDeserialize();
        return instance;
    }
}
