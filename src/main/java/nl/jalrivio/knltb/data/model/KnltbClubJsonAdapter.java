/*
 * Converts KnltbClub objects to and from JSON objects for Gson, with one snake_case key for each
 * of sixteen fields. write calls the club's preSerialize hook, then emits every key in a fixed
 * order. read matches keys by name in any order and fills the instance it is given, then calls
 * postDeserialize. List fields are handed to element-specific ArrayList adapters taken from the
 * GsonHelper singleton, while scalar fields are read and written directly.
 */
package nl.jalrivio.knltb.data.model;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nl.jalrivio.knltb.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.json.BaseTypeAdapter;

/**
 * This class provides methods that are able to parse JSON into an {@link KnltbClub}-object.
 *
 */
public class KnltbClubJsonAdapter extends BaseTypeAdapter<KnltbClub> {

    @Override
    public void write(JsonWriter out, KnltbClub value) throws IOException {
        // A null club becomes a JSON null, and preSerialize is not called for it.
        if (value == null) {
            out.nullValue();
            return;
        }

        // When we are about to serialize an object we always want to call preSerialize()
        value.preSerialize();

        // Every key is written even when its value is null, so the output always has all sixteen
        // keys.
        out.beginObject();

        // FIELD 0 is clubSplash
        out.name("club_splash");
        // Gson's JsonWriter writes a null String as a JSON null, so unset text fields come out as
        // null rather than being left out.
        out.value(value.clubSplash);
	
        // FIELD 1 is parentClubDashboard
        out.name("parent_club_dashboard");
		// The cast requires the list field to hold an ArrayList or null when writing; any other
		// List implementation would throw ClassCastException here.
		GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbClubDashboard>>(){}).write(out, (ArrayList<KnltbClubDashboard>)value.parentClubDashboard);
	
        // FIELD 2 is clubLogo
        out.name("club_logo");
        out.value(value.clubLogo);
	
        // FIELD 3 is color
        out.name("color");
        // On reading, this key goes through nextInt, so it must be an integral number in int range
        // or a numeric string.
        out.value(value.color);
	
        // FIELD 4 is clubCity
        out.name("club_city");
        out.value(value.clubCity);
	
        // FIELD 5 is federationClubCode
        out.name("federation_club_code");
        out.value(value.federationClubCode);
	
        // FIELD 6 is appStatus
        out.name("app_status");
        out.value(value.appStatus);
	
