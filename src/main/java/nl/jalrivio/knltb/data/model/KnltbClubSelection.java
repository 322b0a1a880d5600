/*
 * Builds filter conditions for club rows and runs them as a ContentResolver query, wrapping the
 * result in a KnltbClubCursor. Each column method adds an equals, not-equals or like condition on
 * a column name prefixed by getTableName() and returns this, so calls can be chained. Besides its
 * own filter, an instance can carry one child selection per related table (dashboard, events,
 * members, news items, locations), each with its own projection and sort order, set up through the
 * create methods and read back through the getters. Instances can be taken from a shared pool with
 * acquire() and handed back with release().
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

/**
 * Selection for the {@code knltb_club} table.
 */
@SuppressWarnings("unused")
public class KnltbClubSelection extends AbstractSelection<KnltbClubSelection> {

    /**
     * Starts as the club content URI; setUri replaces it, and every query overload sends its
     * request to whichever value is current at call time.
     */
    private Uri uri = KnltbClubColumns.CONTENT_URI;

    /**
     * Each related table has a group of three fields (selection, sort order, projection). A group
     * stays at null, "" and null until its create method runs, and the copy constructor copies a
     * group only when its selection is non-null.
     */
    private KnltbClubDashboardSelection parentClubDashboardSelection;
    private String parentClubDashboardSortOrder = "";
    private String[] parentClubDashboardProjection;

    private KnltbEventSelection clubEventsSelection;
    private String clubEventsSortOrder = "";
    private String[] clubEventsProjection;

    private KnltbMemberSelection clubMembersSelection;
    private String clubMembersSortOrder = "";
    private String[] clubMembersProjection;

    private KnltbNewsItemSelection newsItemsSelection;
    private String newsItemsSortOrder = "";
    private String[] newsItemsProjection;

    private KnltbLocationSelection locationsSelection;
    private String locationsSortOrder = "";
    private String[] locationsProjection;

    /**
     * Keeps at most 100 released instances. When the pool is full, SimplePool.release returns
     * false and the extra instance is simply left for garbage collection.
     */
    private static final Pools.Pool<KnltbClubSelection> POOL = new Pools.SimplePool<>(100);

    public KnltbClubSelection() {
    }

    /**
     * The prefix goes to the superclass unchanged; how it affects column names is decided there.
     */
    public KnltbClubSelection(String tablePrefix) {
        super(tablePrefix);
    }

    /**
     * The superclass copies the base filter state. Each child selection that is present is
     * deep-copied through its own copy constructor, but projection arrays are shared by reference,
     * so changing an array element later shows up in both objects. A group whose source selection
     * is null keeps its defaults here.
     */
    public KnltbClubSelection(KnltbClubSelection selection) {
        super(selection);

        if (selection.parentClubDashboardSelection != null) {
            parentClubDashboardSelection = new KnltbClubDashboardSelection(selection.parentClubDashboardSelection);
            parentClubDashboardSortOrder = selection.parentClubDashboardSortOrder;
            parentClubDashboardProjection = selection.parentClubDashboardProjection;
        }

        if (selection.clubEventsSelection != null) {
            clubEventsSelection = new KnltbEventSelection(selection.clubEventsSelection);
            clubEventsSortOrder = selection.clubEventsSortOrder;
            clubEventsProjection = selection.clubEventsProjection;
        }

        if (selection.clubMembersSelection != null) {
            clubMembersSelection = new KnltbMemberSelection(selection.clubMembersSelection);
            clubMembersSortOrder = selection.clubMembersSortOrder;
            clubMembersProjection = selection.clubMembersProjection;
        }

        if (selection.newsItemsSelection != null) {
            newsItemsSelection = new KnltbNewsItemSelection(selection.newsItemsSelection);
            newsItemsSortOrder = selection.newsItemsSortOrder;
            newsItemsProjection = selection.newsItemsProjection;
        }

        if (selection.locationsSelection != null) {
            locationsSelection = new KnltbLocationSelection(selection.locationsSelection);
            locationsSortOrder = selection.locationsSortOrder;
            locationsProjection = selection.locationsProjection;
        }
    }

