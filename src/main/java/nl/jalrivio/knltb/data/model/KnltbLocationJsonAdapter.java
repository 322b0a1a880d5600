/*
 * Writes a KnltbLocation as a JSON object and reads one back field by field under snake_case keys.
 * The club field and the list fields go through adapters taken from the shared GsonHelper
 * instance. Strings and the long parent club id are handled directly on the stream. write calls
 * preSerialize before emitting anything, and read calls postDeserialize after the closing brace,
 * so those hooks see the object at those points.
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

public class KnltbLocationJsonAdapter extends BaseTypeAdapter<KnltbLocation> {
    @Override
    public void write(JsonWriter out, KnltbLocation value) throws IOException {
        // A null location becomes a JSON null instead of an object.
        if (value == null) {
            out.nullValue();
            return;
        }
        value.preSerialize();
        // Keys are written in this fixed order, but read accepts them in any order.
        out.beginObject();              out.name("parent_club");
        GsonHelper.getInstance().getAdapter(KnltbClub.class).write(out, value.parentClub);
          out.name("emails");
        // The list fields are cast to ArrayList to match the TypeToken, so they must hold
        // ArrayList instances or null, or the cast throws ClassCastException.
        GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbEmail>>(){}).write(out, (ArrayList<KnltbEmail>) value.emails);
          out.name("addresses");
        GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbAddress>>(){}).write(out, (ArrayList<KnltbAddress>) value.addresses);
            out.name("sub_name");
                            // JsonWriter writes a null String as a JSON null, or drops the name
                            // and value when the writer does not serialize nulls.
                            out.value((value.subName));
                out.name("assets");
        GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbAttachment>>(){}).write(out, (ArrayList<KnltbAttachment>) value.assets);
         out.name("name");
                            out.value((value.name));
                out.name("parent_club_id");
                            out.value((value.parentClubId));
                out.name("logo");
                            out.value((value.logo));
                out.name("phones");
        GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbPhone>>(){}).write(out, (ArrayList<KnltbPhone>) value.phones);
          out.name("links");
        GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbLink>>(){}).write(out, (ArrayList<KnltbLink>) value.links);
          out.name("parent_club_db_id");
                            // The local parent club id is written as well, so a round trip through
                            // this adapter keeps the link to the parent club.
                            out.value((value.parentClubDbId));
                out.name("id");
                            out.value((value.id));
                    out.endObject();
    }

    @Override
    protected KnltbLocation newInstance() {
        return new KnltbLocation();
    }

    @Override
    public KnltbLocation read(JsonReader in, KnltbLocation instance) throws IOException {
        in.beginObject();

        while (in.peek() != JsonToken.END_OBJECT) {
            String name = in.nextName();

            if (("parent_club").equals(name)) {
                                instance.parentClub = GsonHelper.getInstance().getAdapter(KnltbClub.class).read(in);
            } else if (("emails").equals(name)) {
                                instance.emails = GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbEmail>>(){}).read(in);
            } else if (("addresses").equals(name)) {
                                instance.addresses = GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbAddress>>(){}).read(in);
            } else if (("sub_name").equals(name)) {
                                // A JSON null is consumed without any assignment, so the field
                                // keeps its earlier value instead of being reset to null.
                                if (in.peek() != JsonToken.NULL) {
                    instance.subName = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if (("assets").equals(name)) {
                                instance.assets = GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbAttachment>>(){}).read(in);
            } else if (("name").equals(name)) {
                                if (in.peek() != JsonToken.NULL) {
                    instance.name = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if (("parent_club_id").equals(name)) {
                                if (in.peek() != JsonToken.NULL) {
                    instance.parentClubId = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if (("logo").equals(name)) {
                                if (in.peek() != JsonToken.NULL) {
                    instance.logo = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if (("phones").equals(name)) {
                                instance.phones = GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbPhone>>(){}).read(in);
            } else if (("links").equals(name)) {
                                instance.links = GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbLink>>(){}).read(in);
            } else if (("parent_club_db_id").equals(name)) {
                                if (in.peek() != JsonToken.NULL) {
                    // JsonReader.nextLong also parses a quoted number; a value that is not a
                    // number throws NumberFormatException.
                    instance.parentClubDbId = in.nextLong();
                } else {
                    in.nextNull();
                }
            } else if (("id").equals(name)) {
                                if (in.peek() != JsonToken.NULL) {
                    instance.id = in.nextString();
                } else {
                    in.nextNull();
                }
            } else {
                // Unknown keys are skipped along with their whole value, so extra fields in the
                // JSON do not stop reading.
                in.skipValue();
            }
        }

        // Consumes the closing brace, so the reader is left after this object for whatever
        // encloses it.
        in.endObject();

        instance.postDeserialize();
        return instance;
    }
}
