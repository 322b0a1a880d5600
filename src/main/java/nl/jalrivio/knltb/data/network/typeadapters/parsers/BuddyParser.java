/*
 * Reads a buddy-settings JSON object into a KnltbBuddySettings, one field per known key, through a
 * single lazily created shared instance. parseNonNull walks the object's names and sends each
 * known key to the matching typed read, each with its own fallback value. Any other value is
 * skipped, so unknown keys never throw the reader out of step. The KEY_ constants are both the
 * wire names and the switch labels, so renaming one changes what the server must send.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import nl.jalrivio.knltb.data.model.KnltbBuddySettings;

public class BuddyParser extends BaseModelParser<KnltbBuddySettings> {

    private static BuddyParser sInstance;

    /**
     * These are public compile-time constants, which is what lets them serve directly as the case
     * labels in parseNonNull.
     */
    public static final String KEY_AVAILABLE_AS_BUDDY = "available_as_buddy";
    public static final String KEY_AVAILABILITY = "availability";
    public static final String KEY_ACTIVE_UNTIL = "active_until";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_MIN_AGE = "min_age";
    public static final String KEY_MAX_AGE = "max_age";
    public static final String KEY_RANKING_SINGLE_MIN = "tennis_ranking_single_min";
    public static final String KEY_RANKING_SINGLE_MAX = "tennis_ranking_single_max";
    public static final String KEY_RANKING_DOUBLE_MIN = "tennis_ranking_double_min";
    public static final String KEY_RANKING_DOUBLE_MAX = "tennis_ranking_double_max";
    public static final String KEY_ABOUT_ME = "about_me";

    /**
     * Lazily builds the one instance. The second null check inside the lock keeps two threads that
     * both saw null from each creating one.
     */
    public static BuddyParser getInstance() {
        if (sInstance == null) {
            synchronized (BuddyParser.class) {
                if (sInstance == null) {
                    sInstance = new BuddyParser();
                }
            }
        }
        return sInstance;
    }

    private BuddyParser() {}

    @Override
    protected KnltbBuddySettings onCreateModel() {
        return new KnltbBuddySettings();
    }

    @Override
    public void parseNonNull(JsonReader jsonReader, KnltbBuddySettings buddySettings) throws IOException {
        jsonReader.beginObject();
        // The loop runs until the closing brace, so each branch must consume exactly one value.
        // Otherwise the next nextName call would land on a value token instead of a name.
        while (jsonReader.peek() != JsonToken.END_OBJECT) {
            switch (jsonReader.nextName()) {
                case KEY_AVAILABLE_AS_BUDDY:
                    buddySettings.availableAsBuddy = nextBoolean(jsonReader);
                    break;
                case KEY_AVAILABILITY:
                    buddySettings.availability = nextString(jsonReader, null);
                    break;
                case KEY_GENDER:
                    // The second argument is the fallback handed to nextString. Gender uses
                    // dontcare, while availability, active_until and about_me use null.
                    buddySettings.gender = nextString(jsonReader, "dontcare");
                    break;
                case KEY_ACTIVE_UNTIL:
                    buddySettings.activeUntil = nextString(jsonReader, null);
                    break;
                case KEY_MIN_AGE:
                    buddySettings.minAge = nextInt(jsonReader, 0);
                    break;
                case KEY_MAX_AGE:
                    buddySettings.maxAge = nextInt(jsonReader, 0);
                    break;
                case KEY_RANKING_SINGLE_MIN:
                    // Both ranking minimums fall back to 9 and both maximums to 1, while both ages
                    // fall back to 0.
                    buddySettings.minSingleRanking = nextInt(jsonReader, 9);
                    break;
                case KEY_RANKING_SINGLE_MAX:
                    buddySettings.maxSingleRanking = nextInt(jsonReader, 1);
                    break;
                case KEY_RANKING_DOUBLE_MIN:
                    buddySettings.minDoubleRanking = nextInt(jsonReader, 9);
                    break;
                case KEY_RANKING_DOUBLE_MAX:
                    buddySettings.maxDoubleRanking = nextInt(jsonReader, 1);
                    break;
                case KEY_ABOUT_ME:
                    buddySettings.aboutText = nextString(jsonReader, null);
                    break;
                default:
                    // Unknown keys are skipped whole, nested objects and arrays included, which
                    // leaves the reader on the next name or the closing brace.
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
    }

}
