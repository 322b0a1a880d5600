/*
 * Sets up the app's libraries when the process starts and gives static access to the application
 * instance, a lazily built API Gson and the analytics trackers. onCreate first stores the instance
 * and registers the lifecycle helper that reports the current activity. It then initialises
 * preferences, the data library's debug flag, Gson naming, the tag manager, endpoint settings,
 * networking, the data managers, Picasso and Calligraphy, in that order. getGson and getTrackers
 * build their objects once under the class lock and return the same instances afterwards.
 */
package nl.jalrivio.knltb;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.google.android.gms.analytics.Tracker;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;

import com.squareup.picasso.Picasso;

import java.util.AbstractMap;
import java.util.Collections;

import nl.fenralix.datalayerlib.DataLayerLib;
import nl.fenralix.debug.DebugUtils;
import nl.fenralix.gtm.Gtm;
import nl.fenralix.gtm.helper.TagHelper;
import nl.fenralix.util.PrefUtils;
import nl.jalrivio.knltb.data.db.KnltbDbProvider;
import nl.jalrivio.knltb.data.db.helpers.GsonHelper;
import nl.jalrivio.knltb.data.managers.BaseManager;
import nl.jalrivio.knltb.data.managers.DashboardManager;
import nl.jalrivio.knltb.data.managers.NetworkManager;
import nl.jalrivio.knltb.data.model.KnltbBooking;
import nl.jalrivio.knltb.data.model.KnltbClub;
import nl.jalrivio.knltb.data.model.KnltbClubDashboard;
import nl.jalrivio.knltb.data.model.KnltbEmail;
import nl.jalrivio.knltb.data.model.KnltbEvent;
import nl.jalrivio.knltb.data.model.KnltbEventType;
import nl.jalrivio.knltb.data.model.KnltbMember;
import nl.jalrivio.knltb.data.model.KnltbNewsItem;
import nl.jalrivio.knltb.data.model.KnltbPhone;
import nl.jalrivio.knltb.data.network.typeadapters.BookingTypeAdapter;
import nl.jalrivio.knltb.data.network.typeadapters.ClubEventTypeAdapter;
import nl.jalrivio.knltb.data.network.typeadapters.ClubTypeAdapter;
import nl.jalrivio.knltb.data.network.typeadapters.DashboardTypeAdapter;
import nl.jalrivio.knltb.data.network.typeadapters.EmailTypeAdapter;
import nl.jalrivio.knltb.data.network.model.Error;
import nl.jalrivio.knltb.data.network.typeadapters.ErrorTypeAdapter;
import nl.jalrivio.knltb.data.network.typeadapters.EventTypeAdapter;
import nl.jalrivio.knltb.data.network.typeadapters.MemberDashboardTypeAdapter;
import nl.jalrivio.knltb.data.network.typeadapters.MemberTypeAdapter;
import nl.jalrivio.knltb.data.network.typeadapters.NewsItemTypeAdapter;
import nl.jalrivio.knltb.data.network.typeadapters.PhoneTypeAdapter;
import nl.jalrivio.knltb.util.KnltbLifecycleHelper;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application: starts the libraries and holds the app-wide context, API Gson and current
 * activity.
 */
public class KnltbApp extends Application {

    /** The tag manager container; the stand-in loads the bundled raw default container. */
    private static final String GTM_CONTAINER_ID = "GTM-KNLTB";

    /** Analytics tracking id: a placeholder, the stand-in tracker only logs its hits. */
    private static final String ANALYTICS_TRACKING_ID = "UA-KNLTB";

    /**
     * Set in onCreate; it stays null until then.
     */
    private static KnltbApp sApp;
    private static Gson sGson;
    private static Tracker[] sTrackers;

    /**
     * Registered in onCreate, which runs before any activity is created, so the helper gets
     * callbacks for every activity.
     */
    private final KnltbLifecycleHelper mLifecycleHelper = new KnltbLifecycleHelper();

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any setup call, so getApp and getAppContext already answer while the steps
        // below run.
        sApp = this;
        registerActivityLifecycleCallbacks(mLifecycleHelper);

