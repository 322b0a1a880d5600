/*
 * Sends Google Analytics screen views and events to every tracker KnltbApp provides. Each hit is
 * tagged with the same three custom dimensions: a fixed app type, the club id and the club name
 * from AppSettingsManager. The nested Page, Category and Action classes hold the string values
 * callers pass in, and tagWithItemAppended builds item-specific page tags. Both send methods log
 * the hit first and return quietly when there is no context or no tracker, so such calls send
 * nothing.
 */
package nl.jalrivio.knltb.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import nl.jalrivio.knltb.KnltbApp;
import nl.jalrivio.knltb.data.managers.AppSettingsManager;

public class Tracking {

    /**
     * Screen path tags passed to sendView, slash-separated by section; item pages add a segment
     * through tagWithItemAppended.
     */
    public static final class Page {
        public static final String CLUB = "club";
        public static final String CLUB_NEWS_ALL = "club/news/allnews";
        public static final String CLUB_EVENT_ALL = "club/event/allevents";
        public static final String CLUB_NEWS = "club/news";
        public static final String CLUB_EVENT = "club/event";
        public static final String CLUB_MEMBER = "club/member";
        public static final String CLUB_CONTACT = "club/contact";

        public static final String AFHANGEN = "afhangen";
        public static final String AFHANGEN_PICKPLAYER_SEARCH = "afhangen/pickplayer/search";
        public static final String AFHANGEN_PICKPLAYER = "afhangen/pickplayer";
        public static final String AFHANGEN_PICKDAY = "afhangen/pickday";
        public static final String AFHANGEN_CHOOSECOURT = "afhangen/choosecourt";
        public static final String AFHANGEN_INFO = "afhangen/info";

        public static final String JOUW_PROFIEL = "jouw profiel";
        public static final String JOUW_PROFIEL_SETTINGS_CHANGE = "jouw profiel/settings/change_settings";
        public static final String JOUW_PROFIEL_EVENT_ALL = "jouw profiel/event/allevents";
        public static final String JOUW_PROFIEL_SETTINGS = "jouw profiel/settings";
        public static final String JOUW_PROFIEL_EVENT = "jouw profiel/event";
        public static final String JOUW_PROFIEL_BOOKING = "jouw profiel/booking/";

        public static final String MAATJES_AVAILABLE_MEMBER =               "maatjes/available/member";
        public static final String MAATJES_AVAILABLE =                      "maatjes/available";
        public static final String MAATJES_ACTIVE =                         "maatjes/active";
        public static final String MAATJES_MYBUDDIES_MEMBER =               "maatjes/mybuddies/member";
        public static final String MAATJES_MYBUDDIES =                      "maatjes/mybuddies";
        public static final String MAATJES_PREFERENCE =                     "maatjes/preference";
        public static final String MAATJES_PREFERENCE_AVAILABILITY =        "maatjes/preference/availability/";
        public static final String MAATJES_PREFERENCE_GENDER =              "maatjes/preference/gender/";
        public static final String MAATJES_PREFERENCE_AGE =                 "maatjes/preference/age";
        public static final String MAATJES_PREFERENCE_STRENGTH =            "maatjes/preference/strength";
        public static final String MAATJES_PREFERENCE_STRENGTH_DOUBLE =     "maatjes/preference/double_strength";
        public static final String MAATJES_PREFERENCE_ABOUT =               "maatjes/preference/about";

        public static final String MEER = "meer";
        public static final String MEER_ABOUT = "meer/about";
        public static final String MEER_KNLTBNEWS = "meer/knltbnews";
        public static final String MEER_KNLTBNEWS_ARTICLE = "meer/knltbnews";
        public static final String MEER_SPONSORS = "meer/sponsors";
        public static final String MEER_SETTINGS = "meer/settings";
        public static final String MEER_SETTINGS_REMINDER_BOOKING = "meer/settings/reminder/booking";
        public static final String MEER_SETTINGS_REMINDER_CLUBEVENTS = "meer/settings/reminder/clubevents/";
        public static final String MEER_SETTINGS_REMINDER_MYEVENTS = "meer/settings/reminder/myevents/";
    }

    /**
     * Event categories passed as the first argument of sendEvent.
     */
    public static final class Category {
        public static final String AUTHENTICATION = "authentication";
        public static final String SETTINGS = "settings";
        public static final String PROFILE_PREFERENCES = "profile_preferences";
        public static final String PROFILE = "profile";
        public static final String EVENT = "event";
        public static final String AFHANGEN = "afhangen";
        public static final String SOCIAL = "social";
    }

