/*
 * Builds booking rows from available slots: slots are grouped by start time into time rows, and
 * selecting a time row inserts that time's court rows into the list. mSelected holds the selected
 * time-slot index or POSITION_NONE. getExpandIndex, getItemViewType, getItemCount and
 * adjustTimePosition all derive from mSelected and the court count, so they must stay in
 * agreement. Court clicks are turned into a booking slot through toBookingSlot and reported to the
 * callback.
 */
package nl.jalrivio.knltb.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.network.model.AvailableBookingSlot;
import nl.jalrivio.knltb.ui.adapters.holders.BookingCourtTimesRowViewHolder;
import nl.jalrivio.knltb.ui.adapters.models.BookingTimeSlot;
import nl.jalrivio.knltb.ui.listeners.OnBookingCourtTimeClicked;

/**
 * Time rows sorted by start time. Selecting one inserts its court rows as a block that starts at
 * an even index after it, or directly after the last time row.
 */
public class BookingCourtTimesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements BookingCourtTimesRowViewHolder.OnBookingTimeClicked {

    public static final int LAYOUT_TYPE_TIME = 0;
    public static final int LAYOUT_TYPE_COURT = 1;
    public static final int POSITION_NONE = -1;

    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    private List<BookingTimeSlot> mTimeSlots;
    /**
     * Only court row clicks reach it; time row clicks are handled by the adapter itself.
     */
    private OnBookingCourtTimeClicked mCallback;

    /**
     * An index into mTimeSlots, not an adapter position; POSITION_NONE means no court rows are
     * shown.
     */
    private int mSelected = POSITION_NONE;

