/*
 * Lists the user's buddies in one section, built from local member rows flagged as buddy,
 * refreshed from the server through the buddies manager and paged as the user scrolls.
 * onActivityCreated builds the adapter over the base class's sections and attaches a scroll
 * listener that queues the next page and records it on the adapter. onStart puts that listener and
 * the adapter's page back at the start before the base class starts. detailOriginType marks member
 * screens opened from here as coming from my buddies.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.BaseManager;
import nl.jalrivio.knltb.data.model.KnltbMemberColumns;
import nl.jalrivio.knltb.data.model.KnltbMemberLoader;
import nl.jalrivio.knltb.data.model.KnltbMemberSelection;
import nl.jalrivio.knltb.ui.activities.MemberActivity;
import nl.jalrivio.knltb.ui.adapters.BuddiesAdapter;
import nl.jalrivio.knltb.ui.util.LoadMoreScrollListener;
import nl.fenralix.gtm.helper.TagHelper;

public class MyBuddiesFragment extends BaseBuddiesFragment {

    private LoadMoreScrollListener mLoadMoreScrollListener;

    public static MyBuddiesFragment newInstance() {
        return new MyBuddiesFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is built here, after the base class has run onActivityCreated.
        mAdapter = new BuddiesAdapter(getContext(), this, null);
        mAdapter.setMemberSections(mMemberSections, false);

        // Without a recycler view there is no adapter attachment and no paging listener, and
        // onStart then skips its reset.
        if (recyclerView != null) {
            recyclerView.setAdapter(mAdapter);
            // The cast requires the recycler view to use a LinearLayoutManager.
            mLoadMoreScrollListener = new LoadMoreScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
                @Override
                public void onLoadMore(int currentPage) {
                    // Each page reached by scrolling queues its own request, numbered by the
                    // listener's current page.
                    enqueue(mBuddiesManager.getMyBuddiesCall(currentPage));
                    // The buddy rows hold no page number, so the adapter's last page follows the
                    // pages asked for.
                    mAdapter.setLastAvailablePage(currentPage);
                }
            };
            recyclerView.addOnScrollListener(mLoadMoreScrollListener);
        }
    }

    @Override
    public void onStart() {
        if (mLoadMoreScrollListener != null) {
            // Resetting the listener lets paging start again from the beginning after each return
            // to the screen.
            mLoadMoreScrollListener.reset();
            // The refresh call brings the server's first page.
            mAdapter.setLastAvailablePage(1);
        }
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_buddies, container, false);
    }

    @NonNull
    @Override
    protected MemberSection[] onCreateMemberSections() {
        // The one section, with id 1, pairs a local loader with a refresh call.
        return new MemberSection[] {
                new MemberSection(1, TagHelper.getString(R.string.buddies_mybuddies_all_label), false) {
                    @Override
                    protected Loader<KnltbMemberLoader.Result> onCreateLoader() {
                        // Only rows with isBuddy set are shown, so buddy changes saved locally
                        // appear through this loader.
                        KnltbMemberSelection selection = new KnltbMemberSelection().isBuddy(true);
                        return new KnltbMemberLoader(MyBuddiesFragment.this.getContext(), KnltbMemberColumns.CONTENT_URI, null, selection, null, 0);
                    }

                    @Override
                    protected BaseManager.ManagerCall onCreateRefreshCall() {
                        // The refresh call carries no page number, unlike the paged call queued
                        // from the scroll listener.
                        return mBuddiesManager.getMyBuddiesCall();
                    }
                },
        };
    }

    /**
     * MemberFragment.trackView maps this origin to the "maatjes/mybuddies/member" path.
     */
    @Override
    protected int detailOriginType() {
        return MemberActivity.ORIGIN_MY_BUDDIES;
    }
}
