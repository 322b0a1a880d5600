/*
 * Stand-in for the month calendar de.jodamob.android.calendar, which no registry serves: a small
 * working month calendar written from the app's callers (BookingCalendar*), only the members they
 * call. See README, "stubs/".
 */
package de.jodamob.android.calendar;

import java.util.Calendar;
import java.util.Date;

/** One day of the grid, at midnight local time. */
public class Day {

    private final Date mDate;
    private final int mDay;
    private final int mMonth;
    private final int mYear;

    Day(Calendar calendar) {
        mDate = calendar.getTime();
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mMonth = calendar.get(Calendar.MONTH);
        mYear = calendar.get(Calendar.YEAR);
    }

    public Date getDate() {
        return mDate;
    }

    /** Day of the month, from 1. */
    public int getDay() {
        return mDay;
    }

    int getMonth() {
        return mMonth;
    }

    boolean isSameDay(Calendar calendar) {
        return mYear == calendar.get(Calendar.YEAR) && mMonth == calendar.get(Calendar.MONTH)
                && mDay == calendar.get(Calendar.DAY_OF_MONTH);
    }
}
