/*
 * Reads a club dashboard from a wrapper object that holds one key, ignoring the key name. It
 * passes the value to DashboardParser and casts the result to KnltbClubDashboard.
 */
package nl.jalrivio.knltb.data.network.typeadapters;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nl.jalrivio.knltb.data.model.KnltbClubDashboard;
import nl.jalrivio.knltb.data.network.typeadapters.parsers.DashboardParser;

public class DashboardTypeAdapter extends BaseTypeAdapter<KnltbClubDashboard> {

    @Override
    public KnltbClubDashboard readNonNull(JsonReader in) throws IOException {

        KnltbClubDashboard club;

        in.beginObject();
        in.nextName();
        club = (KnltbClubDashboard) DashboardParser.getInstance().parse(in);
        // A wrapper with more than one key makes endObject throw.
        in.endObject();

        return club;
    }

}
