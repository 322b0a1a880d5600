/*
 * Shows club sponsors in a RecyclerView with dividers. When the activity is created, it enqueues a
 * sponsor request for the configured club id and builds the adapter. From onStart to onStop, a
 * cursor loader queries the sponsor content URI ordered by sort_order. Each cursor it delivers is
 * wrapped in a typed sponsor cursor and swapped into the adapter.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.AppSettingsManager;
import nl.jalrivio.knltb.data.managers.MiscManager;
import nl.jalrivio.knltb.data.model.KnltbClubSponsorColumns;
import nl.jalrivio.knltb.data.model.KnltbClubSponsorCursor;
import nl.jalrivio.knltb.ui.adapters.ClubSponsorsAdapter;
import nl.jalrivio.knltb.ui.views.SimpleDividerItemDecoration;
import nl.jalrivio.knltb.util.Tracking;

public class ClubSponsorsFragment extends BaseFragment implements android.support.v4.app.LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader id, checked in every callback so that results from other loaders are ignored.
     */
    private static final int LOADER_SPONSORS = 20;

    @Bind(R.id.list)
    RecyclerView list;

    private ClubSponsorsAdapter mAdapter;

    public static ClubSponsorsFragment create() {
        return new ClubSponsorsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more_sponsors, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the sponsor request for the club id stored in the app settings. The list itself
        // is filled only from the cursor loader, not from this call's result.
        enqueue(MiscManager.getInstance().getClubSponsors(AppSettingsManager.getInstance().getClubId()));
        
        // The adapter is created here, before onStart starts the loader, so a loader result
        // normally finds it non-null.
        mAdapter = new ClubSponsorsAdapter(getContext());

        list.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        list.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start creates the loader again, because onStop destroys it; the list is re-queried
        // every time the fragment becomes visible.
        getLoaderManager().initLoader(LOADER_SPONSORS, null, this);
    }


    @Override
    public void onResume() {
        super.onResume();
        Tracking.sendView("meer/sponsors");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Destroying the loader triggers onLoaderReset, which clears the adapter's cursor.
        getLoaderManager().destroyLoader(LOADER_SPONSORS);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == LOADER_SPONSORS) {
            // No projection and no selection, so every column of every sponsor row is loaded,
            // ordered by the sort_order column.
            return new CursorLoader(getContext(), KnltbClubSponsorColumns.CONTENT_URI, null, null, null,
                    "sort_order");
        }
        // Any id other than the sponsor loader's gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The adapter null check covers a result that arrives before onActivityCreated has built
        // the adapter.
        if (loader.getId() == LOADER_SPONSORS && mAdapter != null) {
            mAdapter.changeCursor(new KnltbClubSponsorCursor(data));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == LOADER_SPONSORS && mAdapter != null) {
            // Passing null lets the adapter drop the cursor the loader is about to invalidate.
            mAdapter.changeCursor(null);
        }
    }

}
