/*
 * Parses a dashboard response that carries a club's fields alongside news and event lists.
 * parseNonNull gives the inherited parseBaseClubData a fresh KnltbClub for the club fields and
 * passes the dashboard as context. The extraParsing override is the hook through which the
 * dashboard's four lists are filled. The club is attached to the dashboard only after the whole
 * object has been read.
 */
package nl.jalrivio.knltb.data.network.typeadapters.parsers;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nl.jalrivio.knltb.data.model.KnltbClub;
import nl.jalrivio.knltb.data.model.KnltbClubDashboard;

public class DashboardParser extends BaseClubParser<KnltbClubDashboard> {

    private static DashboardParser sInstance;

    public static DashboardParser getInstance() {
        if (sInstance == null) {
            synchronized (DashboardParser.class) {
                if (sInstance == null) {
                    sInstance = new DashboardParser();
                }
            }
        }
        return sInstance;
    }

    private DashboardParser() {
    }

    @Override
    protected KnltbClubDashboard onCreateModel() {
        return new KnltbClubDashboard();
    }

    @Override
    public void parseNonNull(JsonReader jsonReader, KnltbClubDashboard dashboard) throws IOException {
        KnltbClub club = new KnltbClub();
        parseBaseClubData(jsonReader, club, dashboard);
        dashboard.club = club;
    }

    @Override
    protected boolean extraParsing(JsonReader jsonReader, String name, KnltbClubDashboard dashboard) throws IOException {
        // Returns true only for the four keys it reads, which tells the caller the value has
        // already been consumed. Any other name, or a null dashboard, returns false and leaves the
        // value unread.
        boolean consumed = false;
        if (dashboard != null) {
            switch (name) {
                case "club_news":
                    // Club and federation news both use NewsItemParser, and both event lists use
                    // ClubEventParser, so both sources share one item shape.
                    dashboard.clubNews = parseArray(jsonReader, NewsItemParser.getInstance());
                    consumed = true;
                    break;
                case "club_events":
                    dashboard.clubEvents = parseArray(jsonReader, ClubEventParser.getInstance());
                    consumed = true;
                    break;
                case "federation_news":
                    dashboard.federationNews = parseArray(jsonReader, NewsItemParser.getInstance());
                    consumed = true;
                    break;
                case "federation_events":
                    dashboard.federationEvents = parseArray(jsonReader, ClubEventParser.getInstance());
                    consumed = true;
                    break;
            }
        }
        return consumed;
    }

}
