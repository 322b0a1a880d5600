/*
 * Converts KnltbBooking to and from JSON with Gson's streaming JsonWriter and JsonReader, using
 * the same snake_case key names as the database columns. write calls preSerialize before emitting
 * any field, and read calls postDeserialize after consuming the whole object, so the model can
 * adjust itself around both directions. The buddies list is handed to the Gson adapter for
 * ArrayList<KnltbMember>, obtained from GsonHelper.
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

public class KnltbBookingJsonAdapter extends BaseTypeAdapter<KnltbBooking> {


	@Override
	public void write(JsonWriter out, KnltbBooking value) throws IOException {
		if (value == null) {
			out.nullValue();
		} else {
			// Runs before any field is read, so the values written reflect whatever preSerialize
			// sets up.
			value.preSerialize();

			out.beginObject();

			out.name("date");
			out.value(value.date);

			out.name("end_date");
			out.value(value.endDate);

			out.name("buddy_federation_id2");
			out.value(value.buddyFederationId2);

			out.name("buddy_federation_id3");
			out.value(value.buddyFederationId3);

			out.name("court_color");
			out.value(value.courtColor);

			out.name("removable");
			out.value(value.removable);

			out.name("buddy_federation_id1");
			out.value(value.buddyFederationId1);

			out.name("court_type");
			out.value(value.courtType);

			out.name("id");
			out.value(value.id);

			out.name("court_name");
			out.value(value.courtName);

			out.name("buddies");
			// The cast needs buddies to be an ArrayList or null; any other List implementation
			// throws ClassCastException here.
			GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbMember>>(){
			}).write(out, (ArrayList<KnltbMember>) value.buddies);

			out.name("start_date");
			out.value(value.startDate);

			out.endObject();
		}
	}

	@Override
	protected KnltbBooking newInstance() {
		return new KnltbBooking();
	}

	@Override
	public KnltbBooking read(JsonReader in, KnltbBooking instance) throws IOException {
		// Fields are matched by name inside a loop, so keys may arrive in any order, and a key
		// missing from the JSON leaves the instance's current value unchanged.
		in.beginObject();

		while (in.peek() != JsonToken.END_OBJECT) {
			String _name = in.nextName();

			if ("date".equals(_name)) {
				// A JSON null is consumed and ignored, so the field keeps its previous value
				// rather than being reset; for example, date stays 0 on a fresh instance.
				if (in.peek() != JsonToken.NULL) {
					instance.date = in.nextLong();
				} else {
					in.nextNull();
				}
			} else if ("end_date".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.endDate = in.nextLong();
				} else {
					in.nextNull();
				}
			} else if ("buddy_federation_id2".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.buddyFederationId2 = in.nextString();
				} else {
					in.nextNull();
				}
			} else if ("buddy_federation_id3".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.buddyFederationId3 = in.nextString();
				} else {
					in.nextNull();
				}
			} else if ("court_color".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.courtColor = in.nextInt();
				} else {
					in.nextNull();
				}
			} else if ("removable".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.removable = in.nextBoolean();
				} else {
					in.nextNull();
				}
			} else if ("buddy_federation_id1".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.buddyFederationId1 = in.nextString();
				} else {
					in.nextNull();
				}
			} else if ("court_type".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.courtType = in.nextString();
				} else {
					in.nextNull();
				}
			} else if ("id".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.id = in.nextString();
				} else {
					in.nextNull();
				}
			} else if ("court_name".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.courtName = in.nextString();
				} else {
					in.nextNull();
				}
			} else if ("buddies".equals(_name)) {
				// Unlike the other keys, this one has no null check; a null token is left to the
				// list adapter.
				instance.buddies = GsonHelper.getInstance().getAdapter(new TypeToken<ArrayList<KnltbMember>>(){
				}).read(in);
			} else if ("start_date".equals(_name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.startDate = in.nextLong();
				} else {
					in.nextNull();
				}
			} else {
				// An unknown key is skipped together with its whole value, nested objects
				// included, so extra fields in the input don't break parsing.
				in.skipValue();
			}
		}

		in.endObject();

		instance.postDeserialize();

		return instance;
	}
}
