/*
 * Converts a JSON date string in yyyy-MM-dd form to a Date and formats a Date back into that form.
 * It uses one static formatter with a fixed US locale, so digit parsing does not vary with the
 * device language. parse returns null when the token is not a string or the text does not match
 * the pattern.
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

public class DateParser {

    public interface Model {

    }

    private static DateParser sInstance;

    /**
     * No time zone is set, so dates are parsed and formatted in the device's default zone, unlike
     * DateTimeParser, which pins UTC.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public static DateParser getInstance() {
        if (sInstance == null) {
            synchronized (DateParser.class) {
                if (sInstance == null) {
                    sInstance = new DateParser();
                }
            }
        }
        return sInstance;
    }

    private DateParser() {
    }

    @Nullable
    public Date parse(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.STRING) {
            try {
                return DATE_FORMAT.parse(BaseParser.nextString(jsonReader));
            } catch (ParseException e) {
                // Ignored, will return null
            }
        }
        return null;
    }

    /**
     * dateToString is the inverse of parse: it turns a Date into ten-character yyyy-MM-dd text in
     * the same zone.
     */
    public static String dateToString(Date date) {
        return DATE_FORMAT.format(date);
    }

}
