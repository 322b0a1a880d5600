/*
 * Stand-in for the month calendar de.jodamob.android.calendar, which no registry serves: a small
 * working month calendar written from the app's callers (BookingCalendar*), only the members they
 * call. See README, "stubs/".
 */
package de.jodamob.android.calendar;

import android.view.LayoutInflater;

/** Names the layouts of a day cell and of a weekday-name cell, and makes the day adapter. */
public abstract class CalendarBuilder {

    private final int mDayLayout;
    private final int mHeaderLayout;

    public CalendarBuilder(int dayLayout, int headerLayout) {
        mDayLayout = dayLayout;
        mHeaderLayout = headerLayout;
    }

    /** The day cell layout. */
    public int getLayout() {
        return mDayLayout;
    }

    int getHeaderLayout() {
        return mHeaderLayout;
    }

    public abstract CalendarAdapter createAdapterFor(LayoutInflater inflater, VisibleMonths data);
}
