/*
 * Converts KnltbEvent objects to and from JSON with Gson's streaming API, using snake_case keys.
 * Scalar fields are written and read directly. Nested club, dashboard, member, attachment and tag
 * values are handed to adapters fetched from the shared GsonHelper instance, so their JSON format
 * is decided there. Writing calls preSerialize on the event first. Reading fills an instance
 * supplied by the caller and calls postDeserialize only after the whole object has been consumed.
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

/**
 * Write emits the keys in one fixed order, while read accepts them in any order. Each of the 23
 * keys that write emits has a matching branch in read.
 */
public class KnltbEventJsonAdapter extends BaseTypeAdapter<KnltbEvent> {

    @Override
    public void write(JsonWriter out, KnltbEvent value) throws IOException {
        // A null event becomes a JSON null rather than an empty object, and preSerialize is not
        // called for it.
        if (value == null) {
            out.nullValue();
            return;
        }
        // preSerialize runs before any field is read, so any value it sets or derives is the one
        // that gets written.
        value.preSerialize();
        out.beginObject();
            out.name("end_at");
            out.value(value.endAt);
            out.name("parent_club_dashboard");
            // Each nested value goes through the adapter GsonHelper returns for its type, and that
            // adapter also decides how a null reference is written. The key itself is emitted
            // before the adapter is called.
            GsonHelper.getInstance().getAdapter(KnltbClubDashboard.class).write(out, value.parentClubDashboard);
            out.name("tag_ids");
            // If one of these fields holds a List that is not an ArrayList, the cast throws
            // ClassCastException and writing stops partway through the object.
            GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<String>>(){}).write(out, (ArrayList) value.tagIds);
            out.name("attachments");
            GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbAttachment>>(){}).write(out, (ArrayList) value.attachments);
            out.name("body_content");
            out.value(value.bodyContent);
            out.name("added_to_my_events");
            out.value(value.addedToMyEvents);
            out.name("num_locations");
            out.value(value.numLocations);
            out.name("number_of_helpers");
            out.value(value.numberOfHelpers);
            out.name("start_at");
            out.value(value.startAt);
            out.name("title");
            out.value(value.title);
            out.name("body_mime_type");
            out.value(value.bodyMimeType);
            out.name("tags");
            GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbEventType>>(){}).write(out, (ArrayList) value.tags);
            out.name("parent_club");
            GsonHelper.getInstance().getAdapter(KnltbClub.class).write(out, value.parentClub);
            out.name("member_dashboard");
            out.value(value.memberDashboard);
            out.name("club_dashboard_sort_order");
            out.value(value.clubDashboardSortOrder);
            out.name("organizers");
            GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbMember>>(){}).write(out, (ArrayList) value.organizers);
            out.name("parent_club_id");
            out.value(value.parentClubId);
            out.name("num_attachments");
            out.value(value.numAttachments);
            out.name("location");
            out.value(value.location);
            out.name("club_dashboard_event");
            out.value(value.clubDashboardEvent);
            out.name("parent_club_db_id");
            out.value(value.parentClubDbId);
            out.name("id");
            out.value(value.id);
            out.name("parent_club_dashboard_db_id");
            out.value(value.parentClubDashboardDbId);
        out.endObject();
    }

    @Override
    protected KnltbEvent newInstance() {
        return new KnltbEvent();
    }

    @Override
    public KnltbEvent read(JsonReader reader, KnltbEvent instance) throws IOException {
        reader.beginObject();
        // Each branch consumes both the name and its value and then continues, so a key matches at
        // most one branch. A repeated key is simply read again, and the later value wins.
        while (reader.peek() != JsonToken.END_OBJECT) {
            String name = reader.nextName();
            if ("end_at".equals(name)) {
                // For scalar fields a JSON null is consumed and ignored, so the field keeps its
                // previous value instead of being cleared.
                if (reader.peek() != JsonToken.NULL) {
                    // nextLong accepts a JSON number or a string holding one, such as "42". A
                    // fraction such as 4.5, or text that is not a number, throws
                    // NumberFormatException.
                    instance.endAt = reader.nextLong();
                } else {
                    reader.nextNull();
                }
                continue;
            }
            if ("parent_club_dashboard".equals(name)) {
                // Nested values get no null check here. The token, null included, goes straight to
                // the delegated adapter, which must consume it completely or the next nextName
                // call fails.
                instance.parentClubDashboard = GsonHelper.getInstance().getAdapter(KnltbClubDashboard.class).read(reader);
                continue;
            }
            if ("tag_ids".equals(name)) {
                instance.tagIds = GsonHelper.getInstance().<ArrayList<String>>getAdapter(new TypeToken<ArrayList<String>>(){}).read(reader);
                continue;
            }
            if ("attachments".equals(name)) {
                instance.attachments = GsonHelper.getInstance().<ArrayList<KnltbAttachment>>getAdapter(new TypeToken<ArrayList<KnltbAttachment>>(){}).read(reader);
                continue;
            }
            if ("body_content".equals(name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.bodyContent = reader.nextString();
                } else {
                    reader.nextNull();
                }
                continue;
            }
            if ("added_to_my_events".equals(name)) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextBoolean needs a real JSON true or false. A string such as "true" throws
                    // IllegalStateException.
                    instance.addedToMyEvents = reader.nextBoolean();
                } else {
                    reader.nextNull();
                }
                continue;
            }
            if ("num_locations".equals(name)) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextInt throws NumberFormatException for a value outside the int range, such
                    // as 3000000000, and that aborts the whole read.
                    instance.numLocations = reader.nextInt();
                } else {
                    reader.nextNull();
                }
                continue;
            }
            if ("number_of_helpers".equals(name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.numberOfHelpers = reader.nextInt();
                } else {
                    reader.nextNull();
                }
                continue;
            }
            if ("start_at".equals(name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.startAt = reader.nextLong();
                } else {
                    reader.nextNull();
                }
                continue;
            }
            if ("title".equals(name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.title = reader.nextString();
                } else {
                    reader.nextNull();
                }
                continue;
            }
            if ("body_mime_type".equals(name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.bodyMimeType = reader.nextString();
                } else {
                    reader.nextNull();
                }
                continue;
            }
            if ("tags".equals(name)) {
                instance.tags = GsonHelper.getInstance().<ArrayList<KnltbEventType>>getAdapter(new TypeToken<ArrayList<KnltbEventType>>(){}).read(reader);
                continue;
            }
            if ("parent_club".equals(name)) {
                instance.parentClub = GsonHelper.getInstance().getAdapter(KnltbClub.class).read(reader);
                continue;
            }
            if ("member_dashboard".equals(name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.memberDashboard = reader.nextBoolean();
                } else {
                    reader.nextNull();
                }
                continue;
            }
            if ("club_dashboard_sort_order".equals(name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.clubDashboardSortOrder = reader.nextInt();
                } else {
                    reader.nextNull();
                }
                continue;
            }
            if ("organizers".equals(name)) {
                instance.organizers = GsonHelper.getInstance().<ArrayList<KnltbMember>>getAdapter(new TypeToken<ArrayList<KnltbMember>>(){}).read(reader);
                continue;
            }
            if ("parent_club_id".equals(name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.parentClubId = reader.nextString();
                } else {
                    reader.nextNull();
                }
                continue;
            }
            if ("num_attachments".equals(name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.numAttachments = reader.nextInt();
                } else {
                    reader.nextNull();
                }
                continue;
            }
            if ("location".equals(name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.location = reader.nextString();
                } else {
                    reader.nextNull();
                }
                continue;
            }
            if ("club_dashboard_event".equals(name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.clubDashboardEvent = reader.nextBoolean();
                } else {
                    reader.nextNull();
                }
                continue;
            }
            if ("parent_club_db_id".equals(name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.parentClubDbId = reader.nextLong();
                } else {
                    reader.nextNull();
                }
                continue;
            }
            if ("id".equals(name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.id = reader.nextString();
                } else {
                    reader.nextNull();
                }
                continue;
            }
            if ("parent_club_dashboard_db_id".equals(name)) {
                if (reader.peek() != JsonToken.NULL) {
                    instance.parentClubDashboardDbId = reader.nextLong();
                } else {
                    reader.nextNull();
                }
                continue;
            }
            // An unknown key has its whole value skipped, nested arrays and objects included, so
            // extra fields in the JSON do not break parsing.
            reader.skipValue();
        }
        reader.endObject();
        // postDeserialize runs only after endObject succeeds. An exception earlier on leaves the
        // instance partly filled and skips this step.
        instance.postDeserialize();
        return instance;
    }
}
