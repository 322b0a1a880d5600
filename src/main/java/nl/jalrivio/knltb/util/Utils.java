/*
 * Small static helpers: a calendar-day equality check for Dates or Calendars, and a collection
 * size that tolerates null.
 */
package nl.jalrivio.knltb.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

public class Utils {

    /**
     * Both Dates are read in the default time zone, so 23:30 and 00:30 on the next local day
     * compare false, while any two times on the same local day compare true.
     */
    public static boolean isSameDate(@NonNull Date date1, @NonNull Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);

        return isSameDate(calendar1, calendar2);
    }

    /**
     * Compares year and day of year, each read in that calendar's own time zone; the era is not
     * checked.
     */
    public static boolean isSameDate(Calendar calendar1, Calendar calendar2) {
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A null collection counts as empty and returns 0.
     */
    public static int getCollectionSize(@Nullable Collection items) {
        return items != null ? items.size() : 0;
    }
}
