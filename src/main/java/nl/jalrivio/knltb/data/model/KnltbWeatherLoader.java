/*
 * Loads weather rows on a background thread through a KnltbWeatherSelection. Each load yields a
 * Result holding the open cursor and, optionally, the rows turned into KnltbWeather objects. The
 * latest Result is cached in mResult. It is redelivered when the loader starts again and is closed
 * on reset or when a newer result with a different cursor replaces it. A content observer
 * registered on each cursor triggers a reload when the underlying data changes.
 */
package nl.jalrivio.knltb.data.model;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.DatabaseModelLoaderResult;

public class KnltbWeatherLoader extends AsyncTaskLoader<KnltbWeatherLoader.Result> {
  /**
   * Registered on every loaded cursor. A change notification makes the loader reload while
   * started, or flags the change for the next onStartLoading.
   */
  final Loader<Result>.ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

  final String[] mProjection;

  final KnltbWeatherSelection mSelection;

  final String mSortOrder;

  final int mRecursionDepth;

  final boolean mCreateObjects;

  /**
   * The latest delivered or cached result. This loader owns its cursor and closes it.
   */
  Result mResult;

  @Override
  public Result loadInBackground() {
    KnltbWeatherCursor cursor = mSelection.query(getContext().getContentResolver(), mProjection, mSortOrder);
    Result result = null;
    if (cursor != null) {
      cursor.registerContentObserver(mObserver);
      List<KnltbWeather> items = null;
      if (mCreateObjects) {
        // Turns the rows into objects; the recursion depth is passed through unchanged. When
        // mCreateObjects is false, items stays null and callers must read the cursor.
        items = cursor.getAll(getContext().getContentResolver(), false, mRecursionDepth);
      }
      result = new Result(items, cursor);
    }
    return result;
  }

  @Override
  public void deliverResult(Result data) {
    // A result that arrives after reset would never be shown, so its cursor is closed here instead
    // of leaking.
    if (isReset()) {
      // An async query came in while the loader is reset
      if (data != null) {
        data.mCursor.close();
      }
      return;
    }
    Result oldResult = mResult;
    mResult = data;

    // While stopped, the result is only cached; onStartLoading delivers it later.
    if (isStarted()) {
      super.deliverResult(data);
    }

    // Invalidate the old cursor.
    if (oldResult != null && (data == null || oldResult.mCursor != data.mCursor) && !oldResult.mCursor.isClosed()) {
      oldResult.mCursor.close();
    }
  }

  public KnltbWeatherLoader(final Context context, final String[] projection, final KnltbWeatherSelection selection,
                            final String sortOrder, final int recursionDepth) {
    // Defaults to no uri override and to building object lists.
    this(context, null, projection, selection, sortOrder, recursionDepth, true);
  }

  public KnltbWeatherLoader(final Context context, final String[] projection, final KnltbWeatherSelection selection,
                            final String sortOrder, final int recursionDepth, final boolean createObjects) {
    this(context, null, projection, selection, sortOrder, recursionDepth, createObjects);
  }

  public KnltbWeatherLoader(final Context context, final Uri uri, final String[] projection,
                            final KnltbWeatherSelection selection, final String sortOrder, final int recursionDepth) {
    this(context, uri, projection, selection, sortOrder, recursionDepth, true);
  }

  public KnltbWeatherLoader(final Context context, final Uri uri, final String[] projection,
                            final KnltbWeatherSelection selection, final String sortOrder, final int recursionDepth,
                            final boolean createObjects) {
    super(context);
    mProjection = projection;
    mSelection = selection;
    if (uri != null) {
      // Changes the selection object the caller passed in, so that shared instance keeps this uri
      // afterwards.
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

    // The cached result is shown first, then a fresh load runs if the data changed or nothing has
    // been loaded yet.
    if (takeContentChanged() || mResult == null) {
      forceLoad();
    }
  }

  @Override
  protected void onStopLoading() {
    // Attempt to cancel the current load task if possible.
    cancelLoad();
  }

  @Override
  public void onCanceled(Result data) {
    // A cancelled load's result is never delivered, so its cursor is closed here.
    if (data != null) {
      if (!data.mCursor.isClosed()) {
        data.mCursor.close();
      }
    }
  }

  @Override
  protected void onReset() {
    super.onReset();

    // Ensure the loader is stopped
    onStopLoading();

    // Stops any running load first, then closes the cached cursor and drops the reference.
    if (mResult != null) {
      if (!mResult.mCursor.isClosed()) {
        mResult.mCursor.close();
      }
    }
    mResult = null;
  }

  /**
   * Pairs the open cursor with the optional list built from it. The items are null when the loader
   * was created without object creation.
   */
  public static class Result implements DatabaseModelLoaderResult {
    private final List<KnltbWeather> mItems;

    private final KnltbWeatherCursor mCursor;

    public Result(final List<KnltbWeather> items, final KnltbWeatherCursor cursor) {
      mItems = items;
      mCursor = cursor;
    }

    @Override
    public List<KnltbWeather> getItems() {
      return mItems;
    }

    @Override
    public KnltbWeatherCursor getCursor() {
      return mCursor;
    }
  }
}