    /**
     * Returns a pooled instance reset through initialize("", null) when one is available,
     * otherwise a new instance. Either way the caller should pass it to release() when finished,
     * or it never goes back to the pool.
     */
    public static KnltbClubSelection acquire() {
        KnltbClubSelection selection = POOL.acquire();
        if (selection == null) {
            selection = new KnltbClubSelection();
        } else {
            selection.initialize("", null);
        }

        return selection;
    }

    /**
     * Superclass cleanup runs before the instance enters the pool. After this call the caller must
     * not touch the object, because a later acquire() may hand it to other code. Releasing the
     * same instance again while it is still pooled makes SimplePool throw IllegalStateException.
     */
    @Override
    public void release() {
        super.release();

        POOL.release(this);
    }

    @Override
    public KnltbClubSelection setTableName(String tableName) {
        return super.setTableName(tableName);
    }

    /**
     * The shorter overloads fill in the full dashboard column set and an empty sort order, then
     * delegate to the four-argument form.
     */
    public KnltbClubDashboardSelection createParentClubDashboardSelection() {
        return createParentClubDashboardSelection(KnltbClubDashboardColumns.FULL_PROJECTION, "");
    }

    public KnltbClubDashboardSelection createParentClubDashboardSelection(String sortOrder) {
        return createParentClubDashboardSelection(KnltbClubDashboardColumns.FULL_PROJECTION, sortOrder);
    }

    public KnltbClubDashboardSelection createParentClubDashboardSelection(String[] projection) {
        return createParentClubDashboardSelection(projection, "");
    }

    /**
     * Each call throws away any earlier dashboard child selection and starts a new, empty one. The
     * projection and sort order are stored exactly as given, null included. The caller adds
     * conditions to the returned object, and the three getters below read the stored group back.
     */
    public KnltbClubDashboardSelection createParentClubDashboardSelection(String[] projection, String sortOrder) {
        parentClubDashboardSelection = new KnltbClubDashboardSelection();
        parentClubDashboardSortOrder = sortOrder;
        parentClubDashboardProjection = projection;
        return parentClubDashboardSelection;
    }

    public KnltbClubDashboardSelection getParentClubDashboardSelection() {
        return parentClubDashboardSelection;
    }

    public String getParentClubDashboardSortOrder() {
        return parentClubDashboardSortOrder;
    }

    public String[] getParentClubDashboardProjection() {
        return parentClubDashboardProjection;
    }

        /**
         * Same defaults and replace-on-call rule as the dashboard group, here for event rows with
         * KnltbEventColumns.FULL_PROJECTION.
         */
        public KnltbEventSelection createClubEventsSelection() {
        return createClubEventsSelection(KnltbEventColumns.FULL_PROJECTION, "");
    }

    public KnltbEventSelection createClubEventsSelection(String sortOrder) {
        return createClubEventsSelection(KnltbEventColumns.FULL_PROJECTION, sortOrder);
    }

    public KnltbEventSelection createClubEventsSelection(String[] projection) {
        return createClubEventsSelection(projection, "");
    }

    public KnltbEventSelection createClubEventsSelection(String[] projection, String sortOrder) {
        clubEventsSelection = new KnltbEventSelection();
        clubEventsSortOrder = sortOrder;
        clubEventsProjection = projection;
        return clubEventsSelection;
    }

    public KnltbEventSelection getClubEventsSelection() {
        return clubEventsSelection;
    }

    public String getClubEventsSortOrder() {
        return clubEventsSortOrder;
    }

    public String[] getClubEventsProjection() {
        return clubEventsProjection;
    }

        /**
         * Same pattern for member rows, defaulting to KnltbMemberColumns.FULL_PROJECTION and an
         * empty sort order.
         */
        public KnltbMemberSelection createClubMembersSelection() {
        return createClubMembersSelection(KnltbMemberColumns.FULL_PROJECTION, "");
    }

    public KnltbMemberSelection createClubMembersSelection(String sortOrder) {
        return createClubMembersSelection(KnltbMemberColumns.FULL_PROJECTION, sortOrder);
    }

    public KnltbMemberSelection createClubMembersSelection(String[] projection) {
        return createClubMembersSelection(projection, "");
    }

    public KnltbMemberSelection createClubMembersSelection(String[] projection, String sortOrder) {
        clubMembersSelection = new KnltbMemberSelection();
        clubMembersSortOrder = sortOrder;
        clubMembersProjection = projection;
        return clubMembersSelection;
    }

