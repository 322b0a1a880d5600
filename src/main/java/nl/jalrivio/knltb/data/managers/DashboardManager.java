/*
 * Fetches the member and club dashboards from the club's REST endpoints and mirrors them into the
 * local content provider. Each fetch method reads federation and club ids from the app settings
 * and returns null when no settings are stored. Otherwise it returns a FetchCall whose onFetched
 * hook turns the response into ContentProviderOperations and applies them in one batch. Each batch
 * first clears the dashboard flags on rows stored earlier, then writes the newly received rows
 * with those flags set. The club dashboard is also kept in memory for getClubDashboard.
 */
package nl.jalrivio.knltb.data.managers;

import android.content.ContentProviderOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jalrivio.knltb.data.model.AppSettings;
import nl.jalrivio.knltb.data.model.KnltbClubDashboard;
import nl.jalrivio.knltb.data.model.KnltbEvent;
import nl.jalrivio.knltb.data.model.KnltbEventColumns;
import nl.jalrivio.knltb.data.model.KnltbEventSelection;
import nl.jalrivio.knltb.data.model.KnltbLocation;
import nl.jalrivio.knltb.data.model.KnltbMember;
import nl.jalrivio.knltb.data.model.KnltbNewsItem;
import nl.jalrivio.knltb.data.model.KnltbNewsItemColumns;
import nl.jalrivio.knltb.data.model.KnltbNewsItemSelection;
import nl.fenralix.datalayerlib.database.base.DatabaseModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class DashboardManager extends BaseManager {
    /**
     * Lazily created by getInstance under a class lock with a second null check, so concurrent
     * first calls still produce one manager.
     */
    private static DashboardManager sInstance;
    /**
     * Retrofit proxy for the dashboard endpoints declared in the nested Api interface, obtained
     * once when the singleton is built.
     */
    private final Api mApi = getNetworkManager().getApi(Api.class);
    /**
     * Last club dashboard handed to fetchClubDashboard's onFetched; null until such a fetch has
     * completed.
     */
    private KnltbClubDashboard mClubDashboard;

    public static DashboardManager getInstance() {
        if (sInstance == null) {
            synchronized (DashboardManager.class) {
                if (sInstance == null) {
                    sInstance = new DashboardManager();
                }
            }
        }
        return sInstance;
    }

    private DashboardManager() {
    }

    public KnltbClubDashboard getClubDashboard() {
        return mClubDashboard;
    }

    /**
     * Returns null when there are no app settings, so callers must check before executing. The
     * member id is read from AuthManager when this method runs, not when the call executes.
     */
    public ManagerCall<KnltbMemberDashboard> fetchMemberDashboard() {
        AppSettings appSettings = AppSettingsManager.getInstance().get();

        if (appSettings == null) {
            return null;
        }

        return new FetchCall<KnltbMemberDashboard>(
                mApi.getMemberDashBoard(
                        appSettings.federationId,
                        appSettings.clubId,
                        AuthManager.getInstance().getMemberId()
                )
        ) {
            @Override
            protected void onFetched(KnltbMemberDashboard body) throws Exception {
                super.onFetched(body);

                if (body != null) {
                    ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                    // One map is shared by every addAllContentOperations call in this batch, for
                    // the member and for all events alike.
                    HashMap<DatabaseModel, Integer> items = new HashMap<>();

                    if (body.member != null) {
                        body.member.addAllContentOperations(items, operations);
                    }

                    List<KnltbEvent> favoriteClubEvents = body.favoriteClubEvents;
                    // The old member_dashboard flags are only reset when new favorites arrive; an
                    // empty or missing list leaves previously flagged events untouched.
                    if (favoriteClubEvents != null && favoriteClubEvents.size() > 0) {
                        KnltbEventSelection sel = new KnltbEventSelection().memberDashboard(true);
                        // This reset is added before the event writes, and applyBatch runs
                        // operations in list order. Events that are no longer favorites therefore
                        // lose the flag, while the received ones get it back below.
                        operations.add(
                                ContentProviderOperation
                                        .newUpdate(KnltbEventColumns.CONTENT_URI)
                                        .withValue("member_dashboard", false)
                                        .withSelection(sel.sel(), sel.args())
                                        .build()
                        );

                        KnltbEvent favoriteClubEvent;
                        // Only this column list is handed to each event's addAllContentOperations.
                        List<String> cols = KnltbEventColumns.getColumns(
                                "id",
                                "title",
                                "location",
                                "start_at",
                                "end_at",
                                "number_of_helpers",
                                "added_to_my_events",
                                "member_dashboard");

                        for (int i = 0; i < favoriteClubEvents.size(); i++) {
                            favoriteClubEvent = favoriteClubEvents.get(i);
                            // Both flags are forced on because every event in this list counts as
                            // one of the member's own events shown on the dashboard.
                            favoriteClubEvent.addedToMyEvents = true;
                            favoriteClubEvent.memberDashboard = true;
                            favoriteClubEvent.addAllContentOperations(items, operations, cols);
                        }
                    }

                    // An empty list means there was no member and no events, so the provider is
                    // not called at all.
                    if (operations.size() > 0) {
                        getContentResolver().applyBatch(
                                "nl.jalrivio.knltb.malden.db",
                                operations
                        );
                    }
                }
            }
        };
    }

    /**
     * Returns null without app settings. Otherwise the response replaces the cached club dashboard
     * and its news and events are re-marked in the database.
     */
    public ManagerCall<KnltbClubDashboard> fetchClubDashboard() {
        AppSettings appSettings = AppSettingsManager.getInstance().get();

        if (appSettings == null) {
            return null;
        }

        return new FetchCall<KnltbClubDashboard>(
                mApi.getClubDashBoard(
                        appSettings.federationId,
                        appSettings.clubId
                )
        ) {
            @Override
            protected void onFetched(KnltbClubDashboard body) throws Exception {
                mClubDashboard = body;

                // The position in the server's list becomes the sort order. For example, three
                // news items get orders 0, 1 and 2, so the dashboard can show them in the order
                // received.
                List<KnltbNewsItem> clubNewsItems = mClubDashboard.clubNews;
                int i;
                KnltbNewsItem newsItem;
                for (i = 0; i < clubNewsItems.size(); i++) {
                    newsItem = clubNewsItems.get(i);
                    newsItem.dashboardNews = true;
                    newsItem.clubDashboardSortOrder = i;
                }

                List<KnltbEvent> clubEvents = mClubDashboard.clubEvents;
                KnltbEvent clubEvent;
                for (i = 0; i < clubEvents.size(); i++) {
                    clubEvent = clubEvents.get(i);
                    clubEvent.clubDashboardEvent = true;
                    clubEvent.clubDashboardSortOrder = i;
                }

                // The club's locations are stored again with it, so they keep their club id as in
                // ClubManager; the contact screen selects them by it.
                if (mClubDashboard.club != null && mClubDashboard.club.locations != null) {
                    for (KnltbLocation location : mClubDashboard.club.locations) {
                        location.parentClubId = mClubDashboard.club.id;
                    }
                }

                // The two resets come first in the batch, so rows from an earlier dashboard lose
                // their flags, and events also return to sort order 0, before the new rows are
                // written.
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                KnltbNewsItemSelection newsSel = new KnltbNewsItemSelection().dashboardNews(true);
                operations.add(ContentProviderOperation
                        .newUpdate(KnltbNewsItemColumns.CONTENT_URI)
                        .withSelection(newsSel.sel(), newsSel.args())
                        .withValue("dashboard_news", false)
                        .build());

                KnltbEventSelection eventSel = new KnltbEventSelection().clubDashboardEvent(true);
                operations.add(ContentProviderOperation
                        .newUpdate(KnltbEventColumns.CONTENT_URI)
                        .withSelection(eventSel.sel(), eventSel.args())
                        .withValue("club_dashboard_event", false)
                        .withValue("club_dashboard_sort_order", 0)
                        .build());

                // A fresh map and a null column argument are passed. The dashboard then adds its
                // own operations after the resets.
                body.addAllContentOperations(new HashMap<DatabaseModel, Integer>(), operations, null);
                if (operations.size() > 0) {
                    getContentResolver().applyBatch("nl.jalrivio.knltb.malden.db", operations);
                }
            }
        };
    }

    /**
     * Retrofit endpoint definitions; the path placeholders are filled from the annotated String
     * arguments.
     */
    public interface Api {
        @GET("federations/{federation_id}/clubs/{club_id}/dashboard")
        Call<KnltbClubDashboard> getClubDashBoard(
                @Path("federation_id") String federationId,
                @Path("club_id") String clubId
        );

        @GET("federations/{federation_id}/clubs/{club_id}/members/{member_id}/dashboard")
        Call<KnltbMemberDashboard> getMemberDashBoard(
                @Path("federation_id") String federationId,
                @Path("club_id") String clubId,
                @Path("member_id") String memberId
        );
    }

    /**
     * Response body of the member dashboard endpoint. Either field may be absent, which is why
     * onFetched checks both for null.
     */
    public static class KnltbMemberDashboard {
        public KnltbMember member;
        public List<KnltbEvent> favoriteClubEvents;
    }
}
