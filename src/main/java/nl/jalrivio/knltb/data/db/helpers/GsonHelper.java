/*
 * Keeps one process-wide Gson and a map from model classes to their generated JSON adapters. init
 * fills the map and builds the default Gson. createGsonBuilder registers every adapter on a new
 * builder and fills the map first if needed. getInstance creates the default instance on its first
 * call and returns the cached one afterwards.
 */
package nl.jalrivio.knltb.data.db.helpers;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

import nl.jalrivio.knltb.data.model.BuddySettingsSortOrder;
import nl.jalrivio.knltb.data.model.BuddySettingsSortOrderJsonAdapter;
import nl.jalrivio.knltb.data.model.KnltbAddress;
import nl.jalrivio.knltb.data.model.KnltbAddressJsonAdapter;
import nl.jalrivio.knltb.data.model.KnltbAttachment;
import nl.jalrivio.knltb.data.model.KnltbAttachmentJsonAdapter;
import nl.jalrivio.knltb.data.model.KnltbBooking;
import nl.jalrivio.knltb.data.model.KnltbBookingJsonAdapter;
import nl.jalrivio.knltb.data.model.KnltbBuddySettings;
import nl.jalrivio.knltb.data.model.KnltbBuddySettingsJsonAdapter;
import nl.jalrivio.knltb.data.model.KnltbClub;
import nl.jalrivio.knltb.data.model.KnltbClubDashboard;
import nl.jalrivio.knltb.data.model.KnltbClubDashboardJsonAdapter;
import nl.jalrivio.knltb.data.model.KnltbClubJsonAdapter;
import nl.jalrivio.knltb.data.model.KnltbClubSponsor;
import nl.jalrivio.knltb.data.model.KnltbClubSponsorJsonAdapter;
import nl.jalrivio.knltb.data.model.KnltbEmail;
import nl.jalrivio.knltb.data.model.KnltbEmailJsonAdapter;
import nl.jalrivio.knltb.data.model.KnltbEvent;
import nl.jalrivio.knltb.data.model.KnltbEventJsonAdapter;
import nl.jalrivio.knltb.data.model.KnltbEventType;
import nl.jalrivio.knltb.data.model.KnltbEventTypeJsonAdapter;
import nl.jalrivio.knltb.data.model.KnltbLink;
import nl.jalrivio.knltb.data.model.KnltbLinkJsonAdapter;
import nl.jalrivio.knltb.data.model.KnltbLocation;
import nl.jalrivio.knltb.data.model.KnltbLocationJsonAdapter;
import nl.jalrivio.knltb.data.model.KnltbMember;
import nl.jalrivio.knltb.data.model.KnltbMemberJsonAdapter;
import nl.jalrivio.knltb.data.model.KnltbNewsItem;
import nl.jalrivio.knltb.data.model.KnltbNewsItemJsonAdapter;
import nl.jalrivio.knltb.data.model.KnltbPhone;
import nl.jalrivio.knltb.data.model.KnltbPhoneJsonAdapter;
import nl.jalrivio.knltb.data.model.KnltbWeather;
import nl.jalrivio.knltb.data.model.KnltbWeatherJsonAdapter;
import nl.jalrivio.knltb.data.model.RefEventTag;
import nl.jalrivio.knltb.data.model.RefEventTagJsonAdapter;
import nl.jalrivio.knltb.data.network.model.LoginResponse;
import nl.jalrivio.knltb.data.network.model.LoginResponseJsonAdapter;
import nl.fenralix.datalayerlib.json.BaseTypeAdapter;

@SuppressWarnings("ALL")
public class GsonHelper {

    private static final String TAG = "GsonHelper";
    /**
     * Built by init; read through getInstance.
     */
    private static Gson sDefaultGson;

    /**
     * One adapter instance per class, shared by every builder created afterwards.
     */
    private static HashMap<Class<?>, BaseTypeAdapter<?>> sAdapters;

    /**
     * Calling again rebuilds both the map and the default Gson. Any failure is rethrown unchecked,
     * so callers need no checked handling.
     */
    public static synchronized void init(FieldNamingPolicy defaultPolicy) {
        try {
            initAdapters(defaultPolicy);

            sDefaultGson = createGsonBuilder().create();

        } catch (Exception e) {
            throw new RuntimeException("Failed to initialize Gson", e);
        }
    }

    private static synchronized void initAdapters(FieldNamingPolicy defaultPolicy) throws Exception {
        // A new map replaces any earlier one instead of being added to.
        sAdapters = new HashMap<>();
        sAdapters.put(LoginResponse.class, new LoginResponseJsonAdapter());
        sAdapters.put(KnltbEventType.class, new KnltbEventTypeJsonAdapter());
        sAdapters.put(RefEventTag.class, new RefEventTagJsonAdapter());
        sAdapters.put(KnltbPhone.class, new KnltbPhoneJsonAdapter());
        sAdapters.put(KnltbAddress.class, new KnltbAddressJsonAdapter());
        sAdapters.put(BuddySettingsSortOrder.class, new BuddySettingsSortOrderJsonAdapter());
        sAdapters.put(KnltbEvent.class, new KnltbEventJsonAdapter());
        sAdapters.put(KnltbLink.class, new KnltbLinkJsonAdapter());
        sAdapters.put(KnltbEmail.class, new KnltbEmailJsonAdapter());
        sAdapters.put(KnltbBuddySettings.class, new KnltbBuddySettingsJsonAdapter());
        sAdapters.put(KnltbClub.class, new KnltbClubJsonAdapter());
        sAdapters.put(KnltbWeather.class, new KnltbWeatherJsonAdapter());
        sAdapters.put(KnltbNewsItem.class, new KnltbNewsItemJsonAdapter());
        sAdapters.put(KnltbLocation.class, new KnltbLocationJsonAdapter());
        sAdapters.put(KnltbBooking.class, new KnltbBookingJsonAdapter());
        sAdapters.put(KnltbMember.class, new KnltbMemberJsonAdapter());
        sAdapters.put(KnltbAttachment.class, new KnltbAttachmentJsonAdapter());
        sAdapters.put(KnltbClubDashboard.class, new KnltbClubDashboardJsonAdapter());
        sAdapters.put(KnltbClubSponsor.class, new KnltbClubSponsorJsonAdapter());


    }

    /**
     * Each call returns a fresh builder, so callers can add settings without touching the default
     * instance. If init has not run yet, the map is filled first.
     */
    public static GsonBuilder createGsonBuilder() {

        try {
            if (sAdapters == null) {
                initAdapters(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
            }

            GsonBuilder builder = new GsonBuilder();

            for (Class<?> type : sAdapters.keySet()) {
                // registerTypeAdapter matches the exact class only; subclasses of a model do not
                // use its adapter.
                builder.registerTypeAdapter(type, sAdapters.get(type));
            }

            return builder;
        } catch (Exception e) {
            throw new RuntimeException("Failed to create GsonBuilder", e);
        }
    }

    /**
     * The first call builds the default instance under the class lock; later calls return the
     * cached one without locking.
     */
    public static Gson getInstance() {
        if (sDefaultGson == null) {
            synchronized (GsonHelper.class) {
                // Checking again inside the lock stops a second racing thread from running init
                // once the first has finished.
                if (sDefaultGson == null) {
                    init(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
                }
            }
        }
        return sDefaultGson;
    }
}
