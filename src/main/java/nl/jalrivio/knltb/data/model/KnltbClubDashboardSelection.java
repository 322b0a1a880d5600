/*
 * Builds filters for the knltb_club_dashboard table and, separately, for each child list of a
 * dashboard: buddies, club news, club events, federation news and federation events. Each create
 * method stores a fresh child selection together with its sort order and projection. The cursor
 * returned by query holds this selection, and its get and getAll read these three values to
 * restrict, project and order the child queries. When a child selection is null, the cursor runs
 * its default child query instead. Instances can be taken from and returned to a shared pool
 * through acquire and release.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

/**
 * Selection for the {@code knltb_club_dashboard} table.
 */
public class KnltbClubDashboardSelection extends AbstractSelection<KnltbClubDashboardSelection> {

    /**
     * Static cache to store used instances for later re-use.
     */
    private static final Pools.Pool<KnltbClubDashboardSelection> POOL = new Pools.SimplePool<>(100);

    /**
     * Defaults to the dashboard content URI and can be replaced with setUri before query is
     * called.
     */
    private Uri uri = KnltbClubDashboardColumns.CONTENT_URI;

    /**
     * The copy constructor deep-copies this join selection.
     */
    private KnltbClubSelection clubSelection;

    /**
     * When this stays null, the cursor loads all members whose parent is the dashboard, using the
     * default projection and sort order.
     */
    private KnltbMemberSelection buddiesSelection;

    /**
     * Empty until createBuddiesSelection sets it; the cursor passes it to the child query only
     * when buddiesSelection is not null.
     */
    private String buddiesSortOrder = "";

    /**
     * Passed to the child query as the column list; the copy constructor shares the same array
     * rather than cloning it.
     */
    private String[] buddiesProjection;

    private KnltbNewsItemSelection clubNewsSelection;

    private String clubNewsSortOrder = "";

    private String[] clubNewsProjection;

    private KnltbEventSelection clubEventsSelection;

    private String clubEventsSortOrder = "";

    private String[] clubEventsProjection;

    private KnltbNewsItemSelection federationNewsSelection;

    private String federationNewsSortOrder = "";

    private String[] federationNewsProjection;

    private KnltbEventSelection federationEventsSelection;

    private String federationEventsSortOrder = "";

    private String[] federationEventsProjection;

    public KnltbClubDashboardSelection() {
        super();
    }

    public KnltbClubDashboardSelection(String tableAlias) {
        super(tableAlias);
    }

    /**
     * Copy constructor, creates a copy of the selection and its join selections.
     *
     * @param other Selection to copy
     */
    public KnltbClubDashboardSelection(KnltbClubDashboardSelection other) {
        super(other);
        // Child selections are copied through their own copy constructors, but sort orders and
        // projection arrays are shared by reference. When the source has no child selection, the
        // copy keeps "" and null for that child.
        if (other.clubSelection != null) {
            this.clubSelection = new KnltbClubSelection(other.clubSelection);
        }
        if (other.buddiesSelection != null) {
            this.buddiesSelection = new KnltbMemberSelection(other.buddiesSelection);
            this.buddiesSortOrder = other.buddiesSortOrder;
            this.buddiesProjection = other.buddiesProjection;
        }
        if (other.clubNewsSelection != null) {
            this.clubNewsSelection = new KnltbNewsItemSelection(other.clubNewsSelection);
            this.clubNewsSortOrder = other.clubNewsSortOrder;
            this.clubNewsProjection = other.clubNewsProjection;
        }
        if (other.clubEventsSelection != null) {
            this.clubEventsSelection = new KnltbEventSelection(other.clubEventsSelection);
            this.clubEventsSortOrder = other.clubEventsSortOrder;
            this.clubEventsProjection = other.clubEventsProjection;
        }
        if (other.federationNewsSelection != null) {
            this.federationNewsSelection = new KnltbNewsItemSelection(other.federationNewsSelection);
            this.federationNewsSortOrder = other.federationNewsSortOrder;
            this.federationNewsProjection = other.federationNewsProjection;
        }
        if (other.federationEventsSelection != null) {
            this.federationEventsSelection = new KnltbEventSelection(other.federationEventsSelection);
            this.federationEventsSortOrder = other.federationEventsSortOrder;
            this.federationEventsProjection = other.federationEventsProjection;
        }
    }

