/*
 * Fills a KnltbClub from a club JSON object. Plain fields are read directly, while assets, colors,
 * the first app and the club unit go to their own parsers. Those parsers write into the same club
 * object, so KnltbClub must be accepted as each of their model types. A club unit's assets and
 * locations therefore land on the club itself.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import nl.jalrivio.knltb.data.model.KnltbClub;

public class ClubParser extends BaseClubParser<KnltbClub> {

    private static ClubParser sInstance;

    public static ClubParser getInstance() {
        if (sInstance == null) {
            synchronized (ClubParser.class) {
                if (sInstance == null) {
                    sInstance = new ClubParser();
                }
            }
        }
        return sInstance;
    }

    private ClubParser() {
        super();
    }

    @Override
    public void parseNonNull(JsonReader jsonReader, KnltbClub club) throws IOException {
        jsonReader.beginObject();

        // The loop runs while the next token is a name, which stops exactly at the closing brace
        // of a well-formed object.
        while (jsonReader.peek() == JsonToken.NAME) {
            switch (jsonReader.nextName()) {
                case "id":
                    club.id = nextString(jsonReader);
                    break;
                case "name":
                    club.name = nextString(jsonReader);
                    break;
                case "app_status":
                    club.appStatus = nextString(jsonReader);
                    break;
                case "federation_club_code":
                    club.federationClubCode = nextString(jsonReader);
                    break;
                case "assets":
                    // AssetParser writes into the club itself instead of returning a value.
                    AssetParser.getInstance().parse(jsonReader, club);
                    break;
                case "logo_url":
                    club.clubLogo = nextString(jsonReader);
                    break;
                case "city":
                    club.clubCity = nextString(jsonReader);
                    break;
                case "colors":
                    ColorParser.getInstance().parse(jsonReader, club);
                    break;
                case "apps":
                    jsonReader.beginArray();
                    // Only the first app is parsed, the rest is skipped
                    while (jsonReader.peek() != JsonToken.END_ARRAY) {
                        // appCode marks whether an app has been read. Once AppParser sets it, all
                        // later entries are skipped. If the first entry leaves it null, the next
                        // entry is parsed instead.
                        if (club.appCode == null) {
                            AppParser.getInstance().parse(jsonReader, club);
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                    jsonReader.endArray();
                    break;
                case "club_units": // List with one club_unit
                    jsonReader.beginArray();
                    // Only the first element is handled, and only through its club_unit key. For
                    // example, [{"club_unit":{...}}] lets ClubUnitParser fill the club's assets
                    // and locations, while an empty array goes straight to endArray.
                    if (jsonReader.peek() == JsonToken.BEGIN_OBJECT) {
                        // club_units -> club_unit -> locations
                        jsonReader.beginObject();
                        if ("club_unit".equals(jsonReader.nextName())) {
                            ClubUnitParser.getInstance().parse(jsonReader, club);
                        }
                        jsonReader.endObject();
                    }
                    jsonReader.endArray();
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }

        jsonReader.endObject();
    }

    @Override
    protected KnltbClub onCreateModel() {
        return new KnltbClub();
    }

}
