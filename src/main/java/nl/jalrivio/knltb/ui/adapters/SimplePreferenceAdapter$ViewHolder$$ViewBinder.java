/*
 * Finds the row's background view and its text view by resource id, and fails if either is
 * missing; the text view is cast to its field type, and unbind clears both references so the
 * holder no longer holds the views.
 */
package nl.jalrivio.knltb.ui.adapters;

import android.view.View;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

public class SimplePreferenceAdapter$ViewHolder$$ViewBinder<T extends SimplePreferenceAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.background, "field 'backgroundView'");
    target.backgroundView = view;
    view = finder.findRequiredView(source, R.id.text, "field 'textView'");
    target.textView = finder.castView(view, R.id.text, "field 'textView'");
  }

  @Override
  public void unbind(T target) {
    target.backgroundView = null;
    target.textView = null;
  }
}
