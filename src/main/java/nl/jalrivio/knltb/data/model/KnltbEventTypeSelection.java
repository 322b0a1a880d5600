/*
 * Builds filter conditions on the knltb_event_type table and runs them as a content-resolver
 * query, wrapping the returned cursor in a KnltbEventTypeCursor that keeps a reference to this
 * selection. Each filter method adds an equals, not-equals or LIKE condition on a column prefixed
 * with the table name and returns this, so calls can be chained. Instances can be reused through a
 * static pool: acquire hands out a pooled or new one, and release returns it. A nested
 * KnltbEventSelection, with its own projection and sort order, can be attached for related events
 * and read back through its getters.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

public class KnltbEventTypeSelection extends AbstractSelection<KnltbEventTypeSelection> {
    /**
     * Shared by all threads using acquire and release; it keeps at most 100 released instances.
     */
    private static final Pools.Pool<KnltbEventTypeSelection> POOL = new Pools.SimplePool<>(100);
    private Uri uri;
    private KnltbEventSelection eventsSelection;
    private String eventsSortOrder;
    private String[] eventsProjection;

    public KnltbEventTypeSelection() {
        this.uri = KnltbEventTypeColumns.CONTENT_URI;
        this.eventsSortOrder = "";
    }

    public KnltbEventTypeSelection(String alias) {
        super(alias);
        this.uri = KnltbEventTypeColumns.CONTENT_URI;
        this.eventsSortOrder = "";
    }

    /**
     * The events selection is copied into a new object, but the projection array is shared. The
     * uri is reset to the default rather than taken from the source.
     */
    public KnltbEventTypeSelection(KnltbEventTypeSelection selection) {
        super(selection);
        this.uri = KnltbEventTypeColumns.CONTENT_URI;
        this.eventsSortOrder = "";
        if (selection.eventsSelection != null) {
            this.eventsSelection = new KnltbEventSelection(selection.eventsSelection);
            this.eventsSortOrder = selection.eventsSortOrder;
            this.eventsProjection = selection.eventsProjection;
        }
    }

    public static KnltbEventTypeSelection acquire() {
        KnltbEventTypeSelection selection = POOL.acquire();
        // An empty pool creates a new instance. A pooled one is first reset through the base
        // class's initialize.
        if (selection == null) {
            selection = new KnltbEventTypeSelection();
        } else {
            selection.initialize("", null);
        }

        return selection;
    }

    public void release() {
        super.release();
        // The instance goes back to the pool after the base release, so callers must not use it
        // afterwards.
        POOL.release(this);
    }

    public KnltbEventTypeSelection setTableName(String tableName) {
        return super.setTableName(tableName);
    }

    public KnltbEventSelection createEventsSelection() {
        return this.createEventsSelection(KnltbEventColumns.FULL_PROJECTION, "");
    }

    public KnltbEventSelection createEventsSelection(String sortOrder) {
        return this.createEventsSelection(KnltbEventColumns.FULL_PROJECTION, sortOrder);
    }

    public KnltbEventSelection createEventsSelection(String[] projection) {
        return this.createEventsSelection(projection, "");
    }

    public KnltbEventSelection createEventsSelection(String[] projection, String sortOrder) {
        // Replaces any earlier events selection. The returned object is where the caller adds the
        // event conditions.
        this.eventsSelection = new KnltbEventSelection();
        this.eventsSortOrder = sortOrder;
        this.eventsProjection = projection;
        return this.eventsSelection;
    }

    public KnltbEventSelection getEventsSelection() {
        return this.eventsSelection;
    }

    public String getEventsSortOrder() {
        return this.eventsSortOrder;
    }

    public String[] getEventsProjection() {
        return this.eventsProjection;
    }

    protected String getTableName() {
        // The filter methods below prepend this value to each column name. For example, code("A")
        // adds its equality condition on knltb_event_type.code when the prefix resolves to the
        // table name shown here.
        return super.getTableName("knltb_event_type.");
    }

    /**
     * Lets callers such as the loader's containerUri constructor redirect the query away from the
     * default content URI.
     */
    public KnltbEventTypeSelection setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public Uri uri() {
        return this.uri;
    }

    public KnltbEventTypeCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        Cursor cursor = contentResolver.query(this.uri(), projection, this.sel(), this.args(), sortOrder);
        // A null cursor from the resolver is passed through as null instead of being wrapped.
        return cursor == null ? null : new KnltbEventTypeCursor(cursor, this);
    }

    public KnltbEventTypeCursor query(ContentResolver contentResolver, String[] projection) {
        return this.query(contentResolver, projection, null);
    }

    public KnltbEventTypeCursor query(ContentResolver contentResolver) {
        // Queries every column with the provider's default sort order.
        return this.query(contentResolver, KnltbEventTypeColumns.FULL_PROJECTION, null);
    }

    public KnltbEventTypeSelection _id(long... value) {
        // The long ids are boxed into an object array before being added as equality arguments.
        this.addEquals(this.getTableName() + "_id", toObjectArray(value));
        return this;
    }

    public KnltbEventTypeSelection id(String... value) {
        this.addEquals(this.getTableName() + "id", value);
        return this;
    }

    public KnltbEventTypeSelection idNot(String... value) {
        this.addNotEquals(this.getTableName() + "id", value);
        return this;
    }

    public KnltbEventTypeSelection idLike(String... value) {
        this.addLike(this.getTableName() + "id", value);
        return this;
    }

    public KnltbEventTypeSelection code(String... value) {
        this.addEquals(this.getTableName() + "code", value);
        return this;
    }

    public KnltbEventTypeSelection codeNot(String... value) {
        this.addNotEquals(this.getTableName() + "code", value);
        return this;
    }

    public KnltbEventTypeSelection codeLike(String... value) {
        this.addLike(this.getTableName() + "code", value);
        return this;
    }

    public KnltbEventTypeSelection name(String... value) {
        this.addEquals(this.getTableName() + "name", value);
        return this;
    }

    public KnltbEventTypeSelection nameNot(String... value) {
        this.addNotEquals(this.getTableName() + "name", value);
        return this;
    }

    public KnltbEventTypeSelection nameLike(String... value) {
        this.addLike(this.getTableName() + "name", value);
        return this;
    }
}
