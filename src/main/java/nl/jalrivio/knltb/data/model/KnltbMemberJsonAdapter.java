/*
 * Converts KnltbMember objects to and from JSON objects with snake_case keys, using Gson's
 * streaming JsonReader and JsonWriter. The write method calls preSerialize and then writes every
 * scalar field directly. Referenced objects, the date and the phone and email lists are delegated
 * to adapters obtained from the shared Gson instance. The read method fills a member it is given,
 * accepts keys in any order, skips unknown keys, and calls postDeserialize at the end. Each key
 * that write emits has a matching branch in read, so a written member can be read back; the local
 * _id is not among the keys.
 */
package nl.jalrivio.knltb.data.model;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import nl.jalrivio.knltb.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.json.BaseTypeAdapter;

/**
 * Adapter for KnltbMember built on BaseTypeAdapter, which supplies the instance that read fills.
 */
public class KnltbMemberJsonAdapter extends BaseTypeAdapter<KnltbMember> {

    /**
     * Returns an empty member.
     */
    @Override
    protected KnltbMember newInstance() {
        return new KnltbMember();
    }

    @Override
    public void write(JsonWriter out, KnltbMember value) throws IOException {
        // A null member is written as JSON null, and preSerialize is not called.
        if (value == null) {
            out.nullValue();
        } else {
            // Runs before any key is written, so whatever it prepares on the member is already in
            // the output.
            value.preSerialize();
            out.beginObject();
            out.name("parent_club_dashboard");
            // Nested types go through the adapters registered on the shared Gson instance, so each
            // one uses its own key layout.
            GsonHelper.getInstance().getAdapter(KnltbClubDashboard.class).write(out, value.parentClubDashboard);
            // The JSON keys for reference ids end in "_db_id", while the cursor columns for the
            // same ids end in "__id".
            out.name("parent_event_db_id");
            out.value(value.parentEventDbId);
            out.name("gender");
            out.value(value.gender);
            out.name("date_of_birth");
            GsonHelper.getInstance().getAdapter(Date.class).write(out, value.dateOfBirth);
            out.name("prefix");
            out.value(value.prefix);
            out.name("phones");
            // The anonymous TypeToken subclass keeps the list's element type, so each element is
            // written with the phone adapter.
            GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbPhone>>() {
            }).write(out, (ArrayList<KnltbPhone>) value.phones);
            out.name("static_doubles_ranking");
            out.value(value.staticDoublesRanking);
            out.name("is_current_user");
            out.value(value.isCurrentUser);
            out.name("parent_event");
            GsonHelper.getInstance().getAdapter(KnltbEvent.class).write(out, value.parentEvent);
            out.name("parent_club");
            GsonHelper.getInstance().getAdapter(KnltbClub.class).write(out, value.parentClub);
            out.name("dynamic_singles_ranking");
            out.value(value.dynamicSinglesRanking);
            out.name("emails");
            GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbEmail>>() {
            }).write(out, (ArrayList<KnltbEmail>) value.emails);
            out.name("id");
            out.value(value.id);
            out.name("first_name");
            out.value(value.firstName);
            out.name("buddy_settings");
            GsonHelper.getInstance().getAdapter(KnltbBuddySettings.class).write(out, value.buddySettings);
            out.name("dynamic_doubles_ranking");
            out.value(value.dynamicDoublesRanking);
            out.name("last_searched");
            out.value(value.lastSearched);
            out.name("federation_membership_number");
            out.value(value.federationMembershipNumber);
            out.name("last_name");
            out.value(value.lastName);
            out.name("buddy_settings_db_id");
            out.value(value.buddySettingsDbId);
            out.name("infix");
            out.value(value.infix);
            out.name("display_name");
            out.value(value.displayName);
            out.name("available_as_buddy");
            out.value(value.availableAsBuddy);
            out.name("is_buddy");
            out.value(value.isBuddy);
            out.name("full_name");
            out.value(value.fullName);
            out.name("avatar_url");
            out.value(value.avatarUrl);
            out.name("parent_club_db_id");
            out.value(value.parentClubDbId);
            out.name("parent_club_dashboard_db_id");
            out.value(value.parentClubDashboardDbId);
            out.name("static_singles_ranking");
            out.value(value.staticSinglesRanking);
            out.endObject();
        }
    }

    @Override
    public KnltbMember read(JsonReader in, KnltbMember res) throws IOException {
        in.beginObject();
        // Loops name by name until the object ends, which is why keys may come in any order.
        while (in.peek() != JsonToken.END_OBJECT) {
            String _name = in.nextName();
            if ("parent_club_dashboard".equals(_name)) {
                res.parentClubDashboard = GsonHelper.getInstance().getAdapter(KnltbClubDashboard.class).read(in);
            } else if ("parent_event_db_id".equals(_name)) {
                // A JSON null is consumed and leaves the field unchanged; reading it as a long
                // would fail.
                if (in.peek() != JsonToken.NULL) {
                    res.parentEventDbId = in.nextLong();
                } else {
                    in.nextNull();
                }
            } else if ("gender".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    res.gender = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("date_of_birth".equals(_name)) {
                // The date is read through the same shared adapter that write uses.
                res.dateOfBirth = GsonHelper.getInstance().getAdapter(Date.class).read(in);
            } else if ("prefix".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    res.prefix = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("phones".equals(_name)) {
                // A list of phones is read through the element-typed adapter.
                res.phones = GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbPhone>>() {
                }).read(in);
            } else if ("static_doubles_ranking".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    // JsonReader.nextInt throws when the number has a fraction, such as 3.5, or
                    // does not fit in an int.
                    res.staticDoublesRanking = in.nextInt();
                } else {
                    in.nextNull();
                }
            } else if ("is_current_user".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    res.isCurrentUser = in.nextBoolean();
                } else {
                    in.nextNull();
                }
            } else if ("parent_event".equals(_name)) {
                res.parentEvent = GsonHelper.getInstance().getAdapter(KnltbEvent.class).read(in);
            } else if ("parent_club".equals(_name)) {
                res.parentClub = GsonHelper.getInstance().getAdapter(KnltbClub.class).read(in);
            } else if ("dynamic_singles_ranking".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    res.dynamicSinglesRanking = in.nextDouble();
                } else {
                    in.nextNull();
                }
            } else if ("emails".equals(_name)) {
                res.emails = GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbEmail>>() {
                }).read(in);
            } else if ("id".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    // JsonReader.nextString also accepts a number token and returns its text, so
                    // an id of 123 is read as "123".
                    res.id = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("first_name".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    res.firstName = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("buddy_settings".equals(_name)) {
                res.buddySettings = GsonHelper.getInstance().getAdapter(KnltbBuddySettings.class).read(in);
            } else if ("dynamic_doubles_ranking".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    res.dynamicDoublesRanking = in.nextDouble();
                } else {
                    in.nextNull();
                }
            } else if ("last_searched".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    // JsonReader.nextLong also parses a string token, so "42" is read as 42.
                    res.lastSearched = in.nextLong();
                } else {
                    in.nextNull();
                }
            } else if ("federation_membership_number".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    res.federationMembershipNumber = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("last_name".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    res.lastName = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("buddy_settings_db_id".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    res.buddySettingsDbId = in.nextLong();
                } else {
                    in.nextNull();
                }
            } else if ("infix".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    res.infix = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("display_name".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    res.displayName = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("available_as_buddy".equals(_name)) {
                // JsonReader.nextBoolean accepts only true or false, and any other token makes it
                // throw.
                if (in.peek() != JsonToken.NULL) {
                    res.availableAsBuddy = in.nextBoolean();
                } else {
                    in.nextNull();
                }
            } else if ("is_buddy".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    res.isBuddy = in.nextBoolean();
                } else {
                    in.nextNull();
                }
            } else if ("full_name".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    res.fullName = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("avatar_url".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    res.avatarUrl = in.nextString();
                } else {
                    in.nextNull();
                }
            } else if ("parent_club_db_id".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    res.parentClubDbId = in.nextLong();
                } else {
                    in.nextNull();
                }
            } else if ("parent_club_dashboard_db_id".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    res.parentClubDashboardDbId = in.nextLong();
                } else {
                    in.nextNull();
                }
            } else if ("static_singles_ranking".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    res.staticSinglesRanking = in.nextInt();
                } else {
                    in.nextNull();
                }
            } else {
                // Unknown keys are skipped together with their whole value, nested objects and
                // arrays included, so extra fields in the JSON do no harm.
                in.skipValue();
            }
        }
        in.endObject();
        // Runs only after the whole object has been read, so postDeserialize sees every field that
        // was set.
        res.postDeserialize();
        return res;
    }

}
