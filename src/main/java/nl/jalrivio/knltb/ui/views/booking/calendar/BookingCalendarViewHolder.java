/*
 * Binds one calendar day cell: it shows the day number and picks the background, text colour and
 * elevation, with separate looks for selected, today, past and later days. Days outside the shown
 * month are hidden but stay clickable. BookingCalendarAdapter sets the past flag before each bind.
 */
package nl.jalrivio.knltb.ui.views.booking.calendar;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.TextView;

import de.jodamob.android.calendar.CalendarDayViewHolder;
import de.jodamob.android.calendar.Day;
import de.jodamob.android.calendar.DayState;

import nl.jalrivio.knltb.R;

public class BookingCalendarViewHolder extends CalendarDayViewHolder {

    private final TextView dateTextView;
    private final float mElevation;
    /**
     * Set on every bind by the adapter; it matters only for days that are neither selected nor
     * today.
     */
    private boolean beforeToday;

    public BookingCalendarViewHolder(View itemView) {
        super(itemView);

        dateTextView = (TextView) itemView.findViewById(R.id.date_text);
        mElevation = itemView.getResources().getDimension(R.dimen.pt_2);
    }

    public void setBeforeToday(boolean beforeToday) {
        this.beforeToday = beforeToday;
    }

    @Override
    public void bind(Day day, DayState dayState) {
        dateTextView.setText(String.valueOf(day.getDay()));
        // INVISIBLE keeps the cell's place in the grid, unlike GONE; whether a tap on it selects
        // anything is decided in BookingCalendarAdapter.select.
        if (!dayState.isCurrentMonth()) {
            itemView.setVisibility(View.INVISIBLE);
            itemView.setClickable(true); // always make the view clickable here, will check later if date can really be selected
        } else {
            itemView.setVisibility(View.VISIBLE);
            itemView.setClickable(true); // always make the view clickable here, will check later if date can really be selected

            // special logic for selected date
            boolean hasElevation;
            Context context = itemView.getContext();
            int bg;
            int color;
            // Selected takes precedence over today, and both over the past check, so a selected
            // day or today is never drawn as past.
            if (dayState.isSelected()) {
                bg = R.drawable.shape_rounded_base_sharp;
                color = ContextCompat.getColor(context, R.color.white);
                hasElevation = true;
            } else if (dayState.isToday()) {
                bg = R.drawable.selector_rounded_border_white_sharp;
                color = ContextCompat.getColor(context, R.color.base);
                hasElevation = true;
            } else {
                if (beforeToday) {
                    bg = R.drawable.shape_border_rounded_light;
                    hasElevation = false;
                } else {
                    bg = R.drawable.selector_rounded_white_sharp;
                    hasElevation = true;
                }
                color = ContextCompat.getColor(itemView.getContext(), R.color.base);
            }

            dateTextView.setBackground(ContextCompat.getDrawable(context, bg));
            dateTextView.setTextColor(color);
            // Elevated cells get the pt_2 dimension and all others get 0, so past days lie flat.
            ViewCompat.setElevation(dateTextView, hasElevation ? mElevation : 0.0f);
        }
    }
}