        // Must come before any preference access, because the PrefUtils methods dereference
        // sPrefs, which is null until init.
        PrefUtils.init(this);
        // Tests the debuggable bit of the application flags; a debuggable build sets it, so the
        // data library switches to debug mode.
        DataLayerLib.setDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        GsonHelper.init(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        // Gets the container id and the bundled raw container resource; Log and getGtmString rely
        // on this setup.
        Gtm.init(this, GTM_CONTAINER_ID, R.raw.gtm_analytics);

        // The API addresses are settings (res/values/settings.xml)
        DebugUtils.setEndpoints(new AbstractMap.SimpleEntry<>("default", getString(R.string.api_endpoint)));
        // Registers a "booking" select-list setting with a single option, "default", mapped to the
        // booking endpoint string; the last argument names that same option.
        DebugUtils.addCustomSelectListSetting("booking",
                Collections.singletonMap("default", getString(R.string.api_booking_endpoint)), "default");
        // Runs after both endpoint settings above have been registered.
        NetworkManager.initialize();
        // Hands the managers the content provider authority they use to reach the database.
        BaseManager.init(KnltbDbProvider.AUTHORITY);
        // Picasso.with(null) elsewhere needs the singleton
        Picasso.with(this);
        // BaseActivity wraps every activity context with Calligraphy
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().build());
    }

    public static KnltbApp getApp() {
        return sApp;
    }

    /**
     * Throws a NullPointerException if called before onCreate has stored sApp.
     */
    public static Context getAppContext() {
        return sApp.getApplicationContext();
    }

    /**
     * Returns whatever activity the lifecycle helper currently records.
     */
    public Activity getCurrentActivity() {
        return mLifecycleHelper.getCurrentActivity();
    }

    /**
     * The Gson of the API: snake_case names, and the wrapped API objects read by the network type
     * adapters.
     */
    public static synchronized Gson getGson() {
        // The first call builds the Gson; later calls return that instance. The naming policy only
        // affects classes Gson reads by reflection, since each registered adapter handles its
        // exact class itself.
        if (sGson == null) {
            // On top of the models' own adapters (LoginResponse among them)
            sGson = GsonHelper.createGsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .registerTypeAdapter(KnltbClub.class, new ClubTypeAdapter())
                    .registerTypeAdapter(KnltbClubDashboard.class, new DashboardTypeAdapter())
                    .registerTypeAdapter(KnltbMember.class, new MemberTypeAdapter())
                    .registerTypeAdapter(KnltbEvent.class, new ClubEventTypeAdapter())
                    .registerTypeAdapter(KnltbEventType.class, new EventTypeAdapter())
                    .registerTypeAdapter(KnltbNewsItem.class, new NewsItemTypeAdapter())
                    .registerTypeAdapter(KnltbBooking.class, new BookingTypeAdapter())
                    .registerTypeAdapter(KnltbEmail.class, new EmailTypeAdapter())
                    .registerTypeAdapter(KnltbPhone.class, new PhoneTypeAdapter())
                    .registerTypeAdapter(DashboardManager.KnltbMemberDashboard.class, new MemberDashboardTypeAdapter())
                    .registerTypeAdapter(Error.class, new ErrorTypeAdapter())
                    .create();
        }
        return sGson;
    }

    /** The tag manager text for the key held by the string resource. */
    public static String getGtmString(int resId) {
        // Passes the resource id on to TagHelper, which returns the text for that key.
        return TagHelper.getString(resId);
    }

    /** The analytics trackers every screen view and event goes to. */
    public static synchronized Tracker[] getTrackers() {
        if (sTrackers == null) {
            // One tracker, created on the first call; every caller then shares this same array.
            sTrackers = new Tracker[]{new Tracker(ANALYTICS_TRACKING_ID)};
        }
        return sTrackers;
    }
}
