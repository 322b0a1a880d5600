/*
 * Reads a member dashboard from a wrapper object that holds one key, whose name is ignored.
 * MemberDashboardParser parses the value, and the result is cast to
 * DashboardManager.KnltbMemberDashboard.
 */
package nl.jalrivio.knltb.data.network.typeadapters;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nl.jalrivio.knltb.data.managers.DashboardManager;
import nl.jalrivio.knltb.data.network.typeadapters.parsers.MemberDashboardParser;

public class MemberDashboardTypeAdapter extends BaseTypeAdapter<DashboardManager.KnltbMemberDashboard> {

    @Override
    public DashboardManager.KnltbMemberDashboard readNonNull(JsonReader in) throws IOException {

        DashboardManager.KnltbMemberDashboard club;
        in.beginObject();
        in.nextName();
        // The cast throws ClassCastException if the parser returns another type.
        club = (DashboardManager.KnltbMemberDashboard) MemberDashboardParser.getInstance().parse(in);
        in.endObject();

        return club;
    }

}
