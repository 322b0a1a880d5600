/*
 * Fills a KnltbAddress from one JSON object, reading each known property into its field and
 * skipping any other. Most values go through nextString, so a value that is not a JSON string
 * leaves its field null. The "composition" array is folded into one newline-joined string, "geo"
 * supplies latitude and longitude, and "weather" is handed to WeatherParser with the same address.
 * Once the object is closed, identifyWeather runs on the finished address.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import nl.jalrivio.knltb.data.model.KnltbAddress;

public class AddressParser extends BaseModelParser<KnltbAddress> {

    private static AddressParser sInstance;

    /**
     * Creates the instance on first use. The second null check inside the class lock stops a
     * thread that waited on the lock from building a second instance.
     */
    public static AddressParser getInstance() {
        if (sInstance == null) {
            synchronized (AddressParser.class) {
                if (sInstance == null) {
                    sInstance = new AddressParser();
                }
            }
        }
        return sInstance;
    }

    private AddressParser() {
    }

    @Override
    protected KnltbAddress onCreateModel() {
        return new KnltbAddress();
    }

    /**
     * Expects the reader at the start of an object and leaves it past that object's end. The loop
     * reads name-value pairs until END_OBJECT, so each case must consume exactly one value.
     */
    @Override
    public void parseNonNull(JsonReader in, KnltbAddress address) throws IOException {
        in.beginObject();
        while (in.peek() != JsonToken.END_OBJECT) {

            String name = in.nextName();

            switch (name) {

                case "id": {
                    address.id = nextString(in);
                    break;
                }
                case "hint": {
                    address.hint = nextString(in);
                    break;
                }
                case "organization": {
                    address.organization = nextString(in);
                    break;
                }
                case "attention": {
                    address.attention = nextString(in);
                    break;
                }
                case "address1": {
                    address.address1 = nextString(in);
                    break;
                }
                case "address2": {
                    address.address2 = nextString(in);
                    break;
                }
                case "locality": {
                    address.locality = nextString(in);
                    break;
                }
                case "house_number": {
                    address.house_number = nextString(in);
                    break;
                }
                case "state": {
                    address.state = nextString(in);
                    break;
                }
                case "zipcode": {
                    address.zipcode = nextString(in);
                    break;
                }
                case "city": {
                    address.city = nextString(in);
                    break;
                }
                case "country_code": {
                    address.countryCode = nextString(in);
                    break;
                }
                case "composition": {
                    // Only string elements are kept, and nulls, numbers and nested values go to
                    // skipValue. For example ["Street 1", null, "", "1234 AB Town"] becomes
                    // "Street 1\n1234 AB Town", and an empty array gives "".
                    StringBuilder builder = new StringBuilder();
                    in.beginArray();
                    while (in.peek() != JsonToken.END_ARRAY) {
                        if (in.peek() == JsonToken.STRING) {
                            String addrLine = nextString(in);
                            if (addrLine != null && addrLine.length() != 0) {//Needed to remove nulls and empty lines
                                // The separator goes before every kept line except the first, so
                                // the result has no leading or trailing newline.
                                if (builder.length() > 0) {
                                    builder.append("\n");
                                }
                                builder.append(addrLine);
                            }
                        } else {
                            in.skipValue();
                        }
                    }
                    in.endArray();
                    address.composition = builder.toString();
                    break;
                }
                case "geo": {
                    in.beginObject();
                    while (in.peek() != JsonToken.END_OBJECT) {
                        switch (in.nextName()) {
                            case "latitude":
                                // Coordinates are kept as strings. A numeric latitude is not a
                                // STRING token, so nextString skips it and stores null.
                                address.latitude = nextString(in);
                                break;
                            case "longitude":
                                address.longitude = nextString(in);
                                break;
                            default:
                                in.skipValue();
                        }
                    }
                    in.endObject();
                    break;
                }
                case "secret": {
                    // Any value that is not a JSON boolean, including null, counts as true.
                    address.secret = nextBoolean(in, true);
                    break;
                }
                case "weather": {
                    // WeatherParser writes into this same address object rather than returning a
                    // new one.
                    WeatherParser.getInstance().parse(in, address);
                    break;
                }
                default:
                    in.skipValue();
            }


        }
        in.endObject();

        // Runs after endObject so it sees every field, whatever order the properties arrived in.
        address.identifyWeather();
    }
}
