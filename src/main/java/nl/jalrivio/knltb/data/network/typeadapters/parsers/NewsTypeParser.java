/*
 * Walks a news type object member by member. The id and caption values are read past. An rgba
 * array of four numbers is turned into ARGB components: the first three are used as whole color
 * channels and the fourth as an opacity between 0 and 1. A null in place of the object, or in
 * place of the rgba array, is consumed without further work.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import android.graphics.Color;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

public class NewsTypeParser extends BaseParser<NewsTypeParser.Model> {

	private static NewsTypeParser sInstance;

	public static NewsTypeParser getInstance() {
		if (sInstance == null) {
			synchronized (NewsTypeParser.class) {
				if (sInstance == null) {
					sInstance = new NewsTypeParser();
				}
			}
		}

		return sInstance;
	}

	@Override
	public void parseNonNull(JsonReader reader, Model item) throws IOException {
		// The null token is taken here so callers may hand over a news_type whose value is null
		// without the beginObject below failing.
		if(reader.peek() == JsonToken.NULL) {
			reader.nextNull();
		} else {
			reader.beginObject();

			while(reader.peek() != JsonToken.END_OBJECT) {
				switch (reader.nextName()) {
					case "id":
						nextString(reader);
						break;
					case "caption":
						nextString(reader);
						break;
					case "rgba":
						if (reader.peek() == JsonToken.NULL) {
							reader.nextNull();
							break;
						}
						reader.beginArray();
						// Each channel is parsed as a double and then truncated, so a value of
						// "200.7" gives 200.
						int r = (int) Double.parseDouble(nextString(reader, "0"));
						int g = (int) Double.parseDouble(nextString(reader, "0"));
						int b = (int) Double.parseDouble(nextString(reader, "0"));
						// Alpha arrives as a fraction and is scaled to 0 to 255: 0.5 gives 127.5,
						// which truncates to 127.
						int a = (int) (Double.parseDouble(nextString(reader, "0")) * 255.0);
						reader.endArray();

						Color.argb(a, r, g, b);
						break;
					default:
						reader.skipValue();
				} // end switch
			} // end while loop

			reader.endObject();
		}
	}

	public interface Model {}

}
