package nl.jalrivio.knltb;

import android.support.v4.util.ArrayMap;

/**
 * App-wide constants.
 */
public final class C {

    private C() {
    }

    /**
     * Basic-auth credentials of the APIs, joined as "user:pass" by AccessTokenInterceptor. The real
     * values are not known; these are settings for the local stand-in of the API.
     */
    public static final class Api {
        public static final String API_UNAME = "knltb-app";
        public static final String API_PASS = "knltb-app-pass";
        public static final String API_BOOKING_UNAME = "knltb-booking";
        public static final String API_BOOKING_PASS = "knltb-booking-pass";
    }

    /**
     * Maps the ids the API uses for buddy preferences to the GTM key strings of their labels.
     */
    public static final class ResourceValues {
        public static final ArrayMap<String, Integer> DAYS = new ArrayMap<>();
        public static final ArrayMap<String, Integer> GENDERS = new ArrayMap<>();

        static {
            DAYS.put("monday", R.string.buddies_day_monday);
            DAYS.put("tuesday", R.string.buddies_day_tuesday);
            DAYS.put("wednesday", R.string.buddies_day_wednesday);
            DAYS.put("thursday", R.string.buddies_day_thursday);
            DAYS.put("friday", R.string.buddies_day_friday);
            DAYS.put("saturday", R.string.buddies_day_saturday);
            DAYS.put("sunday", R.string.buddies_day_sunday);
            DAYS.put("weekdays", R.string.buddies_day_weekdays);
            DAYS.put("weekend", R.string.buddies_day_weekend);
            DAYS.put("dontcare", R.string.buddies_day_dontcare);

            GENDERS.put("male", R.string.buddies_gender_male);
            GENDERS.put("female", R.string.buddies_gender_female);
            // No preference reads as the gender popup's no-preference text; "" is looked up when
            // there are no buddy settings yet.
            GENDERS.put("dontcare", R.string.buddies_availableplayers_active_checked_yourpreferences_detail_gender_popup_nopreference);
            GENDERS.put("", R.string.buddies_availableplayers_active_checked_yourpreferences_detail_gender_popup_nopreference);
        }
    }
}
