/*
 * Reads an array of name entries and passes each part to a Model's setters. Each array element is
 * an object whose name member, when it is itself an object, holds the parts. first_name,
 * last_name, infix, prefix and display_name go to their setters, and composition is an array of
 * pieces joined into the full name. A name member holding anything else is skipped. All elements
 * write into the same item, so a part from a later element reaches its setter after the same part
 * from an earlier one.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

public class NameParser extends BaseParser<NameParser.Model> {

	private static NameParser sInstance;

	public static NameParser getInstance() {
		if (sInstance == null) {
			synchronized (NameParser.class) {
				if (sInstance == null) {
					sInstance = new NameParser();
				}
			}
		}

		return sInstance;
	}

	private NameParser() {
		super();
	}


	@Override
	public void parseNonNull(JsonReader reader, Model item) throws IOException {
		reader.beginArray();
		while(reader.peek() != JsonToken.END_ARRAY) {
			reader.beginObject();
			// Only the first member name of each element is read. The endObject below expects the
			// element to have no further members after name.
			if ("name".equals(reader.nextName())) {
				if (reader.peek() == JsonToken.BEGIN_OBJECT) {
					reader.beginObject();
					while(reader.peek() != JsonToken.END_OBJECT) {
						switch (reader.nextName()) {
							case "first_name":
								item.setFirstName(nextString(reader));
								break;
							case "last_name":
								item.setLastName(nextString(reader));
								break;
							case "infix":
								item.setInfix(nextString(reader));
								break;
							case "prefix":
								item.setPrefix(nextString(reader));
								break;
							case "display_name":
								item.setDisplayName(nextString(reader));
								break;
							case "composition":
								// Each piece is followed by a space and the result is trimmed, so
								// ["First", "infix", "Last"] becomes "First infix Last " and then
								// "First infix Last".
								StringBuilder composition = new StringBuilder();
								reader.beginArray();
								while(reader.hasNext()) {
									composition.append(nextString(reader, "")).append(' ');
								}
								reader.endArray();
								item.setFullName(composition.toString().trim());
								break;
							default:
								reader.skipValue();
						}
					}
					reader.endObject();
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
		}

		reader.endArray();
	}

	/**
	 * Implemented by a model that receives name parts. The parser only calls these setters and
	 * never reads anything back from the model.
	 */
	public interface Model {
		void setFirstName(String firstName);
		void setLastName(String lastName);
		void setInfix(String infix);
		void setPrefix(String prefix);
		void setDisplayName(String displayName);
		void setFullName(String fullName);
	}
}