        // FIELD 7 is newsItems
        out.name("news_items");
		GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbNewsItem>>(){}).write(out, (ArrayList<KnltbNewsItem>)value.newsItems);
	
        // FIELD 8 is name
        out.name("name");
        out.value(value.name);
	
        // FIELD 9 is appEndpoint
        out.name("app_endpoint");
        out.value(value.appEndpoint);
	
        // FIELD 10 is isSelectedClub
        out.name("is_selected_club");
        out.value(value.isSelectedClub);
	
        // FIELD 11 is locations
        out.name("locations");
		GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbLocation>>(){}).write(out, (ArrayList<KnltbLocation>)value.locations);
	
        // FIELD 12 is id
        out.name("id");
        // read takes this key with nextString, which also accepts a JSON number, so an id written
        // as 42 reads back as "42".
        out.value(value.id);
	
        // FIELD 13 is clubEvents
        out.name("club_events");
		GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbEvent>>(){}).write(out, (ArrayList<KnltbEvent>)value.clubEvents);
	
        // FIELD 14 is appCode
        out.name("app_code");
        out.value(value.appCode);
	
        // FIELD 15 is clubMembers
        out.name("club_members");
		GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbMember>>(){}).write(out, (ArrayList<KnltbMember>)value.clubMembers);
	
        // Closes the object opened above; the keys in between follow field numbers 0 to 15.
        out.endObject();
    }

    @Override
    protected KnltbClub newInstance() {
        // This hands back a fresh, empty club; read itself never creates one and always fills the
        // instance passed to it.
        return new KnltbClub();
    }

    @Override
    public KnltbClub read(JsonReader in, KnltbClub instance) throws IOException {
        // The reader must be at the start of an object; a top-level JSON null here throws
        // IllegalStateException.
        in.beginObject();
        // Each pass consumes one name and its value. List keys are passed straight to their
        // adapter, which also deals with a JSON null.
        while (in.peek() != JsonToken.END_OBJECT) {
		    String _name = in.nextName();
		    
			
            if ("club_splash".equals(_name)) {
                // A JSON null is consumed and the field keeps its current value; it is not reset
                // to null.
                if (in.peek() != JsonToken.NULL) {
                    // FIELD 0 is clubSplash
                    instance.clubSplash = in.nextString();
				} else {
					in.nextNull();
				}
                
            } else  if ("parent_club_dashboard".equals(_name)) {
                // FIELD 1 is parentClubDashboard
                instance.parentClubDashboard = GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbClubDashboard>>(){}).read(in);
		    
            } else  if ("club_logo".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    // FIELD 2 is clubLogo
                    instance.clubLogo = in.nextString();
				} else {
					in.nextNull();
				}
                
            } else  if ("color".equals(_name)) {
                // A fractional or out-of-range number makes nextInt throw NumberFormatException
                // and aborts the whole read.
                if (in.peek() != JsonToken.NULL) {
                    // FIELD 3 is color
                    instance.color = in.nextInt();
				} else {
					in.nextNull();
				}
                
            } else  if ("club_city".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    // FIELD 4 is clubCity
                    instance.clubCity = in.nextString();
				} else {
					in.nextNull();
				}
                
            } else  if ("federation_club_code".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    // FIELD 5 is federationClubCode
                    instance.federationClubCode = in.nextString();
				} else {
					in.nextNull();
				}
                
            } else  if ("app_status".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    // FIELD 6 is appStatus
                    instance.appStatus = in.nextString();
				} else {
					in.nextNull();
				}
                
            } else  if ("news_items".equals(_name)) {
                // FIELD 7 is newsItems
                instance.newsItems = GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbNewsItem>>(){}).read(in);
		    
            } else  if ("name".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    // FIELD 8 is name
                    instance.name = in.nextString();
				} else {
					in.nextNull();
				}
                
            } else  if ("app_endpoint".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    // FIELD 9 is appEndpoint
                    instance.appEndpoint = in.nextString();
				} else {
					in.nextNull();
				}
                
            } else  if ("is_selected_club".equals(_name)) {
                // nextBoolean accepts only a JSON true or false; a quoted "true" throws.
                if (in.peek() != JsonToken.NULL) {
                    // FIELD 10 is isSelectedClub
                    instance.isSelectedClub = in.nextBoolean();
				} else {
					in.nextNull();
				}
                
            } else  if ("locations".equals(_name)) {
                // FIELD 11 is locations
                instance.locations = GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbLocation>>(){}).read(in);
		    
            } else  if ("id".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    // FIELD 12 is id
                    instance.id = in.nextString();
				} else {
					in.nextNull();
				}
                
            } else  if ("club_events".equals(_name)) {
                // FIELD 13 is clubEvents
                instance.clubEvents = GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbEvent>>(){}).read(in);
		    
            } else  if ("app_code".equals(_name)) {
                if (in.peek() != JsonToken.NULL) {
                    // FIELD 14 is appCode
                    instance.appCode = in.nextString();
				} else {
					in.nextNull();
				}
                
            } else  if ("club_members".equals(_name)) {
                // FIELD 15 is clubMembers
                instance.clubMembers = GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbMember>>(){}).read(in);
		    
            } else {
                // Unknown keys are skipped with their whole value, including nested objects or
                // arrays, so extra server fields do no harm.
                in.skipValue();
            }
        }
        // This consumes the closing brace, which leaves the reader after this object for the
        // enclosing adapter.
        in.endObject(); 

        // This runs only after every key has been read; an exception raised earlier means
        // postDeserialize is never called.
        instance.postDeserialize();

        // The same instance that was passed in is returned, now filled with the values that were
        // read.
        return instance;
    }
}
