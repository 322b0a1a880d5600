/*
 * Builds the buddy lists (members of the current club) by calling a Retrofit API, writes the
 * results through the app's content provider, and returns them to the caller. Each public method
 * returns a ManagerCall: FetchBuddiesCall serves "available" lists, optionally filtered by
 * weekday, and FetchMyBuddiesCall serves the current user's own buddies. Both parse a
 * BuddiesResponse and batch member rows together with BuddySettingsSortOrder rows. Those
 * sort-order rows are keyed by a request string and a page number, so that stale rows for the same
 * request can be deleted before new ones are written. Name search skips persistence and parses the
 * raw JSON with MemberTypeAdapter.
 */
package nl.jalrivio.knltb.data.managers;

import android.content.ContentProviderOperation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import nl.jalrivio.knltb.data.model.BuddySettingsSortOrder;
import nl.jalrivio.knltb.data.model.BuddySettingsSortOrderColumns;
import nl.jalrivio.knltb.data.model.KnltbMember;
import nl.jalrivio.knltb.data.model.KnltbMemberColumns;
import nl.jalrivio.knltb.data.network.model.PagingInfo;
import nl.jalrivio.knltb.data.network.typeadapters.MemberTypeAdapter;
import nl.fenralix.datalayerlib.database.base.DatabaseModel;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class BuddiesManager extends BaseManager {

    /** The singleton instance */
    private static BuddiesManager sInstance;

    private BuddiesManager() {
        super(0);
        // The Retrofit API proxy is created once per manager and shared by every call object built
        // below.
        mBuddiesApi = getNetworkManager().getApi(Api.class);
    }

    /**
     * Retrieve the singleton instance of BuddiesManager.
     * @return the singleton instance of BuddiesManager.
     */
    public static BuddiesManager getInstance() {
        // Lazy creation with a second check inside the class lock, so a thread that waited on the
        // lock skips construction when another thread has already assigned the instance.
        if (sInstance == null) {
            synchronized (BuddiesManager.class) {
                if (sInstance == null) {
                    sInstance = new BuddiesManager();
                }
            }
        }
        return sInstance;
    }

    /** The buddies api */
    private Api mBuddiesApi;

    /**
     * Retrofit interface whose path placeholders are filled from the annotated arguments. Entries
     * of a QueryMap become query parameters, so an empty map adds no query string.
     */
    interface Api {
        /**
         * Get all buddy info.
         * @param federationId your federation ID.
         * @param clubId your club ID.
         * @param params the parameters.
         * @return the call.
         */
        @GET("federations/{federation_id}/clubs/{club_id}/buddies")
        Call<BuddiesResponse> getAvailableBuddies(@Path("federation_id") String federationId,
                                        @Path("club_id") String clubId, @QueryMap Map<String, String> params);

        @GET("federations/{federation_id}/clubs/{club_id}/members/{member_id}/buddies")
        Call<BuddiesResponse> getMyBuddies(@Path("federation_id") String federationId,
                                                  @Path("club_id") String clubId, @Path("member_id") String memberId,
                                                  @QueryMap Map<String, String> params);

        @GET("federations/{federation_id}/clubs/{club_id}/members")
        Call<JsonElement> searchBuddies(@Path("federation_id") String federationId,
                                              @Path("club_id") String clubId,
                                              @Query("name_pattern") String query);
    }

    /**
     * Body of both buddy endpoints. pagingInfo may be absent, and the parsers then fall back to
     * their own page value.
     */
    static class BuddiesResponse {
        List<KnltbMember> buddies;
        PagingInfo pagingInfo;
    }

    /**
     * Get all available buddies
     * @return The list of club buddies.
     */
    public ManagerCall<List<KnltbMember>> getAllAvailableBuddiesCall() {
        return new FetchBuddiesCall(null);
    }

    /**
     * Get all available buddies using a page number
     * @param page The page number
     * @return The list of club buddies.
     */
    public ManagerCall<List<KnltbMember>> getAllAvailableBuddiesCall(int page) {
        // The "dontcare" marker keeps the availability query parameter off the request, just as
        // null does. It is still stored as the request key of the sort-order rows, so paged
        // unfiltered lists get their own key.
        return new FetchBuddiesCall("dontcare", page);
    }

    /**
     * Get all buddies available today
     * @return the list of all buddies available today.
     */
    public ManagerCall<List<KnltbMember>> getBuddiesAvailableTodayCall() {
        Calendar now = Calendar.getInstance();
        // Turns today into the lowercase English weekday name sent as the availability filter. On
        // a Tuesday, for example, this yields "tuesday", whatever the device locale is.
        String day = now.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US).toLowerCase();
        return getBuddiesAvailableCall(day);
    }

    /**
     * Get all buddies available tomorrow
     * @return the list of all buddies available tomorrow.
     */
    public ManagerCall<List<KnltbMember>> getBuddiesAvailableTomorrow() {
        Calendar now = Calendar.getInstance();
        // Adding one day rolls the week over, so a Sunday gives "monday".
        now.add(Calendar.DATE, 1);
        String day = now.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US).toLowerCase();
        return getBuddiesAvailableCall(day);
    }

    /**
     * Get all buddies associated with me.
     * @return the list of all clubs buddies that are associated with me.
     */
    public ManagerCall<List<KnltbMember>> getMyBuddiesCall() {
        return new FetchMyBuddiesCall();
    }

    /**
     * Get all buddies associated with me using a page number
     * @param page The page number
     * @return the list of all clubs buddies that are associated with me.
     */
    public ManagerCall<List<KnltbMember>> getMyBuddiesCall(int page) {
        return new FetchMyBuddiesCall(page);
    }

    /**
     * Get all buddies available for given day.
     * @param day day param
     * @return the list of all buddies available on the requested day.
     */
    public ManagerCall<List<KnltbMember>> getBuddiesAvailableCall(String day) {
        return new FetchBuddiesCall(day);
    }

    /**
     * Class that handles the Api call for calling all Buddies that are availble for a requested day.
     */
    private class FetchBuddiesCall extends ApiCall<List<KnltbMember>, BuddiesResponse> {

        /**
         * Request key for the sort-order rows. It holds a weekday name, "dontcare" or null.
         */
        private String mAvailability;
        private int mPage;

        FetchBuddiesCall(String availability) {
            this(availability,  0);
        }

        FetchBuddiesCall(String availability, int page) {
            mAvailability = availability;
            mPage = page;
            Map<String, String> params = new HashMap<>();
            // Availability is added only for a real weekday value, and page_number only for a
            // non-zero page. So page 0 asks the server for its default page.
            if (availability != null && !"dontcare".equals(availability)) {
                params.put("availability", availability);
            }

            if (mPage != 0) {
                params.put("page_number", String.valueOf(mPage));
            }

            mCall = mBuddiesApi.getAvailableBuddies(getFederationId(), getClubId(), params);
        }

        @Override
        protected List<KnltbMember> parseResponse(BuddiesResponse body) throws Exception {
            List<KnltbMember> buddies = body.buddies;
            ArrayList<ContentProviderOperation> operations = new ArrayList<>(buddies.size() * 2);
            HashMap<DatabaseModel, Integer> items = new HashMap<>(buddies.size() * 2);

            // The page number reported by the server overrides the one requested, so the delete
            // and the stored page below match what was actually returned.
            if (body.pagingInfo != null) {
                mPage = body.pagingInfo.pageNumber;
            }

            // On the first page (or when the page is unknown, at 0), every sort-order row for this
            // request is removed. On a later page, only rows from that page onward are removed.
            // For example, page 3 of "monday" clears pages 3 and up and keeps pages 1 and 2.
            if (mPage <= 1) {
                operations.add(ContentProviderOperation.newDelete(BuddySettingsSortOrderColumns.CONTENT_URI)
                        .withSelection("request=?", new String[] { mAvailability })
                        .build());
            } else {
                operations.add(ContentProviderOperation.newDelete(BuddySettingsSortOrderColumns.CONTENT_URI)
                        .withSelection("request=? AND page >= ?",
                                new String[] { mAvailability, String.valueOf(mPage) })
                        .build());
            }

            // All member columns are written except is_buddy, so this list leaves untouched the
            // buddy flag that FetchMyBuddiesCall sets.
            List<String> columnsExcluding = KnltbMemberColumns.getColumnsExcluding("is_buddy");

            for(int i = 0; i < buddies.size(); i++) {
                KnltbMember member = buddies.get(i);
                member.addAllContentOperations(items, operations, columnsExcluding);
                if (member.buddySettings != null) {
                    BuddySettingsSortOrder sort = new BuddySettingsSortOrder();
                    sort.settings = member.buddySettings;
                    sort.request = mAvailability;
                    sort.page = mPage;
                    // The sort order is the member's index within this page, and it is kept next
                    // to the request key and the page number.
                    sort.sortOrder = i;
                    sort.addAllContentOperations(items, operations);
                }
            }

            // Deletes, member upserts and sort rows are applied as one batch in list order, so the
            // delete runs before the new rows are inserted.
            getContentResolver().applyBatch("nl.jalrivio.knltb.malden.db", operations);
            return buddies;
        }
    }

    /**
     * Class that handles the Api call for calling My Buddies.
     */
    class FetchMyBuddiesCall extends ApiCall<List<KnltbMember>, BuddiesResponse> {

        public FetchMyBuddiesCall() {
            this(0);
        }

        public FetchMyBuddiesCall(int page) {
            Map<String, String> params = new HashMap<>(1);
            // As in FetchBuddiesCall, page 0 leaves out page_number.
            if (page != 0) {
                params.put("page_number", String.valueOf(page));
            }
            // The request is built only when a current user is known, because the member id is
            // part of the path.
            KnltbMember member = MemberManager.getInstance().getCurrentUser();
            if (member != null) {
                mCall = mBuddiesApi.getMyBuddies(getFederationId(), getClubId(), member.id, params);
            }
        }

        @Override
        protected List<KnltbMember> parseResponse(BuddiesResponse buddiesResponse) throws Exception {
            List<KnltbMember> buddies = buddiesResponse.buddies;
            // Without paging info the page counts as 0, which the check below handles like the
            // first page.
            int page = buddiesResponse.pagingInfo != null ? buddiesResponse.pagingInfo.pageNumber : 0;
            HashMap<DatabaseModel, Integer> items = new HashMap<>();
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            // Only the first page clears the "my_buddies" sort rows. Later pages add their rows
            // without deleting earlier ones.
            if (page <= 1) {
                operations.add(ContentProviderOperation.newDelete(BuddySettingsSortOrderColumns.CONTENT_URI)
                        .withSelection("request=?", new String[] { "my_buddies" })
                        .build());
            }

            for(int i = 0; i < buddies.size(); i++) {
                KnltbMember member = buddies.get(i);
                // Marks each returned member as a buddy. Only the listed columns, including
                // is_buddy, are written for these members.
                member.isBuddy = true;
                member.addAllContentOperations(items, operations,
                        KnltbMemberColumns.getColumns("id",
                                "first_name",
                                "last_name",
                                "full_name",
                                "display_name",
                                "gender",
                                "federation_membership_number",
                                "date_of_birth",
                                "avatar_url",
                                "is_buddy"));
                if (member.buddySettings != null) {
                    BuddySettingsSortOrder sort = new BuddySettingsSortOrder();
                    sort.settings = member.buddySettings;
                    sort.request = "my_buddies";
                    sort.page = page;
                    sort.sortOrder = i;
                    sort.addAllContentOperations(items, operations);
                }
            }
            getContentResolver().applyBatch("nl.jalrivio.knltb.malden.db", operations);
            return buddies;
        }
    }

    /**
     * Searches for buddies based on name
     * @param query the search query;
     * @return a list with members that match the query.
     */
    public ManagerCall<List<KnltbMember>> searchBuddies(final String query) {
        // Runs the search request synchronously when execute is called. The parsed members are
        // returned without being written to the database.
        return new ManagerCall<List<KnltbMember>>() {
            @Override
            public ManagerResponse<List<KnltbMember>> execute() throws Exception {
                Response<JsonElement> response = mBuddiesApi.searchBuddies(getFederationId(), getClubId(), query).execute();
                // A failed HTTP status or an empty body yields a response wrapping null instead of
                // throwing.
                if (!response.isSuccessful() || response.body() == null) {
                    return new ManagerResponse<>(null);
                }
                List<KnltbMember> members;
                try {
                    // Expects an object with a "club_members" array. A missing key or a different
                    // shape throws, and the catch below turns that into a null result.
                    JsonArray array = response.body().getAsJsonObject().get("club_members").getAsJsonArray();
                    members = new ArrayList<>();
                    // MemberTypeAdapter is registered so that each array element is converted by
                    // that adapter rather than by default field mapping.
                    Gson gson = new GsonBuilder().registerTypeAdapter(KnltbMember.class, new MemberTypeAdapter()).create();
                    for (JsonElement element : array) {
                        members.add(gson.fromJson(element, KnltbMember.class));
                    }
                } catch (Exception e) {
                    return new ManagerResponse<>(null);
                }
                return new ManagerResponse<>(members);
            }
        };
    }
}
