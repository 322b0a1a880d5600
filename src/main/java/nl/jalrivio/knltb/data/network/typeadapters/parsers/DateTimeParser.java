/*
 * Reads a JSON timestamp string in yyyy-MM-dd'T'HH:mm:ss form as a UTC Date and returns null for
 * anything it cannot use. A non-string token, such as null or a number, is skipped, so the
 * caller's reader still moves past the value. ClubEventParser relies on this for start_at and
 * end_at.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import android.support.annotation.Nullable;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeParser {

    private static DateTimeParser sInstance;

    public interface Model {

    }

    private static final DateFormat DATE_TIME_FORMAT;

    static {
        // The pattern has no zone field, so the text is taken as UTC through setTimeZone.
        // SimpleDateFormat.parse ignores any trailing text after the seconds, such as a Z.
        DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        DATE_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static DateTimeParser getInstance() {
        if (sInstance == null) {
            synchronized (DateTimeParser.class) {
                if (sInstance == null) {
                    sInstance = new DateTimeParser();
                }
            }
        }
        return sInstance;
    }

    private DateTimeParser() {
    }

    @Nullable
    public Date parse(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.STRING) {
            try {
                return DATE_TIME_FORMAT.parse(BaseParser.nextString(jsonReader));
            } catch (ParseException e) {
                // Ignored, will return null
            }
        } else {
            jsonReader.skipValue();
        }
        return null;
    }

}
