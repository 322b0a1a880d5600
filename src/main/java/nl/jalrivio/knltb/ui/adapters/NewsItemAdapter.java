/*
 * Binds rows of a news cursor to NewsItemViewHolder, inflating one row layout for every item.
 * getLastAvailablePage reads a page value from the cursor's last row, choosing the club or
 * federation column according to the news type fixed in the constructor.
 */
package nl.jalrivio.knltb.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbNewsItem;
import nl.jalrivio.knltb.data.model.KnltbNewsItemCursor;
import nl.jalrivio.knltb.ui.adapters.holders.NewsItemViewHolder;
import nl.jalrivio.knltb.ui.listeners.OnNewsItemClickListener;
import nl.fenralix.adapter.CursorRecyclerAdapter;

public class NewsItemAdapter extends CursorRecyclerAdapter<NewsItemViewHolder, KnltbNewsItemCursor> implements PagingAdapter {
    private OnNewsItemClickListener mOnNewsItemClickListener;
    /**
     * Chooses which page value getLastAvailablePage reads; only KnltbNewsItem.TYPE_CLUB and
     * TYPE_FEDERATION are handled.
     */
    private int mNewsType;

    public NewsItemAdapter(Context context, OnNewsItemClickListener onNewsItemClickListener, int newsType) {
        super(context);

        mOnNewsItemClickListener = onNewsItemClickListener;
        mNewsType = newsType;
    }

    @Override
    public void onBindViewHolder(NewsItemViewHolder viewHolder, KnltbNewsItemCursor cursor) {
        viewHolder.bind(cursor, mOnNewsItemClickListener);
    }

    @Override
    public NewsItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.row_news_item, parent, false);
        return new NewsItemViewHolder(view);
    }

    @Override
    public int getLastAvailablePage() {
        // No cursor yet means no page has been loaded, reported as 0.
        if (getCursor() == null) {
            return 0;
        }

        // Moves the adapter's cursor to its last row and leaves it there, so the page value comes
        // from the newest loaded row.
        getCursor().moveToLast();
        if (mNewsType == KnltbNewsItem.TYPE_CLUB) {
            return getCursor().getClubNewsPageVal();
        } else if (mNewsType == KnltbNewsItem.TYPE_FEDERATION) {
            return getCursor().getFederationNewsPageVal();
        }

        // Any other news type fails here rather than returning a page number.
        throw new UnsupportedOperationException("News type not supported");
    }
}
