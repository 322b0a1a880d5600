/*
 * Lists member search results under one leading row, which is a loading row while a search runs
 * and a header label otherwise. setLoading shows only that leading row; setSearchResults stores
 * the label and results, ends loading and redraws the whole list. Members whose federation
 * membership number is in the selected list are shown faded and disabled.
 */
package nl.jalrivio.knltb.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbMember;
import nl.jalrivio.knltb.ui.adapters.holders.BuddyExtendedViewHolder;
import nl.jalrivio.knltb.ui.adapters.holders.LoadingViewHolder;
import nl.jalrivio.knltb.ui.adapters.holders.SectionHeaderViewHolder;
import nl.jalrivio.knltb.ui.listeners.OnMemberClickListener;

public class BuddiesSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_LOADING = 2;

    private final LayoutInflater mInflater;
    private OnMemberClickListener mCallback;

    /**
     * Fixed-size list view over the array given to the constructor, used only for membership
     * checks.
     */
    private List<String> mSelectedBuddyFedIds;
    private List<KnltbMember> mSearchResults;
    private String mHeaderLabel;
    /**
     * While true, the list collapses to the single loading row, whatever results are stored.
     */
    private boolean mLoading = false;

    public BuddiesSearchAdapter(Context context, String[] selectedBuddyFedIds) {
        mInflater = LayoutInflater.from(context);
        mSelectedBuddyFedIds = Arrays.asList(selectedBuddyFedIds);
    }

    /**
     * Update the list with the members found in the search.
     *
     * @param searchResult the list of found members.
     */
    public void setSearchResults(String headerLabel, List<KnltbMember> searchResult) {
        this.mHeaderLabel = headerLabel;
        this.mSearchResults = searchResult;
        mLoading = false;
        notifyDataSetChanged();
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
        notifyDataSetChanged();
    }

    /**
     * Applied to item holders as they are created, so holders that already exist keep the listener
     * they were given.
     */
    public void setCallback(OnMemberClickListener mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            BuddyExtendedViewHolder buddyExtendedViewHolder = new BuddyExtendedViewHolder(mInflater.inflate(R.layout.row_buddy_vertical, parent, false), true);
            buddyExtendedViewHolder.setOnMemberClickedListener(mCallback);
            holder = buddyExtendedViewHolder;
        } else if (viewType == TYPE_LOADING) {
            View layout = mInflater.inflate(R.layout.row_loading, parent, false);
            // The loading row gets the pt_10 dimension as top and bottom padding, with no
            // horizontal padding.
            int verticalPadding = mInflater.getContext().getResources().getDimensionPixelOffset(R.dimen.pt_10);
            layout.setPadding(0, verticalPadding, 0, verticalPadding);
            holder = new LoadingViewHolder(layout);
        } else {
            SectionHeaderViewHolder sectionHeaderViewHolder = new SectionHeaderViewHolder(mInflater.inflate(R.layout.row_header, parent, false));
            sectionHeaderViewHolder.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            holder = sectionHeaderViewHolder;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BuddyExtendedViewHolder) {

            // Positions are shifted by one for the leading row; getItem returns null for position
            // 0.
            KnltbMember knltbMember = getItem(position);
            ((BuddyExtendedViewHolder) holder).bind(knltbMember);

            // The item must be disabled if fedid is already in selected members.
            if (knltbMember != null && mSelectedBuddyFedIds.contains(knltbMember.federationMembershipNumber)) {
                holder.itemView.setAlpha(0.5f);
                holder.itemView.setEnabled(false);
            } else {
                // A recycled holder may have been faded for a selected member, so the normal state
                // is restored explicitly.
                holder.itemView.setAlpha(1.0f);
                holder.itemView.setEnabled(true);
            }
        } else if(holder instanceof SectionHeaderViewHolder) {
            ((SectionHeaderViewHolder) holder).setTitle(mHeaderLabel);
        }
    }

    /**
     * Example: with three results, position 1 maps to result 0 and position 3 maps to result 2.
     */
    private KnltbMember getItem(int position) {
        if(position == 0) {
            return null;
        }

        return mSearchResults.get(--position);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? (mLoading ? TYPE_LOADING : TYPE_HEADER) : TYPE_ITEM;
    }

    /**
     * Example: three results while not loading gives 4 rows; loading, or no results yet, gives 1.
     */
    @Override
    public int getItemCount() {
        return mLoading || mSearchResults == null ? 1 : (mSearchResults.size() + 1);
    }
}
