/*
 * Binds each row of a member cursor to a buddy holder, choosing at construction between the
 * extended layout and the plain big-member layout. The click listener is handed to the holder on
 * every bind, so a listener set later reaches rows as they are rebound.
 */
package nl.jalrivio.knltb.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbMemberCursor;
import nl.jalrivio.knltb.ui.adapters.holders.BuddyExtendedViewHolder;
import nl.jalrivio.knltb.ui.adapters.holders.BuddyViewHolder;
import nl.jalrivio.knltb.ui.listeners.OnMemberClickListener;
import nl.fenralix.adapter.CursorRecyclerAdapter;

public class BuddiesCursorAdapter extends CursorRecyclerAdapter<BuddyViewHolder, KnltbMemberCursor> {


    private OnMemberClickListener mOnMemberClickedListener;

    /**
     * Fixed for the adapter's life, so every row uses the same holder class and layout.
     */
    private final boolean mExtended;


    public BuddiesCursorAdapter(Context context, boolean extended) {
        super(context);
        mExtended = extended;
    }

    @Override
    public void onBindViewHolder(BuddyViewHolder viewHolder, KnltbMemberCursor cursor) {
        viewHolder.setOnMemberClickedListener(mOnMemberClickedListener);
        viewHolder.bind(cursor);
    }

    @Override
    public BuddyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mExtended ?
                new BuddyExtendedViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_member_big_extended, parent, false), false)
                : new BuddyViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_member_big, parent, false));
    }


    public void setOnMemberClickedListener(OnMemberClickListener onMemberClickedListener) {
        mOnMemberClickedListener = onMemberClickedListener;
    }

}
