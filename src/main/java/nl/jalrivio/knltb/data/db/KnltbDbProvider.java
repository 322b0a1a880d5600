/*
 * Exposes the app's SQLite tables through a content provider. URI_MATCHER maps a URI whose path
 * names a table, optionally followed by a numeric row id, to an integer code. getQueryParams turns
 * that code and the caller's selection into a pooled QueryParams holding the target table, the
 * FROM clause with any join, and the final WHERE clause, which query, update and delete run and
 * then return to the pool. insert writes straight into the table named by the last path segment
 * and, when SQLite ignores the row, updates the existing row found by a key selection from
 * getUniqueSelectionForUri. Writes notify observers unless the URI's QUERY_NOTIFY parameter says
 * otherwise, and applyBatch runs many operations in one transaction.
 */
package nl.jalrivio.knltb.data.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.provider.BaseColumns;
import android.support.v4.util.Pools;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import nl.jalrivio.knltb.data.model.BuddySettingsSortOrderSelection;
import nl.jalrivio.knltb.data.model.KnltbAddressSelection;
import nl.jalrivio.knltb.data.model.KnltbAttachmentSelection;
import nl.jalrivio.knltb.data.model.KnltbBookingSelection;
import nl.jalrivio.knltb.data.model.KnltbBuddySettingsSelection;
import nl.jalrivio.knltb.data.model.KnltbClubDashboardSelection;
import nl.jalrivio.knltb.data.model.KnltbClubSelection;
import nl.jalrivio.knltb.data.model.KnltbClubSponsorSelection;
import nl.jalrivio.knltb.data.model.KnltbEmailSelection;
import nl.jalrivio.knltb.data.model.KnltbEventSelection;
import nl.jalrivio.knltb.data.model.KnltbEventTypeSelection;
import nl.jalrivio.knltb.data.model.KnltbLinkSelection;
import nl.jalrivio.knltb.data.model.KnltbLocationSelection;
import nl.jalrivio.knltb.data.model.KnltbMemberSelection;
import nl.jalrivio.knltb.data.model.KnltbNewsItemSelection;
import nl.jalrivio.knltb.data.model.KnltbPhoneSelection;
import nl.jalrivio.knltb.data.model.KnltbWeatherSelection;
import nl.jalrivio.knltb.data.model.RefEventTagSelection;
import nl.fenralix.datalayerlib.DataLayerLib;
import nl.fenralix.datalayerlib.database.base.AbstractSelection;

/**
 * Provider that stores the KNLTB data in a SQLite database.
 */
public class KnltbDbProvider extends ContentProvider {

    private static final String TAG = "KnltbDbProvider";
    private static final boolean DEBUG = false;

    public static final String AUTHORITY = "nl.jalrivio.knltb.malden.db";

    public static final String CONTENT_URI_BASE = "content://nl.jalrivio.knltb.malden.db";

    private static final String TYPE_CURSOR_DIR = "vnd.android.cursor.dir/";

    private static final String TYPE_CURSOR_ITEM = "vnd.android.cursor.item/";

    /**
     * Each table gets a code for its directory URI and, except ref_knltb_event_tags (code 30), a
     * following code for one row addressed by numeric id. The values are only compared with
     * URI_MATCHER results, so they just need to stay distinct.
     */
    protected static final int URI_TYPE_REF_EVENT_TAG = 0;

    protected static final int URI_TYPE_REF_EVENT_TAG_ID = 1;

    protected static final int URI_TYPE_KNLTB_PHONE = 2;

    protected static final int URI_TYPE_KNLTB_PHONE_ID = 3;

    protected static final int URI_TYPE_KNLTB_EMAIL = 4;

    protected static final int URI_TYPE_KNLTB_EMAIL_ID = 5;

    protected static final int URI_TYPE_KNLTB_EVENT_TYPE = 6;

    protected static final int URI_TYPE_KNLTB_EVENT_TYPE_ID = 7;

    protected static final int URI_TYPE_KNLTB_WEATHER = 8;

    protected static final int URI_TYPE_KNLTB_WEATHER_ID = 9;

    protected static final int URI_TYPE_KNLTB_BUDDY_SETTINGS = 10;

    protected static final int URI_TYPE_KNLTB_BUDDY_SETTINGS_ID = 11;

    protected static final int URI_TYPE_BUDDY_SETTINGS_SORT_ORDER = 12;

    protected static final int URI_TYPE_BUDDY_SETTINGS_SORT_ORDER_ID = 13;

    protected static final int URI_TYPE_KNLTB_ATTACHMENT = 14;

    protected static final int URI_TYPE_KNLTB_ATTACHMENT_ID = 15;

    protected static final int URI_TYPE_KNLTB_ADDRESS = 16;

    protected static final int URI_TYPE_KNLTB_ADDRESS_ID = 17;

    protected static final int URI_TYPE_KNLTB_BOOKING = 18;

    protected static final int URI_TYPE_KNLTB_BOOKING_ID = 19;

    protected static final int URI_TYPE_KNLTB_CLUB_DASHBOARD = 20;

    protected static final int URI_TYPE_KNLTB_CLUB_DASHBOARD_ID = 21;

    protected static final int URI_TYPE_KNLTB_MEMBER = 22;

    protected static final int URI_TYPE_KNLTB_MEMBER_ID = 23;

    protected static final int URI_TYPE_KNLTB_LINK = 24;

    protected static final int URI_TYPE_KNLTB_LINK_ID = 25;

    protected static final int URI_TYPE_KNLTB_NEWS_ITEM = 26;

