package nl.jalrivio.knltb.data.model;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.DatabaseModelLoaderResult;

/**
 * Loads attachments on a background thread and keeps the last result. It closes every cursor it
 * replaces, discards or resets.
 */
public class KnltbAttachmentLoader extends AsyncTaskLoader<KnltbAttachmentLoader.Result> {

	final Loader<Result>.ForceLoadContentObserver mObserver = new Loader
			.ForceLoadContentObserver();
	final String[] mProjection;
	final KnltbAttachmentSelection mSelection;
	final String mSortOrder;
	final int mRecursionDepth;
	final boolean mCreateObjects;

	Result mResult;

	public static class Result implements DatabaseModelLoaderResult {

		private final List<KnltbAttachment> mItems;
		private final KnltbAttachmentCursor mCursor;

		public Result(List<KnltbAttachment> items, KnltbAttachmentCursor cursor) {
			mItems = items;
			mCursor = cursor;
		}

		@Override
		public List<KnltbAttachment> getItems() {
			return mItems;
		}

		@Override
		public KnltbAttachmentCursor getCursor() {
			return mCursor;
		}

	}

	@Override
	public Result loadInBackground() {
		KnltbAttachmentCursor cursor = mSelection.query(getContext().getContentResolver(), mProjection, mSortOrder);
		Result result = null;
		// A null cursor from the provider yields a null result.
		if (cursor != null) {
			// Content changes behind this cursor trigger a new load while the loader is started.
			cursor.registerContentObserver(mObserver);
			List<KnltbAttachment> items = null;

			// Without object creation items stays null, and callers must read the cursor instead.
			if (mCreateObjects) {
				items = cursor.getAll(getContext().getContentResolver(), false, mRecursionDepth);
			}
			result = new Result(items, cursor);
		}
		return result;
	}

	@Override
	public void deliverResult(Result data) {
		if (isReset()) {
			// A result came in after the loader was reset
			if (data != null) {
				// Every Result built by this loader holds a non-null cursor, so no null check is
				// needed here.
				data.mCursor.close();
			}
			return;
		}

		Result oldResult = mResult;
		mResult = data;

		if (isStarted()) {
			super.deliverResult(data);
		}

		// The old cursor is closed only after the new result is delivered, so the consumer has
		// already switched away from it. A cursor delivered twice is left open.
		if (oldResult != null && (data == null || oldResult.mCursor != data.mCursor) && !oldResult.mCursor.isClosed())
			oldResult.mCursor.close();
	}

	/**
	 * Creates a loader for the default attachment content URI.
	 */
	public KnltbAttachmentLoader(Context context, String[] projection, KnltbAttachmentSelection selection, String sortOrder, int recursionDepth) {
		this(context, null, projection, selection, sortOrder, recursionDepth, true);
	}

	/**
	 * Creates a loader for the default attachment content URI.
	 */
	public KnltbAttachmentLoader(Context context, String[] projection, KnltbAttachmentSelection selection, String sortOrder, int recursionDepth, boolean createObjects) {
		this(context, null, projection, selection, sortOrder, recursionDepth, createObjects);
	}

	/**
	 * Creates a fully-specified loader. A non-null uri replaces the selection's URI.
	 */
	public KnltbAttachmentLoader(Context context, Uri uri, String[] projection, KnltbAttachmentSelection selection, String sortOrder, int recursionDepth) {
		this(context, uri, projection, selection, sortOrder, recursionDepth, true);
	}

	/**
	 * Creates a fully-specified loader. A non-null uri replaces the selection's URI.
	 */
	public KnltbAttachmentLoader(Context context, Uri uri, String[] projection, KnltbAttachmentSelection selection, String sortOrder, int recursionDepth, boolean createObjects) {
		super(context);
		mProjection = projection;
		mSelection = selection;
		// This changes the passed selection itself, so its URI stays replaced for anyone else
		// holding it.
		if (uri != null)
			mSelection.setUri(uri);
		mSortOrder = sortOrder;
		mRecursionDepth = recursionDepth;
		mCreateObjects = createObjects;
	}

	/**
	 * Starts an asynchronous load of the attachment data. If a previous load has been completed
	 * the result is delivered immediately.
	 * <p/>
	 * Must be called from the UI thread
	 */
	@Override
	protected void onStartLoading() {
		// A cached result is shown at once. A fresh load follows only if content changed or
		// nothing is cached yet.
		if (mResult != null) {
			deliverResult(mResult);
		}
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
	public void onCanceled(Result data) {
		// A canceled load's result is never delivered, so its cursor is closed here.
		if (data != null && !data.mCursor.isClosed()) {
			data.mCursor.close();
		}
	}

	/**
	 * Must be called from the UI thread
	 */
	@Override
	protected void onReset() {
		super.onReset();

		// Ensure the loader is stopped
		onStopLoading();

		// Closes the cursor kept for redelivery and drops the result, so the next start loads
		// again.
		if (mResult != null && !mResult.mCursor.isClosed())
			mResult.mCursor.close();

		mResult = null;
	}

}
