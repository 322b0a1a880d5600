/*
 * Stand-in for the month calendar de.jodamob.android.calendar, which no registry serves: a small
 * working month calendar written from the app's callers (BookingCalendar*), only the members they
 * call. See README, "stubs/".
 */
package de.jodamob.android.calendar;

/** How a day cell is shown: in the visible month or not, selected, today. */
public class DayState {

    private final boolean mCurrentMonth;
    private final boolean mSelected;
    private final boolean mToday;

    DayState(boolean currentMonth, boolean selected, boolean today) {
        mCurrentMonth = currentMonth;
        mSelected = selected;
        mToday = today;
    }

    public boolean isCurrentMonth() {
        return mCurrentMonth;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public boolean isToday() {
        return mToday;
    }
}
