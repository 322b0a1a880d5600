/*
 * Binds the booking fragment's fields to views in its inflated layout and sends clicks on the
 * confirm button to the fragment. bind first runs the parent binder, then finds each view by
 * resource id, casts it to the field's type and stores it on the target. findRequiredView throws
 * when an id is absent from the layout, and the quoted text names the field in that error. unbind
 * runs the parent's unbind, then sets each field that bind assigned back to null so the fragment
 * no longer holds the views.
 */
package nl.jalrivio.knltb.ui.fragments.booking;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.fragments.BaseFragment$$ViewBinder;
import nl.jalrivio.knltb.ui.views.booking.BookingPathView;
import nl.jalrivio.knltb.ui.views.booking.PlayerSelectionView;

/**
 * The bound T means this binder also serves subclasses of the booking fragment.
 */
public class BookingMainFragment$$ViewBinder<T extends BookingMainFragment> extends BaseFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder fills the fields declared in the base fragment before this binder fills
    // the booking fields.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.booking_scroll_container, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.booking_scroll_container, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.booking_content_switch_date, "field 'dateSwitchView'");
    target.dateSwitchView = finder.castView(view, R.id.booking_content_switch_date, "field 'dateSwitchView'");
    view = finder.findRequiredView(source, R.id.booking_content_switch_court, "field 'courtSwitchView'");
    target.courtSwitchView = finder.castView(view, R.id.booking_content_switch_court, "field 'courtSwitchView'");
    // The confirm button is stored without a cast because its field is declared as a plain View.
    view = finder.findRequiredView(source, R.id.booking_confirm_btn, "field 'confirmBooking' and method 'bookingConfirmed'");
    target.confirmBooking = view;
    // The debouncing listener ignores taps that come right after one it has just handled, so quick
    // repeated taps call bookingConfirmed only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.bookingConfirmed();
        }
      });
    view = finder.findRequiredView(source, R.id.booking_date_weekday, "field 'selectedDateWeekDay'");
    target.selectedDateWeekDay = finder.castView(view, R.id.booking_date_weekday, "field 'selectedDateWeekDay'");
    view = finder.findRequiredView(source, R.id.booking_date_day, "field 'selectedDateDay'");
    target.selectedDateDay = finder.castView(view, R.id.booking_date_day, "field 'selectedDateDay'");
    view = finder.findRequiredView(source, R.id.booking_court_location_name, "field 'timeLocationName'");
    target.timeLocationName = finder.castView(view, R.id.booking_court_location_name, "field 'timeLocationName'");
    view = finder.findRequiredView(source, R.id.booking_court_location_surface, "field 'timeLocationSurface'");
    target.timeLocationSurface = finder.castView(view, R.id.booking_court_location_surface, "field 'timeLocationSurface'");
    view = finder.findRequiredView(source, R.id.booking_court_location_surface_indicator, "field 'timeLocationIndicator'");
    target.timeLocationIndicator = finder.castView(view, R.id.booking_court_location_surface_indicator, "field 'timeLocationIndicator'");
    view = finder.findRequiredView(source, R.id.booking_court_time_from, "field 'timeLocationBegin'");
    target.timeLocationBegin = finder.castView(view, R.id.booking_court_time_from, "field 'timeLocationBegin'");
    view = finder.findRequiredView(source, R.id.booking_court_time_to, "field 'timeLocationUntil'");
    target.timeLocationUntil = finder.castView(view, R.id.booking_court_time_to, "field 'timeLocationUntil'");
    view = finder.findRequiredView(source, R.id.loader_overlay, "field 'progressOverlay'");
    target.progressOverlay = view;
    // List order matters: index 0 is the players step, 1 the date step and 2 the court step, and
    // the fragment reads the steps by these indices.
    target.pathViews = ButterKnife.Finder.listOf(
        finder.<BookingPathView>findRequiredView(source, R.id.booking_path_players, "field 'pathViews'"), 
        finder.<BookingPathView>findRequiredView(source, R.id.booking_path_date, "field 'pathViews'"), 
        finder.<BookingPathView>findRequiredView(source, R.id.booking_path_court, "field 'pathViews'"));
    // Slots are kept in the order one, two, three. A slot's position here is the index the
    // fragment sends to the buddy dialog and gets back in its result.
    target.playerViews = ButterKnife.Finder.listOf(
        finder.<PlayerSelectionView>findRequiredView(source, R.id.player_selection_one, "field 'playerViews'"), 
        finder.<PlayerSelectionView>findRequiredView(source, R.id.player_selection_two, "field 'playerViews'"), 
        finder.<PlayerSelectionView>findRequiredView(source, R.id.player_selection_three, "field 'playerViews'"));
  }

  /**
   * Each field assigned in bind is cleared here, after the parent's unbind.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.scrollView = null;
    target.dateSwitchView = null;
    target.courtSwitchView = null;
    target.confirmBooking = null;
    target.selectedDateWeekDay = null;
    target.selectedDateDay = null;
    target.timeLocationName = null;
    target.timeLocationSurface = null;
    target.timeLocationIndicator = null;
    target.timeLocationBegin = null;
    target.timeLocationUntil = null;
    target.progressOverlay = null;
    target.pathViews = null;
    target.playerViews = null;
  }
}
