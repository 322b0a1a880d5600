/*
 * Callback that passes on which calendar date the user picked.
 */
package nl.jalrivio.knltb.ui.listeners;

import java.util.Date;

public interface OnCalendarDaySelectedListener {
    void onDateSelected(Date date);
}
