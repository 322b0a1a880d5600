/*
 * Stand-in for the month calendar de.jodamob.android.calendar, which no registry serves: a small
 * working month calendar written from the app's callers (BookingCalendar*), only the members they
 * call. See README, "stubs/".
 */
package de.jodamob.android.calendar;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The days of a month grid, whole weeks, with the month they show and the weekday names. */
public class VisibleMonths {

    private final List<Day> mDays;
    private final List<String> mDayNames;
    private final int mMonth;

    VisibleMonths(List<Day> days, List<String> dayNames, int month) {
        mDays = days;
        mDayNames = dayNames;
        mMonth = month;
    }

    public Day getAt(int position) {
        return mDays.get(position);
    }

    /** Short weekday names in grid order; callers may change them in place. */
    public List<String> getDayNames() {
        return mDayNames;
    }

    int size() {
        return mDays.size();
    }

    boolean isCurrentMonth(Day day) {
        return day.getMonth() == mMonth;
    }

    /** Position of the day with the same date, or -1 when the grid does not hold it. */
    int indexOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        for (int i = 0; i < mDays.size(); i++) {
            if (mDays.get(i).isSameDay(calendar)) {
                return i;
            }
        }
        return -1;
    }
}
