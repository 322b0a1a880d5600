/*
 * Shows the item keys of one buddy preference type as rows and highlights the row at the selected
 * index by tinting its background. The keys are read from the type once, in the constructor. Each
 * row turns its key into display text through the type's resource map. Tapping a row sends the
 * row's key to the controller as the simple value for this type. setSelectedIndex asks for a
 * repaint of only the old and the new selected rows.
 */
package nl.jalrivio.knltb.ui.adapters;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import nl.jalrivio.knltb.KnltbApp;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.adapters.holders.BaseViewHolder;
import nl.jalrivio.knltb.ui.controller.BuddyPreferenceController;

/**
 * Responsible for displaying a basic single-type buddy preference.
 */
public class SimplePreferenceAdapter extends BuddyPreferenceAdapter<SimplePreferenceAdapter.ViewHolder> {

    /**
     * -1 means nothing is selected: no row position equals it, so onBindViewHolder tints no row.
     */
    private int mSelectedIndex = -1;
    private BuddyPreferenceController.Type mType;
    private String[] mItemKeys;
    private int mHighlightColor;

    public SimplePreferenceAdapter(LayoutInflater inflater, BuddyPreferenceController buddyPreferenceController, BuddyPreferenceController.Type type) {
        super(inflater, buddyPreferenceController);
        mType = type;
        this.mItemKeys = type.getItemKeys();
        // The highlight color is resolved once here, from the inflater's context, rather than on
        // every bind.
        mHighlightColor = ContextCompat.getColor(inflater.getContext(), R.color.light_base);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_active_until, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Marks the old and the new selected rows as changed, so only those two rows are bound again.
     * The old index is notified only when it is below the item count.
     */
    public void setSelectedIndex(int index) {
        int previousSelectedIndex = mSelectedIndex;
        mSelectedIndex = index;
        if (previousSelectedIndex < getItemCount()) {
            notifyItemChanged(previousSelectedIndex);
        }
        notifyItemChanged(mSelectedIndex);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mItemKeys[position]);
        if (mSelectedIndex == position) {
            // SRC_IN paints the background drawable's shape in the highlight color.
            holder.backgroundView.getBackground().setColorFilter(mHighlightColor, PorterDuff.Mode.SRC_IN);
        } else {
            // The filter is removed on every non-selected bind because holders are recycled;
            // otherwise a row reused at another position would keep a highlight left over from an
            // earlier bind.
            holder.backgroundView.getBackground().setColorFilter(null);
        }
    }

    @Override
    public int getItemCount() {
        return mItemKeys.length;
    }

    public class ViewHolder extends BaseViewHolder {
        @Bind(R.id.text)
        TextView textView;
        @Bind(R.id.background)
        View backgroundView;
        private String currentValue;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBuddyPreferenceController != null) {
                        // currentValue is set by bind, so a recycled holder always reports the key
                        // of the row it currently shows. A missing controller makes the tap do
                        // nothing.
                        mBuddyPreferenceController.setSimpleValue(mType, currentValue);
                    }
                }
            });
        }

        public void bind(final String genderKey) {
            this.currentValue = genderKey;
            // The key is looked up in the type's resource map, and that result is passed to
            // KnltbApp.getGtmString to get the shown text.
            String genderString = KnltbApp.getGtmString(mType.getResourceValues().get(genderKey));
            textView.setText(genderString);
        }
    }
}
