/*
 * Converts KnltbPhone objects to and from JSON objects with the Gson streaming API, under fixed
 * snake_case keys. On write, each field is emitted in a set order, and the parent member and
 * location are nested as whole objects through the adapters held by the shared GsonHelper. On
 * read, keys may come in any order; known ones fill the passed instance, and unknown ones are
 * skipped. preSerialize runs before writing, and postDeserialize runs after the closing brace is
 * read.
 */
package nl.jalrivio.knltb.data.model;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import nl.jalrivio.knltb.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.json.BaseTypeAdapter;

public class KnltbPhoneJsonAdapter extends BaseTypeAdapter<KnltbPhone> {

	@Override
	public void write(JsonWriter out, KnltbPhone value) throws IOException {
		// A missing phone becomes a JSON null rather than an empty object.
		if (value == null) {
			out.nullValue();
		} else {
			// Runs before any field is emitted, so anything it sets on the object ends up in the
			// output.
			value.preSerialize();
            out.beginObject();

            out.name("country_code");
            out.value(value.countryCode);

            out.name("verified");
            out.value(value.verified);

            // Parents are nested as full objects, while their db ids are also written under
            // separate keys further down.
            out.name("parent_member");
            GsonHelper.getInstance().getAdapter(KnltbMember.class).write(out, value.parentMember);

            out.name("description");
            out.value(value.description);

            out.name("parent_location_db_id");
            out.value(value.parentLocationDbId);

            out.name("phone_number");
            out.value(value.phoneNumber);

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
        
        	out.endObject();
        }
    }

    @Override
    protected KnltbPhone newInstance() {
        return new KnltbPhone();
    }

    @Override
	public KnltbPhone read(final JsonReader in, final KnltbPhone instance) throws IOException {
		in.beginObject();
		// Loops until the closing brace, so the key order in the input does not matter.
		while (in.peek() != JsonToken.END_OBJECT) {
			final String name = in.nextName();

			if ("country_code".equals(name)) {
				// A JSON null is consumed and leaves the field unchanged; for example,
				// "country_code": null keeps whatever countryCode already held.
				if (in.peek() != JsonToken.NULL) {
					instance.countryCode = in.nextString();
				} else {
					in.nextNull();
				}
			} else if ("verified".equals(name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.verified = in.nextBoolean();
				} else {
					in.nextNull();
				}
			} else if ("parent_member".equals(name)) {
                // The nested adapter reads the whole parent value, so no null check is done here.
                instance.parentMember = GsonHelper.getInstance().getAdapter(KnltbMember.class).read(in);
            } else if ("description".equals(name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.description = in.nextString();
				} else {
					in.nextNull();
				}
			} else if ("parent_location_db_id".equals(name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.parentLocationDbId = in.nextLong();
				} else {
					in.nextNull();
				}
			} else if ("phone_number".equals(name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.phoneNumber = in.nextString();
				} else {
					in.nextNull();
				}
			} else if ("parent_member_db_id".equals(name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.parentMemberDbId = in.nextLong();
				} else {
					in.nextNull();
				}
			} else if ("id".equals(name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.id = in.nextString();
				} else {
					in.nextNull();
				}
			} else if ("secret".equals(name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.secret = in.nextBoolean();
				} else {
					in.nextNull();
				}
			} else if ("parent_location".equals(name)) {
                instance.parentLocation = GsonHelper.getInstance().getAdapter(KnltbLocation.class).read(in);
            } else if ("activation_link_active".equals(name)) {
				if (in.peek() != JsonToken.NULL) {
					instance.activationLinkActive = in.nextBoolean();
				} else {
					in.nextNull();
				}
			} else if ("sort_order".equals(name)) {
				if (in.peek() != JsonToken.NULL) {
					// nextInt fails on a non-integer number such as 1.5, which aborts the whole
					// read.
					instance.sortOrder = in.nextInt();
				} else {
					in.nextNull();
				}
			} else {
				// An unknown key's value is skipped whole, nested objects included, so extra
				// fields in the input do not break parsing.
				in.skipValue();
			}
		}

		in.endObject();
		// Called only after the closing brace, so it sees every field that was read.
		instance.postDeserialize();
		return instance;
	}
}