    /**
     * Acquire a KnltbClubDashboardSelection select object to use, from the pool if one is available.
     *
     * @return Select object
     */
    public static KnltbClubDashboardSelection acquire() {
        // The pool returns null when it is empty, and a new instance is created in that case.
        KnltbClubDashboardSelection selection = POOL.acquire();
        if (selection == null) {
            selection = new KnltbClubDashboardSelection();
        } else {
            // A reused instance is passed through initialize with an empty string and null before
            // it is handed out.
            selection.initialize("", null);
        }

        return selection;
    }

    @Override
    public void release() {
        // The base release runs first, and then the instance goes back into the pool. SimplePool
        // holds at most 100 instances and drops any released beyond that.
        super.release();
        POOL.release(this);
    }

    @Override
    public KnltbClubDashboardSelection setTableName(String tableName) {
        return super.setTableName(tableName);
    }

    public KnltbMemberSelection createBuddiesSelection() {
        // Without arguments, the buddies query uses the full member projection and an empty sort
        // order.
        return createBuddiesSelection(KnltbMemberColumns.FULL_PROJECTION, "");
    }

    public KnltbMemberSelection createBuddiesSelection(String sortOrder) {
        return createBuddiesSelection(KnltbMemberColumns.FULL_PROJECTION, sortOrder);
    }

    public KnltbMemberSelection createBuddiesSelection(String[] projection) {
        return createBuddiesSelection(projection, "");
    }

    /**
     * Each call replaces any earlier buddies selection. The caller adds conditions to the returned
     * object, and the cursor then ANDs the parent dashboard id onto them, or uses the id alone if
     * no conditions were added.
     */
    public KnltbMemberSelection createBuddiesSelection(String[] projection, String sortOrder) {
        buddiesSelection = new KnltbMemberSelection();
        buddiesSortOrder = sortOrder;
        buddiesProjection = projection;
        return buddiesSelection;
    }

    public KnltbMemberSelection getBuddiesSelection() {
        return buddiesSelection;
    }

    public String getBuddiesSortOrder() {
        return buddiesSortOrder;
    }

    public String[] getBuddiesProjection() {
        return buddiesProjection;
    }

    public KnltbNewsItemSelection createClubNewsSelection() {
        // Uses the same defaults as createBuddiesSelection: the full news item projection and an
        // empty sort order.
        return createClubNewsSelection(KnltbNewsItemColumns.FULL_PROJECTION, "");
    }

    public KnltbNewsItemSelection createClubNewsSelection(String sortOrder) {
        return createClubNewsSelection(KnltbNewsItemColumns.FULL_PROJECTION, sortOrder);
    }

    public KnltbNewsItemSelection createClubNewsSelection(String[] projection) {
        return createClubNewsSelection(projection, "");
    }

    /**
     * Club news and federation news both use news item selections but are stored in separate
     * fields, so each list can be filtered on its own.
     */
    public KnltbNewsItemSelection createClubNewsSelection(String[] projection, String sortOrder) {
        clubNewsSelection = new KnltbNewsItemSelection();
        clubNewsSortOrder = sortOrder;
        clubNewsProjection = projection;
        return clubNewsSelection;
    }

    public KnltbNewsItemSelection getClubNewsSelection() {
        return clubNewsSelection;
    }

    public String getClubNewsSortOrder() {
        return clubNewsSortOrder;
    }

    public String[] getClubNewsProjection() {
        return clubNewsProjection;
    }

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
        // Replaces any earlier club events selection along with its sort order and projection.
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

    public KnltbNewsItemSelection createFederationNewsSelection() {
        return createFederationNewsSelection(KnltbNewsItemColumns.FULL_PROJECTION, "");
    }

    public KnltbNewsItemSelection createFederationNewsSelection(String sortOrder) {
        return createFederationNewsSelection(KnltbNewsItemColumns.FULL_PROJECTION, sortOrder);
    }

    public KnltbNewsItemSelection createFederationNewsSelection(String[] projection) {
        return createFederationNewsSelection(projection, "");
    }

    public KnltbNewsItemSelection createFederationNewsSelection(String[] projection, String sortOrder) {
        federationNewsSelection = new KnltbNewsItemSelection();
        federationNewsSortOrder = sortOrder;
        federationNewsProjection = projection;
        return federationNewsSelection;
    }

