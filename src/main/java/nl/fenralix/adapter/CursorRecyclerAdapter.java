package nl.fenralix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter over a Cursor: one row per cursor row. Subclasses bind a holder with the
 * cursor already moved to the row's position.
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder, C extends Cursor>
        extends RecyclerView.Adapter<VH> {

    private final Context mContext;
    private C mCursor;

    public CursorRecyclerAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public C getCursor() {
        return mCursor;
    }

    public abstract void onBindViewHolder(VH holder, C cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (mCursor == null || !mCursor.moveToPosition(position)) {
            throw new IllegalStateException("Cannot move cursor to position " + position);
        }
        onBindViewHolder(holder, mCursor);
    }

    @Override
    public int getItemCount() {
        return mCursor != null ? mCursor.getCount() : 0;
    }

    /**
     * Replaces the cursor and returns the old one without closing it; null when unchanged.
     */
    public C swapCursor(C newCursor) {
        if (newCursor == mCursor) {
            return null;
        }
        C oldCursor = mCursor;
        mCursor = newCursor;
        notifyDataSetChanged();
        return oldCursor;
    }

    /**
     * Replaces the cursor and closes the old one.
     */
    public void changeCursor(C cursor) {
        C old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }
}
