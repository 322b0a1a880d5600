/*
 * Converts KnltbBuddySettings to and from a flat JSON object with snake_case keys. write emits
 * every field after calling preSerialize, and hands the nested parent_member to the KnltbMember
 * adapter held by GsonHelper. read fills the instance it is given, accepts keys in any order until
 * the object closes, and then calls postDeserialize. The rankings use the keys min_single_ranking
 * and max_single_ranking here, while the cursor reads the columns min_ranking and max_ranking.
 */
package nl.jalrivio.knltb.data.model;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import nl.jalrivio.knltb.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.json.BaseTypeAdapter;

/**
 * Type adapter for KnltbBuddySettings.
 */
public class KnltbBuddySettingsJsonAdapter extends BaseTypeAdapter<KnltbBuddySettings> {

    @Override
    public void write(JsonWriter out, KnltbBuddySettings instance) throws IOException {
       // A null instance is written as a JSON null instead of an object, and preSerialize is not
       // called.
       if (instance == null) {
            out.nullValue();
            return;
        }

        // Called before any field is read, so any change it makes to the fields appears in the
        // output.
        instance.preSerialize();

        out.beginObject();

        out.name("member_id");
        out.value(instance.memberId);
        out.name("gender");
        out.value(instance.gender);
        out.name("availability");
        out.value(instance.availability);
        out.name("max_single_ranking");
        out.value(instance.maxSingleRanking);
        out.name("max_double_ranking");
        out.value(instance.maxDoubleRanking);
        out.name("available_as_buddy");
        out.value(instance.availableAsBuddy);
        out.name("max_age");
        out.value(instance.maxAge);
        out.name("parent_member");
        // The nested member is written by the adapter GsonHelper returns for KnltbMember, so this
        // adapter needs no knowledge of member fields.
        GsonHelper.getInstance().getAdapter(KnltbMember.class).write(out, instance.parentMember);
        out.name("about_text");
        out.value(instance.aboutText);
        out.name("min_age");
        out.value(instance.minAge);
        out.name("min_single_ranking");
        out.value(instance.minSingleRanking);
        out.name("min_double_ranking");
        out.value(instance.minDoubleRanking);
        out.name("active_until");
        out.value(instance.activeUntil);
        out.endObject();
    }

    @Override
    protected KnltbBuddySettings newInstance() {
        return new KnltbBuddySettings();
    }

    /**
     * beginObject requires the next token to open an object; if a key appears twice, the last
     * value read wins because each one simply overwrites the field.
     */
    @Override
    public KnltbBuddySettings read(JsonReader in, KnltbBuddySettings instance) throws IOException {
		in.beginObject();
        while (in.peek() != JsonToken.END_OBJECT) {
            final String _name = in.nextName();

            if ("member_id".equals(_name)) {
                // A JSON null is consumed with nextNull and leaves the field unchanged, so it
                // keeps whatever value the instance already held.
                if (in.peek() != JsonToken.NULL) {
                    instance.memberId = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("gender".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.gender = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("availability".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.availability = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("max_single_ranking".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    // nextInt also accepts a quoted number such as "7", but it throws
                    // NumberFormatException for a value like 7.5 that is not a whole int.
                    instance.maxSingleRanking = in.nextInt();
                } else {
                    in.nextNull();
                }
            } else if ("max_double_ranking".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.maxDoubleRanking = in.nextInt();
                } else {
                    in.nextNull();
                }
            } else if ("available_as_buddy".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.availableAsBuddy = in.nextBoolean();
                } else {
                    in.nextNull();
                }
            } else if ("max_age".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.maxAge = in.nextInt();
                } else {
                    in.nextNull();
                }
            } else if ("parent_member".equals(_name)) {
                KnltbMember _object;
                // Unlike the scalar keys there is no null check here, so the member adapter reads
                // whatever token follows, including a null.
                _object = GsonHelper.getInstance().getAdapter(KnltbMember.class).read(in);
                instance.parentMember = _object;
            } else if ("about_text".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.aboutText = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("min_age".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.minAge = in.nextInt();
                } else {
                    in.nextNull();
                }
            } else if ("min_single_ranking".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.minSingleRanking = in.nextInt();
                } else {
                    in.nextNull();
                }
            } else if ("min_double_ranking".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.minDoubleRanking = in.nextInt();
                } else {
                    in.nextNull();
                }
            } else if ("active_until".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    instance.activeUntil = in.nextString();
                } else {
                    in.nextNull();
                }
            } else {
                // Unknown keys are skipped together with any nested content, so extra fields do
                // not stop parsing.
                in.skipValue();
            }
        }
		// Consumes the closing brace, which leaves the reader after this object for an enclosing
		// adapter.
		in.endObject();

        // Runs only after the whole object has been read, so it sees every field that was present.
        instance.postDeserialize();
        return instance;
    }
}
