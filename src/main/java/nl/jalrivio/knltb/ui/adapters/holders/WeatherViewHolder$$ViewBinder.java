/*
 * Connects the weather row's views to WeatherViewHolder fields. These are the background, the club
 * name, an icon, day-part label and temperature for each of morning, afternoon and evening, and
 * the new-reservation button. Every view is required, so the layout must contain all of these ids.
 * Clicks on the button pass the clicked view to onNewReservationClicked, and unbind clears all
 * twelve fields.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

@SuppressWarnings("ALL")
public class WeatherViewHolder$$ViewBinder<T extends WeatherViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.background, "field 'backgroundView'");
    // The background is stored as a plain View, so unlike the other fields it needs no cast.
    target.backgroundView = view;
    view = finder.findRequiredView(source, R.id.club_name, "field 'clubNameView'");
    target.clubNameView = finder.castView(view, R.id.club_name, "field 'clubNameView'");
    view = finder.findRequiredView(source, R.id.weather_lmorning_icon, "field 'morningIcon'");
    target.morningIcon = finder.castView(view, R.id.weather_lmorning_icon, "field 'morningIcon'");
    view = finder.findRequiredView(source, R.id.weather_morning_day_part, "field 'morningDayPart'");
    target.morningDayPart = finder.castView(view, R.id.weather_morning_day_part, "field 'morningDayPart'");
    view = finder.findRequiredView(source, R.id.weather_morning_temperature, "field 'morningTemperature'");
    target.morningTemperature = finder.castView(view, R.id.weather_morning_temperature, "field 'morningTemperature'");
    view = finder.findRequiredView(source, R.id.weather_afternoon_icon, "field 'afternoonIcon'");
    target.afternoonIcon = finder.castView(view, R.id.weather_afternoon_icon, "field 'afternoonIcon'");
    view = finder.findRequiredView(source, R.id.weather_afternoon_day_part, "field 'afternoonDayPart'");
    target.afternoonDayPart = finder.castView(view, R.id.weather_afternoon_day_part, "field 'afternoonDayPart'");
    view = finder.findRequiredView(source, R.id.weather_afternoon_temperature, "field 'afternoonTemperature'");
    target.afternoonTemperature = finder.castView(view, R.id.weather_afternoon_temperature, "field 'afternoonTemperature'");
    view = finder.findRequiredView(source, R.id.weather_evening_icon, "field 'eveningIcon'");
    target.eveningIcon = finder.castView(view, R.id.weather_evening_icon, "field 'eveningIcon'");
    view = finder.findRequiredView(source, R.id.weather_evening_day_part, "field 'eveningDayPart'");
    target.eveningDayPart = finder.castView(view, R.id.weather_evening_day_part, "field 'eveningDayPart'");
    view = finder.findRequiredView(source, R.id.weather_evening_temperature, "field 'eveningTemperature'");
    target.eveningTemperature = finder.castView(view, R.id.weather_evening_temperature, "field 'eveningTemperature'");
    // One lookup serves both the field and the click handler. The description names both uses, so
    // the error for a missing id mentions each.
    view = finder.findRequiredView(source, R.id.new_reservation, "field 'reservationButton' and method 'onNewReservationClicked'");
    target.reservationButton = finder.castView(view, R.id.new_reservation, "field 'reservationButton'");
    // Debounced, so rapid repeated taps on the button lead to a single handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNewReservationClicked(p0);
      }
    });
  }

  /**
   * The click listener set in bind stays on the button; only the references held by the holder are
   * cleared.
   */
  @Override public void unbind(T target) {
    target.backgroundView = null;
    target.clubNameView = null;
    target.morningIcon = null;
    target.morningDayPart = null;
    target.morningTemperature = null;
    target.afternoonIcon = null;
    target.afternoonDayPart = null;
    target.afternoonTemperature = null;
    target.eveningIcon = null;
    target.eveningDayPart = null;
    target.eveningTemperature = null;
    target.reservationButton = null;
  }
}
