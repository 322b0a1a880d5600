/*
 * Shows buddies grouped into three sections: those available today, those available tomorrow, and
 * all available buddies. Today and tomorrow are keyed by English weekday names computed in
 * onCreate. Each section pairs a loader that reads from the provider with a manager call that
 * refreshes it. Only the all-available section is paged: a scroll listener asks for further pages,
 * and setCurrentPageMax passes the last page number to the adapter. A separate loader with id 3
 * reads the current user's buddy settings into the adapter.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.Locale;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.db.KnltbProvider;
import nl.jalrivio.knltb.data.managers.AuthManager;
import nl.jalrivio.knltb.data.managers.BaseManager;
import nl.jalrivio.knltb.data.managers.MemberManager;
import nl.jalrivio.knltb.data.model.KnltbBuddySettings;
import nl.jalrivio.knltb.data.model.KnltbBuddySettingsLoader;
import nl.jalrivio.knltb.data.model.KnltbBuddySettingsSelection;
import nl.jalrivio.knltb.data.model.KnltbMember;
import nl.jalrivio.knltb.data.model.KnltbMemberLoader;
import nl.jalrivio.knltb.data.model.KnltbMemberSelection;
import nl.jalrivio.knltb.ui.activities.MemberActivity;
import nl.jalrivio.knltb.ui.adapters.BuddiesAdapter;
import nl.jalrivio.knltb.ui.util.LoadMoreScrollListener;
import nl.fenralix.gtm.helper.TagHelper;

public class BuddiesFragment extends BaseBuddiesFragment {

    /**
     * Loader id of the paged all-available section; setCurrentPageMax compares against it.
     */
    private static final int LOADER_ALL_AVAILABLE = 2;

    /**
     * Callbacks for the buddy settings loader started with id 3 in onActivityCreated.
     */
    private BuddySettingsLoaderCallbacks mLoaderCallbacks = new BuddySettingsLoaderCallbacks();

    private LoadMoreScrollListener mLoadMoreScrollListener;

    /**
     * Lowercase English weekday names, for example "friday" and "saturday"; Locale.US keeps them
     * in English whatever the device language.
     */
    private String mToday;
    private String mTomorrow;

    public static BaseBuddiesFragment newInstance() {
        Bundle args = new Bundle();
        BaseBuddiesFragment fragment = new BuddiesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar calendar = Calendar.getInstance();
        mToday = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US).toLowerCase();
        // Adding one day carries over the end of the week, so a Saturday gives "sunday" for
        // tomorrow.
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        mTomorrow = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US).toLowerCase();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new BuddiesAdapter(getContext(), this, mAvailabilityController);
        mAdapter.setMemberSections(mMemberSections, true);
        if (recyclerView != null) {
            recyclerView.setAdapter(mAdapter);
            // The cast requires the recycler view's layout manager to be a LinearLayoutManager.
            mLoadMoreScrollListener = new LoadMoreScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
                @Override
                public void onLoadMore(int currentPage) {
                    // Each further page of all available buddies goes through the untagged enqueue
                    // path, so its result arrives in onResponse.
                    enqueue(mBuddiesManager.getAllAvailableBuddiesCall(currentPage));
                }
            };
            recyclerView.addOnScrollListener(mLoadMoreScrollListener);
        }
        mAdapter.setCurrentUser(MemberManager.getInstance().getCurrentUser());
        // Loader id of the buddy settings
        getLoaderManager().initLoader(3, null, mLoaderCallbacks);
    }

    @Override
    public void onStart() {
        // The listener's paging state is reset on every start, before the base class's onStart
        // runs; on the first start the listener does not exist yet and nothing happens.
        if (mLoadMoreScrollListener != null) {
            mLoadMoreScrollListener.reset();
        }
        super.onStart();
    }

    @Override
    @NonNull
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buddies, container, false);
    }

    @Override
    protected int detailOriginType() {
        return MemberActivity.ORIGIN_AVAILABLE_BUDDIES;
    }

    // Only the section of all available buddies is paged
    @Override
    public void setCurrentPageMax(int loaderId, int lastPageNumber) {
        super.setCurrentPageMax(loaderId, lastPageNumber);
        // Only the paged section with a positive page count updates the adapter. For example,
        // loader 2 reporting 4 pages sets the last page to 4, while a count of 0 or any other
        // loader id leaves it unchanged.
        if (loaderId == LOADER_ALL_AVAILABLE && lastPageNumber > 0) {
            mAdapter.setLastAvailablePage(lastPageNumber);
        }
    }

    @Override
    @NonNull
    protected MemberSection[] onCreateMemberSections() {
        MemberSection[] sections = new MemberSection[3];
        // Today's section loads buddies for the weekday name in mToday and refreshes through the
        // today call.
        sections[0] = new BaseBuddiesFragment.MemberSection(0, TagHelper.getString(getContext(), R.string.buddies_availableplayers_today_label), true) {
            @Override
            protected Loader<KnltbMemberLoader.Result> onCreateLoader() {

                return new KnltbMemberLoader(
                        getContext(),
                        KnltbProvider.getBuddiesFromRequest(mToday),
                        null,
                        new KnltbMemberSelection(),
                        null,
                        0,
                        false
                );
            }

            @Override
            protected BaseManager.ManagerCall onCreateRefreshCall() {
                return mBuddiesManager.getBuddiesAvailableTodayCall();
            }
        };
        sections[1] = new MemberSection(1, TagHelper.getString(getContext(), R.string.buddies_availableplayers_tomorrow_label), true) {
            @Override
            protected Loader<KnltbMemberLoader.Result> onCreateLoader() {
                return new KnltbMemberLoader(
                        getContext(),
                        KnltbProvider.getBuddiesFromRequest(mTomorrow),
                        null,
                        new KnltbMemberSelection(),
                        null,
                        0,
                        false
                );
            }

            @Override
            protected BaseManager.ManagerCall onCreateRefreshCall() {
                return mBuddiesManager.getBuddiesAvailableTomorrow();
            }
        };
        // The all-available section passes a fixed key instead of a weekday name and is the only
        // one created with false as its third argument. Its refresh starts at page 0.
        sections[2] = new BaseBuddiesFragment.MemberSection(LOADER_ALL_AVAILABLE, TagHelper.getString(getContext(), R.string.buddies_availableplayers_all_label), false) {
            @Override
            protected Loader<KnltbMemberLoader.Result> onCreateLoader() {

                return new KnltbMemberLoader(
                        getContext(),
                        KnltbProvider.getBuddiesFromRequest("dontcare"),
                        null,
                        new KnltbMemberSelection(),
                        null,
                        0,
                        false
                );
            }

            @Override
            protected BaseManager.ManagerCall onCreateRefreshCall() {
                return mBuddiesManager.getAllAvailableBuddiesCall(0);
            }
        };
        return sections;
    }

    private class BuddySettingsLoaderCallbacks implements LoaderManager.LoaderCallbacks<KnltbBuddySettingsLoader.Result> {

        @Override
        public Loader<KnltbBuddySettingsLoader.Result> onCreateLoader(int id, Bundle args) {
            Loader<KnltbBuddySettingsLoader.Result> loader = null;

            KnltbMember currentUser = MemberManager.getInstance().getCurrentUser();
            // Without a current user, the account is removed and no loader is returned.
            if (currentUser == null) {
                AuthManager.getInstance().removeAccount(getActivity());
            } else {

                loader = new KnltbBuddySettingsLoader(
                        getContext(),
                        null,
                        new KnltbBuddySettingsSelection()
                                .memberId(currentUser.id),
                        null,
                        0
                );
            }

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<KnltbBuddySettingsLoader.Result> loader, KnltbBuddySettingsLoader.Result data) {
            // Only the first settings item is used, and an empty result leaves the adapter
            // unchanged. Notifying position 0 redraws just that row.
            if (!data.getItems().isEmpty()) {
                mAdapter.setBuddySettings((KnltbBuddySettings) data.getItems().get(0));
                mAdapter.notifyItemChanged(0);
            }
        }

        @Override
        public void onLoaderReset(Loader<KnltbBuddySettingsLoader.Result> loader) {
            // A reset clears the settings from the adapter, so it no longer refers to data the
            // loader has released.
            mAdapter.setBuddySettings(null);
        }
    }
}
