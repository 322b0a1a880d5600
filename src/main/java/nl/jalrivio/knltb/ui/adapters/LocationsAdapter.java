/*
 * Shows a list of location cards with an empty padding row before the first card and, when there
 * are at least two locations, after the last. Position 0 and position size + 1 are padding rows,
 * everything between maps to mLocations at position - 1. Each card is sized from the screen width
 * when created and bound to the location and the current click listener.
 */
package nl.jalrivio.knltb.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbLocation;
import nl.jalrivio.knltb.ui.adapters.holders.BaseViewHolder;
import nl.jalrivio.knltb.ui.adapters.holders.ContactCardViewHolder;

public class LocationsAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_PADDING = 0;

    private static final int TYPE_ITEM = 1;

    public interface OnClickListener extends ContactCardViewHolder.OnClickListener {}

    private final Context mContext;
    private OnClickListener mOnClickListener;
    private List<KnltbLocation> mLocations;
    private int mCardLayout;

    public LocationsAdapter(Context context, OnClickListener clickListener, int cardLayout) {
        mContext = context;
        mOnClickListener = clickListener;
        // Non-positive layout ids fall back to the default location card layout.
        if (cardLayout > 0) {
            mCardLayout = cardLayout;
        } else {
            mCardLayout = R.layout.row_location;
        }
    }

    public void setLocations(List<KnltbLocation> locations) {
        mLocations = locations;
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public List<KnltbLocation> getLocations() {
        return mLocations;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(mCardLayout, parent, false);
            // Each card is as wide as the screen minus the pt_30 dimension, whatever the parent's
            // width.
            view.getLayoutParams().width = view.getResources().getDisplayMetrics().widthPixels - view.getResources().getDimensionPixelOffset(R.dimen.pt_30);
            // The card layout's root must be a ViewGroup whose first child is a CardView,
            // otherwise this cast fails.
            CardView cardView = (CardView)((ViewGroup)view).getChildAt(0);
            cardView.setCardBackgroundColor(Color.WHITE);

            viewHolder = new ContactCardViewHolder(view);
        } else {
            // Empty padding item before the first and after the last card
            viewHolder = new BaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_location_padding, parent, false));
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // With three locations, positions 0 and 4 are padding and 1 to 3 are cards.
        if (position == 0 || position == mLocations.size() + 1) {
            return TYPE_PADDING;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Padding rows are plain BaseViewHolders and need no binding; card indices shift by one
        // for the leading padding row.
        if (holder instanceof ContactCardViewHolder) {
            ((ContactCardViewHolder) holder).bind(mLocations.get(position - 1), mOnClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // Null gives no rows, one location gives 2 rows (leading padding and the card), and three
        // locations give 5 rows.
        if (mLocations == null) {
            return 0;
        } else if (mLocations.size() == 1) {
            return mLocations.size() + 1;
        }

        return mLocations.size() + 2;
    }
}
