/*
 * Reads one JSON link object into a KnltbLink. The id, service, url and name members are copied as
 * strings, the JSON key description lands in linkDescription, and sort_order is read as an int.
 * Any other member is skipped. A single instance is shared, and LocationParser uses it for each
 * entry of a location's links array.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import nl.jalrivio.knltb.data.model.KnltbLink;

public class LinkParser extends BaseModelParser<KnltbLink> {

	private static LinkParser sInstance;

	/**
	 * Builds the one shared instance on first call, rechecking null under the class lock so a
	 * waiting caller reuses the instance just made.
	 */
	public static LinkParser getInstance() {
		if (sInstance == null) {
			synchronized (LinkParser.class) {
				if (sInstance == null) {
					sInstance = new LinkParser();
				}
			}
		}

		return sInstance;
	}

	private LinkParser() {
		super();
	}

	@Override
	protected KnltbLink onCreateModel() { return new KnltbLink(); }

	@Override
	public void parseNonNull(JsonReader reader, KnltbLink item) throws IOException {
		reader.beginObject();

		while(reader.peek() != JsonToken.END_OBJECT) {
			switch (reader.nextName()) {
				case "id":
					item.id = nextString(reader);
					break;
                case "service":
					item.service = nextString(reader);
					break;
                case "url":
					item.url = nextString(reader);
					break;
				case "name":
					item.name = nextString(reader);
					break;
				case "description":
					item.linkDescription = nextString(reader);
					break;
				// sort_order is the only numeric member here, so it goes through nextInt instead
				// of nextString.
				case "sort_order":
					item.sortOrder = nextInt(reader);
					break;
				default:
					reader.skipValue();
			}
		}

		reader.endObject();
	}
}
