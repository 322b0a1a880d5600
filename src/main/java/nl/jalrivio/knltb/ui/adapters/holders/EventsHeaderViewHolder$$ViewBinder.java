/*
 * Looks up the month and item-count text views of an EventsHeaderViewHolder layout by id and
 * stores them in the holder's fields, failing with the quoted description if either is missing;
 * unbind sets both back to null.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

public class EventsHeaderViewHolder$$ViewBinder<T extends nl.jalrivio.knltb.ui.adapters.holders.EventsHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.month, "field 'monthView'");
    target.monthView = finder.castView(view, R.id.month, "field 'monthView'");
    view = finder.findRequiredView(source, R.id.number_of_items, "field 'numberOfItems'");
    target.numberOfItems = finder.castView(view, R.id.number_of_items, "field 'numberOfItems'");
  }

  @Override public void unbind(T target) {
    target.monthView = null;
    target.numberOfItems = null;
  }
}
