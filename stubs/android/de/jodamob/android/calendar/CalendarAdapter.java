/*
 * Stand-in for the month calendar de.jodamob.android.calendar, which no registry serves: a small
 * working month calendar written from the app's callers (BookingCalendar*), only the members they
 * call. See README, "stubs/".
 */
package de.jodamob.android.calendar;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The day cells of one month grid, seven to a row; a tap on a cell selects its day. */
public abstract class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected VisibleMonths data;
    private final int mDayLayout;
    private final LayoutInflater mInflater;
    private int mSelectedPosition = RecyclerView.NO_POSITION;

    public CalendarAdapter(int dayLayout, LayoutInflater inflater, VisibleMonths data) {
        mDayLayout = dayLayout;
        mInflater = inflater;
        this.data = data;
    }

    /** Must return a CalendarDayViewHolder. */
    protected abstract RecyclerView.ViewHolder createViewHolder(View itemView);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = createViewHolder(mInflater.inflate(mDayLayout, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    select(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        Day day = data.getAt(position);
        ((CalendarDayViewHolder) holder).bind(day, new DayState(data.isCurrentMonth(day),
                position == mSelectedPosition, day.isSameDay(Calendar.getInstance())));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /** Selects the day with the same date, when the grid holds it. */
    public void select(Day day) {
        int position = data.indexOf(day.getDate());
        if (position >= 0) {
            select(position);
        }
    }

    /** Selects the day at the position; the one selected before is no longer. */
    public void select(int position) {
        int old = mSelectedPosition;
        mSelectedPosition = position;
        if (old != RecyclerView.NO_POSITION) {
            notifyItemChanged(old);
        }
        notifyItemChanged(position);
    }
}
