/*
 * Reads one news item object into a KnltbNewsItem, member by member. Plain strings are copied
 * directly, and published_at goes through DateTimeParser. lead and body are nested objects, each
 * split into a mime type and content. news_types is an array whose news_type entries are handed to
 * NewsTypeParser with the news item as its model, and assets is handed to AttachmentParser and
 * stored through setAttachments. Unknown members at every level are skipped, so added keys in the
 * response do not stop the parse.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import nl.jalrivio.knltb.data.model.KnltbAttachment;
import nl.jalrivio.knltb.data.model.KnltbNewsItem;

public class NewsItemParser extends BaseModelParser<KnltbNewsItem>{

	private static NewsItemParser sInstance;

	public static NewsItemParser getInstance() {
		if (sInstance == null) {
			synchronized (NewsItemParser.class) {
				if (sInstance == null) {
					sInstance = new NewsItemParser();
				}
			}
		}

		return sInstance;
	}

	private NewsItemParser() {
		super();
	}

	@Override
	protected KnltbNewsItem onCreateModel() { return new KnltbNewsItem(); }

	@Override
	public void parseNonNull(JsonReader reader, KnltbNewsItem newsItem) throws IOException {
		reader.beginObject();

		while(reader.peek() != JsonToken.END_OBJECT) {
			switch (reader.nextName()) {
				case "id":
					newsItem.id = nextString(reader);
					break;
				case "published_at":
					// DateTimeParser consumes the value itself, and the result of getTime on what
					// it returns is stored in publishedAt.
					newsItem.publishedAt = DateTimeParser.getInstance().parse(reader).getTime();
					break;
                case "title":
					newsItem.title = nextString(reader);
					break;
                case "byline":
					newsItem.byline = nextString(reader);
					break;
				case "lead":
					// lead is read as an object. Its mimeType and content fill leadMimeType and
					// leadContent, and any other member inside it is skipped.
					reader.beginObject();
					while(reader.peek() != JsonToken.END_OBJECT) {
						switch (reader.nextName()) {
							case "mimeType":
								newsItem.leadMimeType = nextString(reader);;
								break;
							case "content":
								newsItem.leadContent = nextString(reader);
								break;
							default:
								reader.skipValue();
						} // end lead switch
					}
					reader.endObject();
					break;
				case "body":
					// body has the same layout as lead and fills bodyMimeType and bodyContent.
					reader.beginObject();
					while(reader.peek() != JsonToken.END_OBJECT) {
						switch (reader.nextName()) {
							case "mimeType":
								newsItem.bodyMimeType = nextString(reader);;
								break;
							case "content":
								newsItem.bodyContent = nextString(reader);
								break;
							default:
								reader.skipValue();
						} // end body switch
					}
					reader.endObject();
					break;
                case "source_url":
					newsItem.sourceUrl = nextString(reader);
					break;
                case "copyright":
					newsItem.copyright = nextString(reader);
					break;
                case "language":
					newsItem.language = nextString(reader);
					break;
				case "news_types":
					reader.beginArray();
					while(reader.peek() != JsonToken.END_ARRAY) {
						// Entries that are not objects, such as a null in the list, are skipped
						// whole.
						if (reader.peek() == JsonToken.BEGIN_OBJECT) {
							reader.beginObject();
							// Only the first member of each entry is checked. When it is
							// news_type, its value is parsed with the news item as the model, and
							// the following endObject expects the entry to end there.
							if ("news_type".equals(reader.nextName())) {
								NewsTypeParser.getInstance().parse(reader, newsItem);
							}
							reader.endObject();
						} else {
							reader.skipValue();
						}
					}
					reader.endArray();
					break;
                case "assets":
					// AttachmentParser's result is cast to attachments grouped by string key into
					// lists. The cast is not checked at this point, so a mismatched element type
					// would only surface when the lists are read.
					Map<String, List<KnltbAttachment>> attachments = (Map) AttachmentParser.getInstance().parse(reader);
					newsItem.setAttachments(attachments);
					break;
				default:
					reader.skipValue();
			} // item switch
		}

		reader.endObject();
	}

}
