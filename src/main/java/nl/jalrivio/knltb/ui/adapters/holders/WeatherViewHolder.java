/*
 * Shows a club's weather for three parts of the day, with a new-reservation button. bind stores
 * the listener, sets the club name and fills each part's label, temperature and icon through the
 * private helper. A null forecast leaves that part's views unchanged. The row background comes
 * from the forecast data, so the last non-null part processed decides it. Taps on the button go to
 * the stored listener, if there is one.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import nl.jalrivio.knltb.KnltbApp;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbWeather;
import nl.jalrivio.knltb.ui.listeners.OnNewReservationClickListener;

public class WeatherViewHolder extends BaseViewHolder {
    @Bind(R.id.background)
    View backgroundView;

    @Bind(R.id.club_name)
    TextView clubNameView;

    @Bind(R.id.weather_lmorning_icon)
    ImageView morningIcon;
    @Bind(R.id.weather_morning_day_part)
    TextView morningDayPart;
    @Bind(R.id.weather_morning_temperature)
    TextView morningTemperature;

    @Bind(R.id.weather_afternoon_icon)
    ImageView afternoonIcon;
    @Bind(R.id.weather_afternoon_day_part)
    TextView afternoonDayPart;
    @Bind(R.id.weather_afternoon_temperature)
    TextView afternoonTemperature;
    @Bind(R.id.weather_evening_icon)
    ImageView eveningIcon;
    @Bind(R.id.weather_evening_day_part)
    TextView eveningDayPart;
    @Bind(R.id.weather_evening_temperature)
    TextView eveningTemperature;
    @Bind(R.id.new_reservation)
    AppCompatButton reservationButton;

    private OnNewReservationClickListener mOnNewReservationClickListener;

    public WeatherViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(String clubName, KnltbWeather morning, KnltbWeather afternoon, KnltbWeather evening, OnNewReservationClickListener onReservationClickListener) {
        mOnNewReservationClickListener = onReservationClickListener;
        clubNameView.setText(clubName);

        bind(morningDayPart, morningTemperature, morning, morningIcon);
        bind(afternoonDayPart, afternoonTemperature, afternoon, afternoonIcon);
        bind(eveningDayPart, eveningTemperature, evening, eveningIcon);
    }

    private void bind(TextView dayPart, TextView temperature, KnltbWeather weather, ImageView weatherIcon) {
        if (weather != null) {
            dayPart.setText(weather.dayPart);
            // Example: unit "celcius" with temperature 18 gives "18°C". Any other unit, including
            // null, gives "18°" with no letter, because equals is called on the literal.
            String unitSymbol = "celcius".equals(weather.unit) ? "\u00B0C" : "\u00B0";
            temperature.setText(String.format("%s%s", weather.temperature, unitSymbol));
            // Runs for each non-null part in the order morning, afternoon, evening, so the evening
            // forecast sets the background whenever it is present.
            backgroundView.setBackgroundResource(weather.getWeatherBg());

            // The icon drawable is loaded with the app's current activity as context. When there
            // is no current activity, the icon keeps its earlier drawable while the text and
            // background are still updated.
            Activity currentActivity = KnltbApp.getApp().getCurrentActivity();
            if (currentActivity != null) {
                weatherIcon.setImageDrawable(ContextCompat.getDrawable(currentActivity, weather.getWeatherIcon()));
            }
        }
    }

    @OnClick(R.id.new_reservation)
    @SuppressWarnings("unused")
    void onNewReservationClicked(View view) {
        // With no listener, the tap does nothing.
        if (mOnNewReservationClickListener != null) {
            mOnNewReservationClickListener.onNewReservationClicked();
        }
    }
}