    public BookingCourtTimesAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == LAYOUT_TYPE_TIME
                ? new BookingCourtTimesRowViewHolder(mLayoutInflater.inflate(R.layout.row_booking_court_time, parent, false), this)
                : new BookingCourtFieldsRowViewHolder(mLayoutInflater.inflate(R.layout.row_booking_court_field, parent, false));
    }

    public void setCallback(OnBookingCourtTimeClicked callback) {
        mCallback = callback;
    }

    public void setAvailableSlots(List<AvailableBookingSlot> data) {
        // Null or empty data leaves the current rows and selection as they are.
        if (data != null && data.size() > 0) {
            // Sorted by the string order of startTime. Each distinct start gets one time row,
            // which collects one court entry per booking slot offering that time.
            TreeMap<String, BookingTimeSlot> timeSlots = new TreeMap<>();
            for (AvailableBookingSlot bookingSlot : data) {
                for (AvailableBookingSlot.SlotTime slotTime : bookingSlot.slotTimes) {
                    BookingTimeSlot timeSlot;
                    if (timeSlots.containsKey(slotTime.startTime)) {
                        timeSlot = timeSlots.get(slotTime.startTime);
                    } else {
                        timeSlot = new BookingTimeSlot();
                        timeSlot.startTime = slotTime.startTime;
                        timeSlot.courtSlots = new ArrayList<>();
                        timeSlots.put(slotTime.startTime, timeSlot);
                    }
                    timeSlot.courtSlots.add(BookingTimeSlot.fromBookingSlot(bookingSlot, slotTime));
                }
            }
            mTimeSlots = new ArrayList<>(timeSlots.values());
            // Indexes change with the new list, so the old selection is dropped.
            mSelected = POSITION_NONE;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof BookingCourtTimesRowViewHolder) {
            //clicked position + offset = real data.
            BookingTimeSlot timeSlot = getTimeSlot(adjustTimePosition(position));
            BookingCourtTimesRowViewHolder viewHolder = ((BookingCourtTimesRowViewHolder) holder);
            viewHolder.timeLabel.setText(timeSlot.startTime);
            viewHolder.displayDots(timeSlot.courtSlots);
            viewHolder.setSelected(timeSlot.selected);
            // Tags are cleared on unselected rows because holders are recycled; otherwise a row
            // once bound as selected would keep its old position and court count.
            if (!timeSlot.selected) {
                viewHolder.itemView.setTag(R.id.booking_tag_time_slot, null);
                viewHolder.itemView.setTag(R.id.booking_tag_time_slot_count, null);
            } else {
                viewHolder.itemView.setTag(R.id.booking_tag_time_slot, viewHolder.getLayoutPosition());
                viewHolder.itemView.setTag(R.id.booking_tag_time_slot_count, timeSlot.courtSlots.size());
            }
        } else if (holder instanceof BookingCourtFieldsRowViewHolder) {
            BookingCourtFieldsRowViewHolder viewHolder = (BookingCourtFieldsRowViewHolder) holder;
            //clicked position + offset = real data.
            int pos = position - getExpandIndex();
            // Worked example: with an expand index of 4, position 5 binds court index 1 of the
            // selected time.
            BookingTimeSlot.CourtSlot courtSlot = getTimeSlot(mSelected).courtSlots.get(pos);
            viewHolder.fieldName.setText(String.format(Locale.getDefault(), "%d. %s", courtSlot.number, courtSlot.name));
            viewHolder.fieldType.setText(courtSlot.type);
            viewHolder.fieldDot.setTextColor(courtSlot.color);
            viewHolder.itemView.setTag(R.id.booking_tag_court_slot, viewHolder.getLayoutPosition());
        }
    }

    private BookingTimeSlot getTimeSlot(int position) {
        return mTimeSlots.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // With five times, time 2 selected and three courts, the expand index is 4: positions 0–3
        // are times, 4–6 are courts, and 7 is a time again.
        if (isBeforeSelected(position)) {
            type = LAYOUT_TYPE_TIME;
        } else if (position > getExpandIndex() + getTimeSlot(mSelected).courtSlots.size() - 1) {
            type = LAYOUT_TYPE_TIME;
        } else {
            type = LAYOUT_TYPE_COURT;
        }
        Log.d("zzz", "getItemViewType type " + (type == LAYOUT_TYPE_COURT ? "court " : "time ") + "pos " + position + " [" + adjustTimePosition(position) + "], selected " + mSelected);
        return type;
    }

    private boolean isBeforeSelected(int position) {
        // With nothing selected, every position is a time row.
        return mSelected == POSITION_NONE || position < getExpandIndex();
    }

    // Position after the selected time, rounded up to an even index but not past the time rows
    private int getExpandIndex() {
        // Example: selected 2 gives next 3, rounded up to 4; selected 3 gives 4; with five times,
        // selected 4 would give 6 and is capped at 5.
        int next = mSelected + 1;
        return Math.min(next % 2 + next, mTimeSlots.size());
    }

    @Override
    public int getItemCount() {
        // The selected time adds its court count, so five times plus three courts gives 8 rows.
        return mTimeSlots == null
                ? 0
                : mSelected == POSITION_NONE
                ? mTimeSlots.size()
                : mTimeSlots.size()
                + getTimeSlot(mSelected).courtSlots.size();
    }

    /**
     * Return the "real" position of a time slot.
     *
     * @param position clicked position
     * @return the "original" position in the time slot.
     */
    public int adjustTimePosition(int position) {
        // Positions at or after the expand index lie past the court block, so its size is
        // subtracted: in the example above, position 7 gives time index 4.
        return !isBeforeSelected(position) ? position - getTimeSlot(mSelected).courtSlots.size() : position;
    }

    @Override
    public void bookingTimeClicked(int position) {
        //set and expand
        int adjustTimePosition = adjustTimePosition(position);
        // Clicking the time that is already selected keeps it selected; clicking a different one
        // clears the old slot's flag before setting the new one.
        if (mSelected != adjustTimePosition) {
            //compress
            if (mSelected > POSITION_NONE) {
                getTimeSlot(mSelected).selected = false;
            }
            getTimeSlot(adjustTimePosition).selected = true;
        }
        mSelected = adjustTimePosition;
        // A full refresh, because rows are both removed and inserted at shifted positions.
        notifyDataSetChanged();
    }

    class BookingCourtFieldsRowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView fieldName;
        private TextView fieldType;
        private TextView fieldDot;

        BookingCourtFieldsRowViewHolder(View itemView) {
            super(itemView);

            fieldName = (TextView) itemView.findViewById(R.id.field_name);
            fieldType = (TextView) itemView.findViewById(R.id.field_type);
            fieldDot = (TextView) itemView.findViewById(R.id.field_dot);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mCallback != null) {
                // The adapter position minus the expand index gives the court index within the
                // selected time.
                int pos = getAdapterPosition() - getExpandIndex();
                //noinspection ConstantConditions
                mCallback.onCourtTimeClicked(getTimeSlot(mSelected).toBookingSlot(pos));
            }
        }
    }

}
