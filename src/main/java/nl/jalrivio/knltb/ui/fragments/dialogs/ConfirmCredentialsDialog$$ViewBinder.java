/*
 * Binds the email and phone inputs of a ConfirmCredentialsDialog after the parent binder has bound
 * the inherited views. Both lookups are required, so a layout missing either fails at bind time.
 * unbind clears the parent's fields first, then these two.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

public class ConfirmCredentialsDialog$$ViewBinder<T extends ConfirmCredentialsDialog> extends ReceiverDialogFragment$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.email, "field 'emailView'");
    target.emailView = finder.<EditText>castView(view, R.id.email, "field 'emailView'");
    view = finder.findRequiredView(source, R.id.phone_input, "field 'phoneInput'");
    target.phoneInput = finder.<EditText>castView(view, R.id.phone_input, "field 'phoneInput'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.emailView = null;
    target.phoneInput = null;
  }
}
