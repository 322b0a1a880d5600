/*
 * Builds the club dashboard: a RecyclerView whose DashboardAdapter is filled by five loaders with
 * weather, club name, news, events and buddies. onCreate starts the loaders under ids 0 to 4 and
 * requests fresh dashboard and club profile data, and onDestroy destroys the same ids. Each loader
 * callback writes into mAdapter only after onViewCreated has created it, so results delivered
 * before that are not shown. Adapter clicks go through AdapterItemClickListener to detail and list
 * screens or the booking flow, and onActivityResult shows a confirmation overlay when booking
 * returns RESULT_OK.
 */
package nl.jalrivio.knltb.ui.fragments.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import java.util.Calendar;
import java.util.Locale;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.db.KnltbProvider;
import nl.jalrivio.knltb.data.managers.AppSettingsManager;
import nl.jalrivio.knltb.data.managers.AuthManager;
import nl.jalrivio.knltb.data.managers.BaseManager;
import nl.jalrivio.knltb.data.managers.ClubManager;
import nl.jalrivio.knltb.data.managers.DashboardManager;
import nl.jalrivio.knltb.data.model.KnltbClubColumns;
import nl.jalrivio.knltb.data.model.KnltbClubDashboard;
import nl.jalrivio.knltb.data.model.KnltbClubLoader;
import nl.jalrivio.knltb.data.model.KnltbClubSelection;
import nl.jalrivio.knltb.data.model.KnltbEventColumns;
import nl.jalrivio.knltb.data.model.KnltbEventLoader;
import nl.jalrivio.knltb.data.model.KnltbEventSelection;
import nl.jalrivio.knltb.data.model.KnltbMemberLoader;
import nl.jalrivio.knltb.data.model.KnltbMemberSelection;
import nl.jalrivio.knltb.data.model.KnltbNewsItem;
import nl.jalrivio.knltb.data.model.KnltbNewsItemColumns;
import nl.jalrivio.knltb.data.model.KnltbNewsItemLoader;
import nl.jalrivio.knltb.data.model.KnltbNewsItemSelection;
import nl.jalrivio.knltb.data.model.KnltbWeatherColumns;
import nl.jalrivio.knltb.data.model.KnltbWeatherLoader;
import nl.jalrivio.knltb.data.model.KnltbWeatherSelection;
import nl.jalrivio.knltb.ui.activities.BookingActivity;
import nl.jalrivio.knltb.ui.activities.ContactsActivity;
import nl.jalrivio.knltb.ui.activities.EventDetailActivity;
import nl.jalrivio.knltb.ui.activities.EventsActivity;
import nl.jalrivio.knltb.ui.activities.MemberActivity;
import nl.jalrivio.knltb.ui.activities.NewsActivity;
import nl.jalrivio.knltb.ui.activities.NewsDetailActivity;
import nl.jalrivio.knltb.ui.adapters.DashboardAdapter;
import nl.jalrivio.knltb.ui.fragments.BaseFragment;
import nl.jalrivio.knltb.ui.fragments.dialogs.BookingsUnavailableDialog;
import nl.jalrivio.knltb.ui.fragments.dialogs.OverlayDialogFragment;
import nl.jalrivio.knltb.util.Tracking;

public class DashboardFragment extends BaseFragment {
    /**
     * Loader ids, unique within this fragment's LoaderManager; onCreate and onDestroy use the same
     * five values, and the weather and club callbacks also check them.
     */
    private static final int LOADER_ID_WEATHER = 0;
    private static final int LOADER_ID_CLUB = 1;
    private static final int LOADER_ID_NEWS = 2;
    private static final int LOADER_ID_EVENTS = 3;
    private static final int LOADER_ID_BUDDIES = 4;

    /**
     * One callbacks object per loader, created with the fragment; each one builds its loader's
     * query and pushes results into mAdapter.
     */
    private final WeatherLoaderCallbacks mWeatherLoaderCallbacks = new WeatherLoaderCallbacks();
    private final ClubLoaderCallbacks mClubLoaderCallbacks = new ClubLoaderCallbacks();
    private final NewsItemLoaderCallbacks mNewsItemLoaderCallbacks = new NewsItemLoaderCallbacks();
    private final EventLoaderCallbacks mClubEventLoaderCallbacks = new EventLoaderCallbacks();
    private final BuddiesLoaderCallbacks mBuddiesLoaderCallbacks = new BuddiesLoaderCallbacks();

    /**
     * Filled by the view binder, so it is null before binding and after unbind.
     */
    @Bind(R.id.dashboard_recycler)
    RecyclerView list;

    /**
     * Null until onViewCreated; every loader callback checks it before use.
     */
    private DashboardAdapter mAdapter;

