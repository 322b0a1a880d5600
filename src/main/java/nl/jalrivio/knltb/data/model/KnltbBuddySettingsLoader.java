package nl.jalrivio.knltb.data.model;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.DatabaseModelLoaderResult;

/**
 * Loads an instance of KnltbBuddySettingsLoader.Result.
 */
public class KnltbBuddySettingsLoader extends AsyncTaskLoader<KnltbBuddySettingsLoader.Result> {

    public static class Result implements DatabaseModelLoaderResult {

        private final List<KnltbBuddySettings> mItems;
        private final KnltbBuddySettingsCursor mCursor;

        public Result(List<KnltbBuddySettings> items, KnltbBuddySettingsCursor cursor) {
            mItems = items;
            mCursor = cursor;
        }

        @Override
        public List<KnltbBuddySettings> getItems() {
            return mItems;
        }

        @Override
        public KnltbBuddySettingsCursor getCursor() {
            return mCursor;
        }

    }

    /**
     * Registered on every loaded cursor so a change to the underlying data forces a reload.
     */
    final Loader<Result>.ForceLoadContentObserver mObserver = new Loader.ForceLoadContentObserver();

    final KnltbBuddySettingsSelection mSelection;
    final String[] mProjection;
    final String mSortOrder;
    final int mRecursionDepth;
    final boolean mCreateObjects;

    Result mResult;

    public KnltbBuddySettingsLoader(Context context, String[] projection, KnltbBuddySettingsSelection selection, String sortOrder, int recursionDepth) {
        // Without a uri the selection keeps the uri it already has.
        this(context, null, projection, selection, sortOrder, recursionDepth, true);
    }

    public KnltbBuddySettingsLoader(Context context, String[] projection, KnltbBuddySettingsSelection selection, String sortOrder, int recursionDepth, boolean createObjects) {
        this(context, null, projection, selection, sortOrder, recursionDepth, createObjects);
    }

    public KnltbBuddySettingsLoader(Context context, Uri uri, String[] projection, KnltbBuddySettingsSelection selection, String sortOrder, int recursionDepth) {
        this(context, uri, projection, selection, sortOrder, recursionDepth, true);
    }

    public KnltbBuddySettingsLoader(Context context, Uri uri, String[] projection, KnltbBuddySettingsSelection selection, String sortOrder, int recursionDepth, boolean createObjects) {
        super(context);
        mProjection = projection;
        mSelection = selection;
        if (uri != null) {
            // This changes the passed selection itself, so anyone else holding it sees the new
            // uri.
            mSelection.setUri(uri);
        }
        mSortOrder = sortOrder;
        mRecursionDepth = recursionDepth;
        mCreateObjects = createObjects;
    }

    /**
     * Runs on a worker thread
     */
    @Override
    public Result loadInBackground() {
        // A null cursor gives a null result.
        KnltbBuddySettingsCursor cursor = mSelection.query(getContext().getContentResolver(), mProjection, mSortOrder);
        Result result = null;
        if (cursor != null) {
            cursor.registerContentObserver(mObserver);
            List<KnltbBuddySettings> items = null;

            // With createObjects off, items stays null and only the cursor is delivered.
            if (mCreateObjects) {
                // The cursor is left open because the Result keeps it for the caller.
                items = cursor.getAll(getContext().getContentResolver(), false, mRecursionDepth);
            }
            result = new Result(items, cursor);
        }

        return result;
    }

    /**
     * Runs on the UI thread
     */
    @Override
    public void deliverResult(Result data) {

        if (isReset()) {
            // An async query came in after the loader was reset. We
            // don't need the result, but we will close the cursor.

            if (data != null) {
                data.mCursor.close();
            }
            return;
        }
        Result oldResult = mResult;
        mResult = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        // The old cursor is closed only after its replacement has been delivered, and never when
        // both results share the same cursor.
        if (oldResult != null && (data == null || oldResult.mCursor != data.mCursor)) {
            if (!oldResult.mCursor.isClosed()) {
                oldResult.mCursor.close();
            }
        }
    }

    /**
     * Starts an asynchronous load of the cursor. When the result is ready the callbacks
     * will be called on the UI thread. If a previous load has been completed and is still
     * valid the result may be passed to the callbacks immediately.
     * <p/>
     * Must be called from the UI thread
     */
    @Override
    protected void onStartLoading() {
        // A cached result is handed over at once.
        if (mResult != null) {
            deliverResult(mResult);
        }
        // Reloads if the data changed while stopped or nothing has been loaded yet.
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
        // A cancelled result is never delivered, so its cursor is closed here.
        if (cursor != null && !cursor.mCursor.isClosed()) {
            cursor.mCursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // After a reset the cached cursor is closed and the result dropped.
        if (mResult != null && !mResult.mCursor.isClosed()) {
            mResult.mCursor.close();
        }
        mResult = null;
    }
}
