/*
 * Converts a KnltbClubDashboard to and from a JSON object using Gson's streaming reader and
 * writer. Writing emits the seven fields in a fixed order, while reading accepts keys in any order
 * and skips unknown ones. Nested club, member, news item and event values are handed to adapters
 * obtained from the GsonHelper singleton. preSerialize runs on the object before anything is
 * written, and postDeserialize runs after the whole object has been read.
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
 * Type adapter for the {@link KnltbClubDashboard} class.
 */
public class KnltbClubDashboardJsonAdapter extends BaseTypeAdapter<KnltbClubDashboard> {

    @Override
    public void write(JsonWriter out, KnltbClubDashboard value) throws IOException {
        // A null dashboard becomes a JSON null, and preSerialize is not called for it.
        if (value == null) {
            out.nullValue();
        } else {
            value.preSerialize();

            out.beginObject();
            out.name("club_news");
            // The anonymous TypeToken subclass keeps the generic element type, so Gson returns a
            // list adapter that serializes each KnltbNewsItem rather than a raw list.
            GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbNewsItem>>() {}).write(out,
                    (ArrayList<KnltbNewsItem>) value.clubNews);
            out.name("club");
            GsonHelper.getInstance().getAdapter(KnltbClub.class).write(out, value.club);
            out.name("federation_events");
            GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbEvent>>() {}).write(out,
                    (ArrayList<KnltbEvent>) value.federationEvents);
            out.name("club_events");
            GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbEvent>>() {}).write(out,
                    (ArrayList<KnltbEvent>) value.clubEvents);
            out.name("buddies");
            GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbMember>>() {}).write(out,
                    (ArrayList<KnltbMember>) value.buddies);
            out.name("club_db_id");
            // The linked club's database id is written as a plain number next to the nested club
            // object.
            out.value(value.clubDbId);
            out.name("federation_news");
            GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbNewsItem>>() {}).write(out,
                    (ArrayList<KnltbNewsItem>) value.federationNews);
            out.endObject();
        }
    }

    @Override
    protected KnltbClubDashboard newInstance() {
        return new KnltbClubDashboard();
    }

    @Override
    public KnltbClubDashboard read(JsonReader in, KnltbClubDashboard instance) throws IOException {
        in.beginObject();

        // Each branch consumes exactly one value and then continues, so the loop stops at the
        // closing brace no matter how the keys are ordered.
        while (in.peek() != JsonToken.END_OBJECT) {
            String _name = in.nextName();
            if ("club_news".equals(_name)) {
                instance.clubNews = GsonHelper.getInstance()
                        .getAdapter(new TypeToken<ArrayList<KnltbNewsItem>>() {}).read(in);
                continue;
            }
            if ("club".equals(_name)) {
                instance.club = GsonHelper.getInstance().getAdapter(KnltbClub.class).read(in);
                continue;
            }
            if ("federation_events".equals(_name)) {
                instance.federationEvents = GsonHelper.getInstance()
                        .getAdapter(new TypeToken<ArrayList<KnltbEvent>>() {}).read(in);
                continue;
            }
            if ("club_events".equals(_name)) {
                instance.clubEvents = GsonHelper.getInstance()
                        .getAdapter(new TypeToken<ArrayList<KnltbEvent>>() {}).read(in);
                continue;
            }
            if ("buddies".equals(_name)) {
                instance.buddies = GsonHelper.getInstance()
                        .getAdapter(new TypeToken<ArrayList<KnltbMember>>() {}).read(in);
                continue;
            }
            if ("club_db_id".equals(_name)) {
                // A JSON null for club_db_id must still be consumed with nextNull, or the next
                // nextName call would fail; the instance keeps the value it already had.
                if (in.peek() != JsonToken.NULL) {
                    instance.clubDbId = in.nextLong();
                } else {
                    in.nextNull();
                }
                continue;
            }
            if ("federation_news".equals(_name)) {
                instance.federationNews = GsonHelper.getInstance()
                        .getAdapter(new TypeToken<ArrayList<KnltbNewsItem>>() {}).read(in);
                continue;
            }
            // Unknown keys are skipped so that extra fields in the input do not break parsing.
            in.skipValue();
        }
        in.endObject();

        // postDeserialize runs only after endObject, once every field present in the input has
        // been assigned.
        instance.postDeserialize();

        return instance;
    }
}