    public static DashboardFragment create() {
        return new DashboardFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLoader reuses a live loader with the same id or otherwise asks the given callbacks
        // to create one, and results go to that callbacks object.
        getLoaderManager().initLoader(LOADER_ID_WEATHER, null, mWeatherLoaderCallbacks);
        getLoaderManager().initLoader(LOADER_ID_CLUB, null, mClubLoaderCallbacks);
        getLoaderManager().initLoader(LOADER_ID_NEWS, null, mNewsItemLoaderCallbacks);
        getLoaderManager().initLoader(LOADER_ID_EVENTS, null, mClubEventLoaderCallbacks);
        getLoaderManager().initLoader(LOADER_ID_BUDDIES, null, mBuddiesLoaderCallbacks);

        BaseManager.ManagerCall<KnltbClubDashboard> dashboardCall = DashboardManager.getInstance().fetchClubDashboard();
        if (dashboardCall == null) {
            //No dashboard call available, remove the account
            AuthManager.getInstance().removeAccount(getActivity());
        } else {
            //Fetch the Club and Dashboard data again
            dashboardCall.enqueue(null);
            // Both requests pass null as the callback, so nothing in this fragment handles their
            // responses directly.
            enqueue(ClubManager.getInstance().fetchCurrentClubProfile(), null);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new adapter is made for each new view, with clicks routed to AdapterItemClickListener.
        mAdapter = new DashboardAdapter(getContext(), new AdapterItemClickListener());
        list.setAdapter(mAdapter);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the loaders started in onCreate; the ids must match those passed to initLoader.
        getLoaderManager().destroyLoader(LOADER_ID_WEATHER);
        getLoaderManager().destroyLoader(LOADER_ID_CLUB);
        getLoaderManager().destroyLoader(LOADER_ID_NEWS);
        getLoaderManager().destroyLoader(LOADER_ID_EVENTS);
        getLoaderManager().destroyLoader(LOADER_ID_BUDDIES);
    }

    @Override
    public void logView() {
        Tracking.sendView("club");
    }

    /**
     * Returns the bound list, so callers get null before binding or after unbind.
     */
    public RecyclerView getRecyclerView() {
        return list;
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // BookingActivity.REQUEST_CODE matches BookingActivity.startForResult in
        // onNewReservationClicked. Only BookingActivity.RESULT_OK shows the confirmation overlay.
        if(requestCode == BookingActivity.REQUEST_CODE) {
            if (resultCode == BookingActivity.RESULT_OK) {
                OverlayDialogFragment.create(R.string.reservation_confirm_popup_label,
                        R.string.reservation_confirm_popup_btn, 0,
                        R.string.reservation_confirm_popup_content).show(getChildFragmentManager(), null);
            }

        }
    }

    /**
     * Maps each dashboard item click to the screen that shows it; every method starts from the
     * fragment's context, which is only available while the fragment is attached.
     */
    private class AdapterItemClickListener implements DashboardAdapter.OnItemClickListener {

        @Override
        public void onEventClicked(String id) {
            EventDetailActivity.start(getContext(), id, false);
        }

        @Override
        public void onMemberClicked(String memberId, String avatarUrl, String memberFedId) {
            MemberActivity.start(getContext(), memberId, MemberActivity.ORIGIN_OTHER);
        }

        @Override
        public void onNewsItemClicked(String id, int newsType) {
            NewsDetailActivity.start(getContext(), id, KnltbNewsItem.TYPE_DASHBOARD);
        }

        @Override
        public void onNewReservationClicked() {
            // When the setting is off the user gets a dialog instead of the booking screen, so no
            // booking result comes back to onActivityResult.
            if(AppSettingsManager.getInstance().isFabEnabled()) {
                // The request code passed here is the one onActivityResult checks for.
                BookingActivity.startForResult(getActivity(), BookingActivity.REQUEST_CODE);
            } else {
                BookingsUnavailableDialog.create()
                        .show(getChildFragmentManager(), null);
            }
        }

        @Override
        public void onShowMoreEvents() {
            EventsActivity.start(getContext(), false);
        }

        @Override
        public void onShowMoreNews() {
            // The full news list opens with the club news type, while a dashboard item click opens
            // its detail with TYPE_DASHBOARD.
            NewsActivity.start(getContext(), KnltbNewsItem.TYPE_CLUB);
        }

        @Override
        public void onShowContactInfo() {
            getContext().startActivity(new Intent(getContext(), ContactsActivity.class));
        }
    }

    private class WeatherLoaderCallbacks implements LoaderManager.LoaderCallbacks<KnltbWeatherLoader.Result> {

        @Override
        public Loader<KnltbWeatherLoader.Result> onCreateLoader(int id, Bundle args) {
            // Weather rows with an empty selection and no sort order.
            return new KnltbWeatherLoader(getContext(),
                    KnltbWeatherColumns.CONTENT_URI, null, new KnltbWeatherSelection(), null, 0);
        }

        @Override
        public void onLoadFinished(Loader<KnltbWeatherLoader.Result> loader, KnltbWeatherLoader.Result data) {
            // An empty result leaves the adapter's current weather as it is instead of clearing
            // it.
            if (loader.getId() == LOADER_ID_WEATHER && mAdapter != null && data.getItems().size() > 0) {
                mAdapter.setWeather(data.getItems());
            }
        }

        @Override
        public void onLoaderReset(Loader<KnltbWeatherLoader.Result> loader) {

        }
    }

    private class ClubLoaderCallbacks implements LoaderManager.LoaderCallbacks<KnltbClubLoader.Result> {

        @Override
        public Loader<KnltbClubLoader.Result> onCreateLoader(int id, Bundle args) {
            // The club id is read from app settings when the loader is created, not again on each
            // reload.
            return new KnltbClubLoader(getContext(),
                    KnltbClubColumns.CONTENT_URI, null, new KnltbClubSelection().id(AppSettingsManager.getInstance().getClubId()), null, 0);
        }

        @Override
        public void onLoadFinished(Loader<KnltbClubLoader.Result> loader, KnltbClubLoader.Result data) {
            // Only the first matching row's name is used; an empty result keeps the name shown
            // before.
            if (loader.getId() == LOADER_ID_CLUB && mAdapter != null && data.getItems().size() > 0) {
                mAdapter.setClubName(data.getItems().get(0).name);
            }
        }

        @Override
        public void onLoaderReset(Loader<KnltbClubLoader.Result> loader) {

        }
    }

    private class EventLoaderCallbacks implements LoaderManager.LoaderCallbacks<KnltbEventLoader.Result> {

        @Override
        public Loader<KnltbEventLoader.Result> onCreateLoader(int id, Bundle args) {
            KnltbEventSelection selection = new KnltbEventSelection();
            // Only events flagged for the club dashboard, earliest start first.
            selection.clubDashboardEvent(true);
            return new KnltbEventLoader(getContext(),
                    KnltbEventColumns.CONTENT_URI, null, selection, "start_at ASC ", 0);
        }

        @Override
        public void onLoadFinished(Loader<KnltbEventLoader.Result> loader, KnltbEventLoader.Result data) {
            if (mAdapter != null) {
                // Unlike weather and club, an empty list is passed on too, so the events section
                // follows the latest result even when nothing matches.
                mAdapter.setClubEvents(data.getItems());
            }
        }

        @Override
        public void onLoaderReset(Loader<KnltbEventLoader.Result> loader) {
        }
    }

    private class NewsItemLoaderCallbacks implements LoaderManager.LoaderCallbacks<KnltbNewsItemLoader.Result> {

        @Override
        public Loader<KnltbNewsItemLoader.Result> onCreateLoader(int id, Bundle args) {
            // Dashboard news only, ordered by their dashboard sort order.
            return new KnltbNewsItemLoader(getContext(),
                    KnltbNewsItemColumns.CONTENT_URI, null, new KnltbNewsItemSelection().dashboardNews(true), "club_dashboard_sort_order ASC ", 0);
        }

        @Override
        public void onLoadFinished(Loader<KnltbNewsItemLoader.Result> loader, KnltbNewsItemLoader.Result data) {
            if (mAdapter != null) {
                mAdapter.setClubNews(data.getItems());
            }
        }

        @Override
        public void onLoaderReset(Loader<KnltbNewsItemLoader.Result> loader) {

        }
    }

    private class BuddiesLoaderCallbacks implements LoaderManager.LoaderCallbacks<KnltbMemberLoader.Result> {

        @Override
        public Loader<KnltbMemberLoader.Result> onCreateLoader(int id, Bundle args) {

            // Today's weekday as a lowercase English name, for example "monday"; Locale.US keeps
            // the value independent of the device language, and it is read once when the loader is
            // created.
            String day = Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US).toLowerCase();

            // The provider builds the query URI from that weekday; an empty selection and a null
            // sort leave filtering and order to that URI.
            return new KnltbMemberLoader(getContext(), KnltbProvider.getBuddiesFromRequest(day),
                    null, new KnltbMemberSelection(), null, 0, false);
        }

        @Override
        public void onLoadFinished(Loader<KnltbMemberLoader.Result> loader, KnltbMemberLoader.Result data) {
            if (mAdapter != null) {
                // This loader hands over a cursor rather than a list; onLoaderReset passes null so
                // the adapter lets go of the cursor when the loader's data is reset.
                mAdapter.setBuddiesCursor(data.getCursor());
            }

        }

        @Override
        public void onLoaderReset(Loader<KnltbMemberLoader.Result> loader) {
            if (mAdapter != null) {
                mAdapter.setBuddiesCursor(null);
            }
        }
    }
}
