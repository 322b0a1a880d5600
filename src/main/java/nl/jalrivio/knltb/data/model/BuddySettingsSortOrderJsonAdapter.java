/*
 * Converts BuddySettingsSortOrder objects to and from JSON objects with the keys settings,
 * request, settings_db_id, page and sort_order. Writing calls preSerialize first and reading calls
 * postDeserialize last. The nested settings object is handed to the KnltbBuddySettings adapter
 * taken from the shared GsonHelper instance.
 */
package nl.jalrivio.knltb.data.model;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import nl.jalrivio.knltb.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.json.BaseTypeAdapter;

public class BuddySettingsSortOrderJsonAdapter extends BaseTypeAdapter<BuddySettingsSortOrder> {
	@Override
	public void write(JsonWriter out, BuddySettingsSortOrder value) throws IOException {
		if(value == null)
			out.nullValue();
		else {
			// preSerialize runs before any field is read, so whatever it changes is what gets
			// written.
			value.preSerialize();
			out.beginObject();
			out.name("settings");
			GsonHelper.getInstance().getAdapter(KnltbBuddySettings.class).write(out, value.settings);
			out.name("request");
			out.value(value.request);
			out.name("settings_db_id");
			out.value(value.settingsDbId);
			out.name("page");
			out.value(value.page);
			out.name("sort_order");
			out.value(value.sortOrder);
			out.endObject();
		}
	}

	@Override
	protected BuddySettingsSortOrder newInstance() {
		return new BuddySettingsSortOrder();
	}

	@Override
	public BuddySettingsSortOrder read(JsonReader in, BuddySettingsSortOrder instance) throws IOException {
		in.beginObject();
		// The passed instance is filled key by key, and unknown keys are skipped so that extra
		// fields in the input do not stop parsing.
		while (in.peek() != JsonToken.END_OBJECT) {
			String key = in.nextName();
			if("settings".equals(key))
				instance.settings = GsonHelper.getInstance().getAdapter(KnltbBuddySettings.class).read(in);
			else if("request".equals(key)) {
				// A JSON null is consumed and leaves the field at its current value rather than
				// clearing it; the branches below do the same.
				if (in.peek() != JsonToken.NULL)
					instance.request = in.nextString();
				else
					in.nextNull();
				} else if("settings_db_id".equals(key)) {
				if (in.peek() != JsonToken.NULL)
					instance.settingsDbId = in.nextLong();
				else
					in.nextNull();
				} else if("page".equals(key)) {
				if (in.peek() != JsonToken.NULL)
					instance.page = in.nextInt();
				else
					in.nextNull();
				} else if("sort_order".equals(key)) {
				if (in.peek() != JsonToken.NULL)
					instance.sortOrder = in.nextInt();
				else
					in.nextNull();
			} else
				in.skipValue();
		}
		in.endObject();
		instance.postDeserialize();
		return instance;
	}
}
