/*
 * Reads a booking by passing the reader, already past any null check, to the BookingParser
 * singleton. The writer is not overridden, so writing a non-null booking emits nothing.
 */
package nl.jalrivio.knltb.data.network.typeadapters;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nl.jalrivio.knltb.data.model.KnltbBooking;
import nl.jalrivio.knltb.data.network.typeadapters.parsers.BookingParser;

public class BookingTypeAdapter extends BaseTypeAdapter<KnltbBooking> {

    @Override
    public KnltbBooking readNonNull(JsonReader in) throws IOException {
        return BookingParser.getInstance().parse(in);
    }

}
