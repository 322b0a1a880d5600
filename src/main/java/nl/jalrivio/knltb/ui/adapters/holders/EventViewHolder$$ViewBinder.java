/*
 * Connects an EventViewHolder to its layout. bind finds the divider, the date and event containers
 * and the text views by id, stores them in the holder's fields, and routes taps on the event view
 * to onEventClicked. unbind nulls the fields again. Every lookup is required, so a layout missing
 * any of these ids fails during bind with the quoted description.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

public class EventViewHolder$$ViewBinder<T extends nl.jalrivio.knltb.ui.adapters.holders.EventViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.date_container, "field 'dateContainer'");
    target.dateContainer = view;
    view = finder.findRequiredView(source, R.id.event_container, "field 'eventContainer'");
    target.eventContainer = view;
    view = finder.findRequiredView(source, R.id.date, "field 'dateView'");
    target.dateView = finder.castView(view, R.id.date, "field 'dateView'");
    view = finder.findRequiredView(source, R.id.month, "field 'monthView'");
    target.monthView = finder.castView(view, R.id.month, "field 'monthView'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.subtitle, "field 'subTitleView'");
    target.subTitleView = finder.castView(view, R.id.subtitle, "field 'subTitleView'");
    // The event view is looked up only to attach the click listener and is not stored, so unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.event, "method 'onEventClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEventClicked();
      }
    });
  }

  /**
   * Clears the view references only; the click listener on the event view remains.
   */
  @Override public void unbind(T target) {
    target.divider = null;
    target.dateContainer = null;
    target.eventContainer = null;
    target.dateView = null;
    target.monthView = null;
    target.titleView = null;
    target.subTitleView = null;
  }
}
