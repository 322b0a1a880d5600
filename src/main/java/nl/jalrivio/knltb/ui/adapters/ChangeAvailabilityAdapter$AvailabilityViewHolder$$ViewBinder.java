/*
 * ButterKnife binder for the availability row holder. bind looks up the text and background views
 * by id and fails if either is missing from the row layout; unbind clears both fields so the
 * holder drops its views.
 */
package nl.jalrivio.knltb.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

public class ChangeAvailabilityAdapter$AvailabilityViewHolder$$ViewBinder<T extends ChangeAvailabilityAdapter.AvailabilityViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'activeUntilTextView'");
    target.activeUntilTextView = finder.castView(view, R.id.text, "field 'activeUntilTextView'");
    view = finder.findRequiredView(source, R.id.background, "field 'background'");
    target.background = view;
  }

  @Override public void unbind(T target) {
    target.activeUntilTextView = null;
    target.background = null;
  }
}
