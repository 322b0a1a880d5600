/*
 * Extends the overlay binder with the required message EditText, stored in the message field.
 * Unbind clears that field after the parent binders have run.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

public class RequestMessageDialogFragment$$ViewBinder<T extends RequestMessageDialogFragment> extends OverlayDialogFragment$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // findRequiredView throws if the layout has no R.id.message.
    view = finder.findRequiredView(source, R.id.message, "field 'message'");
    target.message = finder.castView(view, R.id.message, "field 'message'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.message = null;
  }
}
