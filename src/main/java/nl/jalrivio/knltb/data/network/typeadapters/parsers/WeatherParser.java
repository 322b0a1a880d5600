/*
 * Reads a weather object keyed by day part. It builds one KnltbWeather per key and hands each to
 * the model through addWeather, in response order. One instance is shared through getInstance.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import android.support.annotation.NonNull;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import nl.jalrivio.knltb.data.model.KnltbWeather;

public class WeatherParser extends BaseParser<WeatherParser.Model> {

	private static WeatherParser sInstance;

	public static WeatherParser getInstance() {
		if (sInstance == null) {
			synchronized (WeatherParser.class) {
				if (sInstance == null) {
					sInstance = new WeatherParser();
				}
			}
		}

		return sInstance;
	}

	private WeatherParser() {
		super();
	}

	@Override
	public void parseNonNull(JsonReader reader, Model item) throws IOException {
		reader.beginObject();

		while(reader.peek() != JsonToken.END_OBJECT) {
			// A fresh KnltbWeather for each day part keeps fields from one part from carrying into
			// the next, and the key itself becomes dayPart.
			KnltbWeather weather = new KnltbWeather();
			weather.dayPart = reader.nextName();

			// Each day-part value must be an object. pictogram, temperature and unit are kept as
			// strings, and any other member is skipped.
			reader.beginObject();
			while (reader.peek() != JsonToken.END_OBJECT) {
				switch (reader.nextName()) {
					case "pictogram":
						weather.pictogram = nextString(reader);
						break;
					case "temperature":
						weather.temperature = nextString(reader);
						break;
					case "unit":
						weather.unit = nextString(reader);
						break;
					default:
						reader.skipValue();
				}
			}
			reader.endObject();

			// The model receives a day part only after its closing brace has been read, so every
			// member is set before addWeather sees it.
			item.addWeather(weather);
		}

		reader.endObject();
	}

	public interface Model {
		void addWeather(@NonNull KnltbWeather weather);
	}
}
