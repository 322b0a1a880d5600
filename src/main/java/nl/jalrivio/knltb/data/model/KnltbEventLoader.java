/*
 * Runs a KnltbEventSelection query in the background, optionally turns the rows into KnltbEvent
 * objects, and hands the cursor plus the list to the caller as a Result. The loader owns each
 * cursor it delivers. A cursor is closed when a newer result replaces it, when its load is
 * canceled, or when the loader is reset. An observer registered on each loaded cursor makes
 * content changes trigger a fresh load.
 */
package nl.jalrivio.knltb.data.model;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.DatabaseModelLoaderResult;

public class KnltbEventLoader extends AsyncTaskLoader<KnltbEventLoader.Result> {

    /**
     * This observer is registered on every loaded cursor. When content changes, it forces a reload
     * if the loader is started; otherwise it records the change for takeContentChanged in
     * onStartLoading.
     */
    final Loader<Result>.ForceLoadContentObserver mObserver = new Loader.ForceLoadContentObserver();

    /**
     * Holds the last delivered result, kept while the loader is stopped so that onStartLoading can
     * hand it out again without querying.
     */
    Result mResult;
    final String[] mProjection;
    final KnltbEventSelection mSelection;
    final String mSortOrder;
    final int mRecursionDepth;
    final boolean mCreateObjects;

    @Override
    public Result loadInBackground() {
        // A null cursor from the provider yields a null result, which deliverResult stores like
        // any other.
        KnltbEventCursor cursor = mSelection.query(getContext().getContentResolver(), mProjection, mSortOrder);
        Result result = null;
        if (cursor != null) {
            cursor.registerContentObserver(mObserver);
            List<KnltbEvent> items = null;
            if (mCreateObjects) {
                // Without object creation, items stays null and callers must read from the cursor
                // itself.
                items = cursor.getAll(getContext().getContentResolver(), false, mRecursionDepth);
            }
            result = new Result(items, cursor);
        }
        return result;
    }

    @Override
    public void deliverResult(Result data) {
        // After a reset nothing will receive this data, so its cursor is closed here rather than
        // left open.
        if (isReset()) {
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

        // The old cursor is closed only after the new result has been delivered, and only if it is
        // a different object. Redelivering the same result from onStartLoading therefore never
        // closes the cursor in use.
        if (oldResult != null && (data == null || oldResult.mCursor != data.mCursor) && !oldResult.mCursor.isClosed()) {
            oldResult.mCursor.close();
        }
    }

    public KnltbEventLoader(Context context, String[] projection, KnltbEventSelection selection, String sortOrder, int recursionDepth) {
        this(context, null, projection, selection, sortOrder, recursionDepth, true);
    }

    public KnltbEventLoader(Context context, String[] projection, KnltbEventSelection selection, String sortOrder, int recursionDepth, boolean createObjects) {
        this(context, null, projection, selection, sortOrder, recursionDepth, createObjects);
    }

    public KnltbEventLoader(Context context, Uri uri, String[] projection, KnltbEventSelection selection, String sortOrder, int recursionDepth) {
        this(context, uri, projection, selection, sortOrder, recursionDepth, true);
    }

    public KnltbEventLoader(Context context, Uri uri, String[] projection, KnltbEventSelection selection, String sortOrder, int recursionDepth, boolean createObjects) {
        super(context);

        mProjection = projection;
        mSelection = selection;
        // A given uri is written into the passed selection itself, so the caller's selection
        // object changes as well.
        if (uri != null) {
            mSelection.setUri(uri);
        }
        mSortOrder = sortOrder;
        mRecursionDepth = recursionDepth;
        mCreateObjects = createObjects;
    }

    @Override
    protected void onStartLoading() {
        if (mResult != null) {
            deliverResult(mResult);
        }
        // Reloads when content changed while the loader was stopped, or when nothing is cached
        // yet.
        if (takeContentChanged() || mResult == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Result data) {
        if (data != null && !data.mCursor.isClosed()) {
            data.mCursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();

        onStopLoading();

        if (mResult != null && !mResult.mCursor.isClosed()) {
            mResult.mCursor.close();
        }
        mResult = null;
    }

    public static class Result implements DatabaseModelLoaderResult {
        private final List<KnltbEvent> mItems;
        private final KnltbEventCursor mCursor;
        public Result(List<KnltbEvent> items, KnltbEventCursor cursor) {
            mItems = items;
            mCursor = cursor;
        }
        /**
         * Aquires the items from the result. Will be non-null if object creation is enabled on the loader.
         * @return A list of KnltbEvent objects, or null if object creation is disabled.
         */
        @Override
        public List<KnltbEvent> getItems() {
            return mItems;
        }
        /**
         * Acquires the cursor from the result.
         * @return A KnltbEventCursor
         */
        @Override
        public KnltbEventCursor getCursor() {
            return mCursor;
        }
    }
}
