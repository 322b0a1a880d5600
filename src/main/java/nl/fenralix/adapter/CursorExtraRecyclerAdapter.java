package nl.fenralix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

import java.util.Map;
import java.util.TreeMap;

/**
 * A CursorRecyclerAdapter with extra, non-cursor rows at fixed adapter positions. Cursor rows fill
 * the positions in between, shifted down by the extra rows above them.
 */
public abstract class CursorExtraRecyclerAdapter<VH extends RecyclerView.ViewHolder, C extends Cursor>
        extends CursorRecyclerAdapter<VH, C> {

    private final TreeMap<Integer, Object> mExtraItems = new TreeMap<>();

    public CursorExtraRecyclerAdapter(Context context) {
        super(context);
    }

    public abstract long getExtraItemId(Object item);

    public abstract void onBindExtraViewHolder(VH holder, Object item);

    /**
     * Puts item at the given adapter position; a later item at the same position replaces it.
     */
    public void addExtraItem(int position, Object item) {
        mExtraItems.put(position, item);
        notifyDataSetChanged();
    }

    public void clearExtraItems() {
        mExtraItems.clear();
        notifyDataSetChanged();
    }

    /**
     * The extra item at the adapter position, or null for a cursor row.
     */
    public Object getExtraItem(int adapterPosition) {
        return mExtraItems.get(adapterPosition);
    }

    @Override
    public long getItemId(int position) {
        Object extra = getExtraItem(position);
        return extra != null ? getExtraItemId(extra) : super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + mExtraItems.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        Object extra = getExtraItem(position);
        if (extra != null) {
            onBindExtraViewHolder(holder, extra);
        } else {
            super.onBindViewHolder(holder, getCursorPosition(position));
        }
    }

    /**
     * The cursor row at the adapter position: the position less the extra rows above it.
     */
    protected int getCursorPosition(int adapterPosition) {
        return adapterPosition - mExtraItems.headMap(adapterPosition).size();
    }
}
