/*
 * A horizontal, snapping carousel of KnltbLocation items. The constructor inflates and binds the
 * layout, reads a row layout id from the android:layout attribute, and puts a LocationsAdapter
 * into a horizontal RecyclerView. A scroll listener adds up horizontal scroll distance in
 * allPixels. Each time scrolling stops, it turns that total into an item index, scrolls by the
 * missing pixels to line that item up, and reports the index with this view's id. Locations and
 * the click listener go straight to the adapter.
 */
package nl.jalrivio.knltb.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbLocation;
import nl.jalrivio.knltb.ui.adapters.LocationsAdapter;

public class LocationsView extends FrameLayout {
    @Bind(R.id.location_recycler)
    RecyclerView recyclerView;

    private LocationsAdapter mAdapter;
    private LocationsAdapter.OnClickListener mClickListener;
    private OnScrollPositionChangedListener mScrollCallback;

    private float firstItemWidth;
    private float itemWidth;
    private float padding;
    /**
     * Running sum of every dx since construction, never reset, so it stands for the list's
     * absolute horizontal offset.
     */
    private int allPixels;

    public LocationsView(Context context) {
        this(context, null);
    }

    public LocationsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocationsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_locations, this);
        ButterKnife.bind(this);

        int width = getResources().getDisplayMetrics().widthPixels;
        firstItemWidth = getResources().getDimension(R.dimen.pt_10);
        itemWidth = width - getResources().getDimensionPixelOffset(R.dimen.pt_20);
        // Example: a screen width of 1080 px and pt_20 = 80 px give itemWidth 1000 and padding 40.
        padding = (width - itemWidth) / 2;
        allPixels = 0;

        TypedArray arr = null;
        int rowLayout = 0;
        try {
            int[] attributes = new int[]{
                    android.R.attr.layout
            };
            arr = getContext().obtainStyledAttributes(attrs, attributes);
            // Yields 0 when the attribute is absent; the adapter receives whatever value results.
            rowLayout = arr.getResourceId(0, 0);
        } finally {
            if (arr != null) {
                arr.recycle();
            }
        }

        // Clicks are wired later through setClickListener, which hands the listener straight to
        // the adapter.
        mAdapter = new LocationsAdapter(context, mClickListener, rowLayout);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                // Vertical scrolling is allowed only while the list is empty, so a filled carousel
                // refuses vertical scrolls.
                return mAdapter == null || mAdapter.getItemCount() == 0;
            }
        });
        recyclerView.setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Snapping runs only when scrolling settles. That includes the end of the
                // smoothScrollBy this listener starts itself, which runs the calculation again
                // from the new total.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    calculatePositionAndScroll(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dx is signed, so scrolling back toward the start lowers the total.
                allPixels += dx;
            }

            // Example with itemWidth 1000, padding 40, firstItemWidth 20: allPixels 2000 gives
            // round((2000 + 40 - 20) / 1000) = round(2.02) = 2.
            private void calculatePositionAndScroll(RecyclerView recyclerView) {
                // position = (scrolled px + padding - first item offset) / item width
                int expectedPosition = Math.round(
                        (allPixels + padding - firstItemWidth) / itemWidth
                );

                // -1 is raised to 0. With 5 items, positions 3 and 4 become 2 and 3, so the index
                // never reaches the last item.
                if (expectedPosition == -1) {
                    expectedPosition = 0;
                } else if (expectedPosition >= recyclerView.getAdapter().getItemCount() - 2) {
                    expectedPosition--;
                }

                scrollListToPosition(recyclerView, expectedPosition);
            }

            private void scrollListToPosition(RecyclerView recyclerView, int expectedPosition) {
                // remaining px = position * (item width - padding) + first item offset - scrolled px
                float targetScrollPos = expectedPosition * (itemWidth - padding)
                        + firstItemWidth;
                // Continuing the example: position 2 gives 2 * (1000 - 40) + 20 = 1940, so
                // missingPx is -60 and the list scrolls back 60 px. The int cast truncates
                // fractions toward zero.
                float missingPx = targetScrollPos - allPixels;
                if (missingPx != 0) {
                    recyclerView.smoothScrollBy((int) missingPx, 0);
                }

                // The callback fires even when no scroll was needed. getId() lets one listener
                // tell several carousels apart.
                if (mScrollCallback != null) {
                    mScrollCallback.onScrolledToPosition(getId(), expectedPosition);
                }
            }
        });
    }

    public void setClickListener(OnClickListener clickListener) {
        mAdapter.setOnClickListener(clickListener);
    }

    public void setScrollCallback(OnScrollPositionChangedListener scrollCallback) {
        mScrollCallback = scrollCallback;
    }

    public void setLocations(List<KnltbLocation> locations) {
        mAdapter.setLocations(locations);
    }

    public List<KnltbLocation> getLocations() {
        return mAdapter.getLocations();
    }

    /**
     * Adds nothing to LocationsAdapter.OnClickListener; it lets callers name the listener by this
     * view's type.
     */
    public interface OnClickListener extends LocationsAdapter.OnClickListener {
    }

    public interface OnScrollPositionChangedListener {
        void onScrolledToPosition(int viewId, int position);
    }
}
