/*
 * Creates, opens and upgrades the app's local SQLite database through one process-wide helper.
 * getInstance builds the helper lazily on the application context. Android's SQLiteOpenHelper then
 * calls onConfigure, onCreate when the file is new, onUpgrade when the stored version is below
 * DATABASE_VERSION, and finally onOpen. The schema lives in the public string constants: onCreate
 * runs the full CREATE statements, while onUpgrade runs ALTER scripts that are split on
 * semicolons. Foreign keys are switched on for writable connections, so the ON DELETE CASCADE
 * clauses take effect.
 */
package nl.jalrivio.knltb.data.db;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import nl.fenralix.datalayerlib.DataLayerLib;

public class KnltbDbSQLiteOpenHelper extends SQLiteOpenHelper {

  private final static String TAG = "KnltbDbSQLiteOpenHelper";


  public static final String DATABASE_FILE_NAME = "appDb.db";
  /**
   * Raising this makes SQLiteOpenHelper call onUpgrade with the stored older version. Each new
   * step needs its own case in onUpgrade, and the CREATE constants must already describe the
   * newest schema, because a fresh install runs only onCreate.
   */
  private static final int DATABASE_VERSION = 3;

  /**
   * Application context, passed to KnltbDb.v2Upgrade when upgrading from version 1.
   */
  private final Context mContext;
  /**
   * Set only by the first getInstance call and never reset afterwards; getInstanceOrNull reads it
   * without creating it.
   */
  private static KnltbDbSQLiteOpenHelper sInstance;

  /**
   * After the first call the context argument is ignored, so every caller gets the same helper. A
   * null context on the first call throws NullPointerException from getApplicationContext.
   */
  public static KnltbDbSQLiteOpenHelper getInstance(Context context) {
    // Single shared instance, bound to the application context.
    if (sInstance == null) {
      sInstance = newInstance(context.getApplicationContext());
    }
    return sInstance;
  }

  /**
   * A null CursorFactory gives the platform's default cursors. When SQLite reports corruption,
   * DefaultDatabaseErrorHandler deletes the database file, so the next open recreates it through
   * onCreate.
   */
  private static KnltbDbSQLiteOpenHelper newInstance(Context appContext) {
    return new KnltbDbSQLiteOpenHelper(
        appContext,
        DATABASE_FILE_NAME,
        null,
        DATABASE_VERSION,
        new DefaultDatabaseErrorHandler());
  }


