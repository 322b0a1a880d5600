/*
 * Fills a KnltbBooking from one booking object. Plain properties are read directly, and "court"
 * supplies the court name, type and a parsed colour. "date" becomes epoch millis, the start and
 * end times become millis of a time of day, and up to three buddy federation ids fill fixed slots.
 * Input that is not an object is skipped and leaves the booking unchanged.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import android.graphics.Color;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nl.jalrivio.knltb.data.model.KnltbBooking;

public class BookingParser extends BaseModelParser<KnltbBooking> {


    private static BookingParser sInstance;

    /**
     * Creates the shared instance on first use, using the same double check under the class lock
     * as the other parsers.
     */
    public static BookingParser getInstance() {
        if (sInstance == null) {
            synchronized (BookingParser.class) {
                if (sInstance == null) {
                    sInstance = new BookingParser();
                }
            }
        }
        return sInstance;
    }

    private BookingParser() {
    }

    @Override
    protected KnltbBooking onCreateModel() {
        return new KnltbBooking();
    }

    /**
     * One new "HH:mm" formatter per call serves both starttime and endtime. It uses the default
     * locale and time zone.
     */
    @Override
    public void parseNonNull(JsonReader reader, KnltbBooking knltbBooking) throws IOException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // Non-object input is consumed so the caller's reader stays in step, and no fields are
        // set.
        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
            reader.skipValue();
        } else {
            reader.beginObject();

            while (reader.peek() != JsonToken.END_OBJECT) {
                String name = reader.nextName();
                switch (name) {
                    case "Id": {
                        knltbBooking.id = nextString(reader);
                        break;
                    }

                    case "court": {
                        reader.beginObject();
                        while (reader.peek() != JsonToken.END_OBJECT) {
                            switch (reader.nextName()) {
                                case "name":
                                    knltbBooking.courtName = nextString(reader);
                                    break;

                                case "type":
                                    knltbBooking.courtType = nextString(reader);
                                    break;

                                case "color":
                                    // A null colour reads as transparent, as a missing one does.
                                    knltbBooking.courtColor = Color.parseColor(nextString(reader, "#00000000"));
                                    break;

                                default:
                                    reader.skipValue();
                            }
                        }
                        reader.endObject();
                        break;
                    }

                    case "date": {
                        // The date is read in the default time zone. Text that does not match the
                        // pattern stores 0 rather than leaving the field as it was.
                        try {
                            //2017-05-29T00:00:00
                            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(reader.nextString());
                            knltbBooking.date = date.getTime();
                        } catch (ParseException e) {
                            knltbBooking.date = 0;

                        }
                        break;
                    }

                    case "starttime": {
                        try {
                            // An "HH:mm" value has no date, so it becomes millis on 1 January 1970
                            // in the default zone. For example, "09:30" in UTC gives 34,200,000.
                            // A null time does not parse and leaves the field as it was.
                            knltbBooking.startDate = dateFormat.parse(nextString(reader, "")).getTime();
                        } catch (ParseException e) {
                            //TODO report this
                        }
                        break;
                    }

                    case "endtime": {
                        try {
                            // Parsed like the start time, so a value that does not parse leaves
                            // endDate as it was.
                            knltbBooking.endDate = dateFormat.parse(nextString(reader, "")).getTime();
                        } catch (ParseException e) {
                            //TODO report this
                        }
                        break;
                    }

                    case "buddies": {

                        reader.beginArray();
                        int i = 0;
                        // Counts elements to place them in three slots. Elements past the third
                        // are skipped.
                        while (reader.peek() != JsonToken.END_ARRAY) {
                            switch (i) {
                                case 0:
                                    knltbBooking.buddyFederationId1 = nextString(reader);
                                    break;

                                case 1:
                                    knltbBooking.buddyFederationId2 = nextString(reader);
                                    break;

                                case 2:
                                    knltbBooking.buddyFederationId3 = nextString(reader);
                                    break;
                                default:
                                    //TODO report problem here
                                    reader.skipValue();
                                    break;
                            }
                            i++;
                        }
                        reader.endArray();
                        break;
                    }

                    case "removable": {
                        // A missing or non-boolean value gives false.
                        knltbBooking.removable = nextBoolean(reader);
                        break;
                    }

                    default: {
                        reader.skipValue();
                    }
                }
            }
            reader.endObject();
        }
    }
}
