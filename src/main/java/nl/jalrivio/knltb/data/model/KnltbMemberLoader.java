package nl.jalrivio.knltb.data.model;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.DatabaseModelLoaderResult;

public class KnltbMemberLoader extends AsyncTaskLoader<KnltbMemberLoader.Result> {

    public static class Result implements DatabaseModelLoaderResult {

        private final List<KnltbMember> mItems;
        private final KnltbMemberCursor mCursor;

        public Result(final List<KnltbMember> pItems, final KnltbMemberCursor pCursor) {
            mItems = pItems;
            mCursor = pCursor;
        }

        @Override
        public List<KnltbMember> getItems() {
            return mItems;
        }

        @Override
        public KnltbMemberCursor getCursor() {
            return mCursor;
        }

    }

    /**
     * One observer serves every cursor this loader queries.
     */
    final Loader<Result>.ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

    final String[] mProjection;
    final KnltbMemberSelection mSelection;
    final String mSortOrder;
    final int mRecursionDepth;
    final boolean mCreateObjects;

    Result mResult;

    /* Runs on a worker thread */
    @Override
    public Result loadInBackground() {
        KnltbMemberCursor cursor = mSelection.query(getContext().getContentResolver(), mProjection, mSortOrder);
        Result result = null;

        // A null cursor from the query gives a null result, which deliverResult stores as mResult,
        // so the next onStartLoading queries again.
        if (cursor != null) {
            // Registers the loader's observer, so a change under this cursor's data marks the
            // loader changed and a started loader reloads.
            cursor.registerContentObserver(mObserver);
            List<KnltbMember> items = null;
            // With mCreateObjects false only the cursor is returned and getItems() gives null. The
            // list is built here on the worker thread, never on the UI thread.
            if (mCreateObjects) {
                items = cursor.getAll(getContext().getContentResolver(), false, mRecursionDepth);
            }
            result = new Result(items, cursor);
        }
        return result;
    }

    /* Runs on the UI thread */
    @Override
    public void deliverResult(final Result pData) {
        // Once reset, nothing will receive this result, so its cursor is closed here instead of
        // being kept.
        if (isReset()) {
            // An async query came in while the loader is reset
            if (pData != null) {
                pData.mCursor.close();
            }
            return;
        }
        Result oldResult = mResult;
        mResult = pData;

        if (isStarted()) {
            super.deliverResult(pData);
        }

        // The old cursor is closed only after the new result has gone out, so the consumer has
        // already switched to it. A redelivery of the same result, as onStartLoading does with
        // mResult, has the same cursor and must not close it.
        if (oldResult != null && (pData == null || oldResult.mCursor != pData.mCursor)
                && !oldResult.mCursor.isClosed()) {
            oldResult.mCursor.close();
        }
    }

    /**
     * Creates a loader.
     *
     * @param pContext used to retrieve the content resolver for querying the underlying content provider
     * @param pProjection the subset of the columns from a row that need to be returned
     * @param pSelection the {@link KnltbMemberSelection} to query
     * @param pSortOrder optional sort order for the query
     * @param pRecursionDepth recursion depth for getting foreign objects from other tables
     */
    public KnltbMemberLoader(final Context pContext,
            final String[] pProjection,
            final KnltbMemberSelection pSelection,
            final String pSortOrder,
            final int pRecursionDepth) {
        this(pContext, null, pProjection, pSelection, pSortOrder, pRecursionDepth, true);
    }

    /**
     * Creates a loader.
     *
     * @param pContext used to retrieve the content resolver for querying the underlying content provider
     * @param pProjection the subset of the columns from a row that need to be returned
     * @param pSelection the {@link KnltbMemberSelection} to query
     * @param pSortOrder optional sort order for the query
     * @param pRecursionDepth recursion depth for getting foreign objects from other tables
     * @param pCreateResultAsList Create a list of results (true) or return a cursor only (false)
     */
    public KnltbMemberLoader(final Context pContext,
            final String[] pProjection,
            final KnltbMemberSelection pSelection,
            final String pSortOrder,
            final int pRecursionDepth,
            final boolean pCreateResultAsList) {
        this(pContext, null, pProjection, pSelection, pSortOrder, pRecursionDepth, pCreateResultAsList);
    }

    /**
     * Creates a loader.
     *
     * @param pContext used to retrieve the content resolver for querying the underlying content provider
     * @param pUri the URI, using the content:// scheme, for the content to retrieve.
     * @param pProjection the subset of the columns from a row that need to be returned
     * @param pSelection the {@link KnltbMemberSelection} to query
     * @param pSortOrder optional sort order for the query
     * @param pRecursionDepth recursion depth for getting foreign objects from other tables
     */
    public KnltbMemberLoader(final Context pContext,
            final Uri pUri,
            final String[] pProjection,
            final KnltbMemberSelection pSelection,
            final String pSortOrder,
            final int pRecursionDepth) {
        this(pContext, pUri, pProjection, pSelection, pSortOrder, pRecursionDepth, true);
    }

    /**
     * Creates a loader.
     *
     * @param pContext used to retrieve the content resolver for querying the underlying content provider
     * @param pUri the URI, using the content:// scheme, for the content to retrieve.
     * @param pProjection the subset of the columns from a row that need to be returned
     * @param pSelection the {@link KnltbMemberSelection} to query
     * @param pSortOrder optional sort order for the query
     * @param pRecursionDepth recursion depth for getting foreign objects from other tables
     * @param pCreateResultAsList Create a list of results (true) or return a cursor only (false)
     */
    public KnltbMemberLoader(final Context pContext,
            final Uri pUri,
            final String[] pProjection,
            final KnltbMemberSelection pSelection,
            final String pSortOrder,
            final int pRecursionDepth,
            final boolean pCreateResultAsList) {
        super(pContext);

        mProjection = pProjection;
        mSelection = pSelection;
        // A non-null uri is written into the given selection object itself, so the caller's
        // selection keeps that uri afterwards. A null uri leaves the selection's own uri in place.
        if (pUri != null) {
            mSelection.setUri(pUri);
        }
        mSortOrder = pSortOrder;
        mRecursionDepth = pRecursionDepth;
        mCreateObjects = pCreateResultAsList;
    }

    @Override
    protected void onStartLoading() {
        if (mResult != null) {
            deliverResult(mResult);
        }

        // Reloads if content changed while stopped or nothing is cached yet. Otherwise the cached
        // result delivered above stays current.
        if (takeContentChanged() || mResult == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(final Result pData) {
        // A result from a cancelled load is never delivered, so its cursor would otherwise stay
        // open.
        if (pData != null && !pData.mCursor.isClosed()) {
            pData.mCursor.close();
        }
    }

    @Override
    protected void onReset() {
        // Stops any running load, then closes the cached cursor and clears mResult so a later
        // start queries again.
        super.onReset();

        onStopLoading();

        if (mResult != null && !mResult.mCursor.isClosed()) {
            mResult.mCursor.close();
        }
        mResult = null;
    }
}
