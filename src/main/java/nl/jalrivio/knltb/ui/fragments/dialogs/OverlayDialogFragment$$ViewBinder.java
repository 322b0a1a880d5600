/*
 * Extends the receiver binder with a click listener on the background view, routed to
 * onBackgroundClick. The parent binder runs first, so the confirm and cancel buttons are wired as
 * well.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

public class OverlayDialogFragment$$ViewBinder<T extends OverlayDialogFragment> extends ReceiverDialogFragment$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // This view is required, so every layout used by an overlay dialog needs a background id.
    view = finder.findRequiredView(source, R.id.background, "method 'onBackgroundClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackgroundClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
  }
}
