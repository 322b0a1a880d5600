package nl.jalrivio.knltb.ui.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import nl.jalrivio.knltb.ui.adapters.PagingAdapter;

/**
 * Endless scrolling: asks for the next page when the list is scrolled down to within a few rows
 * of its end. The next page follows the adapter's last page when it is a PagingAdapter, otherwise
 * a count of the pages asked for. Until the list grows, no further page is asked for.
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager mLayoutManager;
    private int mPreviousTotal;
    private boolean mLoading = true;
    private int mCurrentPage;

    public LoadMoreScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    public abstract void onLoadMore(int page);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0) {
            return;
        }
        int total = mLayoutManager.getItemCount();
        if (mLoading && total > mPreviousTotal) {
            mLoading = false;
            mPreviousTotal = total;
        }
        if (!mLoading && mLayoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= total) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            mCurrentPage = adapter instanceof PagingAdapter ? ((PagingAdapter) adapter).getLastAvailablePage() + 1 : mCurrentPage + 1;
            mLoading = true;
            onLoadMore(mCurrentPage);
        }
    }

    /**
     * Starts over, as for a list loaded afresh.
     */
    public void reset() {
        mPreviousTotal = 0;
        mLoading = true;
        mCurrentPage = 0;
    }
}
