/*
 * Stand-in for the month calendar de.jodamob.android.calendar, which no registry serves: a small
 * working month calendar written from the app's callers (BookingCalendar*), only the members they
 * call. See README, "stubs/".
 */
package de.jodamob.android.calendar;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Holder of one day cell; subclasses draw the day in its state. */
public abstract class CalendarDayViewHolder extends RecyclerView.ViewHolder {

    public CalendarDayViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Day day, DayState dayState);
}
