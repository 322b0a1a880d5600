/*
 * Reads a club object into a KnltbClub and is shared by subclass parsers. Plain fields are read
 * directly, while assets, colours, apps and club units go to other parsers that write into the
 * same club. Any property not handled here is offered to extraParsing with the subclass's model
 * and is skipped only if that returns false.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import nl.jalrivio.knltb.data.model.KnltbClub;

public abstract class BaseClubParser<Model> extends BaseModelParser<Model> {

    /**
     * Passes a null model, so extraParsing overrides must accept null when called this way.
     */
    protected final void parseBaseClubData(JsonReader reader, KnltbClub club) throws IOException {
        parseBaseClubData(reader, club, null);
    }

    protected final void parseBaseClubData(JsonReader reader, KnltbClub club, Model clubModels) throws IOException {

        reader.beginObject();

        String itemName;
        // Ends at the first token that is not a property name, which in a well-formed object is
        // END_OBJECT.
        while (reader.peek() == JsonToken.NAME) {
            itemName = reader.nextName();
            switch (itemName) {
                case "id": {
                    club.id = nextString(reader);
                    break;
                }

                case "name": {
                    club.name = nextString(reader);
                    break;
                }

                case "app_status": {
                    club.appStatus = nextString(reader);
                    break;
                }

                case "federation_club_code": {
                    club.federationClubCode = nextString(reader);
                    break;
                }

                case "assets": {
                    // The club itself is the asset target, so KnltbClub serves as
                    // AssetParser.Model.
                    AssetParser.getInstance().parse(reader, club);
                    break;
                }

                case "logo_url": {
                    club.clubLogo = nextString(reader);
                    break;
                }

                case "city": {
                    club.clubCity = nextString(reader);
                    break;
                }

                case "colors": {
                    ColorParser.getInstance().parse(reader, club);
                    break;
                }

                case "apps": {
                    reader.beginArray();
                    while (reader.peek() != JsonToken.END_ARRAY) {
                        if (club.appCode == null) {
                            // Apps are parsed into the club until it has an app code; the rest are skipped
                            AppParser.getInstance().parse(reader, club);
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endArray();
                    break;
                }
                case "club_units": {
                    // Only the first array element is examined, and only its "club_unit" property
                    // is passed to ClubUnitParser.
                    reader.beginArray();
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        reader.beginObject();
                        if ("club_unit".equals(reader.nextName())) {
                            ClubUnitParser.getInstance().parse(reader, club);
                        }
                        reader.endObject();
                    }
                    reader.endArray();
                    break;
                }

                default: {
                    if(!extraParsing(reader, itemName, clubModels)) {
                        reader.skipValue();
                    }
                }
            }
        }
        reader.endObject();
    }

    /**
     * A hook for subclasses. An override that returns true must already have consumed the
     * property's value, while returning false makes the caller skip it. The default handles no
     * property.
     */
    protected boolean extraParsing(JsonReader reader, String propertyName, Model clubModels) throws IOException {
        return false;
    }
}
