/*
 * Pages through three month calendars, the current month and the next two. Each page is a
 * CalenderWidget filled with that month's data and a BookingCalendarBuilder, so day picks reach
 * the shared listener. Pages are cached by position until destroyItem drops them. An optional
 * selected date is preselected on the page with the matching month, and getMonthName and
 * getMonthPositionForDate map between positions and months.
 */
package nl.jalrivio.knltb.ui.views.booking.calendar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.jodamob.android.calendar.CalendarDataFactory;
import de.jodamob.android.calendar.CalenderWidget;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.listeners.OnCalendarDaySelectedListener;

public class BookingCalendarMonthAdapter extends PagerAdapter {

    /**
     * Takes the default locale when the class loads and yields full month names, which
     * getMonthName upper-cases.
     */
    private static final SimpleDateFormat MONTH_NAME_FORMAT = new SimpleDateFormat("MMMM", Locale.getDefault());

    private final LayoutInflater mInflater;
    private final OnCalendarDaySelectedListener mDayListener;
    /**
     * Null when no date was given, in which case no page preselects a day.
     */
    private final Calendar mSelectedDate;
    private final SparseArray<CalenderWidget> mCalendarViews;

    public BookingCalendarMonthAdapter(Context context, OnCalendarDaySelectedListener dayListener, Date selectedDate) {
        mInflater = LayoutInflater.from(context);
        mCalendarViews = new SparseArray<>();
        mDayListener = dayListener;

        // set the date to be selected
        if (selectedDate != null) {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTime(selectedDate);
            mSelectedDate = calendar;
        } else {
            mSelectedDate = null;
        }
    }

    @Override
    public int getCount() {
        // Position 0 is the current month and positions 1 and 2 are the two months after it.
        return 3;
    }

    /**
     * A cached widget is returned without being added to the container again; otherwise a new one
     * is inflated, set up for its month and added before it is cached.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CalenderWidget calender;

        // reuse the view if it already exists
        if (mCalendarViews.size() > position && mCalendarViews.get(position) != null) {
            calender = mCalendarViews.get(position);
        } else {
            calender = (CalenderWidget) mInflater.inflate(R.layout.view_booking_chooser_date_calendar, container, false);

            Calendar month = getMonthForPosition(position);

            calender.set(
                    CalendarDataFactory.getInstance(Locale.getDefault())
                            .create(month.getTime(), 6),
                    new BookingCalendarBuilder(mDayListener));

            // select the day if needed
            if (mSelectedDate != null && mSelectedDate.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
                // Only the month field is compared, not the year, so the date is selected on
                // whichever page shows the same month number.
                calender.select(mSelectedDate.getTime());
            }

            // when it is newly created, add it to the view
            container.addView(calender);
        }

        // update the views
        mCalendarViews.put(position, calender);

        return calender;
    }

    /**
     * Today's date moved forward by position months; Calendar.add clamps the day, so on 31 January
     * position 1 gives the last day of February.
     */
    @NonNull
    private Calendar getMonthForPosition(int position) {
        Calendar instance = Calendar.getInstance(Locale.getDefault());
        instance.add(Calendar.MONTH, position);
        return instance;
    }

    /**
     * Dropping the cache entry makes the next instantiateItem for this position build a new
     * widget.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mCalendarViews.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the widget itself, as instantiateItem returns it.
        return view == object;
    }

    public String getMonthName(int position) {
        return MONTH_NAME_FORMAT.format(getMonthForPosition(position).getTime()).toUpperCase();
    }

    /**
     * Finds which of the three pages shows the month of selectedDate, ignoring the year, and
     * returns 0 when none does. Example: with November (10) now and January (0) selected, and a
     * divisor of 12, i = 0 gives 10, i = 1 gives 11 and i = 2 gives 12 % 12 = 0, so the result is
     * 2.
     */
    public int getMonthPositionForDate(Date selectedDate) {
        Calendar now = Calendar.getInstance();
        int currentMonth = now.get(Calendar.MONTH);
        now.setTime(selectedDate);
        int selectedMonth = now.get(Calendar.MONTH);
        int maximum = now.getMaximum(Calendar.MONTH);

        int selectedPos = 0;
        for (int i = 0; i < getCount(); i++) {
            // months are zero based, so there are maximum + 1 of them
            if ((currentMonth + i) % (maximum + 1) == selectedMonth) {
                selectedPos = i;
                break;
            }
        }

        return selectedPos;
    }
}
