/*
 * Reads one JSON object into a KnltbEventType. The code, name and id members are copied as
 * strings, and every other member is skipped with skipValue, so unknown keys or nested values do
 * not break the loop. One shared parser is created on first use through getInstance.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import nl.jalrivio.knltb.data.model.KnltbEventType;

public class EventTypeParser extends BaseModelParser<KnltbEventType>{

	private static EventTypeParser sInstance;

	/**
	 * Creates the shared parser on first call. The null check is repeated inside the class lock so
	 * a caller that waited on the lock does not build a second instance.
	 */
	public static EventTypeParser getInstance() {
		if (sInstance == null) {
			synchronized (EventTypeParser.class) {
				if (sInstance == null) {
					sInstance = new EventTypeParser();
				}
			}
		}

		return sInstance;
	}

	private EventTypeParser() {
		super();
	}

	@Override
	protected KnltbEventType onCreateModel() { return new KnltbEventType(); }
	
	@Override
	public void parseNonNull(JsonReader reader, KnltbEventType item) throws IOException {
		reader.beginObject();

		// Loops until the closing brace. The endObject below requires every member name and value
		// to have been consumed inside this loop.
		while(reader.peek() != JsonToken.END_OBJECT) {
			switch (reader.nextName()) {
				case "code":
					item.code = nextString(reader);
					break;
				case "name":
					item.name = nextString(reader);
					break;
				case "id":
					item.id = nextString(reader);
					break;
				default:
					reader.skipValue();
			}
		}

		reader.endObject();
	}
}
