/*
 * Builds a KnltbClubSponsor from a sponsor JSON object. Timestamps are read through one shared UTC
 * formatter, and assets are passed to AssetParser, which fills the sponsor in place. Unlike
 * DateParser and DateTimeParser, a bad inserted_at or updated_at never yields null here. The field
 * gets the moment of parsing instead.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.jalrivio.knltb.data.model.KnltbClubSponsor;

public class ClubSponsorParser extends BaseModelParser<KnltbClubSponsor> {

    private static ClubSponsorParser sInstance;
    /**
     * Z is quoted, so it is matched as a literal character rather than parsed as a zone. A value
     * with fractional seconds, such as 08:30:00.123Z, or one ending in +01:00 fails at that point
     * and falls to the catch, which sets the current time.
     */
    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());

    static {
        // The trailing 'Z' marks the timestamps as UTC
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static ClubSponsorParser getInstance() {
        if (sInstance == null) {
            synchronized (ClubSponsorParser.class) {
                if (sInstance == null) {
                    sInstance = new ClubSponsorParser();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected KnltbClubSponsor onCreateModel() {
        return new KnltbClubSponsor();
    }

    @Override
    public void parseNonNull(JsonReader jsonReader, KnltbClubSponsor sponsor) throws IOException {
        jsonReader.beginObject();
        // Reads names until the closing brace; every case, including default, consumes exactly one
        // value.
        while (jsonReader.peek() == JsonToken.NAME) {
            switch (jsonReader.nextName()) {
                case "id":
                    sponsor.id = nextString(jsonReader);
                    break;
                case "inserted_at":
                    try {
                        // A timestamp that does not match the pattern, or null, falls back to the
                        // current time instead of leaving the field null.
                        sponsor.insertedAt = DATE_FORMAT.parse(nextString(jsonReader, ""));
                    } catch (ParseException e) {
                        sponsor.insertedAt = new Date();
                    }
                    break;
                case "updated_at":
                    try {
                        // updated_at follows the same rule as inserted_at: a missing, null or
                        // mismatched value becomes the current time.
                        sponsor.updatedAt = DATE_FORMAT.parse(nextString(jsonReader, ""));
                    } catch (ParseException e) {
                        sponsor.updatedAt = new Date();
                    }
                    break;
                case "tier":
                    sponsor.tier = nextString(jsonReader);
                    break;
                case "person":
                    sponsor.person = nextString(jsonReader);
                    break;
                case "company":
                    sponsor.company = nextString(jsonReader);
                    break;
                case "description":
                    sponsor.description = nextString(jsonReader);
                    break;
                case "sortorder":
                    // sortorder is read as an int with the one-argument helper, unlike the string
                    // fields around it.
                    sponsor.sortOrder = nextInt(jsonReader);
                    break;
                case "url":
                    sponsor.urlLink = nextString(jsonReader);
                    break;
                case "assets":
                    // Assets are written straight into the sponsor, so KnltbClubSponsor must be
                    // accepted as AssetParser's model.
                    AssetParser.getInstance().parse(jsonReader, sponsor);
                    break;
                default:
                    // The default branch is last, so no break is needed after skipValue.
                    jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }

}
