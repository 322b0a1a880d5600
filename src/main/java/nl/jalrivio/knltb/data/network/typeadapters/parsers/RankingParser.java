/*
 * Reads a rankings object and reports each entry under its tennis member to the model. Only tennis
 * is interpreted, and any other top-level member is skipped whole. One instance is shared through
 * getInstance.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

public class RankingParser extends BaseParser<RankingParser.Model> {

	private static RankingParser sInstance;

	public static RankingParser getInstance() {
		if (sInstance == null) {
			synchronized (RankingParser.class) {
				if (sInstance == null) {
					sInstance = new RankingParser();
				}
			}
		}

		return sInstance;
	}

	private RankingParser() {
		super();
	}

	@Override
	public void parseNonNull(JsonReader reader, Model item) throws IOException {
		reader.beginObject();

		while(reader.peek() != JsonToken.END_OBJECT) {
			switch (reader.nextName()) {
				case "tennis":
					reader.beginObject();

					// Each member of tennis is a ranking name mapped to a number. For example,
					// {"single": 8.1, "double": 7.5} becomes addRanking("single", 8.1) and then
					// addRanking("double", 7.5), in the order the response lists them.
					while(reader.peek() != JsonToken.END_OBJECT) {
						String tennisType = reader.nextName();
						double value = nextDouble(reader);

						item.addRanking(tennisType, value);
					}

					reader.endObject();
					break;
				default:
					reader.skipValue();
			} // end switch
		}

		reader.endObject();
	}

	public interface Model {
		/**
		 * Called once per ranking member, with the JSON key as the name and its number as the
		 * value.
		 */
		void addRanking(@NonNull String rankingName, @Nullable double rankingValue);
	}
}
