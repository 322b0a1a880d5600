/*
 * Stand-in for the month calendar de.jodamob.android.calendar, which no registry serves: a small
 * working month calendar written from the app's callers (BookingCalendar*), only the members they
 * call. See README, "stubs/".
 */
package de.jodamob.android.calendar;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

/** A month calendar: a row of weekday names over the grid of days. */
public class CalenderWidget extends LinearLayout {

    private VisibleMonths mMonths;
    private CalendarAdapter mAdapter;

    public CalenderWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Shows the month grid; the builder supplies the cell layouts and the adapter. */
    public void set(VisibleMonths months, CalendarBuilder builder) {
        removeAllViews();
        mMonths = months;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The adapter first: the builder may change the weekday names.
        mAdapter = builder.createAdapterFor(inflater, months);

        LinearLayout header = new LinearLayout(getContext());
        List<String> dayNames = months.getDayNames();
        for (String dayName : dayNames) {
            View cell = inflater.inflate(builder.getHeaderLayout(), header, false);
            TextView text = findTextView(cell);
            if (text != null) {
                text.setText(dayName);
            }
            header.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerView grid = new RecyclerView(getContext());
        grid.setLayoutManager(new GridLayoutManager(getContext(), dayNames.size()));
        grid.setNestedScrollingEnabled(false);
        grid.setAdapter(mAdapter);
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Selects the date, when the shown grid holds it. */
    public void select(Date date) {
        int position = mMonths != null ? mMonths.indexOf(date) : -1;
        if (position >= 0) {
            mAdapter.select(mMonths.getAt(position));
        }
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findTextView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
