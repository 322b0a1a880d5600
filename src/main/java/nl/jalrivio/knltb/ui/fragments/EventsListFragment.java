/*
 * Fills an event list for one tag from two sources that run side by side. A local loader reads
 * stored events through the content provider. A manager call fetches the first page from the
 * network, and its broadcast action is built from the tag. The loading indicator stays up until
 * the loader has delivered and the first-page call has executed, whichever comes last. Scrolling
 * near the end enqueues further pages by number, and a tapped event opens the detail screen with
 * the favourites flag passed along.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import java.util.List;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.db.KnltbProvider;
import nl.jalrivio.knltb.data.managers.BaseManager;
import nl.jalrivio.knltb.data.managers.EventsManager;
import nl.jalrivio.knltb.data.model.KnltbEvent;
import nl.jalrivio.knltb.data.model.KnltbEventLoader;
import nl.jalrivio.knltb.data.model.KnltbEventSelection;
import nl.jalrivio.knltb.ui.activities.EventDetailActivity;
import nl.jalrivio.knltb.ui.adapters.EventsAdapter;
import nl.jalrivio.knltb.ui.listeners.OnEventClickListener;
import nl.jalrivio.knltb.ui.util.LoadMoreScrollListener;
import nl.fenralix.datalayerlib.DataLayerLib;

/**
 * Shows a paged list of club events for an event tag.
 */
public class EventsListFragment extends BaseFragment implements OnEventClickListener {

    /**
     * This constant string holds the action that gets broadcast when Managers for this page
     * are done fetching their data.
     */
    public static final String ACTION_EVENTS_FETCHED = "events_fetched_";
    /**
     * Argument key for the tag, which also selects the loader's provider URI and is appended to
     * the broadcast action, so the default tag gives "events_fetched_TAGS_ALL".
     */
    public static final String ARG_EVENT_TAG = "event_type_code";

    @Bind(R.id.recycler)
    RecyclerView recyclerView;
    private EventsAdapter mAdapter;
    /**
     * First-page network call; its executed state decides whether the broadcast handler and the
     * loader callback may hide the loading indicator.
     */
    private BaseManager.ManagerCall<List<KnltbEvent>> mApiCall;
    private String mEventTag;

    public static Fragment newInstance(boolean favsOnly) {
        return newInstance("TAGS_ALL", favsOnly);
    }

    public static EventsListFragment newInstance(String eventTag, boolean favsOnly) {
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_TAG, eventTag);
        args.putBoolean("arg_favourites_only", favsOnly);
        EventsListFragment fragment = new EventsListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new EventsAdapter(getContext(), this);
        // The fragment arguments are handed to the loader so onCreateLoader reads the same tag and
        // favourites flag.
        getLoaderManager().initLoader(0, getArguments(), new EventsLoaderCallbacks());

        mEventTag = getArguments().getString(ARG_EVENT_TAG);
        mApiCall = EventsManager.getInstance().getClubEvents(mEventTag);
        // The tag-specific action lets onManagerBroadcast react to this fetch.
        enqueue(mApiCall, ACTION_EVENTS_FETCHED + mEventTag);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Shows the indicator when either source is still pending, so a recreated view does not
        // miss work that was already in flight.
        if ((mApiCall != null && !mApiCall.isExecuted()) || getLoaderManager().hasRunningLoaders()) {
            showLoader();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Later pages are requested by page number with no broadcast action, unlike the
                // first-page call made in onCreate.
                enqueue(EventsManager.getInstance().getClubEvents(mEventTag, currentPage), null);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataLayerLib.setDebug(false);
    }

    @Override
    protected void onManagerBroadcast(Intent intent) {
        super.onManagerBroadcast(intent);

        // Hides the indicator only once the first-page call has executed, even if other broadcasts
        // arrive earlier.
        if (mApiCall.isExecuted()) {
            hideLoader();
        }
    }

    @Override
    public void onEventClicked(String id) {
        // The favourites flag defaults to false when the fragment has no arguments.
        EventDetailActivity.start(getContext(), id, getArguments() != null && getArguments().getBoolean("arg_favourites_only"));
    }

    private final class EventsLoaderCallbacks implements LoaderManager.LoaderCallbacks<KnltbEventLoader.Result> {

        @Override
        public Loader<KnltbEventLoader.Result> onCreateLoader(int id, Bundle args) {
            KnltbEventSelection selection = new KnltbEventSelection();
            String eventTag = args.getString(ARG_EVENT_TAG);
            boolean eventfavsOnly = args.getBoolean("arg_favourites_only");
            // With a null tag the selection keeps its default URI, and the favourites flag is then
            // ignored.
            if (eventTag != null) {
                selection.setUri(KnltbProvider.getEventByTagUri(eventTag, eventfavsOnly));
            }

            return new KnltbEventLoader(getContext(), null, selection, null, 0);
        }

        @Override
        public void onLoadFinished(Loader<KnltbEventLoader.Result> loader, KnltbEventLoader.Result data) {
            // The adapter gets the page number stored in the last row's "page" column; for rows
            // from pages 1, 1 and 2 that is 2, and an empty cursor leaves it at 0.
            int page = 0;
            if (data.getCursor().moveToLast()) {
                page = data.getCursor().getInt(data.getCursor().getColumnIndex("page"));
            }
            mAdapter.setEvents(data.getItems(), page);
            // Keeps the indicator while the network call is still pending; the broadcast handler
            // hides it later.
            if (mApiCall != null && !mApiCall.isExecuted()) {
                return;
            }
            hideLoader();
        }

        @Override
        public void onLoaderReset(Loader<KnltbEventLoader.Result> loader) {

        }
    }
}
