/*
 * Connects a loader built elsewhere to a cursor-backed recycler adapter: onCreateLoader hands back
 * the supplied loader, each finished load swaps its cursor into the adapter, and a reset swaps in
 * null.
 */
package nl.jalrivio.knltb.data.db;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import nl.fenralix.adapter.CursorRecyclerAdapter;
import nl.fenralix.datalayerlib.database.base.AbstractCursor;
import nl.fenralix.datalayerlib.database.base.DatabaseModelLoaderResult;

public class SimpleCursorLoaderCallbacks<Model> implements  LoaderManager.LoaderCallbacks<DatabaseModelLoaderResult<Model>> {

    private CursorRecyclerAdapter<?, AbstractCursor<Model>> mAdapter;
    private final Loader<DatabaseModelLoaderResult<Model>> mLoader;

    public SimpleCursorLoaderCallbacks(CursorRecyclerAdapter<?, AbstractCursor<Model>> adapter, Loader<DatabaseModelLoaderResult<Model>> loader) {
        mAdapter = adapter;
        mLoader = loader;
    }

    @Override
    public Loader<DatabaseModelLoaderResult<Model>> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored; the same instance is returned every time.
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<DatabaseModelLoaderResult<Model>> loader, DatabaseModelLoaderResult<Model> data) {
        mAdapter.swapCursor(data.getCursor());
    }

    @Override
    public void onLoaderReset(Loader<DatabaseModelLoaderResult<Model>> loader) {
        // Swapping in null drops the adapter's hold on the old cursor before the loader releases
        // it.
        mAdapter.swapCursor(null);
    }

}
