package nl.jalrivio.knltb.data.managers;

import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nl.jalrivio.knltb.data.model.AppSettings;
import nl.jalrivio.knltb.data.model.KnltbClub;
import nl.jalrivio.knltb.data.model.KnltbLocation;
import nl.jalrivio.knltb.data.network.model.PagingInfo;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Loads clubs, pages through club search results and holds the selected club.
 */
public class ClubManager extends BaseManager {

    /** The singleton instance */
    private static ClubManager sInstance;

    private int mPage;

    /** The selected club */
    private KnltbClub mSelectedClub;

    /** Boolean to enable or disable search in the application */
    private boolean mIsSearch = true;

    /** The minimum number of clubs that defines if search is enabled */
    public static final int MIN_NUMBER_OF_CLUBS_FOR_SEARCH = 25;

    /** The clubs api */
    private final Api mClubsApi;

    private ClubManager() {
        super();
        // The API proxy is created once here, and every call below reuses it.
        mClubsApi = getNetworkManager().getApi(Api.class);
    }

    /**
     * Retrieve the singleton instance of ClubManager.
     * @return the singleton instance of ClubManager.
     */
    public static ClubManager getInstance() {
        if (sInstance == null) {
            synchronized (ClubManager.class) {
                if (sInstance == null) {
                    sInstance = new ClubManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Get the selected club.
     * @return the selected club.
     */
    public KnltbClub getSelectedClub() {
        return mSelectedClub;
    }

    interface Api {
        /**
         * Returns basic information about a club.
         *
         * @param federationId the federation ID.
         * @param clubId       the club id.
         * @return the call.
         */
        @GET("federations/{federation_id}/clubs/{club_id}")
        Call<KnltbClub> getClub(@Path("federation_id") String federationId,
                                      @Path("club_id") String clubId);

        /**
         * Returns information about all clubs
         * @param federationId the federation ID.
         * @param params the parameters.
         * @return the call.
         */
        @GET("federations/{federation_id}/clubs?page_size=25")
        Call<ClubsResponse> getAllClubs(@Path("federation_id") String federationId,
                                              @QueryMap Map<String, String> params);
    }

    public ManagerCall<ClubSearchData> fetchSearchClub(String query) {
        return new FetchSearchClub(new ClubSearchData(query));
    }

    public ManagerCall<List<KnltbClub>> fetchAllInitialClubs() {
        return new FetchAllClubs();
    }

    public ManagerCall<KnltbClub> fetchCurrentClubProfile() {
        return fetchClubProfile(getClubId());
    }

    /**
     * Fetch the club data from the API.
     * @param selectedClubId the selected club id.
     * @return the call that fetches the club data.
     */
    public ManagerCall<KnltbClub> fetchClubProfile(String selectedClubId) {
        return new FetchClubCall(getFederationId(), selectedClubId);
    }

    private class FetchAllClubs extends ApiCall<List<KnltbClub>, ClubsResponse> {

        private FetchAllClubs() {
            super();
            Map<String, String> params = new HashMap<>();
            // The search call sends the same has_app value, so both calls count the same set of
            // clubs.
            params.put("has_app", "generic");
            mCall = mClubsApi.getAllClubs(getFederationId(), params);
        }

        @Override
        protected List<KnltbClub> parseResponse(ClubsResponse body) throws Exception {
            // A page holds at most 25 clubs. A full first page therefore keeps search on and a
            // short one turns it off, and nothing in this class turns it back on.
            if (body.clubs.size() < MIN_NUMBER_OF_CLUBS_FOR_SEARCH) {
                mIsSearch = false;
            }
            // The only effect is the search flag, so the result is always null.
            return null;
        }
    }

    public static class ClubsResponse {
        List<KnltbClub> clubs;
        public PagingInfo page;
    }

    /**
     * Collects search results across pages. The LinkedHashMap keyed by club id keeps first-seen
     * order, and a club repeated on a later page keeps its place with the newer data.
     */
    public class ClubSearchData {

        private String mQuery;
        private LinkedHashMap<String, KnltbClub> mClubs;
        private ClubsResponse mLastResponse;

        public ClubSearchData(String query) {
            mQuery = query;
        }

        public String getQuery() {
            return mQuery;
        }

        public List<KnltbClub> getClubs() {
            // A copy is returned so callers cannot change the stored map. The result is null until
            // the first successful response.
            return (mClubs == null) ? null : new ArrayList<>(mClubs.values());
        }

        private ClubsResponse getLastResponse() {
            return mLastResponse;
        }

        private void addResponse(ClubsResponse response) {
            mLastResponse = response;
            if (mClubs == null) {
                mClubs = new LinkedHashMap<>();
            }

            for(KnltbClub club : response.clubs) {
                mClubs.put(club.id, club);
            }
        }

        /**
         * Reusing this object lets the next call request the page after the last response.
         */
        public ManagerCall newLoadMoreCall() {
            return new FetchSearchClub(this);
        }
    }

    private class FetchSearchClub extends ManagerCall<ClubSearchData> {

        @NonNull
        private ClubSearchData mClubSearchData;

        FetchSearchClub(@NonNull final ClubSearchData clubSearchData) {
            super();
            mClubSearchData = clubSearchData;
        }

        @Override
        public ManagerResponse<ClubSearchData> execute() throws Exception {
            Map<String, String> params = new HashMap<>();
            params.put("has_app", "generic");
            // An empty query sends no name filter, so all clubs are listed.
            if (!TextUtils.isEmpty(mClubSearchData.getQuery())) {
                params.put("name_pattern", mClubSearchData.getQuery());
            }
            if (mClubSearchData.getLastResponse() != null) {
                PagingInfo pagingInfo = mClubSearchData.getLastResponse().page;
                // stop loading more when there is no paging information or the last page is reached
                if (pagingInfo == null
                        || mClubSearchData.getLastResponse().clubs.size() < pagingInfo.pageSize) {
                    return new ManagerResponse<>(mClubSearchData);
                }
                // For example, if the last response was page 2, page 3 is requested.
                params.put("page_number", String.valueOf(pagingInfo.pageNumber + 1));
            }
            Call<ClubsResponse> call = mClubsApi.getAllClubs(getFederationId(), params);
            Response<ClubsResponse> response = call.execute();
            // A failed response leaves the collected data unchanged, and the same object is still
            // returned.
            if (response.isSuccessful()) {
                // A new object per page, as a loader hands on only a result that is not the last one
                ClubSearchData next = new ClubSearchData(mClubSearchData.getQuery());
                next.mClubs = mClubSearchData.mClubs;
                next.addResponse(response.body());
                mClubSearchData = next;
            }
            return new ManagerResponse<>(mClubSearchData);
        }
    }

    private class FetchClubCall extends FetchAndPersistCall<KnltbClub> {
        FetchClubCall(String federationId, String selectedClubId) {
            super(mClubsApi.getClub(federationId, selectedClubId));
        }

        @Override
        protected void persist(KnltbClub result) throws RemoteException, OperationApplicationException {
            // The selected club is set before anything is stored, so it stays set even if
            // persisting throws.
            mSelectedClub = result;
            AppSettings settings = result.getAppSettings();
            // The club logo is copied into the app settings before they are stored.
            settings.logo = result.clubLogo;
            AppSettingsManager.getInstance().set(settings);

            if (result.locations != null) {
                for(KnltbLocation location : result.locations) {
                    // Each location gets its club id so stored locations link back to their club.
                    location.parentClubId = result.id;
                }
            }

            persist(result, null);
        }
    }

    /** determines whether search is enabled */
    public boolean isSearchEnabled() {
        return mIsSearch;
    }

    public int getPage() {
        return mPage;
    }
}
