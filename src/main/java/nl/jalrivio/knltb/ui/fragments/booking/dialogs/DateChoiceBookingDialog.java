/*
 * Lets the user pick a booking day from a pager of calendar months, starting at the month of a
 * given date or of today. Page changes update the month label and show or hide the previous/next
 * indicators, and those indicators move the pager by one page. Choosing a day returns it as a Date
 * extra through setReturnData, then dismisses the dialog.
 */
package nl.jalrivio.knltb.ui.fragments.booking.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.listeners.OnCalendarDaySelectedListener;
import nl.jalrivio.knltb.ui.views.booking.calendar.BookingCalendarMonthAdapter;
import nl.jalrivio.knltb.util.Tracking;

public class DateChoiceBookingDialog extends BaseBookingContainerDialogFragment implements OnCalendarDaySelectedListener {

    public static final String DATA_DATE = "chosen_date_timestamp";
    public static final int REQUEST_CODE = 2;

    // Extras
    private static final String ARG_CURRENT_DATE = "arg_current_date";

    @Bind(R.id.booking_date_month_label)
    TextView monthLabel;
    @Bind(R.id.calendar_pager)
    ViewPager calendarPager;
    @Bind(R.id.booking_date_month_previous)
    View previousIndicator;
    @Bind(R.id.booking_date_month_next)
    View nextIndicator;

    private BookingCalendarMonthAdapter mAdapter;

    public static DateChoiceBookingDialog create(Date selectedDate) {
        Bundle args = assembleBundle(R.layout.view_booking_chooser_date, R.string.reservation_chooseday_detail_label);
        // A null date is replaced with the current time, so arguments built here always contain a
        // date.
        args.putSerializable(ARG_CURRENT_DATE, selectedDate == null ? Calendar.getInstance(Locale.getDefault()).getTime() : selectedDate);

        DateChoiceBookingDialog fragment = new DateChoiceBookingDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        calendarPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Date selectedDate;
        if (getArguments() != null && getArguments().containsKey(ARG_CURRENT_DATE)) {
            selectedDate = (Date) getArguments().getSerializable(ARG_CURRENT_DATE);
        } else {
            selectedDate = null;
        }

        // Created here rather than in onViewCreated, after the view and its bound fields exist.
        mAdapter = new BookingCalendarMonthAdapter(getContext(), this, selectedDate);
        calendarPager.setAdapter(mAdapter);
        calendarPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshCalendarView(position);
            }
        });

        // Page 0 is used only when no date was found in the arguments. Otherwise the adapter maps
        // the date to the page of its month.
        final int initialPosition = selectedDate == null
                ? 0
                : mAdapter.getMonthPositionForDate(selectedDate);
        calendarPager.setCurrentItem(initialPosition);
        // Page 0 is already current, so no page change event fires for it
        if (initialPosition == 0) refreshCalendarView(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracking.sendView("afhangen/pickday");
    }

    private void refreshCalendarView(int position) {
        monthLabel.setText(mAdapter.getMonthName(position));
        // Previous is hidden on page 0, and next is hidden on the last page. For example, with a
        // count of 12, page 11 hides next and page 0 hides previous.
        previousIndicator.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        nextIndicator.setVisibility(position >= mAdapter.getCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getRequestCode() {
        return REQUEST_CODE;
    }

    @OnClick(R.id.booking_date_month_previous)
    void onPreviousClicked() {
        // Clamped at 0 so that a tap on the first page stays there.
        final int previous = Math.max(0, calendarPager.getCurrentItem() - 1);
        calendarPager.setCurrentItem(previous);
    }

    @OnClick(R.id.booking_date_month_next)
    void onNextClicked() {
        // Capped at getCount(). ViewPager itself limits setCurrentItem to the last existing page.
        final int next = Math.min(mAdapter.getCount(), calendarPager.getCurrentItem() + 1);
        calendarPager.setCurrentItem(next);
    }

    @Override
    public void onDateSelected(Date selectedDate) {
        Intent data = new Intent();
        data.putExtra(DATA_DATE, selectedDate);
        setReturnData(data);
        dismiss();
    }
}
