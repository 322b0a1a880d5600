/*
 * Builds the agenda pager in onViewCreated, then starts a loader over the stored event types. Each
 * load result replaces the adapter's event types and refreshes the pages and the tabs. The
 * favourites flag is read from the arguments when the adapter is created. mAdapter and mTabLayout
 * are set before initLoader, and the loader callbacks rely on both.
 */
package nl.jalrivio.knltb.ui.fragments.pager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbEventTypeColumns;
import nl.jalrivio.knltb.data.model.KnltbEventTypeLoader;
import nl.jalrivio.knltb.data.model.KnltbEventTypeSelection;
import nl.jalrivio.knltb.ui.adapters.pager.EventsPagerAdapter;
import nl.jalrivio.knltb.ui.fragments.BaseFragment;

/**
 * The agenda: an "all" page plus one EventsListFragment page per stored event type, with tabs.
 * The event types are stored by the events fetch of the "all" page; the loader follows them.
 */
public class EventsPagerFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<KnltbEventTypeLoader.Result> {

    private static final String ARG_FAVOURITES_ONLY = "arg_favourites_only";

    private EventsPagerAdapter mAdapter;
    private TabLayout mTabLayout;

    public static EventsPagerFragment create(boolean favouritesOnly) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_FAVOURITES_ONLY, favouritesOnly);
        EventsPagerFragment fragment = new EventsPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_events_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Uses the child fragment manager because the pages are fragments nested inside this one.
        mAdapter = new EventsPagerAdapter(getChildFragmentManager(), getArguments().getBoolean(ARG_FAVOURITES_ONLY));
        ViewPager pager = (ViewPager) view.findViewById(R.id.fragment_pager);
        pager.setAdapter(mAdapter);
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        // setupWithViewPager builds the tabs from the adapter's page titles and builds them again
        // when the adapter reports a change.
        mTabLayout.setupWithViewPager(pager);

        // Loader id 0 with no arguments. After recreation, initLoader reconnects to the existing
        // loader and delivers its last result again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<KnltbEventTypeLoader.Result> onCreateLoader(int id, Bundle args) {
        return new KnltbEventTypeLoader(getContext(), KnltbEventTypeColumns.CONTENT_URI, null,
                new KnltbEventTypeSelection(), null, 0);
    }

    @Override
    public void onLoadFinished(Loader<KnltbEventTypeLoader.Result> loader, KnltbEventTypeLoader.Result data) {
        mAdapter.setEventTypes(data == null ? null : data.getItems());
        // Without this call the pager would not read getCount again, and the pages and tabs would
        // not follow the new types.
        mAdapter.notifyDataSetChanged();
        // A single page needs no tabs.
        mTabLayout.setVisibility(mAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<KnltbEventTypeLoader.Result> loader) {
        // The loader's data is about to be released, so the adapter drops its event types and the
        // pager is refreshed to match.
        mAdapter.setEventTypes(null);
        mAdapter.notifyDataSetChanged();
    }
}