    /**
     * Event actions for sendEvent. The values are sent exactly as written, spellings included, so
     * changing one changes what the reports receive.
     */
    public static final class Action {
        public static final String LOGIN_SUCCESS = "login succes";
        public static final String LOGIN_ERROR = "login error";
        public static final String LOGGED_OUT = "logged out";
        public static final String EXPIRED_SESSION = "expired session";

        /**
         * Sent by ReminderHelper.setNotificationInterval each time a reminder interval is saved,
         * with an empty label, whether or not the new interval is DISABLED.
         */
        public static final String REMINDER_BOOKING = "booking reminder on";
        public static final String REMINDER_CLUB_EVENT = "club event reminder on";
        public static final String REMINDER_MY_EVENT = "my event reminder on";

        public static final String VISIBLE_PHONE = "visible phone";
        public static final String VISIBLE_EMAIL = "visible email";

        public static final String DOWNLOAD_ATTACHMENT = "download attachment";

        public static final String CHANGE_PHONE_SUCCES = "change phonenumber succes";
        public static final String CHANGE_PHONE_FAILED = "change phonenumber failed";

        public static final String CHANGE_EMAIL_SUCCES = "change email succes";
        public static final String CHANGE_EMAIL_FAILED = "change email failed";

        public static final String BOOKING_SUCCES = "booking succes";
        public static final String BOOKING_FAILED = "booking failed";

        public static final String DAYS = "days";
        public static final String AVAILABLE = "available";
        public static final String GENDER = "gender";
        public static final String AGE = "age";
        public static final String STRENGTH = "strength";
        public static final String STRENGTH_DOUBLE = "double strength";

        public static final String FAVORITE_EVENT = "set event favorite";

        public static final String SHARE = "share article";

    }

    /**
     * A null or empty tag is dropped before anything is logged or sent.
     */
    public static void sendView(String tag) {
        final Context context = KnltbApp.getAppContext();
        if (context == null || tag == null || tag.length() == 0) {
            return;
        }

        Log.d("GUA - LOG ", tag);

        Tracker[] trackers = KnltbApp.getTrackers();
        if (trackers == null || trackers.length <= 0) {
            return;
        }

        for (Tracker tracker : trackers) {
            // setScreenName stays set on the tracker, so later hits from that tracker, events
            // included, carry this screen name until the next view replaces it.
            tracker.setScreenName(tag);
            tracker.send(new HitBuilders.ScreenViewBuilder()
                    .setCustomDimension(1, getAppType())
                    .setCustomDimension(2, getClubId())
                    .setCustomDimension(3, getClubName())
                    .build());
        }
    }

    /**
     * Unlike sendView, none of the arguments is checked, so a null category or action goes to the
     * builder as it is.
     */
    public static void sendEvent(String category, String action, String label) {

        final Context context = KnltbApp.getAppContext();
        if (context == null) {
            return;
        }

        Log.d("GUA - LOG EVENT", "c: ["+category+"], a: ["+action+"], l: ["+label+"]");

        Tracker[] trackers = KnltbApp.getTrackers();
        if (trackers == null || trackers.length <= 0) {
            return;
        }

        for (Tracker tracker : trackers) {
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                    .setCustomDimension(1, getAppType())
                    .setCustomDimension(2, getClubId())
                    .setCustomDimension(3, getClubName())
                    .setCategory(category)
                    .setAction(action);

            // A null label is left out of the hit, while an empty string, such as the one
            // ReminderHelper passes, is set.
            if(label != null){
                eventBuilder.setLabel(label);
            }

            tracker.send(eventBuilder.build());
        }
    }


    @NonNull
    private static String getAppType() {
        // Fixed value reported as dimension 1 on every hit.
        return "club";
    }

    @NonNull
    private static String getClubId() {
        // The @NonNull here relies on AppSettingsManager returning a non-null id and name.
        return AppSettingsManager.getInstance().getClubId();
    }

    @NonNull
    private static String getClubName() {
        return AppSettingsManager.getInstance().getClubName();
    }


    /**
     * Joins with a single slash, so "club/news" and "42" give "club/news/42".
     */
    public static String tagWithItemAppended(String tag, String appendTag) {
        return tag + "/" + appendTag;
    }
}
