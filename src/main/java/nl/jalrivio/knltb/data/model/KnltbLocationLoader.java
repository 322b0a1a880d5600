package nl.jalrivio.knltb.data.model;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.DatabaseModelLoaderResult;

/**
 * Loads locations off the UI thread. Each Result holds both the item list and the open cursor, and
 * this loader owns and closes that cursor.
 */
public class KnltbLocationLoader extends AsyncTaskLoader<KnltbLocationLoader.Result> {

	final Loader<Result>.ForceLoadContentObserver mObserver;

	final String[] mProjection;
	final KnltbLocationSelection mSelection;
	final String mSortOrder;
    final int mRecursionDepth;
    /**
     * When false, the Result's item list is null and only the cursor is delivered.
     */
    final boolean mCreateObjects;

	Result mResult;

	public static class Result implements DatabaseModelLoaderResult {
		private final List<KnltbLocation> mItems;
		private final KnltbLocationCursor mCursor;

		public Result(List<KnltbLocation> items, KnltbLocationCursor cursor) {
			mItems = items;
			mCursor = cursor;
		}

		@Override
		public List<KnltbLocation> getItems() {
			return mItems;
		}

		@Override
		public KnltbLocationCursor getCursor() {
			return mCursor;
		}
	}

	/**
	 * Creates a KnltbLocationLoader that creates item objects.
	 */
	public KnltbLocationLoader(Context context, String[] projection, KnltbLocationSelection selection, String sortOrder, int recursionDepth) {
		this(context, null, projection, selection, sortOrder, recursionDepth, true);
	}

    public KnltbLocationLoader(Context context, String[] projection, KnltbLocationSelection selection, String sortOrder, int recursionDepth, boolean createObjects) {
        this(context, null, projection, selection, sortOrder, recursionDepth, createObjects);
    }

	/**
	 * Creates a KnltbLocationLoader that creates item objects; a non-null uri is set on the selection.
	 */
	public KnltbLocationLoader(Context context, Uri uri, String[] projection, KnltbLocationSelection selection, String sortOrder, int recursionDepth) {
		this(context, uri, projection, selection, sortOrder, recursionDepth, true);
	}

	/**
	 * Creates a fully-specified KnltbLocationLoader; a non-null uri is set on the selection.
	 */
	public KnltbLocationLoader(Context context, Uri uri, String[] projection, KnltbLocationSelection selection, String sortOrder, int recursionDepth, boolean createObjects) {
		super(context);
		mObserver = new ForceLoadContentObserver();
		mProjection = projection;
		mSelection = selection;

		// The URI is set on the caller's selection object itself, so that object is changed for
		// every other user of it.
		if (uri != null)
			mSelection.setUri(uri);
			
		mSortOrder = sortOrder;
        mRecursionDepth = recursionDepth;
        mCreateObjects = createObjects;
	}

	/* Runs on a worker thread */
	@Override
	public Result loadInBackground() {
		Result result = null;
		
		// A null cursor produces a null result.
		KnltbLocationCursor wrapped = mSelection.query(getContext().getContentResolver(), mProjection, mSortOrder);
		
		if (wrapped != null) {
			// Lets content changes mark this loader for reload. `onStartLoading` picks up that
			// mark.
			wrapped.registerContentObserver(mObserver);
			List<KnltbLocation> items = null;
			if (mCreateObjects)
                items = wrapped.getAll(getContext().getContentResolver(), false, mRecursionDepth);
			result = new Result(items, wrapped);
		}

		return result;
	}

	/* Runs on the UI thread */
	@Override
	public void deliverResult(Result result) {
		if (isReset()) {
			// An async query came in while the loader is reset
			if (result != null) {
				result.getCursor().close();
			}
			return;
		}

		Result oldResult = mResult;
		mResult = result;

		if (isStarted()) {
			super.deliverResult(result);
		}

		// The old cursor is closed only after the new result is delivered, and only if it is a
		// different cursor. This way a consumer never holds a closed cursor during the swap.
		if (oldResult != null && (result == null || oldResult.getCursor() != result.getCursor())
				&& !oldResult.getCursor().isClosed()) {
			oldResult.getCursor().close();
		}
	}

	/**
	 * Delivers a cached result right away and starts a load if there is none or the content changed.
	 *
	 * Must be called from the UI thread
	 */
	@Override
	protected void onStartLoading() {
		if (mResult != null) {
			deliverResult(mResult);
		}

		// Reloads when the data changed while stopped, or when nothing has been loaded yet.
		if (takeContentChanged() || mResult == null) {
			forceLoad();
		}
	}

	/**
	 * Must be called from the UI thread
	 */
	@Override
	protected void onStopLoading() {
		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}

	@Override
	public void onCanceled(Result result) {
		// A cancelled result is never delivered, so its cursor would otherwise stay open.
		if (result != null && !result.getCursor().isClosed()) {
			result.getCursor().close();
		}
	}

	@Override
	protected void onReset() {
		super.onReset();

		// Ensure the loader is stopped
		onStopLoading();

		if (mResult != null && !mResult.getCursor().isClosed()) {
			mResult.getCursor().close();
		}
		// Cleared so that a later start loads fresh data instead of delivering a closed cursor.
		mResult = null;
	}

}
