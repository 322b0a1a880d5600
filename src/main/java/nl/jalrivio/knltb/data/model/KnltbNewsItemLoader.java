package nl.jalrivio.knltb.data.model;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.DatabaseModelLoaderResult;

/**
 * Loads news items for a selection off the main thread. The cursor stays open inside each Result,
 * and this loader closes it when the result is replaced, cancelled or reset.
 */
public class KnltbNewsItemLoader extends AsyncTaskLoader<KnltbNewsItemLoader.Result> {

	final Loader<Result>.ForceLoadContentObserver mObserver = new Loader.ForceLoadContentObserver();
	final String[] mProjection;
	final KnltbNewsItemSelection mSelection;
	final String mSortOrder;
	final int mRecursionDepth;
	final boolean mCreateObjects;
	Result mResult;

	@Override
	public Result loadInBackground() {
		KnltbNewsItemCursor cursor = mSelection.query(getContext().getContentResolver(), mProjection, mSortOrder);

		if (cursor != null) {
			// Reload when the underlying data changes
			cursor.registerContentObserver(mObserver);

			List<KnltbNewsItem> items = null;

			// With createObjects false, items stays null and callers must read rows from the
			// cursor.
			if (mCreateObjects) {
				items = cursor.getAll(getContext().getContentResolver(), false, mRecursionDepth);
			}

			return new Result(items, cursor);
		}

		// A null cursor produces a null result, and a started loader delivers that null to its
		// listener like any other result.
		return null;
	}

	/**
	 * Delivers a new {@link Result} to the listener if the loader is started, and closes the cursor
	 * of the previous result once it is replaced.
	 *
	 * @param result The generic object that is the result of loading the data
	 */
	@Override
	public void deliverResult(Result result) {
		if (isReset()) {
			// An async query came in while the loader is stopped, so close any results
			if (result != null) {
				// Every Result built by this loader holds a non-null cursor, so getCursor is not
				// null-checked here.
				result.getCursor().close();
			}

			return;
		}

		Result oldResult = mResult;
		mResult = result;

		if (isStarted()) {
			super.deliverResult(result);
		}

		// The old cursor is closed only after the new result has been delivered. It is left open
		// when both results share one cursor, so the listener never holds a closed cursor.
		if (oldResult != null && (result == null || oldResult.getCursor() != result.getCursor()) && !oldResult.getCursor().isClosed()) {
			oldResult.getCursor().close();
		}
	}

	public KnltbNewsItemLoader(Context context, String[] projection, KnltbNewsItemSelection selection, String sortOrder, int recursionDepth) {
		this(context, null, projection, selection, sortOrder, recursionDepth, true);
	}

	public KnltbNewsItemLoader(Context context, String[] projection, KnltbNewsItemSelection selection, String sortOrder, int recursionDepth, boolean createObjects) {
		this(context, null, projection, selection, sortOrder, recursionDepth, createObjects);
	}

	public KnltbNewsItemLoader(Context context, Uri uri, String[] projection, KnltbNewsItemSelection selection, String sortOrder, int recursionDepth) {
		this(context, uri, projection, selection, sortOrder, recursionDepth, true);
	}

	public KnltbNewsItemLoader(Context context, Uri uri, String[] projection, KnltbNewsItemSelection selection, String sortOrder, int recursionDepth, boolean createObjects) {
		super(context);
		mProjection = projection;
		mSelection = selection;
		if (uri != null) {
			// The uri is set on the passed selection object itself, so every other holder of that
			// selection sees the change.
			mSelection.setUri(uri);
		}
		mSortOrder = sortOrder;
		mRecursionDepth = recursionDepth;
		mCreateObjects = createObjects;
	}

	/**
	 * Handles a request to start the Loader.
	 */
	@Override
	protected void onStartLoading() {
		// If we have a result, go ahead and deliver it immediately
		if (mResult != null) {
			deliverResult(mResult);
		}

		// If the data has changed since the last time it was loaded or if there's no result yet, we need to (re)load the data.
		// Force a new load
		if (takeContentChanged() || mResult == null) {
			forceLoad();
		}
	}

	/**
	 * Handles a request to stop the Loader.
	 */
	@Override
	protected void onStopLoading() {
		// Attempt to cancel the current load task if possible
		cancelLoad();
	}

	/**
	 * Handles a request to cancel a load.
	 *
	 * @param result The result to cancel and clean up
	 */
	@Override
	public void onCanceled(Result result) {
		// Cleanup any resources created by calling loadInBackground()
		if (result != null && !result.getCursor().isClosed()) {
			result.getCursor().close();
		}
	}

	/**
	 * Handles a request to completely reset the Loader.
	 */
	@Override
	protected void onReset() {
		// Ensure the loader is stopped
		super.onReset();
		// Cancelling here means a load still running is not delivered. Its cursor is closed in
		// onCanceled, and mResult's cursor is released below.
		onStopLoading();

		// At this point we can release the resources associated with 'mResult'.
		if (mResult != null && !mResult.getCursor().isClosed()) {
			mResult.getCursor().close();
		}
		mResult = null;
	}


	public static class Result implements DatabaseModelLoaderResult {
		private final List<KnltbNewsItem> mItems;
		private final KnltbNewsItemCursor mCursor;

		public Result(List<KnltbNewsItem> items, KnltbNewsItemCursor cursor) {
			mItems = items;
			mCursor = cursor;
		}

		@Override
		public List<KnltbNewsItem> getItems() {
			return mItems;
		}

		@Override
		public KnltbNewsItemCursor getCursor() {
			return mCursor;
		}
	}
}
