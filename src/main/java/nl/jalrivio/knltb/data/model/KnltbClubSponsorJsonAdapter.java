/*
 * Converts a KnltbClubSponsor to and from a JSON object whose keys are the table's snake_case
 * column names. write emits all ten fields in a fixed order, and read fills a caller-supplied
 * instance key by key in whatever order the keys arrive. Both directions send dates through the
 * Date adapter of the same GsonHelper Gson, so a written date reads back in the same format. The
 * model's preSerialize hook runs before writing and postDeserialize after reading.
 */
package nl.jalrivio.knltb.data.model;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;

import nl.jalrivio.knltb.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.json.BaseTypeAdapter;

/**
 * JSON serializer and parser for {@link KnltbClubSponsor}
 */
public class KnltbClubSponsorJsonAdapter extends BaseTypeAdapter<KnltbClubSponsor> {

    /**
     * Supplies the empty model used when no existing instance is given.
     */
    @Override
    protected KnltbClubSponsor newInstance() {
        return new KnltbClubSponsor();
    }

    @Override
    public void write(JsonWriter out, KnltbClubSponsor value) throws IOException {
        // Lets the model prepare its fields before they are read out; skipped for a null model.
        if(null != value){
            value.preSerialize();
        }
        if (value == null) {
            // A null model becomes a JSON null, not an empty object.
            out.nullValue();
            return;
        }
        out.beginObject();

        out.name("url_link");
        out.value(value.urlLink);

        out.name("updated_at");
        // The Date adapter writes the date in whatever format the shared Gson is configured for,
        // and read uses the same adapter.
        GsonHelper.getInstance().getAdapter(Date.class).write(out, value.updatedAt);

        out.name("tier");
        out.value(value.tier);

        out.name("person");
        out.value(value.person);

        out.name("image_url");
        out.value(value.imageUrl);

        out.name("description");
        out.value(value.description);

        out.name("company");
        out.value(value.company);

        out.name("id");
        out.value(value.id);

        out.name("inserted_at");
        GsonHelper.getInstance().getAdapter(Date.class).write(out, value.insertedAt);

        out.name("sort_order");
        // sortOrder is an int, so it is always written as a number, 0 when it was never set.
        out.value(value.sortOrder);

        out.endObject();
    }

    @Override
    public KnltbClubSponsor read(JsonReader in, KnltbClubSponsor instance) throws IOException {
        String name;
        in.beginObject();

        // Keys may come in any order; if a key appears twice, the later value overwrites the
        // earlier one.
        while (in.peek() != JsonToken.END_OBJECT) {
            name = in.nextName();

            if ("url_link".equals(name)) {
                // A JSON null leaves the field as it already was on the passed instance, and
                // nextNull is still needed to consume the token so the loop can move on.
                if (in.peek() != JsonToken.NULL) {
                    instance.urlLink = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("updated_at".equals(name)) {
                // Unlike the string fields, there is no null check here; the Date adapter's result
                // is assigned as is.
                instance.updatedAt = (java.util.Date) GsonHelper.getInstance().getAdapter(Date.class).read(in);
            } else if ("tier".equals(name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.tier = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("person".equals(name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.person = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("image_url".equals(name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.imageUrl = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("description".equals(name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.description = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("company".equals(name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.company = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("id".equals(name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.id = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("inserted_at".equals(name)) {
                instance.insertedAt = (java.util.Date) GsonHelper.getInstance().getAdapter(Date.class).read(in);
            } else if ("sort_order".equals(name)) {
                if (in.peek() != JsonToken.NULL) {
                    // nextInt fails on a number that does not fit an int, such as 1.5, which
                    // aborts the whole read.
                    instance.sortOrder = in.nextInt();
                } else {
                    in.nextNull();
                }
            } else {
                // Unknown keys are skipped together with any nested value, so extra fields in the
                // payload do not break parsing.
                in.skipValue();
            }
        }
        in.endObject();

        // Runs only after the closing brace has been consumed, so the hook sees every parsed
        // field.
        instance.postDeserialize();
        return instance;
    }
}
