/*
 * Base for buddy list screens built from member sections. Each section owns a loader id, a refresh
 * call and a loader. onCreate asks the subclass for its sections and indexes them by loader id.
 * onActivityCreated requires an AvailabilityController from the host and starts one loader per
 * section. onStart enqueues each section's refresh call. Loader callbacks route results by id to
 * the matching section, which updates the shared adapter and the empty view.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.BaseManager;
import nl.jalrivio.knltb.data.managers.BuddiesManager;
import nl.jalrivio.knltb.data.model.KnltbMemberCursor;
import nl.jalrivio.knltb.data.model.KnltbMemberLoader;
import nl.jalrivio.knltb.ui.activities.MemberActivity;
import nl.jalrivio.knltb.ui.adapters.BuddiesAdapter;
import nl.jalrivio.knltb.ui.controller.AvailabilityController;
import nl.jalrivio.knltb.ui.controller.ControllerProvider;
import nl.jalrivio.knltb.ui.listeners.OnMemberClickListener;

abstract class BaseBuddiesFragment extends RefreshableFragment implements OnMemberClickListener, SwipeRefreshLayout.OnRefreshListener {

	@Bind(R.id.recycler) RecyclerView recyclerView;
	@Nullable @Bind(R.id.empty_view) View emptyView;

	protected BuddiesAdapter mAdapter;
	BuddiesManager mBuddiesManager = BuddiesManager.getInstance();
	/**
	 * Loader ids must be unique. With duplicate ids, only the last section stays in
	 * mMemberSectionMap, and all callbacks for that id reach it.
	 */
	MemberSection[] mMemberSections;

	private SparseArrayCompat<MemberSection> mMemberSectionMap;
	private LoaderManager.LoaderCallbacks<KnltbMemberLoader.Result> mLoaderCallbacks = new Callbacks();
	AvailabilityController mAvailabilityController;

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mMemberSections = onCreateMemberSections();
		mMemberSectionMap = new SparseArrayCompat<>(mMemberSections.length);

		for (MemberSection memberSection : mMemberSections) {
			mMemberSectionMap.put(memberSection.mLoaderId, memberSection);
		}
	}

	@Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getActivity() instanceof ControllerProvider) {
			mAvailabilityController = ((ControllerProvider)getActivity()).getController(AvailabilityController.class);
		}

		// This is reached both when the host is not a ControllerProvider and when it returns no
		// controller.
		if (mAvailabilityController == null) {
			throw new RuntimeException("Host Activity of BaseBuddiesFragment must provide a Availability controller");
		}

		// This relies on mMemberSections having been filled in onCreate.
		for (MemberSection memberSection : mMemberSections) {
			getLoaderManager().initLoader(memberSection.mLoaderId, null, mLoaderCallbacks);
		}
	}

	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The adapter is attached only if the subclass created it before this point. A later
		// assignment is not picked up here.
		if (mAdapter != null) {
			recyclerView.setAdapter(mAdapter);
		}

		refreshLayout.setEnabled(true);
	}

	@Override public void onStart() {
		super.onStart();

		// Every start re-enqueues all section refreshes. The refresh indicator is shown while
		// mCallController reports active calls.
		onRefresh();
		setRefreshLayoutVisible(mCallController.hasActiveCalls());
	}

	protected abstract int detailOriginType();

	/* Click Listeners */

	@Override public void onMemberClicked(String memberId, String avatarUrl, String memberFedId) {
		// The subclass's origin type tells MemberActivity which screen opened the member.
		MemberActivity.start(getContext(), memberId, detailOriginType());

	}

	@Override public void onRefresh() {
		for (MemberSection mMemberSection : mMemberSections) {
			enqueue(mMemberSection.onCreateRefreshCall());
		}
	}

	@NonNull
	protected abstract MemberSection[] onCreateMemberSections();

	/**
	 * This does nothing here. It receives the last page seen for a loader: -1 when unknown, and 0
	 * on reset.
	 */
	public void setCurrentPageMax(int loaderId, int page) {

	}

	/* Loader */

	private class Callbacks implements LoaderManager.LoaderCallbacks<KnltbMemberLoader.Result> {

		@Override public Loader<KnltbMemberLoader.Result> onCreateLoader(int id, Bundle args) {
			return mMemberSectionMap.get(id).onCreateLoader();
		}

		@Override public void onLoadFinished(Loader<KnltbMemberLoader.Result> loader, KnltbMemberLoader.Result data) {
			// page stays -1 when the cursor is null, empty or has no "page" column. Otherwise it
			// comes from the last row; for example, rows with pages 1, 1, 2 give 2.
			int page = -1;

			KnltbMemberCursor cursor = data.getCursor();
			if (cursor != null) {
				if (cursor.moveToLast()) {
					if (cursor.getColumnIndex("page") >= 0) {
						page = cursor.getInt(data.getCursor().getColumnIndex("page"));
					}
				}
			}

			setCurrentPageMax(loader.getId(), page);
			mMemberSectionMap.get(loader.getId()).swapCursor(cursor);
		}

		@Override public void onLoaderReset(Loader<KnltbMemberLoader.Result> loader) {
			// The section drops its cursor on reset, and the page maximum goes back to 0.
			mMemberSectionMap.get(loader.getId()).swapCursor(null);
			setCurrentPageMax(loader.getId(), 0);
		}
	}

	abstract class MemberSection extends BuddiesAdapter.MemberSection {

		private final int mLoaderId;

		MemberSection(int loaderId, String title, boolean horizontalRow) {
			super(title, horizontalRow);
			mLoaderId = loaderId;
		}

		void swapCursor(KnltbMemberCursor cursor) {
			setCursor(cursor);

			// Horizontal sections rebuild the adapter's extra rows. Other sections hand the cursor
			// to the adapter.
			if (isHorizontal()) {
				// Horizontal sections keep their cursor through setCursor. The adapter only
				// rebuilds its section rows from them.
				mAdapter.refreshMemberSections();
			} else {
				mAdapter.swapCursor(cursor);
			}

			// hasData is checked on the whole adapter, not on this section. The empty view shows
			// only when every section is empty.
			if (emptyView != null) {
				boolean hasData = mAdapter.hasData();
				emptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
				recyclerView.setVisibility(hasData ? View.VISIBLE : View.GONE);
			}
		}

		protected abstract BaseManager.ManagerCall onCreateRefreshCall();

		protected abstract Loader<KnltbMemberLoader.Result> onCreateLoader();
	}
}
