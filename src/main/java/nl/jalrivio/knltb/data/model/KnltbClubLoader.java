package nl.jalrivio.knltb.data.model;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.DatabaseModelLoaderResult;

/**
 * This class provides a {@link KnltbClubLoader.Result} implementation that can load {@link KnltbClub}-objects. 
 *
 */
public class KnltbClubLoader extends AsyncTaskLoader<KnltbClubLoader.Result> {

	/*
		This class is a basic implementation of a AsyncTaskLoader.
	 */

	/*
		This class takes a Selection object and optionally a query Uri that overrides the Selection's Uri.
	 */

	// Store query parameters for querying later
	final String[] mProjection;
    final KnltbClubSelection mSelection;
    final String mSortOrder;

	// Keep the result instance to check if it changes!
	Result mResult;

	// Set a ContentObserver so we get the notification whenever the data behind this set of objects changes
	// This way we trigger a reload so the adapter can refresh the list
	final Loader<Result>.ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

	// Store the recursion depth and whether or not to create objects
	final int mRecursionDepth;
	final boolean mCreateObjects;

	/**
	 * Returns null when the query gives no cursor. deliverResult() and onCanceled() both accept a
	 * null result.
	 */
	@Override
	public Result loadInBackground() {		
		// Start the query
        KnltbClubCursor objectCursor = mSelection.query(getContext().getContentResolver(), mProjection, mSortOrder);
        Result result = null;

		// If we got a valid result create the result pass it on.
		if (objectCursor != null) {
			// Register an observer so this AsyncTaskLoader can be notified when the data underlying this Loader changes.
			objectCursor.registerContentObserver(mObserver);

			// Create object instances if necessary
            List<KnltbClub> items = null;
			// With mCreateObjects false, items stays null and callers must read through the
			// cursor.
			if (mCreateObjects) {
				items = objectCursor.getAll(getContext().getContentResolver(), false, mRecursionDepth);
			}

			// The cursor stays open and now belongs to the Result. It is closed later by
			// deliverResult(), onCanceled() or onReset().
			result = new Result(items, objectCursor);
		}

        return result;
	}

    /**
     * Every Result built here has a non-null cursor. The close logic below dereferences mCursor
     * without a null check.
     */
    public static class Result implements DatabaseModelLoaderResult {

        private final List<KnltbClub> mItems;
        private final KnltbClubCursor mCursor;

        public Result(List<KnltbClub> items, KnltbClubCursor cursor) {
            mItems = items;
            mCursor = cursor;
        }

        @Override
        public List<KnltbClub> getItems() {
            return mItems;
        }

        @Override
        public KnltbClubCursor getCursor() {
            return mCursor;
        }

    }

	@Override
	public void deliverResult(Result result) {
		// Nobody will receive a result that arrives after reset, so its cursor is closed at once.
		if (isReset()) {
			if (result != null) {
				result.mCursor.close();;
			}
			return;
		}

		// The new result is kept before delivery so onStartLoading() can deliver it again later.
		Result oldResult = mResult;
		mResult = result;

		// This is a simple Loader, so just deliver the results if they've changed
		if (isStarted()) {
			super.deliverResult(result);
		}

		// Close the old result if it has changed and not closed yet
		if (oldResult != null && (result == null || oldResult.mCursor != result.mCursor)) {
			// The consumer may already have closed the old cursor.
			if (!oldResult.mCursor.isClosed()) {
				oldResult.mCursor.close();
			}
		}
	}

	/**
	 * Creates a new Loader without results 
	 * @param context
	 * @param projection
	 * @param selection
	 * @param sortOrder
	 */
	public KnltbClubLoader(Context context, String[] projection, KnltbClubSelection selection, 
							String sortOrder, int recursionDepth) {

		this(context, null, projection, selection, sortOrder, recursionDepth, true);
	}

	/**
	 * Creates a new Loader without results
	 * @param context
	 * @param projection
	 * @param selection
	 * @param sortOrder
	 * @param createObjects		Whether or not to return actual objects or just a cursor to them.
	 */
	public KnltbClubLoader(Context context, String[] projection, KnltbClubSelection selection,
							   String sortOrder, int recursionDepth, boolean createObjects) {

		this(context, null, projection, selection, sortOrder, recursionDepth, createObjects);
	}

	/**
	 * Creates a new Loader without results and optionally overrsides the query Uri
	 *
	 * @param context
	 * @param uri
	 * @param projection
	 * @param selection
	 * @param sortOrder
	 */
	public KnltbClubLoader(Context context, Uri uri, String[] projection, KnltbClubSelection selection, 
								String sortOrder, int recursionDepth) {

		this(context, uri, projection, selection, sortOrder, recursionDepth, true);
	}

	/**
	 * Creates a new Loader without results and optionally overrsides the query Uri
	 * 
	 * @param context
	 * @param uri
	 * @param projection
	 * @param selection
	 * @param sortOrder
	 * @param createObjects		Whether or not to create actual objects. If this is set to false this Loader
	 *                          will return `null` as {@link DatabaseModelLoaderResult#getItems()} but instead 
	 *                          only a {@link KnltbClubCursor} object.
	 */
	public KnltbClubLoader(Context context, Uri uri, String[] projection, KnltbClubSelection selection, 
							   String sortOrder, int recursionDepth, boolean createObjects) {
		super(context);

		mProjection = projection;
		mSelection = selection;
		// The override is written into the given selection object itself, so it stays on that
		// object after this call.
		if (uri != null) {
			mSelection.setUri(uri);
		}
		mSortOrder = sortOrder;
		mRecursionDepth = recursionDepth;
		mCreateObjects = createObjects;
	}

	/**
	 * Starts an asynchronous load of the club data. When the result is ready the callbacks
	 * will be called on the UI thread. If a previous load has been completed and is still valid
	 * the result may be passed to the callbacks immediately.
	 *
	 * Must be called from the UI thread
	 */
	@Override
	protected void onStartLoading() {
		// A cached result is handed over right away, even if a reload follows.
		if (mResult != null) {
			deliverResult(mResult);
		}
		// Reloads if the content changed while stopped or nothing has loaded yet.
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
	public void onCanceled(Result cursor) {
		// A canceled load is never delivered, so its cursor must be closed here or it leaks.
		if (cursor != null && !cursor.mCursor.isClosed()) {
			cursor.mCursor.close();
		}
	}

	@Override
	protected void onReset() {
		super.onReset();

		// Ensure the loader is stopped
		onStopLoading();

		// Dropping mResult makes the next onStartLoading() run a fresh load.
		if (mResult != null && !mResult.mCursor.isClosed()) {
			mResult.mCursor.close();
		}
		mResult = null;
	}
    
}
