/*
 * Builds the booking calendar from the booking day and header layouts, lower-casing the weekday
 * names and creating a BookingCalendarAdapter wired to the listener given to the constructor.
 */
package nl.jalrivio.knltb.ui.views.booking.calendar;

import android.view.LayoutInflater;

import de.jodamob.android.calendar.CalendarAdapter;
import de.jodamob.android.calendar.CalendarBuilder;
import de.jodamob.android.calendar.VisibleMonths;

import java.util.List;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.listeners.OnCalendarDaySelectedListener;

public class BookingCalendarBuilder extends CalendarBuilder {

    private OnCalendarDaySelectedListener mCallback;

    public BookingCalendarBuilder(OnCalendarDaySelectedListener callback) {
        super(R.layout.view_booking_calendar_day, R.layout.view_booking_calendar_header);
        this.mCallback = callback;
    }

    @Override
    public CalendarAdapter createAdapterFor(LayoutInflater inflater, VisibleMonths data) {
        // set the day names to lower case
        List<String> dayNames = data.getDayNames();
        // Each name is replaced in place with set, so every reader of this list sees the change;
        // toLowerCase uses the default locale.
        for (int i = 0; i < dayNames.size(); i++) {
            dayNames.set(i, dayNames.get(i).toLowerCase());
        }

        BookingCalendarAdapter adapter = new BookingCalendarAdapter(getLayout(), inflater, data);
        // The callback may be null, in which case the adapter selects dates without reporting
        // them.
        adapter.setDaySelectedCallback(mCallback);
        return adapter;
    }
}
