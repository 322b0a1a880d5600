/*
 * Reads a club from a wrapper object that holds one key. The key name is ignored, and the
 * ClubParser result is cast to KnltbClub.
 */
package nl.jalrivio.knltb.data.network.typeadapters;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nl.jalrivio.knltb.data.model.KnltbClub;
import nl.jalrivio.knltb.data.network.typeadapters.parsers.ClubParser;

public class ClubTypeAdapter extends BaseTypeAdapter<KnltbClub> {

    @Override
    public KnltbClub readNonNull(JsonReader in) throws IOException {

        KnltbClub club;

        in.beginObject();
        in.nextName();
        // The cast throws ClassCastException if the parser returns an object of another type.
        club = (KnltbClub) ClubParser.getInstance().parse(in);
        in.endObject();

        return club;
    }

}
