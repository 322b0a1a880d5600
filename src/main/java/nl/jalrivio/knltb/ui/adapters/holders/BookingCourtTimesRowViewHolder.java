/*
 * Shows one bookable time row in a RecyclerView: a time label on a raised card and a row of
 * colored dots, one per court slot. The constructor finds the views and sets the starting
 * elevation. displayDots reuses, inflates or trims dot views to match the slot list, and
 * setSelected flattens or restores the card. A tap on the row reports the holder's adapter
 * position to the supplied callback.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.adapters.models.BookingTimeSlot;

public class BookingCourtTimesRowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final View container;
    public final TextView timeLabel;

    private final ViewGroup mColorsContainer;
    private final Context mContext;
    private final int mElevation;

    private final OnBookingTimeClicked mCallback;
    private boolean mSelected;

    public BookingCourtTimesRowViewHolder(View itemView, OnBookingTimeClicked callback) {
        super(itemView);
        mContext = itemView.getContext();
        mCallback = callback;
        container = itemView.findViewById(R.id.court_container);
        timeLabel = (TextView) itemView.findViewById(R.id.court_time);
        mColorsContainer = (ViewGroup) itemView.findViewById(R.id.court_color_container);
        mElevation = itemView.getResources().getDimensionPixelOffset(R.dimen.pt_2);

        ViewCompat.setElevation(container, mElevation);
        // The dot container is lifted by the same offset through translationZ, which setSelected
        // never changes, so it keeps that lift whether or not the row is selected.
        ViewCompat.setTranslationZ(mColorsContainer, mElevation);

        itemView.setOnClickListener(this);
    }


    public void displayDots(List<BookingTimeSlot.CourtSlot> courtSlots) {
        // Dot colors container
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < courtSlots.size(); i++) {
            int itemColor = courtSlots.get(i).color;
            if (colors.contains(itemColor)) {
                colors.add(itemColor);
            }
            TextView dotView;
            // Dot views are reused by index: child i is reused if present; otherwise a new dot is
            // inflated unattached and then added. After this loop the container holds at least
            // courtSlots.size() dots.
            if (i < mColorsContainer.getChildCount()) {
                dotView = (TextView) mColorsContainer.getChildAt(i);
            } else {
                dotView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.view_dot, mColorsContainer, false);
                mColorsContainer.addView(dotView);
            }
            dotView.setTextColor(itemColor);
        }
        // Counted after the loop, so it includes dots just added. With 5 existing dots and 3
        // slots, two removals run, taking index 4 and then 3; with 7 slots nothing is removed.
        int initialDotCount = mColorsContainer.getChildCount();
        for (int i = 0; i < Math.max(0, initialDotCount - courtSlots.size()); i++) {//remove all additional dots
            mColorsContainer.removeViewAt(initialDotCount - 1 - i);
        }
    }

    public void setSelected(boolean selected) {
        // Acts only on a change. mSelected starts false, matching the elevation the constructor
        // already applied.
        if (mSelected != selected) {
            mSelected = selected;
            if (!selected) {
                ViewCompat.setElevation(container, mElevation);
                container.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_rounded_white_sharp));
            } else {
                ViewCompat.setElevation(container, 0);
                container.setBackgroundResource(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(mCallback != null) {
            // getAdapterPosition() can return RecyclerView.NO_POSITION when the holder has no
            // current adapter position, so the callback has to handle that value.
            mCallback.bookingTimeClicked(getAdapterPosition());
        }
    }

    public interface OnBookingTimeClicked {
        void bookingTimeClicked(int position);
    }

}
