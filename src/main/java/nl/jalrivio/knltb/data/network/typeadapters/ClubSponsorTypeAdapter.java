/*
 * Reads a sponsor from a wrapper object: the single key is read and its name ignored, and
 * ClubSponsorParser fills a newly created KnltbClubSponsor from its value.
 */
package nl.jalrivio.knltb.data.network.typeadapters;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nl.jalrivio.knltb.data.model.KnltbClubSponsor;
import nl.jalrivio.knltb.data.network.typeadapters.parsers.ClubSponsorParser;

public class ClubSponsorTypeAdapter extends BaseTypeAdapter<KnltbClubSponsor> {

    @Override
    public KnltbClubSponsor readNonNull(JsonReader in) throws IOException {
        KnltbClubSponsor sponsor = new KnltbClubSponsor();

        in.beginObject();
        in.nextName();
        ClubSponsorParser.getInstance().parse(in, sponsor);
        // endObject requires the wrapper to hold only that one key; a second key makes it throw.
        in.endObject();

        return sponsor;
    }
}
