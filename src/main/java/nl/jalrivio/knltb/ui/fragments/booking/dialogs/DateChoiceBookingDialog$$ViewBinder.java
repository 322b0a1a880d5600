/*
 * Binds the date dialog's month label, calendar pager and the previous/next month indicators after
 * the base bindings. The indicators also get click listeners that call onPreviousClicked and
 * onNextClicked on the dialog. Unbind clears the four fields.
 */
package nl.jalrivio.knltb.ui.fragments.booking.dialogs;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

public class DateChoiceBookingDialog$$ViewBinder<T extends DateChoiceBookingDialog> extends BaseBookingContainerDialogFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.booking_date_month_label, "field 'monthLabel'");
    target.monthLabel = finder.castView(view, R.id.booking_date_month_label, "field 'monthLabel'");
    view = finder.findRequiredView(source, R.id.calendar_pager, "field 'calendarPager'");
    target.calendarPager = finder.castView(view, R.id.calendar_pager, "field 'calendarPager'");
    view = finder.findRequiredView(source, R.id.booking_date_month_previous, "field 'previousIndicator' and method 'onPreviousClicked'");
    target.previousIndicator = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks that arrive before the
    // current one has been handled, so a quick double tap moves only one month.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPreviousClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.booking_date_month_next, "field 'nextIndicator' and method 'onNextClicked'");
    target.nextIndicator = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNextClicked();
      }
    });
  }

  /**
   * Only the fields are nulled. The click listeners stay set on the views and still refer to the
   * target.
   */
  @Override public void unbind(T target) {
    super.unbind(target);
    target.monthLabel = null;
    target.calendarPager = null;
    target.previousIndicator = null;
    target.nextIndicator = null;
  }
}
