/*
 * Lists news items of one type. A loader queries the local news content provider, filtered and
 * ordered by page for club or federation news, and hands each cursor to the adapter. Meanwhile,
 * NewsManager fetches are enqueued under a type-specific broadcast action: the first page on every
 * start, and further pages whenever the scroll listener reports onLoadMore. Enqueueing a fetch
 * shows the loading indicator, and a manager broadcast hides it once the latest call has executed.
 * Tapping an item opens the detail screen for its id and type.
 */
package nl.jalrivio.knltb.ui.fragments;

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

import java.util.List;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.BaseManager;
import nl.jalrivio.knltb.data.managers.NewsManager;
import nl.jalrivio.knltb.data.model.KnltbNewsItem;
import nl.jalrivio.knltb.data.model.KnltbNewsItemColumns;
import nl.jalrivio.knltb.data.model.KnltbNewsItemLoader;
import nl.jalrivio.knltb.data.model.KnltbNewsItemSelection;
import nl.jalrivio.knltb.ui.activities.NewsDetailActivity;
import nl.jalrivio.knltb.ui.adapters.NewsItemAdapter;
import nl.jalrivio.knltb.ui.listeners.OnNewsItemClickListener;
import nl.jalrivio.knltb.ui.util.LoadMoreScrollListener;
import nl.jalrivio.knltb.util.Tracking;

public class NewsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<KnltbNewsItemLoader.Result>, OnNewsItemClickListener {

	@Bind(R.id.recycler) RecyclerView recyclerView;

	public static final String ARG_NEWS_TYPE = "news_type";
	/**
	 * The suffix "_" plus the type keeps each news type's fetches under its own action.
	 */
	public static final String ACTION_NEWS_FETCHED = "club_news_fetched";

	private NewsItemAdapter mNewsItemAdapter;
	private int mNewsType;
	/**
	 * Holds only the most recent call, because each new fetch overwrites it; this is what the hide
	 * check in onManagerBroadcast tests.
	 */
	private BaseManager.ManagerCall<List<KnltbNewsItem>> mApiCall;

	public static NewsFragment newInstance(int newsType) {
		Bundle args = new Bundle();
		args.putInt(ARG_NEWS_TYPE, newsType);
		NewsFragment fragment = new NewsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a type argument the list shows the club news selection.
		mNewsType = getArguments().getInt(ARG_NEWS_TYPE, KnltbNewsItem.TYPE_CLUB);
		// The adapter is created here rather than with the view, so it outlives view recreation
		// and keeps its cursor.
		mNewsItemAdapter = new NewsItemAdapter(getContext(), this, mNewsType);
		// Passes the arguments so onCreateLoader reads the news type from the same bundle.
		getLoaderManager().initLoader(0, getArguments(), this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recycler_toolbar, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Setup the recycler view.
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(mNewsItemAdapter);
		recyclerView.addOnScrollListener(new LoadMoreScrollListener(layoutManager) {
			@Override
			public void onLoadMore(int requestedPage) {
				// requestedPage comes from the listener, and each page request replaces mApiCall.
				mApiCall = NewsManager.getInstance().fetchNews(mNewsType, requestedPage);
				showLoader();
				enqueue(mApiCall, ACTION_NEWS_FETCHED + "_" + mNewsType);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so coming back to the fragment fetches the first page again.
		mApiCall = NewsManager.getInstance().fetchNews(mNewsType);
		showLoader();
		enqueue(mApiCall, ACTION_NEWS_FETCHED + "_" + mNewsType);
	}

	@Override
	public void onResume() {
		super.onResume();
		Tracking.sendView(mNewsType == KnltbNewsItem.TYPE_FEDERATION ? "meer/knltbnews" : "club/news/allnews");
	}

	@Override
	protected void onManagerBroadcast(Intent intent) {
		super.onManagerBroadcast(intent);
		// A broadcast from an older call while a newer one is still pending leaves the indicator
		// visible.
		if (mApiCall == null || mApiCall.isExecuted())
			hideLoader();
	}

	@Override
	public Loader<KnltbNewsItemLoader.Result> onCreateLoader(int id, Bundle args) {
		final KnltbNewsItemSelection selection = new KnltbNewsItemSelection();
		int newsType = args.getInt(ARG_NEWS_TYPE);
		String sortOrder = null;
		// Types other than club and federation news leave the selection unfiltered and sortOrder
		// null.
		if (newsType == KnltbNewsItem.TYPE_CLUB) {
			selection.clubNews(true);
			sortOrder = "club_news_page ASC, club_news_sort_order ASC";
		} else if (newsType == KnltbNewsItem.TYPE_FEDERATION) {
			selection.federationNews(true);
			sortOrder = "federation_news_page ASC, federation_news_sort_order ASC";
		}

		return new KnltbNewsItemLoader(
				getContext(),
				KnltbNewsItemColumns.CONTENT_URI,
				new String[]{"_id", "id", "title", "photo", "published_at", mNewsType == KnltbNewsItem.TYPE_CLUB ? "club_news_page" : "federation_news_page"},
				selection,
				sortOrder,
				0,
				false);
	}

	@Override
	public void onLoadFinished(Loader<KnltbNewsItemLoader.Result> loader, KnltbNewsItemLoader.Result data) {
		// Every delivered result replaces the adapter's cursor, so rows from newly stored pages
		// appear without other calls.
		mNewsItemAdapter.swapCursor(data.getCursor());
	}

	@Override
	public void onLoaderReset(Loader<KnltbNewsItemLoader.Result> loader) {
		// Passing null makes the adapter drop the cursor when the loader resets.
		mNewsItemAdapter.swapCursor(null);
	}

	// Listeners

	@Override
	public void onNewsItemClicked(String id, int newsType) {
		// The item's own type is passed, so the detail screen tracks under the matching path.
		NewsDetailActivity.start(getContext(), id, newsType);
	}
}