    public KnltbMemberSelection getClubMembersSelection() {
        return clubMembersSelection;
    }

    public String getClubMembersSortOrder() {
        return clubMembersSortOrder;
    }

    public String[] getClubMembersProjection() {
        return clubMembersProjection;
    }

        /**
         * Same pattern for news item rows, defaulting to KnltbNewsItemColumns.FULL_PROJECTION.
         */
        public KnltbNewsItemSelection createNewsItemsSelection() {
        return createNewsItemsSelection(KnltbNewsItemColumns.FULL_PROJECTION, "");
    }

    public KnltbNewsItemSelection createNewsItemsSelection(String sortOrder) {
        return createNewsItemsSelection(KnltbNewsItemColumns.FULL_PROJECTION, sortOrder);
    }

    public KnltbNewsItemSelection createNewsItemsSelection(String[] projection) {
        return createNewsItemsSelection(projection, "");
    }

    public KnltbNewsItemSelection createNewsItemsSelection(String[] projection, String sortOrder) {
        newsItemsSelection = new KnltbNewsItemSelection();
        newsItemsSortOrder = sortOrder;
        newsItemsProjection = projection;
        return newsItemsSelection;
    }

    public KnltbNewsItemSelection getNewsItemsSelection() {
        return newsItemsSelection;
    }

    public String getNewsItemsSortOrder() {
        return newsItemsSortOrder;
    }

    public String[] getNewsItemsProjection() {
        return newsItemsProjection;
    }

        /**
         * Same pattern for location rows, defaulting to KnltbLocationColumns.FULL_PROJECTION.
         */
        public KnltbLocationSelection createLocationsSelection() {
        return createLocationsSelection(KnltbLocationColumns.FULL_PROJECTION, "");
    }

    public KnltbLocationSelection createLocationsSelection(String sortOrder) {
        return createLocationsSelection(KnltbLocationColumns.FULL_PROJECTION, sortOrder);
    }

    public KnltbLocationSelection createLocationsSelection(String[] projection) {
        return createLocationsSelection(projection, "");
    }

    public KnltbLocationSelection createLocationsSelection(String[] projection, String sortOrder) {
        locationsSelection = new KnltbLocationSelection();
        locationsSortOrder = sortOrder;
        locationsProjection = projection;
        return locationsSelection;
    }

    public KnltbLocationSelection getLocationsSelection() {
        return locationsSelection;
    }

    public String getLocationsSortOrder() {
        return locationsSortOrder;
    }

    public String[] getLocationsProjection() {
        return locationsProjection;
    }


    /**
     * Every filter method below builds its column name as this value plus the bare column name.
     * The "knltb_club." argument goes to the superclass, which decides the prefix actually
     * returned.
     */
    protected String getTableName() {
        return super.getTableName("knltb_club.");
    }

    public KnltbClubSelection setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    @Override
    public Uri uri() {
        return uri;
    }

