/*
 * Binds MainActivity's four view fields from the layout and wires the reservation button's click,
 * after the base class has bound its own views. unbind clears the same fields after the base class
 * unbinds. Each view is looked up as required, so a layout that lacks any of these ids fails
 * during bind instead of leaving a field null.
 */
package nl.jalrivio.knltb.ui.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

public class MainActivity$$ViewBinder<T extends nl.jalrivio.knltb.ui.activities.MainActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.fragment_pager, "field 'tabPager'");
    target.tabPager = finder.castView(view, R.id.fragment_pager, "field 'tabPager'");
    view = finder.findRequiredView(source, R.id.fab_reservation, "field 'fabReservation' and method 'reservationClicked'");
    target.fabReservation = finder.castView(view, R.id.fab_reservation, "field 'fabReservation'");
    // The listener goes on the same view that was just cast into fabReservation. The debouncing
    // base class ignores a click that follows another too closely, so a fast double tap calls
    // reservationClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.reservationClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.bottom_tabs, "field 'bottomTabs'");
    target.bottomTabs = finder.castView(view, R.id.bottom_tabs, "field 'bottomTabs'");
  }

  /**
   * Clearing these fields drops the activity's references to its views after unbinding, so they
   * must not be used after this point.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.tabLayout = null;
    target.tabPager = null;
    target.fabReservation = null;
    target.bottomTabs = null;
  }
}
