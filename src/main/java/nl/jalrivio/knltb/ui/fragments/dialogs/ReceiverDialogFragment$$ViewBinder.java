/*
 * Adds the confirm and cancel buttons to the base binder and routes their clicks to the final
 * confirmClicked and cancelClicked methods.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

public class ReceiverDialogFragment$$ViewBinder<T extends ReceiverDialogFragment> extends BaseDialogFragment$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // Both buttons are optional: a layout without R.id.confirm or R.id.cancel is accepted and gets
    // no listener for the missing button, so a one-button dialog binds without error.
    view = finder.findOptionalView(source, R.id.confirm, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.confirmClicked();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.cancel, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.cancelClicked();
        }
      });
    }
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
  }
}