    protected static final int URI_TYPE_KNLTB_NEWS_ITEM_ID = 27;

    protected static final int URI_TYPE_KNLTB_EVENT = 28;

    protected static final int URI_TYPE_KNLTB_EVENT_ID = 29;

    protected static final int URI_TYPE_REF_KNLTB_EVENT_TAGS = 30;

    protected static final int URI_TYPE_KNLTB_LOCATION = 31;

    protected static final int URI_TYPE_KNLTB_LOCATION_ID = 32;

    protected static final int URI_TYPE_KNLTB_CLUB = 33;

    protected static final int URI_TYPE_KNLTB_CLUB_ID = 34;

    protected static final int URI_TYPE_KNLTB_CLUB_SPONSOR = 35;

    protected static final int URI_TYPE_KNLTB_CLUB_SPONSOR_ID = 36;

    protected static final UriMatcher URI_MATCHER;

    /**
     * Set in onCreate; every read and write in this class goes through this helper, so no
     * operation can run before onCreate.
     */
    protected KnltbDbSQLiteOpenHelper mKnltbDbSQLiteOpenHelper;

    /**
     * Query parameter read by insert, update and delete: when it is absent or exactly "true" a
     * change notification is sent; any other value, such as "false", suppresses it.
     */
    public static final String QUERY_NOTIFY = "QUERY_NOTIFY";

    /**
     * Query parameter whose value query passes to SQLite as the GROUP BY clause; absent means no
     * grouping.
     */
    public static final String QUERY_GROUP_BY = "QUERY_GROUP_BY";

    /**
     * Created once per process in the static initializer and shared by every instance through
     * getDbHandler; nothing in this class posts to it.
     */
    private static Handler sDbHandler;

    /**
     * Reuses QueryParams objects between calls; acquire yields null when the pool is empty, and at
     * most 50 idle instances are kept after release.
     */
    private Pools.Pool<QueryParams> mQueryParamsPool = new Pools.SynchronizedPool<>(50);

    /**
     * Never null once the class is initialised, because the static initializer creates the handler
     * before any static method can run.
     */
    public static Handler getDbHandler() {
        return sDbHandler;
    }

