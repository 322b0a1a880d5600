/*
 * Reads a location object into a KnltbLocation and copies its identifying strings. The nested
 * phones, emails, addresses and links arrays go to the matching shared parsers through parseArray.
 * The assets member is given to the asset parser together with the location itself, not assigned
 * from a return value. A JSON null in place of the object is consumed and leaves the model
 * untouched.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import nl.jalrivio.knltb.data.model.KnltbLocation;

public class LocationParser extends BaseModelParser<KnltbLocation> {

	private static LocationParser sInstance;

	public static LocationParser getInstance() {
		if (sInstance == null) {
			synchronized (LocationParser.class) {
				if (sInstance == null) {
					sInstance = new LocationParser();
				}
			}
		}

		return sInstance;
	}

	private LocationParser() {
		super();
	}

	@Override
	protected KnltbLocation onCreateModel() { return new KnltbLocation(); }

	@Override
	public void parseNonNull(JsonReader reader, KnltbLocation item) throws IOException {
		// A null token is accepted even though the method is parseNonNull. It is consumed with
		// nextNull, so the reader moves past it and no field of item is set.
		if(reader.peek() == JsonToken.NULL) {
			reader.nextNull();
		} else {
			reader.beginObject();

			while(reader.peek() != JsonToken.END_OBJECT) {
				switch (reader.nextName()) {
					case "id":
						item.id = nextString(reader);
						break;
					case "name":
						item.name = nextString(reader);
						break;
					case "subname":
						item.subName = nextString(reader);
						break;
					case "phones":
						// Each array member gets its own shared parser, and the list built by
						// parseArray replaces whatever the field held before.
						item.phones = parseArray(reader, PhoneParser.getInstance());
						break;
					case "emails":
						item.emails = parseArray(reader, EmailParser.getInstance());
						break;
					case "addresses":
						item.addresses = parseArray(reader, AddressParser.getInstance());
						break;
					case "links":
						item.links = parseArray(reader, LinkParser.getInstance());
						break;
					case "assets":
						// AssetParser receives the whole location, so whatever it reads is written
						// into item by that parser and not by this switch.
						AssetParser.getInstance().parseNonNull(reader, item);
						break;
					default:
						reader.skipValue();
				}
			}
			reader.endObject();
		}
	}
}