    public KnltbNewsItemSelection getFederationNewsSelection() {
        return federationNewsSelection;
    }

    public String getFederationNewsSortOrder() {
        return federationNewsSortOrder;
    }

    public String[] getFederationNewsProjection() {
        return federationNewsProjection;
    }

    public KnltbEventSelection createFederationEventsSelection() {
        return createFederationEventsSelection(KnltbEventColumns.FULL_PROJECTION, "");
    }

    public KnltbEventSelection createFederationEventsSelection(String sortOrder) {
        return createFederationEventsSelection(KnltbEventColumns.FULL_PROJECTION, sortOrder);
    }

    public KnltbEventSelection createFederationEventsSelection(String[] projection) {
        return createFederationEventsSelection(projection, "");
    }

    public KnltbEventSelection createFederationEventsSelection(String[] projection, String sortOrder) {
        // Replaces any earlier federation events selection. The cursor combines it with the parent
        // dashboard id in the same way as the other child lists.
        federationEventsSelection = new KnltbEventSelection();
        federationEventsSortOrder = sortOrder;
        federationEventsProjection = projection;
        return federationEventsSelection;
    }

    public KnltbEventSelection getFederationEventsSelection() {
        return federationEventsSelection;
    }

    public String getFederationEventsSortOrder() {
        return federationEventsSortOrder;
    }

    public String[] getFederationEventsProjection() {
        return federationEventsProjection;
    }

    protected String getTableName() {
        // Supplies "knltb_club_dashboard." to the base class, and the column names in _id, club
        // and clubNot are built by appending to the result.
        return super.getTableName("knltb_club_dashboard.");
    }

    public KnltbClubDashboardSelection setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    @Override
    public Uri uri() {
        return this.uri;
    }

    /**
     * Perform query to fill cursors.
     *
     * @param resolver      Content resolver
     * @param projection    The list of columns to put into the cursor. If {@code null} all columns are
     *                      included.
     * @param sortOrderBase How to order the rows, formatted as an SQL {@code ORDER BY} clause (excluding the {@code
     *                      ORDER
     *                      BY} itself). Passing {@code null} will use the default
     * @return The cursor with results, or {@code null}
     */
    public KnltbClubDashboardCursor query(ContentResolver resolver, String[] projection, String sortOrderBase) {
        // The current conditions and their arguments from sel and args are sent to the resolver.
        // If the resolver returns null, no cursor is created.
        Cursor cursor = resolver.query(uri(), projection, sel(), args(), sortOrderBase);

        // The cursor receives this selection so that its get and getAll can apply the child
        // filters.
        return (cursor == null) ? null : new KnltbClubDashboardCursor(cursor, this);
    }

    /**
     * Perform query with default sort order.
     *
     * @param resolver   Content resolver
     * @param projection The list of columns to put into the cursor. If {@code null} all columns are
     *                   included.
     * @return The cursor with results, or {@code null}
     */
    public KnltbClubDashboardCursor query(ContentResolver resolver, String[] projection) {
        return query(resolver, projection, null);
    }

    /**
     * Perform query with default sort order and all columns.
     *
     * @param resolver Content resolver
     * @return The cursor with results, or {@code null}
     */
    public KnltbClubDashboardCursor query(ContentResolver resolver) {
        // Unlike the two-argument overload, this one asks for the full column projection instead
        // of passing the caller's array.
        return query(resolver, KnltbClubDashboardColumns.FULL_PROJECTION, null);
    }

    @Override
    public KnltbClubDashboardSelection _id(long... value) {
        // Several ids can be given at once; toObjectArray boxes them before they are passed to
        // addEquals on the qualified _id column.
        addEquals(getTableName() + "_id", toObjectArray(value));
        return this;
    }

    public KnltbClubDashboardSelection club(long... value) {
        // Filters on club__id, the same column the cursor reads into clubDbId.
        addEquals(getTableName() + "club__id", toObjectArray(value));
        return this;
    }

    public KnltbClubDashboardSelection clubNot(long... value) {
        // The same column and arguments as club, but passed to addNotEquals so the matching rows
        // are excluded.
        addNotEquals(getTableName() + "club__id", toObjectArray(value));
        return this;
    }
}
