/*
 * Calendar day adapter that flags days before today for the past-day look and lets the user select
 * only today or later, reporting each such pick to an OnCalendarDaySelectedListener. Selection
 * through select(Day) bypasses both the date check and the listener.
 */
package nl.jalrivio.knltb.ui.views.booking.calendar;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import de.jodamob.android.calendar.CalendarAdapter;
import de.jodamob.android.calendar.Day;
import de.jodamob.android.calendar.VisibleMonths;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.jalrivio.knltb.ui.listeners.OnCalendarDaySelectedListener;

public class BookingCalendarAdapter extends CalendarAdapter {

    /**
     * The current time minus one day, taken once when the adapter is built, so a day whose date
     * stamp falls earlier today is not below it and today is not treated as past.
     */
    private final long mToday;
    private OnCalendarDaySelectedListener mCallback;
    private boolean mCallbackDisabled;

    public BookingCalendarAdapter(@LayoutRes int dayLayout, LayoutInflater inflater, VisibleMonths data) {
        super(dayLayout, inflater, data);
        Calendar today = Calendar.getInstance(Locale.getDefault());
        today.add(Calendar.DATE, -1); // go back one day
        mToday = today.getTimeInMillis();
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createViewHolder(View itemView) {
        return new BookingCalendarViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // The flag is set on the holder before the base class binds it, because the holder's bind
        // reads it to choose the past-day style.
        Day day = data.getAt(position);
        if (day.getDate().getTime() < mToday) {
            ((BookingCalendarViewHolder)holder).setBeforeToday(true);
        } else {
            ((BookingCalendarViewHolder)holder).setBeforeToday(false);
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    public void setDaySelectedCallback(OnCalendarDaySelectedListener callback) {
        mCallback = callback;
    }

    @Override
    public void select(Day day) {
        // One-shot flag: the next select(int) selects without the date check or the listener call,
        // then clears the flag.
        mCallbackDisabled = true;
        super.select(day);
    }

    @Override
    public void select(int position) {
        if (mCallbackDisabled) {
            mCallbackDisabled = false;
            super.select(position);
        } else {
            Day day = data.getAt(position);
            // A tap on a past day is ignored completely: nothing is selected and the listener is
            // not told.
            if (day.getDate().getTime() >= mToday) {
                super.select(position);
                if (mCallback != null) {
                    mCallback.onDateSelected(day.getDate());
                }
            }
        }
    }

}
