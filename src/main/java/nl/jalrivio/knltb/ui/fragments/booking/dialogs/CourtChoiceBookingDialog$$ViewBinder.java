/*
 * Binds the court-choice dialog's list and progress views on top of the base dialog's bindings,
 * and clears both fields again on unbind. ButterKnife's findRequiredView fails if either id is
 * missing from the inflated layout.
 */
package nl.jalrivio.knltb.ui.fragments.booking.dialogs;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

public class CourtChoiceBookingDialog$$ViewBinder<T extends CourtChoiceBookingDialog> extends BaseBookingContainerDialogFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = finder.castView(view, R.id.list, "field 'list'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progress'");
    // The progress view is stored as a plain View, so unlike the list it needs no cast.
    target.progress = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.list = null;
    target.progress = null;
  }
}
