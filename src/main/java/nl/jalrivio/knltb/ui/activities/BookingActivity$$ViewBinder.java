/*
 * Extends the base binder, so the toolbar is bound first, then wires two required navigation views
 * to onInfoOpen and onNavBack.
 */
package nl.jalrivio.knltb.ui.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

// Generated code from Butter Knife. Do not modify!
public class BookingActivity$$ViewBinder<T extends BookingActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Required lookup: binding fails if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.booking_nav_info, "method 'onInfoOpen'");
    // Debouncing listeners drop repeated clicks that come in right after the first one, so a
    // double tap opens or closes only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onInfoOpen();
      }
    });
    view = finder.findRequiredView(source, R.id.booking_nav_back, "method 'onNavBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNavBack();
      }
    });
  }

  @Override public void unbind(T target) {
    // Nothing else to clear, because the listeners sit on views rather than on fields of the
    // target.
    super.unbind(target);

  }
}
