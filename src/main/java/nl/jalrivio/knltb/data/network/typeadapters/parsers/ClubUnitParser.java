/*
 * Reads a club_unit object, sending its assets to AssetParser and its locations array through
 * LocationParser. Both results go to a model the caller supplies rather than one this parser
 * creates. ClubParser passes the club here, so the club receives the unit's assets and locations
 * directly.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import android.support.annotation.NonNull;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.List;

import nl.jalrivio.knltb.data.model.KnltbLocation;

public class ClubUnitParser extends BaseParser<ClubUnitParser.Model> {

    private static ClubUnitParser sInstance;

    /**
     * Model extends AssetParser.Model so that the same object can be passed on to AssetParser
     * unchanged.
     */
    public interface Model extends AssetParser.Model {
        void setLocations(@NonNull List<KnltbLocation> locations);
    }

    public static ClubUnitParser getInstance() {
        if (sInstance == null) {
            synchronized (ClubUnitParser.class) {
                if (sInstance == null) {
                    sInstance = new ClubUnitParser();
                }
            }
        }
        return sInstance;
    }

    private ClubUnitParser() {
    }

    @Override
    public void parseNonNull(JsonReader jsonReader, Model model) throws IOException {
        jsonReader.beginObject();
        while (jsonReader.peek() != JsonToken.END_OBJECT) {
            switch (jsonReader.nextName()) {
                case "assets":
                    AssetParser.getInstance().parse(jsonReader, model);
                    break;
                case "locations":
                    // Locations are replaced with the parsed list in one call rather than added
                    // one by one.
                    model.setLocations(parseArray(jsonReader, LocationParser.getInstance()));
                    break;
                default:
                    jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }

}