    public KnltbClubCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // uri(), sel() and args() are read at call time, so conditions added after an earlier
        // query apply to the next one. ContentResolver.query can return null; that null is passed
        // straight back instead of being wrapped. The wrapper also receives this selection.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        return null == cursor ? null : new KnltbClubCursor(cursor, this);
    }

    public KnltbClubCursor query(ContentResolver contentResolver, String[] projection) {
        // Passes a null sort order, unlike the "" default of the child groups; with null, the
        // provider chooses the row order.
        return query(contentResolver, projection, null);
    }

    public KnltbClubCursor query(ContentResolver contentResolver) {
        // Requests every club column through KnltbClubColumns.FULL_PROJECTION.
        return query(contentResolver, KnltbClubColumns.FULL_PROJECTION, null);
    }

    /**
     * The ids arrive as primitive longs, which toObjectArray boxes before they reach addEquals.
     * All given values go into a single addEquals call on the prefixed "_id" column.
     */
    @Override
    public KnltbClubSelection _id(long... values) {
        addEquals(getTableName() + "_id", toObjectArray(values));
        return this;
    }

    /**
     * Each text column gets three variants (exact match, not-equal and like), and each passes its
     * varargs array straight to the matching add method.
     */
    public KnltbClubSelection id(String... values) {
        addEquals(getTableName() + "id", values);
        return this;
    }

    public KnltbClubSelection idNot(String... values) {
        addNotEquals(getTableName() + "id", values);
        return this;
    }

    public KnltbClubSelection idLike(String... values) {
        addLike(getTableName() + "id", values);
        return this;
    }

    public KnltbClubSelection name(String... values) {
        addEquals(getTableName() + "name", values);
        return this;
    }

    public KnltbClubSelection nameNot(String... values) {
        addNotEquals(getTableName() + "name", values);
        return this;
    }

    public KnltbClubSelection nameLike(String... values) {
        addLike(getTableName() + "name", values);
        return this;
    }

    public KnltbClubSelection federationClubCode(String... values) {
        addEquals(getTableName() + "federation_club_code", values);
        return this;
    }

    public KnltbClubSelection federationClubCodeNot(String... values) {
        addNotEquals(getTableName() + "federation_club_code", values);
        return this;
    }

    public KnltbClubSelection federationClubCodeLike(String... values) {
        addLike(getTableName() + "federation_club_code", values);
        return this;
    }

    public KnltbClubSelection appStatus(String... values) {
        addEquals(getTableName() + "app_status", values);
        return this;
    }

    public KnltbClubSelection appStatusNot(String... values) {
        addNotEquals(getTableName() + "app_status", values);
        return this;
    }

    public KnltbClubSelection appStatusLike(String... values) {
        addLike(getTableName() + "app_status", values);
        return this;
    }

    public KnltbClubSelection clubLogo(String... values) {
        addEquals(getTableName() + "club_logo", values);
        return this;
    }

    public KnltbClubSelection clubLogoNot(String... values) {
        addNotEquals(getTableName() + "club_logo", values);
        return this;
    }

    public KnltbClubSelection clubLogoLike(String... values) {
        addLike(getTableName() + "club_logo", values);
        return this;
    }

    public KnltbClubSelection clubSplash(String... values) {
        addEquals(getTableName() + "club_splash", values);
        return this;
    }

    public KnltbClubSelection clubSplashNot(String... values) {
        addNotEquals(getTableName() + "club_splash", values);
        return this;
    }

    public KnltbClubSelection clubSplashLike(String... values) {
        addLike(getTableName() + "club_splash", values);
        return this;
    }

    public KnltbClubSelection clubCity(String... values) {
        addEquals(getTableName() + "club_city", values);
        return this;
    }

    public KnltbClubSelection clubCityNot(String... values) {
        addNotEquals(getTableName() + "club_city", values);
        return this;
    }

    public KnltbClubSelection clubCityLike(String... values) {
        addLike(getTableName() + "club_city", values);
        return this;
    }

    /**
     * Boolean and int columns have no like variant, and their primitive values are boxed by
     * toObjectArray first.
     */
    public KnltbClubSelection isSelectedClub(boolean... value) {
        addEquals(getTableName() + "is_selected_club", toObjectArray(value));
        return this;
    }

    public KnltbClubSelection isSelectedClubNot(boolean... value) {
        addNotEquals(getTableName() + "is_selected_club", toObjectArray(value));
        return this;
    }

    /**
     * The color column takes int values, boxed the same way, and gets only the equals and
     * not-equals forms.
     */
    public KnltbClubSelection color(int... value) {
        addEquals(getTableName() + "color", toObjectArray(value));
        return this;
    }

    public KnltbClubSelection colorNot(int... value) {
        addNotEquals(getTableName() + "color", toObjectArray(value));
        return this;
    }

    public KnltbClubSelection appCode(String... values) {
        addEquals(getTableName() + "app_code", values);
        return this;
    }

    public KnltbClubSelection appCodeNot(String... values) {
        addNotEquals(getTableName() + "app_code", values);
        return this;
    }

    public KnltbClubSelection appCodeLike(String... values) {
        addLike(getTableName() + "app_code", values);
        return this;
    }

    /**
     * Text filters on the app endpoint column, using the same three-variant pattern as the other
     * text columns.
     */
    public KnltbClubSelection appEndpoint(String... values) {
        addEquals(getTableName() + "app_endpoint", values);
        return this;
    }

    public KnltbClubSelection appEndpointNot(String... values) {
        addNotEquals(getTableName() + "app_endpoint", values);
        return this;
    }

    public KnltbClubSelection appEndpointLike(String... values) {
        addLike(getTableName() + "app_endpoint", values);
        return this;
    }

}
