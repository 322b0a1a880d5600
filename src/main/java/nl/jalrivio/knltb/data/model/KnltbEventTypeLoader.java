/*
 * Loads KnltbEventType rows off the main thread by running a KnltbEventTypeSelection query,
 * optionally also turning the rows into model objects, and hands the client a Result that holds
 * the list and the still-open cursor. The cursor is registered with a ForceLoadContentObserver, so
 * a change to the queried data triggers a new load. The loader owns the cursor of its latest
 * result. deliverResult closes the cursor it replaces, and onCanceled and onReset close cursors
 * that will no longer be delivered or used.
 */
package nl.jalrivio.knltb.data.model;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.DatabaseModelLoaderResult;

public class KnltbEventTypeLoader extends AsyncTaskLoader<KnltbEventTypeLoader.Result> {
    final Loader<KnltbEventTypeLoader.Result>.ForceLoadContentObserver mObserver = new ForceLoadContentObserver();
    final String[] mProjection;
    final KnltbEventTypeSelection mSelection;
    final String mSortOrder;
    /**
     * Passed to cursor.getAll when building objects.
     */
    final int mRecursionDepth;
    /**
     * When false, Result carries a null item list and only the cursor.
     */
    final boolean mCreateObjects;
    /**
     * Last delivered result, kept so it can be handed out again when loading restarts.
     */
    KnltbEventTypeLoader.Result mResult;

    public KnltbEventTypeLoader.Result loadInBackground() {
        KnltbEventTypeLoader.Result result = null;
        KnltbEventTypeCursor cursor = mSelection.query(this.getContext().getContentResolver(), this.mProjection, mSortOrder);
        // A null cursor from the query yields a null result.
        if (cursor != null) {
            // The observer is attached to the cursor before it is handed out, so later content
            // changes on it trigger a reload.
            cursor.registerContentObserver(this.mObserver);
            List<KnltbEventType> objects = null;
            if (mCreateObjects) {
                objects = cursor.getAll(getContext().getContentResolver(), false, this.mRecursionDepth);
            }
            result = new KnltbEventTypeLoader.Result(objects, cursor);
        }

        return result;
    }

    public void deliverResult(KnltbEventTypeLoader.Result result) {
        // After reset nobody will receive the result, so its cursor is closed at once instead.
        if (this.isReset()) {
            if (result != null) {
                result.mCursor.close();
            }

        } else {
            KnltbEventTypeLoader.Result oldResult = this.mResult;
            this.mResult = result;
            if (this.isStarted()) {
                super.deliverResult(result);
            }

            // The old cursor is closed only after the new result has gone out, and only if it is a
            // different cursor, so the client is never left holding a closed cursor during the
            // switch.
            if (oldResult != null && oldResult.mCursor != result.mCursor && !oldResult.mCursor.isClosed()) {
                oldResult.mCursor.close();
            }

        }
    }

    public KnltbEventTypeLoader(Context context, String[] projection, KnltbEventTypeSelection selection, String sortOrder, int recursionDepth) {
        // Delegates with no container URI and createObjects true.
        this(context, (Uri) null, projection, selection, sortOrder, recursionDepth, true);
    }

    public KnltbEventTypeLoader(Context context, String[] projection, KnltbEventTypeSelection selection, String sortOrder, int recursionDepth, boolean createObjects) {
        this(context, (Uri) null, projection, selection, sortOrder, recursionDepth, createObjects);
    }

    public KnltbEventTypeLoader(Context context, Uri containerUri, String[] projection, KnltbEventTypeSelection selection, String sortOrder, int recursionDepth) {
        this(context, containerUri, projection, selection, sortOrder, recursionDepth, true);
    }

    public KnltbEventTypeLoader(Context context, Uri containerUri, String[] projection, KnltbEventTypeSelection selection, String sortOrder, int recursionDepth, boolean createObjects) {
        super(context);
        this.mProjection = projection;
        this.mSelection = selection;
        // The URI is set on the selection object that was passed in, so that same selection will
        // query the container URI from then on.
        if (containerUri != null) {
            this.mSelection.setUri(containerUri);
        }

        this.mSortOrder = sortOrder;
        this.mRecursionDepth = recursionDepth;
        this.mCreateObjects = createObjects;
    }

    protected void onStartLoading() {
        // A cached result is delivered right away. A new load is forced only if content changed
        // while the loader was stopped or nothing has been loaded yet.
        if (this.mResult != null) {
            this.deliverResult(this.mResult);
        }

        if (this.takeContentChanged() || this.mResult == null) {
            this.forceLoad();
        }

    }

    protected void onStopLoading() {
        this.cancelLoad();
    }

    /**
     * A canceled load's result is never delivered, so its cursor is closed here.
     */
    public void onCanceled(KnltbEventTypeLoader.Result result) {
        if (result != null && !result.mCursor.isClosed()) {
            result.mCursor.close();
        }

    }

    protected void onReset() {
        super.onReset();
        this.onStopLoading();
        // Closes the cursor still held by the loader and clears the cached result, so the next
        // start forces a fresh load.
        if (this.mResult != null && !this.mResult.mCursor.isClosed()) {
            this.mResult.mCursor.close();
        }

        this.mResult = null;
    }

    /**
     * Pairs the optional model list with the cursor it came from; the cursor stays open and is
     * closed by the loader.
     */
    public static class Result implements DatabaseModelLoaderResult {
        private final List<KnltbEventType> mItems;
        private final KnltbEventTypeCursor mCursor;

        public Result(List<KnltbEventType> items, KnltbEventTypeCursor cursor) {
            this.mItems = items;
            this.mCursor = cursor;
        }

        public List<KnltbEventType> getItems() {
            return this.mItems;
        }

        public KnltbEventTypeCursor getCursor() {
            return this.mCursor;
        }
    }
}
