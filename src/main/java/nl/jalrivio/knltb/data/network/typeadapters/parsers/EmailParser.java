/*
 * Reads an email-address object into a KnltbEmail, mapping its id, its address and three flags,
 * and skips unknown keys. A single lazily created instance is shared by all callers.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import nl.jalrivio.knltb.data.model.KnltbEmail;

public class EmailParser extends BaseModelParser<KnltbEmail> {

    private static EmailParser sInstance;

    public interface Model {
        void addEmail(String id, String emailAddress, boolean secret, boolean verified);
    }

    public static EmailParser getInstance() {
        if (sInstance == null) {
            synchronized (EmailParser.class) {
                if (sInstance == null) {
                    sInstance = new EmailParser();
                }
            }
        }
        return sInstance;
    }

    private EmailParser() {
    }

    @Override
    public void parseNonNull(JsonReader jsonReader, KnltbEmail knltbEmail) throws IOException {
        jsonReader.beginObject();
        while (jsonReader.peek() != JsonToken.END_OBJECT) {
            switch (jsonReader.nextName()) {
                case "id":
                    knltbEmail.id = nextString(jsonReader);
                    break;
                case "email_address":
                    knltbEmail.email = nextString(jsonReader);
                    break;
                case "secret":
                    // secret passes true as its fallback, while verified and verification_expired
                    // rely on the one-argument helper.
                    knltbEmail.secret = nextBoolean(jsonReader, true);
                    break;
                case "verified":
                    knltbEmail.verified = nextBoolean(jsonReader);
                    break;
                case "verification_expired":
                    // The flag is inverted: verification_expired true gives activationLinkActive
                    // false, and false gives true.
                    knltbEmail.activationLinkActive = !nextBoolean(jsonReader);
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
    }

    @Override
    protected KnltbEmail onCreateModel() {
        return new KnltbEmail();
    }

}
