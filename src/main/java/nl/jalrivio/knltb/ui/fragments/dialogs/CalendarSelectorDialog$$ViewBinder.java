/*
 * Binds the title and calendar-list views of a CalendarSelectorDialog to its fields, and unbind
 * clears them. Both lookups are required, so a layout missing either fails at bind time. The
 * descriptions name the fields in the resulting error.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

public class CalendarSelectorDialog$$ViewBinder<T extends CalendarSelectorDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.<TextView>castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.calendars_list, "field 'calendarsList'");
    target.calendarsList = finder.<LinearLayout>castView(view, R.id.calendars_list, "field 'calendarsList'");
  }

  @Override
  public void unbind(T target) {
    target.titleView = null;
    target.calendarsList = null;
  }
}