  private KnltbDbSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
    super(context, name, factory, version, errorHandler);
    this.mContext = context;
  }

  private KnltbDbSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, name, factory, version);
    this.mContext = context;
  }

  /**
   * onConfigure runs on every connection before onCreate, onUpgrade and onOpen, and outside any
   * transaction, which foreign-key switching needs. Devices below API 16 never call it, so onOpen
   * covers them.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN) // API level 16
  @Override
  public void onConfigure(SQLiteDatabase db) {
    super.onConfigure(db);
    if (!db.isReadOnly()) {
      db.setForeignKeyConstraintsEnabled(true);
    }
  }


  /**
   * Runs only when the database file does not exist, inside a transaction that SQLiteOpenHelper
   * opens, so one failing statement rolls back the whole schema. Tables may reference tables
   * created later in this list, such as ref_event_tag pointing at knltb_event, because SQLite
   * checks foreign keys only when rows change.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    if (DataLayerLib.isDebug()) Log.d(TAG, "onCreate");

    // ref_event_tag
    db.execSQL(SQL_CREATE_TABLE_REF_EVENT_TAG);
    // knltb_phone
    db.execSQL(SQL_CREATE_TABLE_KNLTB_PHONE);
    // knltb_email
    db.execSQL(SQL_CREATE_TABLE_KNLTB_EMAIL);
    // knltb_event_type
    db.execSQL(SQL_CREATE_TABLE_KNLTB_EVENT_TYPE);
    // knltb_weather
    db.execSQL(SQL_CREATE_TABLE_KNLTB_WEATHER);
    // knltb_buddy_settings
    db.execSQL(SQL_CREATE_TABLE_KNLTB_BUDDY_SETTINGS);
    // buddy_settings_sort_order
    db.execSQL(SQL_CREATE_TABLE_BUDDY_SETTINGS_SORT_ORDER);
    // knltb_attachment
    db.execSQL(SQL_CREATE_TABLE_KNLTB_ATTACHMENT);
    // knltb_address
    db.execSQL(SQL_CREATE_TABLE_KNLTB_ADDRESS);
    // knltb_booking
    db.execSQL(SQL_CREATE_TABLE_KNLTB_BOOKING);
    // knltb_club_dashboard
    db.execSQL(SQL_CREATE_TABLE_KNLTB_CLUB_DASHBOARD);
    // knltb_member
    db.execSQL(SQL_CREATE_TABLE_KNLTB_MEMBER);
    // knltb_member indices
    db.execSQL(SQL_CREATE_INDICES_KNLTB_MEMBER_V1);
    // knltb_link
    db.execSQL(SQL_CREATE_TABLE_KNLTB_LINK);
    // knltb_news_item
    db.execSQL(SQL_CREATE_TABLE_KNLTB_NEWS_ITEM);
    // knltb_event
    db.execSQL(SQL_CREATE_TABLE_KNLTB_EVENT);
    // ref_knltb_event_tags
    db.execSQL(SQL_CREATE_REF_KNLTB_EVENT_TAGS);
    // knltb_location
    db.execSQL(SQL_CREATE_TABLE_KNLTB_LOCATION);
    // knltb_club
    db.execSQL(SQL_CREATE_TABLE_KNLTB_CLUB);
    // knltb_club_sponsor
    db.execSQL(SQL_CREATE_TABLE_KNLTB_CLUB_SPONSOR);
  }

  /**
   * Fallback for pre-API-16 devices, where onConfigure is never called. This runs after onCreate
   * and onUpgrade, so on those devices the schema steps run without foreign-key enforcement.
   */
  @Override
  public void onOpen(SQLiteDatabase db) {
    super.onOpen(db);
    if (!db.isReadOnly()) {
      if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
        db.execSQL("PRAGMA foreign_keys=ON;");
      }
    }
  }

  /**
   * execSQL runs only one statement, so a constant holding several is cut apart here. Example: the
   * buddy settings V3 script "ALTER ...min_double_ranking...;ALTER ...max_double_ranking...;"
   * splits into two statements, and String.split drops the trailing empty piece.
   */
  private void executeUpdates(SQLiteDatabase db, String statements){
    // split the sql by ;, so we can perform multiple update queries per version
    String[] updates = statements.split(";");
    for(String update: updates)
    {
      // Skips empty pieces, such as those left between two adjacent semicolons.
      if(update != null && update.length() > 0) db.execSQL(update);
    }
  }


  /**
   * Example: moving from version 1 to 3 runs case 1 and then case 2, while moving from version 2
   * runs only case 2. The whole method runs inside SQLiteOpenHelper's upgrade transaction.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.d(TAG, "onUpgrade from " + oldVersion + " to " + newVersion);

    // Each case falls through to the next, so all later version upgrades are applied as well.

    switch (oldVersion) {
      case 1:
        // The weather table and the address column are added only when KnltbDb.v2Upgrade returns
        // true. On false, control still falls through into case 2.
        if(KnltbDb.v2Upgrade(mContext, db)){
          // IF NOT EXISTS leaves an existing knltb_weather table untouched. SQLite accepts adding
          // the REFERENCES column in the next step because that column defaults to NULL.
          executeUpdates(db, SQL_CREATE_TABLE_KNLTB_WEATHER);
          executeUpdates(db, SQL_ALTER_TABLE_KNLTB_ADDRESS_V2);
        }

      case 2:
        // Adds the two double-ranking columns that SQL_CREATE_TABLE_KNLTB_BUDDY_SETTINGS already
        // contains, so upgraded and freshly created databases end up with the same shape. ADD
        // COLUMN fails if the column exists, which is why this runs only for versions below 3.
        executeUpdates(db, SQL_ALTER_TABLE_KNLTB_BUDDY_SETTINGS_V3);

    }
  }

  /**
   * Returns null until getInstance has run at least once. It lets code without a Context reach the
   * helper that already exists.
   */
  public static KnltbDbSQLiteOpenHelper getInstanceOrNull() {

    return sInstance;
  }


  /**
   * Tag rows per event with paging and ordering. Deleting the event deletes its tags through the
   * cascade.
   */
  public static final String SQL_CREATE_TABLE_REF_EVENT_TAG =
          "CREATE TABLE IF NOT EXISTS [ref_event_tag] (" +
                  "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                  "[event__id] INTEGER REFERENCES knltb_event(_id) ON UPDATE CASCADE ON DELETE CASCADE," +
                  "[tag] TEXT," +
                  "[page] INTEGER," +
                  "[sort_order] INTEGER" +
                  ");";

  /**
   * A phone belongs to a member or a location through two nullable parent columns. The UNIQUE
   * constraint on the TEXT id still allows many rows whose id is NULL.
   */
  public static final String SQL_CREATE_TABLE_KNLTB_PHONE =
          "CREATE TABLE IF NOT EXISTS [knltb_phone] (" +
                  "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                  "[parent_member__id] INTEGER REFERENCES knltb_member(_id) ON UPDATE CASCADE ON DELETE CASCADE," +
                  "[parent_location__id] INTEGER REFERENCES knltb_location(_id) ON UPDATE CASCADE ON DELETE CASCADE," +
                  "[id] TEXT UNIQUE," +
                  "[country_code] TEXT," +
                  "[phone_number] TEXT," +
                  "[activation_link_active] INTEGER," +
                  "[verified] INTEGER," +
                  "[secret] INTEGER," +
                  "[sort_order] INTEGER," +
                  "[description] TEXT" +
                  ");";

  /**
   * Same parent layout as knltb_phone: each parent's delete cascades to its email rows.
   */
  public static final String SQL_CREATE_TABLE_KNLTB_EMAIL =
      "CREATE TABLE IF NOT EXISTS [knltb_email] (" +
      "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
          "[parent_member__id] INTEGER REFERENCES knltb_member(_id) ON UPDATE CASCADE ON DELETE CASCADE," +
          "[parent_location__id] INTEGER REFERENCES knltb_location(_id) ON UPDATE CASCADE ON DELETE CASCADE," +
      "[id] TEXT UNIQUE," +
          "[email] TEXT," +
          "[activation_link_active] INTEGER," +
          "[secret] INTEGER," +
          "[verified] INTEGER," +
          "[sort_order] INTEGER" +
      ");";

  /**
   * Uniqueness is enforced on code, not on id, so two rows may share an id but not a code.
   */
  public static final String SQL_CREATE_TABLE_KNLTB_EVENT_TYPE =
      "CREATE TABLE IF NOT EXISTS [knltb_event_type] (" +
      "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
      "[id] TEXT,"+
      "[code] TEXT UNIQUE," +
      "[name] TEXT" +
      ");";

  /**
   * When a row arrives for a (day_part, location_id) pair that already exists, the old row is
   * removed and the new one inserted with a fresh _id. Example: inserting ("morning", "L1") twice
   * leaves one row.
   */
  public static final String SQL_CREATE_TABLE_KNLTB_WEATHER =
      "CREATE TABLE IF NOT EXISTS [knltb_weather] (" +
          "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
          "[day_part] TEXT," +
          "[pictogram] TEXT," +
          "[temperature] TEXT," +
          "[unit] TEXT," +
          "[location_id] TEXT," +
          "UNIQUE (day_part, location_id) ON CONFLICT REPLACE" +
          ");";

  /**
   * Holds the same statement text as SQL_CREATE_TABLE_KNLTB_WEATHER.
   */
  public static final String SQL_CREATE_TABLE_KNLTB_WEATHER_ORIGINAL =
      "CREATE TABLE IF NOT EXISTS [knltb_weather] (" +
          "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
          "[day_part] TEXT," +
          "[pictogram] TEXT," +
          "[temperature] TEXT," +
          "[unit] TEXT," +
          "[location_id] TEXT," +
          "UNIQUE (day_part, location_id) ON CONFLICT REPLACE" +
          ");";

  /**
   * Two statements in one string, so it has to go through executeUpdates rather than a single
   * execSQL.
   */
  public static final String SQL_ALTER_TABLE_KNLTB_BUDDY_SETTINGS_V3 =
      "ALTER TABLE knltb_buddy_settings ADD COLUMN [min_double_ranking] INTEGER;" +
          "ALTER TABLE knltb_buddy_settings ADD COLUMN [max_double_ranking] INTEGER;";

  /**
   * The column matches the one SQL_CREATE_TABLE_KNLTB_ADDRESS declares, so upgraded databases get
   * the evening weather link too.
   */
  public static final String SQL_ALTER_TABLE_KNLTB_ADDRESS_V2 =
      "ALTER TABLE knltb_address ADD COLUMN [weather_evening__id] INTEGER REFERENCES knltb_weather(_id) ON UPDATE CASCADE ON DELETE CASCADE;";


  /**
   * One settings row per member_id. The double-ranking columns are included here for fresh
   * installs and are added by ALTER for databases at version 2.
   */
  public static final String SQL_CREATE_TABLE_KNLTB_BUDDY_SETTINGS =
      "CREATE TABLE IF NOT EXISTS [knltb_buddy_settings] (" +
          "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
          "[member_id] TEXT UNIQUE," +
          "[about_text] TEXT," +
          "[available_as_buddy] INTEGER," +
          "[availability] TEXT," +
          "[gender] TEXT," +
          "[min_age] INTEGER," +
          "[max_age] INTEGER," +
          "[min_ranking] INTEGER," +
          "[max_ranking] INTEGER," +
          "[min_double_ranking] INTEGER," +
          "[max_double_ranking] INTEGER," +
          "[active_until] TEXT" +
          ");";

  /**
   * Ordering rows per request and page for a settings record. They are removed along with the
   * settings row they belong to.
   */
  public static final String SQL_CREATE_TABLE_BUDDY_SETTINGS_SORT_ORDER =
      "CREATE TABLE IF NOT EXISTS [buddy_settings_sort_order] (" +
          "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
          "[settings__id] INTEGER REFERENCES knltb_buddy_settings(_id) ON UPDATE CASCADE ON DELETE CASCADE," +
          "[request] TEXT," +
          "[page] INTEGER," +
          "[sort_order] INTEGER" +
          ");";

  /**
   * An attachment may hang off a location, a news item or an event, and deleting any of those
   * parents deletes it.
   */
  public static final String SQL_CREATE_TABLE_KNLTB_ATTACHMENT =
      "CREATE TABLE IF NOT EXISTS [knltb_attachment] (" +
          "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
          "[parent_location__id] INTEGER REFERENCES knltb_location(_id) ON UPDATE CASCADE ON DELETE CASCADE," +
          "[parent_news_item__id] INTEGER REFERENCES knltb_news_item(_id) ON UPDATE CASCADE ON DELETE CASCADE," +
          "[id] TEXT UNIQUE," +
          "[mime_type] TEXT,"+
          "[caption] TEXT," +
          "[size] TEXT," +
          "[sort_order] INTEGER,"+
          "[source_url] TEXT," +
          "[usage] TEXT," +
          "[approved] INTEGER,"+
          "[preview_url] TEXT," +
          "[parent_event__id] INTEGER REFERENCES knltb_event(_id) ON UPDATE CASCADE ON DELETE CASCADE" +
          ");";


  /**
   * Links to one weather row per day part. Because of ON DELETE CASCADE, deleting a referenced
   * weather row deletes the address row as well.
   */
  public static final String SQL_CREATE_TABLE_KNLTB_ADDRESS =
      "CREATE TABLE IF NOT EXISTS [knltb_address] (" +
      "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
          "[parent_location__id] INTEGER REFERENCES knltb_location(_id) ON UPDATE CASCADE ON DELETE CASCADE," +
          "[id] TEXT UNIQUE," +
          "[organization] TEXT," +
          "[attention] TEXT," +
          "[address1] TEXT," +
          "[address2] TEXT," +
          "[locality] TEXT," +
          "[house_number] TEXT," +
          "[state] TEXT," +
          "[zipcode] TEXT," +
          "[city] TEXT," +
          "[country_code] TEXT," +
          "[composition] TEXT," +
          "[latitude] TEXT," +
          "[longitude] TEXT," +
          "[secret] INTEGER," +
          "[hint] TEXT," +
          "[weather_morning__id] INTEGER REFERENCES knltb_weather(_id) ON UPDATE CASCADE ON DELETE CASCADE," +
          "[weather_afternoon__id] INTEGER REFERENCES knltb_weather(_id) ON UPDATE CASCADE ON DELETE CASCADE," +
          "[weather_evening__id] INTEGER REFERENCES knltb_weather(_id) ON UPDATE CASCADE ON DELETE CASCADE" +
          ");";

  /**
   * Has no foreign keys; up to three buddies are stored as plain text columns rather than as links
   * to knltb_member.
   */
  public static final String SQL_CREATE_TABLE_KNLTB_BOOKING =
      "CREATE TABLE IF NOT EXISTS [knltb_booking] (" +
          "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
          "[id] TEXT UNIQUE," +
          "[date] INTEGER," +
          "[start_date] INTEGER," +
          "[end_date] INTEGER," +
          "[court_color] INTEGER," +
          "[court_type] TEXT," +
          "[court_name] TEXT," +
          "[buddy_federation_id1] TEXT," +
          "[buddy_federation_id2] TEXT," +
          "[buddy_federation_id3] TEXT," +
          "[removable] INTEGER" +
          ");";

  /**
   * Only links a dashboard to its club. Members, news items and events point back to it through
   * parent_club_dashboard__id.
   */
  public static final String SQL_CREATE_TABLE_KNLTB_CLUB_DASHBOARD =
      "CREATE TABLE IF NOT EXISTS [knltb_club_dashboard] (" +
          "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
          "[club__id] INTEGER REFERENCES knltb_club(_id) ON UPDATE CASCADE ON DELETE CASCADE" +
          ");";

  /**
   * A member row can be a child of a dashboard, an event or a club. Deleting its buddy settings
   * row also deletes the member.
   */
  public static final String SQL_CREATE_TABLE_KNLTB_MEMBER =
      "CREATE TABLE IF NOT EXISTS [knltb_member] (" +
      "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
          "[parent_club_dashboard__id] INTEGER REFERENCES knltb_club_dashboard(_id) ON UPDATE CASCADE ON DELETE CASCADE," +
          "[id] TEXT UNIQUE," +
          "[federation_membership_number] TEXT," +
          "[available_as_buddy] INTEGER," +
          "[avatar_url] TEXT," +
          "[date_of_birth] TEXT," +
          "[dynamic_doubles_ranking] REAL," +
          "[dynamic_singles_ranking] REAL," +
          "[first_name] TEXT," +
          "[gender] TEXT," +
          "[full_name] TEXT," +
          "[infix] TEXT," +
          "[is_buddy] INTEGER," +
          "[last_name] TEXT," +
          "[display_name] TEXT," +
          "[prefix] TEXT," +
          "[static_doubles_ranking] INTEGER," +
          "[static_singles_ranking] INTEGER," +
          "[is_current_user] INTEGER," +
          "[buddy_settings__id] INTEGER REFERENCES knltb_buddy_settings(_id) ON UPDATE CASCADE ON DELETE CASCADE," +
          "[last_searched] INTEGER," +
          "[parent_event__id] INTEGER REFERENCES knltb_event(_id) ON UPDATE CASCADE ON DELETE CASCADE," +
          "[parent_club__id] INTEGER REFERENCES knltb_club(_id) ON UPDATE CASCADE ON DELETE CASCADE" +
          ");";

  /**
   * Has no trailing semicolon and is run with a direct execSQL in onCreate. It supports lookups of
   * the current user by is_current_user.
   */
  public static final String SQL_CREATE_INDICES_KNLTB_MEMBER_V1 =
      "CREATE INDEX IF NOT EXISTS index_knltb_member_is_current_user " +
      "ON knltb_member([is_current_user])";

  /**
   * Unlike most tables here, id is not UNIQUE, so duplicate ids are allowed.
   */
  public static final String SQL_CREATE_TABLE_KNLTB_LINK =
      "CREATE TABLE IF NOT EXISTS [knltb_link] (" +
      "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
      "[id] TEXT," +
      "[link_description] TEXT," +
      "[name] TEXT," +
      "[service] TEXT," +
      "[sort_order] INTEGER," +
      "[url] TEXT,"+

    "[parent_location__id] INTEGER REFERENCES knltb_location(_id) ON UPDATE CASCADE ON DELETE CASCADE" +
      ");";

  /**
   * Separate flag, page and sort columns for the federation, club and dashboard lists let one news
   * row appear in several lists at once.
   */
  public static final String SQL_CREATE_TABLE_KNLTB_NEWS_ITEM =
      "CREATE TABLE IF NOT EXISTS [knltb_news_item] (" +
      "_id INTEGER PRIMARY KEY AUTOINCREMENT," +

    "[parent_club_dashboard__id] INTEGER REFERENCES knltb_club_dashboard(_id) ON UPDATE CASCADE ON DELETE CASCADE," +

    "[id] TEXT UNIQUE," +
    "[inserted_at] INTEGER," +
    "[updated_at] INTEGER," +
    "[published_at] INTEGER," +
    "[title] TEXT," +
    "[byline] TEXT," +
    "[lead_mime_type] TEXT," +
    "[lead_content] TEXT," +
    "[body_mime_type] TEXT," +
    "[body_content] TEXT," +
    "[photo] TEXT," +
    "[source_url] TEXT," +
    "[language] TEXT," +
    "[copyright] TEXT," +
    "[club_dashboard_sort_order] INTEGER," +
    "[federation_news] INTEGER," +
    "[federation_news_page] INTEGER," +
    "[federation_news_sort_order] INTEGER," +
    "[dashboard_news] INTEGER," +
    "[club_news] INTEGER," +
    "[club_news_page] INTEGER," +
    "[club_news_sort_order] INTEGER," +
    "[num_attachments] INTEGER," +
    "[parent_club__id] INTEGER REFERENCES knltb_club(_id) ON UPDATE CASCADE ON DELETE CASCADE" +
      ");";

  /**
   * Stores the club both as a text parent_club_id and as the integer parent_club__id foreign key;
   * only the latter cascades.
   */
  public static final String SQL_CREATE_TABLE_KNLTB_EVENT =
      "CREATE TABLE IF NOT EXISTS [knltb_event] (" +
      "_id INTEGER PRIMARY KEY AUTOINCREMENT," +

    "[parent_club_dashboard__id] INTEGER REFERENCES knltb_club_dashboard(_id) ON UPDATE CASCADE ON DELETE CASCADE," +

    "[id] TEXT UNIQUE," +
    "[start_at] INTEGER," +
    "[end_at] INTEGER," +
    "[title] TEXT," +
    "[body_mime_type] TEXT," +
    "[body_content] TEXT," +
    "[parent_club_id] TEXT," +
    "[added_to_my_events] INTEGER," +
    "[club_dashboard_sort_order] INTEGER," +
    "[number_of_helpers] INTEGER," +
    "[num_attachments] INTEGER," +
    "[num_locations] INTEGER," +
    "[location] TEXT," +
    "[member_dashboard] INTEGER," +
    "[club_dashboard_event] INTEGER," +
    "[parent_club__id] INTEGER REFERENCES knltb_club(_id) ON UPDATE CASCADE ON DELETE CASCADE" +
      ");";

  /**
   * Join table between events and event types. Inserting an existing (parent_id, child_id) pair
   * replaces that row instead of failing.
   */
  public static final String SQL_CREATE_REF_KNLTB_EVENT_TAGS =
      "CREATE TABLE IF NOT EXISTS ref_knltb_event_tags (" +
      "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
      "parent_id INTEGER REFERENCES knltb_event(_id) ON UPDATE CASCADE ON DELETE CASCADE, " +
      "child_id INTEGER REFERENCES knltb_event_type(_id) ON UPDATE CASCADE ON DELETE CASCADE, " +
      "UNIQUE (parent_id, child_id) ON CONFLICT REPLACE" +
      ");";

  /**
   * Deleting the parent club cascades here, and from here on to the phones, emails, attachments,
   * addresses and links of the location.
   */
  public static final String SQL_CREATE_TABLE_KNLTB_LOCATION =
      "CREATE TABLE IF NOT EXISTS [knltb_location] (" +
      "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
          "[id] TEXT UNIQUE," +
          "[name] TEXT," +
          "[sub_name] TEXT," +
          "[parent_club_id] TEXT," +
          "[logo] TEXT," +
          "[parent_club__id] INTEGER REFERENCES knltb_club(_id) ON UPDATE CASCADE ON DELETE CASCADE" +
      ");";

  /**
   * The root of most cascades. Dashboards, members, news items, events and locations reference it
   * through their club foreign keys.
   */
  public static final String SQL_CREATE_TABLE_KNLTB_CLUB =
      "CREATE TABLE IF NOT EXISTS [knltb_club] (" +
      "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
          "[id] TEXT UNIQUE," +
          "[name] TEXT," +
      "[federation_club_code] TEXT," +
          "[app_status] TEXT," +
          "[club_logo] TEXT," +
          "[club_splash] TEXT," +
          "[club_city] TEXT," +
          "[is_selected_club] INTEGER," +
          "[color] INTEGER," +
          "[app_code] TEXT," +
          "[app_endpoint] TEXT" +
      ");";

  /**
   * A repeated id replaces the earlier sponsor row. The timestamps are TEXT here, while
   * knltb_news_item stores its timestamps as INTEGER.
   */
  public static final String SQL_CREATE_TABLE_KNLTB_CLUB_SPONSOR =
      "CREATE TABLE IF NOT EXISTS [knltb_club_sponsor] (" +
          "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
          "[id] TEXT," +
          "[inserted_at] TEXT," +
          "[updated_at] TEXT," +
          "[tier] TEXT," +
          "[person] TEXT," +
          "[company] TEXT," +
          "[url_link] TEXT," +
          "[description] TEXT," +
          "[sort_order] INTEGER," +
          "[image_url] TEXT," +
          "UNIQUE (id) ON CONFLICT REPLACE" +
      ");";

}
