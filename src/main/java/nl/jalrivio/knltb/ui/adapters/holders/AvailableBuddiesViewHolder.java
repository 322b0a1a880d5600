/*
 * Shows a titled, horizontally scrolling list of buddies. The holder builds its layout manager and
 * BuddiesCursorAdapter once, when it is created. setBuddiesCursor then swaps in new data, a new
 * click listener and a new title each time the row is bound.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbMemberCursor;
import nl.jalrivio.knltb.ui.adapters.BuddiesCursorAdapter;
import nl.jalrivio.knltb.ui.listeners.OnMemberClickListener;

public class AvailableBuddiesViewHolder extends BaseViewHolder {
    @Bind(R.id.title)
    TextView titleView;

    @Bind(R.id.buddies_list)
    RecyclerView recycler;

    private BuddiesCursorAdapter mBuddiesAdapter;

    public AvailableBuddiesViewHolder(View itemView, boolean extended) {
        super(itemView);
        // Horizontal and not reversed, so buddies scroll left to right in cursor order.
        recycler.setLayoutManager(new LinearLayoutManager(null, LinearLayoutManager.HORIZONTAL, false));
        // The extended flag is fixed at creation and passed to the adapter; a holder cannot switch
        // between the two modes later.
        mBuddiesAdapter = new BuddiesCursorAdapter(itemView.getContext(), extended);
        recycler.setAdapter(mBuddiesAdapter);
    }

    /**
     * Sets the listener before swapping the cursor, so rows bound from the new cursor get the
     * current listener. A null cursor is passed straight to swapCursor.
     */
    public void setBuddiesCursor(String title, @Nullable KnltbMemberCursor buddies, OnMemberClickListener onBuddyClickListener) {
        mBuddiesAdapter.setOnMemberClickedListener(onBuddyClickListener);
        mBuddiesAdapter.swapCursor(buddies);
        titleView.setText(title);
    }
}
