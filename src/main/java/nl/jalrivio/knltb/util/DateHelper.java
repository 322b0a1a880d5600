package nl.jalrivio.knltb.util;

import java.util.Calendar;

public class DateHelper {

    /**
     * Returns the time in millis of 00:00 on the day of the given time, in the default time zone.
     * Two times on the same day give the same value, so results can be compared with ==.
     */
    public static long getCalendarAtStartOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Start of today.
     */
    public static long getCalendarAtStartOfDay() {
        return getCalendarAtStartOfDay(System.currentTimeMillis());
    }
}
