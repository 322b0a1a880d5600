/*
 * Connects an inflated IdentifierInputView's four child views to its package-visible fields, and
 * sends clicks on the type container to onIdentifierTypeClicked. Each lookup uses
 * findRequiredView, so a layout missing any of these ids fails here, with the quoted description
 * naming the field. unbind clears the same four fields.
 */
package nl.jalrivio.knltb.ui.views;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

public class IdentifierInputView$$ViewBinder<T extends IdentifierInputView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.identifier_type, "field 'identifierTypeText'");
    target.identifierTypeText = finder.castView(view, R.id.identifier_type, "field 'identifierTypeText'");
    view = finder.findRequiredView(source, R.id.identifier_type_container, "field 'identifierTypeContainer' and method 'onIdentifierTypeClicked'");
    target.identifierTypeContainer = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one has been
    // handled, so a quick double tap opens the type chooser once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIdentifierTypeClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.identifier, "field 'identifierEditText'");
    target.identifierEditText = finder.castView(view, R.id.identifier, "field 'identifierEditText'");
    view = finder.findRequiredView(source, R.id.identifier_error_icon, "field 'identifierErrorIcon'");
    target.identifierErrorIcon = view;
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared here; the click listener stays set on the container
    // view itself.
    target.identifierTypeText = null;
    target.identifierTypeContainer = null;
    target.identifierEditText = null;
    target.identifierErrorIcon = null;
  }
}
