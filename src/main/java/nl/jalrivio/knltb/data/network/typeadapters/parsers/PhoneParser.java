/*
 * Reads one phone object into a KnltbPhone. The id, phone number, country code and description are
 * copied as strings, and the secret, verified and verification_expired flags are read as booleans.
 * A null in place of the object is consumed and the model stays as created. Unknown members are
 * skipped, and one shared instance serves every call, including the phones arrays read by
 * LocationParser.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import nl.jalrivio.knltb.data.model.KnltbPhone;

public class PhoneParser extends BaseModelParser<KnltbPhone> {

	public interface Model {
		void addPhone(String phone, String label, String countryCode, boolean isMobile, boolean isPrimary, boolean isPublic);
	}

	private static PhoneParser sInstance;

	/**
	 * Creates the shared parser on first call, with a second null check under the class lock so a
	 * waiting caller picks up the instance already built.
	 */
	public static PhoneParser getInstance() {
		if (sInstance == null) {
			synchronized (PhoneParser.class) {
				if (sInstance == null) {
					sInstance = new PhoneParser();
				}
			}
		}

		return sInstance;
	}

	private PhoneParser() {
		super();
	}

	@Override
	protected KnltbPhone onCreateModel() {
		return new KnltbPhone();
	}

	@Override
	public void parseNonNull(JsonReader reader, KnltbPhone item) throws IOException {
		// The null token is consumed here so a phones array containing null entries can still be
		// walked.
		if(reader.peek() == JsonToken.NULL) {
			reader.nextNull();
		} else {
			reader.beginObject();

			while(reader.peek() != JsonToken.END_OBJECT) {
				switch (reader.nextName()) {
					case "id":
						item.id = nextString(reader);
						break;
					case "phone_number":
						item.phoneNumber = nextString(reader);
						break;
					case "country_code":
						item.countryCode = nextString(reader);
						break;
					case "description":
						item.description = nextString(reader);
						break;
					case "secret":
						item.secret = nextBoolean(reader, true);
						break;
					case "verified":
						item.verified = nextBoolean(reader);
						break;
					case "verification_expired":
						// The flag is inverted on the way in: verification_expired true leaves
						// activationLinkActive false, and false makes it true.
						item.activationLinkActive = !nextBoolean(reader);
						break;
					default:
						reader.skipValue();
				}
			}

			reader.endObject();
		}
	}
}
