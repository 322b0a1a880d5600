/*
 * Defines the weather record: string columns for unit, temperature, day part, pictogram and
 * location id, together with the three accepted day-part values. A constraint string makes the day
 * part and location pair unique, and conflicting inserts replace the existing row. Two methods map
 * the pictogram string to drawable resources, one for the icon and one for the background. Both
 * fall back to a default when the pictogram is null or not recognised.
 */
package nl.jalrivio.knltb.data.model;

import android.support.annotation.DrawableRes;

import nl.jalrivio.knltb.R;
import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.Constraint;
import nl.fenralix.datalayerlib.database.annotations.Table;

/**
 * Model for weather at a location
 */
@Table(version = 2, createLoader = true)
/*package*/ class KnltbWeatherSkeleton extends AbstractSkeleton {

    // day parts in weather.
    public static final String DAY_PART_MORNING = "morning";
    /**
     * Values for the dayPart column.
     */
    public static final String DAY_PART_AFTERNOON = "afternoon";
    public static final String DAY_PART_EVENING = "evening";

    @Constraint
    public static final String UNIQUE_WEATHER_PARTS = "UNIQUE (day_part, location_id) ON CONFLICT REPLACE";

    @Column
    public String unit;

    @Column
    public String temperature;

    @Column
    public String dayPart;

    @Column
    public String pictogram;

    @Column
    public String locationId;

    @DrawableRes
    public int getWeatherIcon() {
        // The default covers both a null pictogram and any unrecognised value, for example "fog".
        int id = R.drawable.icn_weather_clear_sky;
        if (pictogram != null) {
            switch (pictogram) {
                // A switch on a String compares with equals, so matching is case-sensitive: "Rain"
                // falls back to the default.
                case "clear_sky":
                    id = R.drawable.icn_weather_clear_sky;
                    break;
                case "few_clouds":
                    id = R.drawable.icn_weather_few_clouds;
                    break;
                case "scattered_clouds":
                    id = R.drawable.icn_weather_scattered_clouds;
                    break;
                case "broken_clouds":
                    id = R.drawable.icn_weather_broken_clouds;
                    break;
                case "shower_rain":
                    id = R.drawable.icn_weather_shower_rain;
                    break;
                case "rain":
                    id = R.drawable.icn_weather_rain;
                    break;
                case "thunderstorm":
                    id = R.drawable.icn_weather_thunderstorm;
                    break;
                case "snow":
                    id = R.drawable.icn_weather_snow;
                    break;
                case "mist":
                    id = R.drawable.icn_weather_mist;
                    break;
                case "wind":
                    id = R.drawable.icn_weather_wind;
                    break;
                case "hail":
                    id = R.drawable.icn_weather_hail;
                    break;
            }
        }
        return id;
    }

    @DrawableRes
    public int getWeatherBg() {
        // The background default is partly cloudy, not the clear-sky look the icon defaults to.
        int id = R.drawable.weather_partly_cloudy;
        if (pictogram != null) {
            switch (pictogram) {
                case "clear_sky":
                    id = R.drawable.weather_sunny;
                    break;
                case "few_clouds":
                    id = R.drawable.weather_partly_cloudy;
                    break;
                // scattered_clouds and broken_clouds share the cloudy background, although they
                // have separate icons.
                case "scattered_clouds":
                    id = R.drawable.weather_cloudy;
                    break;
                case "broken_clouds":
                    id = R.drawable.weather_cloudy;
                    break;
                // getWeatherIcon has no "cloud" case, so that pictogram gets the clear-sky icon
                // but a partly cloudy background.
                case "cloud":
                    id = R.drawable.weather_partly_cloudy;
                    break;
                case "shower_rain":
                    id = R.drawable.weather_rain;
                    break;
                case "rain":
                    id = R.drawable.weather_rain;
                    break;
                case "thunderstorm":
                    id = R.drawable.weather_thunder_storm;
                    break;
                case "snow":
                    id = R.drawable.weather_snow;
                    break;
                // Hail reuses the snow background, while its icon is hail-specific.
                case "hail":
                    id = R.drawable.weather_snow;
                    break;
                case "mist":
                    id = R.drawable.weather_mist;
                    break;
                case "wind":
                    id = R.drawable.weather_wind;
                    break;
            }
        }
        return id;
    }
}