    static {
        // NO_MATCH makes match() return -1 for any unregistered URI, which falls to the default
        // branch of getQueryParams and to null in getType.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "ref_event_tag", URI_TYPE_REF_EVENT_TAG);
        URI_MATCHER.addURI(AUTHORITY, "ref_event_tag" + "/#", URI_TYPE_REF_EVENT_TAG_ID);
        URI_MATCHER.addURI(AUTHORITY, "knltb_phone", URI_TYPE_KNLTB_PHONE);
        URI_MATCHER.addURI(AUTHORITY, "knltb_phone" + "/#", URI_TYPE_KNLTB_PHONE_ID);
        URI_MATCHER.addURI(AUTHORITY, "knltb_email", URI_TYPE_KNLTB_EMAIL);
        URI_MATCHER.addURI(AUTHORITY, "knltb_email" + "/#", URI_TYPE_KNLTB_EMAIL_ID);
        URI_MATCHER.addURI(AUTHORITY, "knltb_event_type", URI_TYPE_KNLTB_EVENT_TYPE);
        URI_MATCHER.addURI(AUTHORITY, "knltb_event_type" + "/#", URI_TYPE_KNLTB_EVENT_TYPE_ID);
        URI_MATCHER.addURI(AUTHORITY, "knltb_weather", URI_TYPE_KNLTB_WEATHER);
        URI_MATCHER.addURI(AUTHORITY, "knltb_weather" + "/#", URI_TYPE_KNLTB_WEATHER_ID);
        URI_MATCHER.addURI(AUTHORITY, "knltb_buddy_settings", URI_TYPE_KNLTB_BUDDY_SETTINGS);
        URI_MATCHER.addURI(AUTHORITY, "knltb_buddy_settings" + "/#", URI_TYPE_KNLTB_BUDDY_SETTINGS_ID);
        URI_MATCHER.addURI(AUTHORITY, "buddy_settings_sort_order", URI_TYPE_BUDDY_SETTINGS_SORT_ORDER);
        URI_MATCHER.addURI(AUTHORITY, "buddy_settings_sort_order" + "/#", URI_TYPE_BUDDY_SETTINGS_SORT_ORDER_ID);
        URI_MATCHER.addURI(AUTHORITY, "knltb_attachment", URI_TYPE_KNLTB_ATTACHMENT);
        URI_MATCHER.addURI(AUTHORITY, "knltb_attachment" + "/#", URI_TYPE_KNLTB_ATTACHMENT_ID);
        URI_MATCHER.addURI(AUTHORITY, "knltb_address", URI_TYPE_KNLTB_ADDRESS);
        URI_MATCHER.addURI(AUTHORITY, "knltb_address" + "/#", URI_TYPE_KNLTB_ADDRESS_ID);
        URI_MATCHER.addURI(AUTHORITY, "knltb_booking", URI_TYPE_KNLTB_BOOKING);
        URI_MATCHER.addURI(AUTHORITY, "knltb_booking" + "/#", URI_TYPE_KNLTB_BOOKING_ID);
        URI_MATCHER.addURI(AUTHORITY, "knltb_club_dashboard", URI_TYPE_KNLTB_CLUB_DASHBOARD);
        URI_MATCHER.addURI(AUTHORITY, "knltb_club_dashboard" + "/#", URI_TYPE_KNLTB_CLUB_DASHBOARD_ID);
        URI_MATCHER.addURI(AUTHORITY, "knltb_member", URI_TYPE_KNLTB_MEMBER);
        URI_MATCHER.addURI(AUTHORITY, "knltb_member" + "/#", URI_TYPE_KNLTB_MEMBER_ID);
        URI_MATCHER.addURI(AUTHORITY, "knltb_link", URI_TYPE_KNLTB_LINK);
        URI_MATCHER.addURI(AUTHORITY, "knltb_link" + "/#", URI_TYPE_KNLTB_LINK_ID);
        URI_MATCHER.addURI(AUTHORITY, "knltb_news_item", URI_TYPE_KNLTB_NEWS_ITEM);
        URI_MATCHER.addURI(AUTHORITY, "knltb_news_item" + "/#", URI_TYPE_KNLTB_NEWS_ITEM_ID);
        URI_MATCHER.addURI(AUTHORITY, "knltb_event", URI_TYPE_KNLTB_EVENT);
        URI_MATCHER.addURI(AUTHORITY, "knltb_event" + "/#", URI_TYPE_KNLTB_EVENT_ID);
        // This table has only a directory pattern, so single-row URIs for it are not recognised.
        URI_MATCHER.addURI(AUTHORITY, "ref_knltb_event_tags", URI_TYPE_REF_KNLTB_EVENT_TAGS);
        URI_MATCHER.addURI(AUTHORITY, "knltb_location", URI_TYPE_KNLTB_LOCATION);
        URI_MATCHER.addURI(AUTHORITY, "knltb_location" + "/#", URI_TYPE_KNLTB_LOCATION_ID);
        URI_MATCHER.addURI(AUTHORITY, "knltb_club", URI_TYPE_KNLTB_CLUB);
        URI_MATCHER.addURI(AUTHORITY, "knltb_club" + "/#", URI_TYPE_KNLTB_CLUB_ID);
        URI_MATCHER.addURI(AUTHORITY, "knltb_club_sponsor", URI_TYPE_KNLTB_CLUB_SPONSOR);
        URI_MATCHER.addURI(AUTHORITY, "knltb_club_sponsor" + "/#", URI_TYPE_KNLTB_CLUB_SPONSOR_ID);

        // The thread is started before getLooper is called, since getLooper waits for a started
        // thread's looper; background priority keeps this work below the UI thread.
        HandlerThread handlerThread = new HandlerThread("KnltbDb", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        sDbHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Always reports success; a failure to turn on SQL logging is caught and logged so it cannot
     * block provider creation.
     */
    @Override
    public boolean onCreate() {
        if (DataLayerLib.isDebug()) {
            try {
                //enable SQLite statement debug logging!
                Class debugClass = Class.forName("android.database.sqlite.SQLiteDebug");
                // The field is not public, so setAccessible is required before writing it; set
                // receives null as the target because the field is static.
                Field DEBUG_SQL_STATEMENTS = debugClass.getDeclaredField("DEBUG_SQL_STATEMENTS");
                DEBUG_SQL_STATEMENTS.setAccessible(true);
                DEBUG_SQL_STATEMENTS.set(null, true);
            } catch (Throwable t) {
                if (DataLayerLib.isDebug()) {
                    Log.w(TAG, "Could not enable SQLiteDebug logging", t);
                }
            }
        }
        // The helper is obtained here rather than in a field initializer because getContext is
        // only available once onCreate runs.
        mKnltbDbSQLiteOpenHelper = KnltbDbSQLiteOpenHelper.getInstance(getContext());
        return true;
    }

    /**
     * Returns a MIME type of the form vnd.android.cursor.dir/<table> for a directory URI and
     * vnd.android.cursor.item/<table> for a single-row URI.
     */
    @Override
    public String getType(Uri uri) {
        final int match = URI_MATCHER.match(uri);
        String contentType = null;
        switch (match) {
            case URI_TYPE_REF_EVENT_TAG: {
                return "vnd.android.cursor.dir/ref_event_tag";
            }
            case URI_TYPE_REF_EVENT_TAG_ID: {
                return "vnd.android.cursor.item/ref_event_tag";
            }
            case URI_TYPE_KNLTB_PHONE: {
                return "vnd.android.cursor.dir/knltb_phone";
            }
            case URI_TYPE_KNLTB_PHONE_ID: {
                return "vnd.android.cursor.item/knltb_phone";
            }
            case URI_TYPE_KNLTB_EMAIL: {
                return "vnd.android.cursor.dir/knltb_email";
            }
            case URI_TYPE_KNLTB_EMAIL_ID: {
                return "vnd.android.cursor.item/knltb_email";
            }
            case URI_TYPE_KNLTB_EVENT_TYPE: {
                return "vnd.android.cursor.dir/knltb_event_type";
            }
            case URI_TYPE_KNLTB_EVENT_TYPE_ID: {
                return "vnd.android.cursor.item/knltb_event_type";
            }
            case URI_TYPE_KNLTB_WEATHER: {
                return "vnd.android.cursor.dir/knltb_weather";
            }
            case URI_TYPE_KNLTB_WEATHER_ID: {
                return "vnd.android.cursor.item/knltb_weather";
            }
            case URI_TYPE_KNLTB_BUDDY_SETTINGS: {
                return "vnd.android.cursor.dir/knltb_buddy_settings";
            }
            case URI_TYPE_KNLTB_BUDDY_SETTINGS_ID: {
                return "vnd.android.cursor.item/knltb_buddy_settings";
            }
            case URI_TYPE_BUDDY_SETTINGS_SORT_ORDER: {
                return "vnd.android.cursor.dir/buddy_settings_sort_order";
            }
            case URI_TYPE_BUDDY_SETTINGS_SORT_ORDER_ID: {
                return "vnd.android.cursor.item/buddy_settings_sort_order";
            }
            case URI_TYPE_KNLTB_ATTACHMENT: {
                return "vnd.android.cursor.dir/knltb_attachment";
            }
            case URI_TYPE_KNLTB_ATTACHMENT_ID: {
                return "vnd.android.cursor.item/knltb_attachment";
            }
            case URI_TYPE_KNLTB_ADDRESS: {
                return "vnd.android.cursor.dir/knltb_address";
            }
            case URI_TYPE_KNLTB_ADDRESS_ID: {
                return "vnd.android.cursor.item/knltb_address";
            }
            case URI_TYPE_KNLTB_BOOKING: {
                return "vnd.android.cursor.dir/knltb_booking";
            }
            case URI_TYPE_KNLTB_BOOKING_ID: {
                return "vnd.android.cursor.item/knltb_booking";
            }
            case URI_TYPE_KNLTB_CLUB_DASHBOARD: {
                return "vnd.android.cursor.dir/knltb_club_dashboard";
            }
            case URI_TYPE_KNLTB_CLUB_DASHBOARD_ID: {
                return "vnd.android.cursor.item/knltb_club_dashboard";
            }
            case URI_TYPE_KNLTB_MEMBER: {
                return "vnd.android.cursor.dir/knltb_member";
            }
            case URI_TYPE_KNLTB_MEMBER_ID: {
                return "vnd.android.cursor.item/knltb_member";
            }
            case URI_TYPE_KNLTB_LINK: {
                return "vnd.android.cursor.dir/knltb_link";
            }
            case URI_TYPE_KNLTB_LINK_ID: {
                return "vnd.android.cursor.item/knltb_link";
            }
            case URI_TYPE_KNLTB_NEWS_ITEM: {
                return "vnd.android.cursor.dir/knltb_news_item";
            }
            case URI_TYPE_KNLTB_NEWS_ITEM_ID: {
                return "vnd.android.cursor.item/knltb_news_item";
            }
            case URI_TYPE_KNLTB_EVENT: {
                return "vnd.android.cursor.dir/knltb_event";
            }
            case URI_TYPE_KNLTB_EVENT_ID: {
                return "vnd.android.cursor.item/knltb_event";
            }
            case URI_TYPE_KNLTB_LOCATION: {
                return "vnd.android.cursor.dir/knltb_location";
            }
            case URI_TYPE_KNLTB_LOCATION_ID: {
                return "vnd.android.cursor.item/knltb_location";
            }
            case URI_TYPE_KNLTB_CLUB: {
                return "vnd.android.cursor.dir/knltb_club";
            }
            case URI_TYPE_KNLTB_CLUB_ID: {
                return "vnd.android.cursor.item/knltb_club";
            }
            case URI_TYPE_KNLTB_CLUB_SPONSOR: {
                return "vnd.android.cursor.dir/knltb_club_sponsor";
            }
            case URI_TYPE_KNLTB_CLUB_SPONSOR_ID: {
                return "vnd.android.cursor.item/knltb_club_sponsor";
            }
        }
        // Reached only when no case returned, so any other code, including no match, yields null.
        return contentType;
    }

    /**
     * The table is taken from the last path segment, so inserts must use a directory URI such as
     * .../knltb_member. If SQLite ignores the row because of a constraint, the matching row is
     * updated with the same values and its _id is looked up, so the call behaves like an upsert
     * and returns the URI with that row's id.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (DataLayerLib.isDebug()) {
            Log.d(TAG, "insert uri=" + uri + " values=" + values);
        }
        String table = uri.getLastPathSegment();
        long id;
        try {
            // With CONFLICT_IGNORE, a row that would break a UNIQUE or similar constraint is
            // skipped and -1 is returned instead of an exception, which sends control into the
            // upsert branch below.
            id = mKnltbDbSQLiteOpenHelper.getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (SQLiteConstraintException e) {
            // The exception is logged with the URI and values, then rethrown so the caller, or an
            // enclosing applyBatch transaction, still sees the failure.
            Log.e(TAG, String.format("insert exception uri = %s values = %s", uri.toString(), values.toString()), e);
            throw e;
        }
        if (id == -1L) {
            int uriMatch = URI_MATCHER.match(uri);
            // Builds a WHERE clause on the table's key column, for example id, code or member_id,
            // from the values being inserted.
            AbstractSelection uniqueSelection = getUniqueSelectionForUri(uri, uriMatch, values);

            // update sends its own change notification when rows change, so a successful upsert
            // can notify the same URI twice, once here and once below.
            int affectedRows = update(uri, values, uniqueSelection.sel(), uniqueSelection.args());
            if (affectedRows > 1) {
                Log.w(TAG, "update after insert with unique contraint violation caused multiple"
                        + " rows to be updated");
            }
            // Runs the same key selection again to find the _id of the row that was just updated,
            // so the returned URI can point at it.
            Cursor res = mKnltbDbSQLiteOpenHelper.getReadableDatabase().query(table, new String[]{"_id"}, uniqueSelection.sel(), uniqueSelection.args(), null, null, null);
            // Released only after both the update and the lookup have used sel() and args().
            uniqueSelection.release();
            // If no row matches the key selection, id stays -1 and no notification is sent below.
            if (res.moveToFirst()) {
                id = res.getLong(0);
            }
            res.close();
        }
        if (id != -1L) {
            String notify = uri.getQueryParameter(QUERY_NOTIFY);
            if (notify == null || "true".equals(notify)) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }
        // The id is appended as a path segment: inserting into .../knltb_member and landing on row
        // 42 returns .../knltb_member/42, and a failed upsert returns .../knltb_member/-1.
        return uri.buildUpon().appendEncodedPath(String.valueOf(id)).build();
    }

    /**
     * Picks the Selection class for the table and, when the key column is present in values, adds
     * an equality on it. Tables without a key case, or values lacking the key, get a selection
     * with no condition added. Single-row and unmatched codes fall through and return null.
     */
    @SuppressWarnings("unchecked")
    protected AbstractSelection getUniqueSelectionForUri(Uri uri, int uriMatch, ContentValues values) {
        AbstractSelection selection = null;
        switch (uriMatch) {
            case URI_TYPE_REF_EVENT_TAG: {
                selection = new RefEventTagSelection();
                break;
            }
            case URI_TYPE_KNLTB_PHONE: {
                selection = new KnltbPhoneSelection();
                // Key values are read as strings whatever type ContentValues holds them as.
                if (values.containsKey("id")) {
                    ((KnltbPhoneSelection) selection).id(values.getAsString("id"));
                }
                break;
            }
            case URI_TYPE_KNLTB_EMAIL: {
                selection = new KnltbEmailSelection();
                if (values.containsKey("id")) {
                    ((KnltbEmailSelection) selection).id(values.getAsString("id"));
                }
                break;
            }
            case URI_TYPE_KNLTB_EVENT_TYPE: {
                selection = new KnltbEventTypeSelection();
                // The event type table is keyed on code rather than id.
                if (values.containsKey("code")) {
                    ((KnltbEventTypeSelection) selection).code(values.getAsString("code"));
                }
                break;
            }
            case URI_TYPE_KNLTB_WEATHER: {
                selection = new KnltbWeatherSelection();
                break;
            }
            case URI_TYPE_KNLTB_BUDDY_SETTINGS: {
                selection = new KnltbBuddySettingsSelection();
                // Buddy settings are keyed on member_id, one row per member.
                if (values.containsKey("member_id")) {
                    ((KnltbBuddySettingsSelection) selection).memberId(values.getAsString("member_id"));
                }
                break;
            }
            case URI_TYPE_BUDDY_SETTINGS_SORT_ORDER: {
                selection = new BuddySettingsSortOrderSelection();
                break;
            }
            case URI_TYPE_KNLTB_ATTACHMENT: {
                selection = new KnltbAttachmentSelection();
                if (values.containsKey("id")) {
                    ((KnltbAttachmentSelection) selection).id(values.getAsString("id"));
                }
                break;
            }
            case URI_TYPE_KNLTB_ADDRESS: {
                selection = new KnltbAddressSelection();
                if (values.containsKey("id")) {
                    ((KnltbAddressSelection) selection).id(values.getAsString("id"));
                }
                break;
            }
            case URI_TYPE_KNLTB_BOOKING: {
                selection = new KnltbBookingSelection();
                if (values.containsKey("id")) {
                    ((KnltbBookingSelection) selection).id(values.getAsString("id"));
                }
                break;
            }
            case URI_TYPE_KNLTB_CLUB_DASHBOARD: {
                selection = new KnltbClubDashboardSelection();
                break;
            }
            case URI_TYPE_KNLTB_MEMBER: {
                selection = new KnltbMemberSelection();
                if (values.containsKey("id")) {
                    ((KnltbMemberSelection) selection).id(values.getAsString("id"));
                }
                break;
            }
            case URI_TYPE_KNLTB_LINK: {
                selection = new KnltbLinkSelection();
                break;
            }
            case URI_TYPE_KNLTB_NEWS_ITEM: {
                selection = new KnltbNewsItemSelection();
                if (values.containsKey("id")) {
                    ((KnltbNewsItemSelection) selection).id(values.getAsString("id"));
                }
                break;
            }
            case URI_TYPE_KNLTB_EVENT: {
                selection = new KnltbEventSelection();
                if (values.containsKey("id")) {
                    ((KnltbEventSelection) selection).id(values.getAsString("id"));
                }
                break;
            }
            // The link table has a two-column key, so both parent_id and child_id must match for
            // the insert to be treated as the same row.
            case URI_TYPE_REF_KNLTB_EVENT_TAGS: {
                selection = new KnltbEventSelection();
                ((KnltbEventSelection) selection).addEquals("parent_id", values.getAsString("parent_id"));
                ((KnltbEventSelection) selection).and();
                ((KnltbEventSelection) selection).addEquals("child_id", values.getAsString("child_id"));

                break;
            }
            case URI_TYPE_KNLTB_LOCATION: {
                selection = new KnltbLocationSelection();
                if (values.containsKey("id")) {
                    ((KnltbLocationSelection) selection).id(values.getAsString("id"));
                }
                break;
            }
            case URI_TYPE_KNLTB_CLUB: {
                selection = new KnltbClubSelection();
                if (values.containsKey("id")) {
                    ((KnltbClubSelection) selection).id(values.getAsString("id"));
                }
                break;
            }
            case URI_TYPE_KNLTB_CLUB_SPONSOR: {
                selection = new KnltbClubSponsorSelection();
                break;
            }
        }
        return selection;
    }

    /**
     * A single-row URI such as .../knltb_club/7 restricts the update to _id=7 on top of the
     * caller's selection; the target is QueryParams.table, never the joined FROM clause used by
     * query.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (DataLayerLib.isDebug()) {
            Log.d(TAG, "update uri=" + uri + " values=" + values + " selection=" + selection
                    + " selectionArgs=" + Arrays.toString(selectionArgs));
        }
        // Passing null as the projection is fine here because only the table, selection and
        // arguments are used for a write.
        QueryParams queryParams = getQueryParams(uri, selection, selectionArgs, null);
        int res = 0;

        try {
            res = mKnltbDbSQLiteOpenHelper.getWritableDatabase().update(queryParams.table, values, queryParams.selection, queryParams.selectionArgs);
        } catch (SQLiteConstraintException e) {
            Log.e(TAG, String.format("update exception uri = %s selection = %s selectionArgs = %s values = %s"
                    , uri.toString(), queryParams.selection, Arrays.toString(queryParams.selectionArgs),
                    values.toString()), e);
            throw e;
        } finally {
            releaseQueryParams(queryParams);
        }

        // A notification is sent only when at least one row changed, so an update that matches
        // nothing leaves observers alone.
        if (res != 0) {
            String notify = uri.getQueryParameter(QUERY_NOTIFY);
            if (notify == null || "true".equals(notify)) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }
        return res;
    }

    /**
     * Resolves the URI exactly as update does, deletes from QueryParams.table, and notifies only
     * when at least one row was removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (DataLayerLib.isDebug()) {
            Log.d(TAG, "delete uri=" + uri + " selection=" + selection + " selectionArgs="
                    + Arrays.toString(selectionArgs));
        }

        QueryParams queryParams = getQueryParams(uri, selection, selectionArgs, null);
        int res = 0;

        try {
            res = mKnltbDbSQLiteOpenHelper.getWritableDatabase().delete(queryParams.table, queryParams.selection, queryParams.selectionArgs);
        } catch (SQLiteConstraintException e) {
            Log.e(TAG, String.format("delete exception uri = %s selection = %s, selectionArgs = %s"
                    , uri.toString(), queryParams.selection, Arrays.toString(queryParams.selectionArgs)), e);
            throw e;
        } finally {
            // Runs on both success and exception so the pooled object is always returned.
            releaseQueryParams(queryParams);
        }

        if (res != 0) {
            String notify = uri.getQueryParameter(QUERY_NOTIFY);
            if (notify == null || "true".equals(notify)) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }
        if (DataLayerLib.isDebug()) {
            Log.d(TAG, "deleted " + res + " items on uri " + uri);
        }
        return res;
    }

    /**
     * The caller's sortOrder wins over the default order from QueryParams. The FROM clause is
     * tablesWithJoins, so query parameters on the URI can add an inner join with a matching
     * filter.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Read from the URI rather than a method argument because ContentProvider.query has no
        // group-by parameter; see groupBy.
        String groupBy = uri.getQueryParameter(QUERY_GROUP_BY);
        if (DataLayerLib.isDebug()) {
            Log.d(TAG, "query uri=" + uri + " selection=" + selection + " selectionArgs=" + Arrays
                    .toString(selectionArgs) + " sortOrder=" + sortOrder + " groupBy=" + groupBy);
        }
        QueryParams queryParams = getQueryParams(uri, selection, selectionArgs, projection);
        long start = System.currentTimeMillis();

        // Every default orderBy is an empty string, which adds no ORDER BY clause, so rows come
        // back in SQLite's own order unless sortOrder is given.
        Cursor res = mKnltbDbSQLiteOpenHelper.getReadableDatabase().query(queryParams
                .tablesWithJoins, queryParams.projection, queryParams.selection,
                queryParams.selectionArgs, groupBy, null, sortOrder == null ?
                        queryParams.orderBy : sortOrder);
        // Safe to release here because the query has already received all the strings it needs.
        releaseQueryParams(queryParams);
        // getCount makes the cursor run its query now, so the work happens on the calling thread
        // and inside the timed span logged below.
        res.getCount();
        // Registering the request URI lets cursor observers reload after a notifyChange on that
        // URI.
        res.setNotificationUri(getContext().getContentResolver(), uri);
        res.getCount();
        if (DataLayerLib.isDebug()) {
            Log.d(TAG, "query uri=" + uri + " duration=" + (System.currentTimeMillis() - start)
                    + "ms");
        }
        return res;
    }

    /**
     * All operations share one transaction, and each one calls back into insert, update or delete
     * on this provider. An OperationApplicationException from one operation leaves null in its
     * result slot and the batch goes on; any other exception skips setTransactionSuccessful, so
     * endTransaction rolls back the whole batch.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // Collected before running so that each distinct URI, query parameters included, is
        // notified once, even if many operations share it.
        HashSet<Uri> urisToNotify = new HashSet<>(operations.size());
        for (ContentProviderOperation operation : operations) {
            urisToNotify.add(operation.getUri());
        }

        SQLiteDatabase db = mKnltbDbSQLiteOpenHelper.getWritableDatabase();
        // Nested insert, update and delete calls reuse this same transaction because they take the
        // database from the same helper.
        db.beginTransaction();
        try {
            int insertOperationsFailed = 0;
            ContentProviderResult[] results = new ContentProviderResult[operations.size()];
            int i = 0;
            for (ContentProviderOperation operation : operations) {
                if (operation != null) {
                    try {
                        // Passing results and i lets an operation read values from earlier results
                        // through its back-references.
                        results[i] = operation.apply(this, results, i);
                    } catch (OperationApplicationException e) {
                        insertOperationsFailed++;
                        results[i] = null;
                    }
                    // Only operations marked yield-allowed let other threads use the database in
                    // the middle of the batch.
                    if (operation.isYieldAllowed()) {
                        db.yieldIfContendedSafely();
                    }
                }
                i++;
            }
            // Without this mark, endTransaction in the finally block would roll back every change
            // made by the batch.
            db.setTransactionSuccessful();

            // These notifications go out whatever QUERY_NOTIFY says, and before endTransaction
            // commits the changes.
            for (Uri uri : urisToNotify) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Clearing before release means the next acquire never sees an earlier call's table, selection
     * or arguments.
     */
    private void releaseQueryParams(QueryParams queryParams) {
        queryParams.clear();
        mQueryParamsPool.release(queryParams);
    }

    /**
     * @deprecated selectionArgs should be passed, use
     * {@link #getQueryParams(android.net.Uri, String, String[], String[])}.
     */
    @Deprecated
    protected QueryParams getQueryParams(Uri uri, String selection, String[] projection) {
        // Passes null selectionArgs, so any ? placeholder in the selection is left without a
        // value.
        return getQueryParams(uri, selection, null, projection);
    }

    /**
     * Returns a pooled QueryParams that callers must hand back through releaseQueryParams. For a
     * single-row code, the last path segment is saved as the id and control falls through to the
     * table's directory case, so both codes share one table setup. Unmatched URIs throw
     * IllegalArgumentException.
     */
    protected QueryParams getQueryParams(Uri uri, String selection, String[] selectionArgs,
            String[] projection) {
        // The pool is synchronized, so concurrent provider calls each get their own instance.
        QueryParams res = mQueryParamsPool.acquire();
        if (res == null) {
            res = new QueryParams();
        }
        // A null projection asks for every column of the FROM clause.
        res.projection = projection;
        String id = null;
        switch (URI_MATCHER.match(uri)) {
            case URI_TYPE_REF_EVENT_TAG_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_REF_EVENT_TAG: {
                res.table = "ref_event_tag";
                res.tablesWithJoins = "ref_event_tag";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_KNLTB_PHONE_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_KNLTB_PHONE: {
                res.table = "knltb_phone";
                res.tablesWithJoins = "knltb_phone";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_KNLTB_EMAIL_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_KNLTB_EMAIL: {
                res.table = "knltb_email";
                res.tablesWithJoins = "knltb_email";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_KNLTB_EVENT_TYPE_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_KNLTB_EVENT_TYPE: {
                res.table = "knltb_event_type";
                res.tablesWithJoins = "knltb_event_type";

                // Each ref_knltb_event_tags_parent_id query parameter adds a value to an IN list,
                // and the event types are joined to the link table on child_id, so only types
                // linked to one of those parents are returned.
                if (uri.getQueryParameters("ref_knltb_event_tags_parent_id").size() > 0) {
                    res.tablesWithJoins += " INNER JOIN ref_knltb_event_tags ON ref_knltb_event_tags.child_id=knltb_event_type._id";

                    String parent_ids = "";
                    for (String s : uri.getQueryParameters("ref_knltb_event_tags_parent_id")) {
                        // sqlEscapeString wraps each value in single quotes and doubles any quote
                        // inside it; for parameters 3 and 7 this builds '3','7', with a trailing
                        // comma.
                        parent_ids += DatabaseUtils.sqlEscapeString(s) + ",";
                    }

                    if (!parent_ids.isEmpty()) {
                        // Strips only the final comma, turning '3','7', into '3','7'.
                        parent_ids = parent_ids.replaceAll(",$", "");

                        // The caller's selection is wrapped in parentheses so its own OR terms
                        // cannot bind to the IN condition: name=? becomes
                        // ref_knltb_event_tags.parent_id IN ('3','7') AND (name=?).
                        if(selection != null && !selection.isEmpty()) {
                            selection = "ref_knltb_event_tags.parent_id IN (" + parent_ids + ") AND (" + selection + ")";
                        } else {
                            selection = "ref_knltb_event_tags.parent_id IN (" + parent_ids + ")";
                        }
                    }
                }

                res.orderBy = "";
                break;
            }
            case URI_TYPE_KNLTB_WEATHER_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_KNLTB_WEATHER: {
                res.table = "knltb_weather";
                res.tablesWithJoins = "knltb_weather";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_KNLTB_BUDDY_SETTINGS_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_KNLTB_BUDDY_SETTINGS: {
                res.table = "knltb_buddy_settings";
                res.tablesWithJoins = "knltb_buddy_settings";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_BUDDY_SETTINGS_SORT_ORDER_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_BUDDY_SETTINGS_SORT_ORDER: {
                res.table = "buddy_settings_sort_order";
                res.tablesWithJoins = "buddy_settings_sort_order";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_KNLTB_ATTACHMENT_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_KNLTB_ATTACHMENT: {
                res.table = "knltb_attachment";
                res.tablesWithJoins = "knltb_attachment";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_KNLTB_ADDRESS_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_KNLTB_ADDRESS: {
                res.table = "knltb_address";
                res.tablesWithJoins = "knltb_address";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_KNLTB_BOOKING_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_KNLTB_BOOKING: {
                res.table = "knltb_booking";
                res.tablesWithJoins = "knltb_booking";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_KNLTB_CLUB_DASHBOARD_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_KNLTB_CLUB_DASHBOARD: {
                res.table = "knltb_club_dashboard";
                res.tablesWithJoins = "knltb_club_dashboard";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_KNLTB_MEMBER_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_KNLTB_MEMBER: {
                res.table = "knltb_member";
                res.tablesWithJoins = "knltb_member";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_KNLTB_LINK_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_KNLTB_LINK: {
                res.table = "knltb_link";
                res.tablesWithJoins = "knltb_link";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_KNLTB_NEWS_ITEM_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_KNLTB_NEWS_ITEM: {
                res.table = "knltb_news_item";
                res.tablesWithJoins = "knltb_news_item";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_KNLTB_EVENT_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_KNLTB_EVENT: {
                res.table = "knltb_event";
                res.tablesWithJoins = "knltb_event";

                // Reverse of the event-type join: each ref_knltb_event_tags_child_id parameter
                // adds a value, and events are joined on parent_id to keep only those linked to
                // one of the given children.
                if (uri.getQueryParameters("ref_knltb_event_tags_child_id").size() > 0) {

                    res.tablesWithJoins += " INNER JOIN ref_knltb_event_tags ON ref_knltb_event_tags.parent_id=knltb_event._id";

                    String child_ids = "";
                    for (String s : uri.getQueryParameters("ref_knltb_event_tags_child_id")) {
                        child_ids += DatabaseUtils.sqlEscapeString(s) + ",";
                    }

                    if (!child_ids.isEmpty()) {
                        child_ids = child_ids.replaceAll(",$", "");

                        if(selection != null && !selection.isEmpty()) {
                            selection = "ref_knltb_event_tags.child_id IN (" + child_ids + ") AND (" + selection + ")";
                        } else {
                            selection = "ref_knltb_event_tags.child_id IN (" + child_ids + ")";
                        }
                    }
                }

                res.orderBy = "";
                break;
            }
            // Link table URIs have no single-row form, so no id is ever taken from the path here.
            case URI_TYPE_REF_KNLTB_EVENT_TAGS: {
                res.table = "ref_knltb_event_tags";
                res.tablesWithJoins = "ref_knltb_event_tags";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_KNLTB_LOCATION_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_KNLTB_LOCATION: {
                res.table = "knltb_location";
                res.tablesWithJoins = "knltb_location";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_KNLTB_CLUB_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_KNLTB_CLUB: {
                res.table = "knltb_club";
                res.tablesWithJoins = "knltb_club";
                res.orderBy = "";
                break;
            }
            case URI_TYPE_KNLTB_CLUB_SPONSOR_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_KNLTB_CLUB_SPONSOR: {
                res.table = "knltb_club_sponsor";
                res.tablesWithJoins = "knltb_club_sponsor";
                res.orderBy = "";
                break;
            }
            // Reached for any URI the matcher does not know, including the numeric segment of an
            // item URI that is not registered.
            default: {
                throw new IllegalArgumentException(
                        "The uri '" + uri + "' is not supported by this ContentProvider");
            }
        }
        // The row id is placed before the caller's selection: for .../knltb_member/42 with
        // selection name=? the result is _id=42 and (name=?). With no caller selection it is just
        // _id=42.
        if (id != null) {
            if (selection != null) {
                res.selection = BaseColumns._ID + "=" + id
                        + " and (" + selection + ")";
            } else {
                res.selection = BaseColumns._ID + "=" + id;
            }
        } else {
            // Directory URIs keep the selection as built above, including any IN clause added for
            // a join.
            res.selection = selection;
        }
        // Arguments pass through unchanged, so their count must match the ? placeholders in the
        // caller's part of the selection; the id and IN values are inlined and take no arguments.
        res.selectionArgs = selectionArgs;
        return res;
    }

    /**
     * Apply this to a uri to turn off the change notification of the
     * ContentResolver when data for that {@link Uri} is inserted, updated or deleted.
     */
    public static Uri notify(Uri uri, boolean notify) {
        // Appends rather than replaces; getQueryParameter returns the first value, so a URI that
        // already carries QUERY_NOTIFY keeps its earlier setting. notify(uri, false) yields
        // ...?QUERY_NOTIFY=false, which silences insert, update and delete.
        return uri.buildUpon().appendQueryParameter(QUERY_NOTIFY, String.valueOf(notify)).build();
    }

    /**
     * Apply this to a uri passed to {@link android.content.ContentProvider#query} to specify the
     * group by clause of the query.
     */
    public static Uri groupBy(Uri uri, String groupBy) {
        // The value is used as-is as the GROUP BY clause of query.
        return uri.buildUpon().appendQueryParameter(QUERY_GROUP_BY, groupBy).build();
    }

    /**
     * Utility class to aid in intepreting a uri into database parameters.
     */
    protected static class QueryParams {
        /**
         * Projection to query; when null all columns are returned
         * for the resulting table.
         */
        public String[] projection;

        /**
         * Plain table name used as the target of update and delete.
         */
        public String table;

        /**
         * FROM clause for query; equal to table unless a URI parameter added an INNER JOIN.
         */
        public String tablesWithJoins;

        /**
         * Final WHERE clause, already combining the row id, any join filter and the caller's
         * selection.
         */
        public String selection;

        /**
         * Values bound to the ? placeholders in selection, in order.
         */
        public String[] selectionArgs;

        /**
         * Default ORDER BY used by query when the caller passes no sortOrder; empty means
         * unordered.
         */
        public String orderBy;

        /**
         * Nulls every field so a pooled instance holds no references, such as selection arguments,
         * while it sits in the pool.
         */
        public void clear() {
            projection = null;
            table = null;
            tablesWithJoins = null;
            selection = null;
            selectionArgs = null;
            orderBy = null;
        }
    }
}
