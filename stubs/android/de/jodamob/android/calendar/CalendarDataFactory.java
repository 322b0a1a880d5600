/*
 * Stand-in for the month calendar de.jodamob.android.calendar, which no registry serves: a small
 * working month calendar written from the app's callers (BookingCalendar*), only the members they
 * call. See README, "stubs/".
 */
package de.jodamob.android.calendar;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Lays out month grids: whole weeks from the locale's first weekday. */
public class CalendarDataFactory {

    private final Locale mLocale;

    private CalendarDataFactory(Locale locale) {
        mLocale = locale;
    }

    public static CalendarDataFactory getInstance(Locale locale) {
        return new CalendarDataFactory(locale);
    }

    /**
     * The grid of the month that holds the date: it starts on the first weekday on or before the
     * 1st and runs for the given number of weeks.
     */
    public VisibleMonths create(Date month, int weeks) {
        Calendar calendar = Calendar.getInstance(mLocale);
        calendar.setTime(month);
        int shownMonth = calendar.get(Calendar.MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int firstDayOfWeek = calendar.getFirstDayOfWeek();
        calendar.add(Calendar.DATE, -((calendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7));

        List<Day> days = new ArrayList<>(weeks * 7);
        for (int i = 0; i < weeks * 7; i++) {
            days.add(new Day(calendar));
            calendar.add(Calendar.DATE, 1);
        }

        String[] shortWeekdays = new DateFormatSymbols(mLocale).getShortWeekdays();
        List<String> dayNames = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) {
            // Calendar weekdays run from SUNDAY = 1 to SATURDAY = 7.
            dayNames.add(shortWeekdays[(firstDayOfWeek - 1 + i) % 7 + 1]);
        }
        return new VisibleMonths(days, dayNames, shownMonth);
    }
}
