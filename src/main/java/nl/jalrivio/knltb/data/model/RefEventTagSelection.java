/*
 * Builds filters on the ref_event_tag table and runs them through a ContentResolver. Each filter
 * method adds an equals, not-equals or like condition on a table-qualified column name and returns
 * this, so calls can be chained. query then sends sel() and args() against the current uri and
 * wraps the cursor that comes back. Instances can be taken from and given back to a shared pool
 * with acquire and release.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

/**
 * Selection for the {@code ref_event_tag} table.
 */
public class RefEventTagSelection extends AbstractSelection<RefEventTagSelection> {
    /**
     * Keeps up to 100 released selections for reuse. SimplePool.release throws
     * IllegalStateException if the same instance is released twice, and does not keep the instance
     * when the pool is already full.
     */
    private static final Pools.Pool<RefEventTagSelection> POOL = new Pools.SimplePool<>(100);

    /**
     * Every query targets this URI; setUri replaces it.
     */
    private Uri uri = RefEventTagColumns.CONTENT_URI;

    private KnltbEventSelection eventSelection;

    public RefEventTagSelection() {
        super();
    }

    public RefEventTagSelection(String prefix) {
        super(prefix);
    }

    /**
     * Builds its own KnltbEventSelection from the other one, so the copy does not share that
     * nested selection object.
     */
    public RefEventTagSelection(RefEventTagSelection other) {
        super(other);
        if(other.eventSelection != null) {
            this.eventSelection = new KnltbEventSelection(other.eventSelection);
        }
    }

    /**
     * A pooled instance is passed through initialize with an empty string and null before it is
     * handed out. When the pool is empty, a new instance is made instead.
     */
    public static RefEventTagSelection acquire() {
        RefEventTagSelection acquire = POOL.acquire();
        if (acquire == null) {
            acquire = new RefEventTagSelection();
        } else {
            acquire.initialize("", null);
        }
        return acquire;
    }

    /**
     * After this the instance sits in the pool and a later acquire may return it, so the caller
     * must not keep using it.
     */
    @Override
    public void release() {
        super.release();
        POOL.release(this);
    }

    @Override
    public RefEventTagSelection setTableName(String tableName) {
        return super.setTableName(tableName);
    }

    protected String getTableName() {
        return super.getTableName("ref_event_tag.");
    }

    public RefEventTagSelection setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    @Override
    public Uri uri() {
        return uri;
    }

    public RefEventTagCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // A null cursor from the resolver gives null here rather than a wrapper.
        return cursor == null ? null : new RefEventTagCursor(cursor, this);
    }

    public RefEventTagCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    public RefEventTagCursor query(ContentResolver contentResolver) {
        return query(contentResolver, RefEventTagColumns.FULL_PROJECTION, null);
    }

    @Override
    public RefEventTagSelection _id(long... value) {
        addEquals(getTableName() + "_id", toObjectArray(value));
        return this;
    }

    public RefEventTagSelection event(long... value) {
        // Example: event(3, 4) boxes the longs and adds one equals condition on the event__id
        // column with the values 3 and 4.
        addEquals(getTableName() + "event__id", toObjectArray(value));
        return this;
    }

    public RefEventTagSelection eventNot(long... value) {
        addNotEquals(getTableName() + "event__id", toObjectArray(value));
        return this;
    }

    public RefEventTagSelection tag(String... value) {
        addEquals(getTableName() + "tag", value);
        return this;
    }

    public RefEventTagSelection tagNot(String... value) {
        addNotEquals(getTableName() + "tag", value);
        return this;
    }

    public RefEventTagSelection tagLike(String... value) {
        addLike(getTableName() + "tag", value);
        return this;
    }

    public RefEventTagSelection page(int... value) {
        addEquals(getTableName() + "page", toObjectArray(value));
        return this;
    }

    public RefEventTagSelection pageNot(int... value) {
        addNotEquals(getTableName() + "page", toObjectArray(value));
        return this;
    }

    public RefEventTagSelection sortOrder(int... value) {
        addEquals(getTableName() + "sort_order", toObjectArray(value));
        return this;
    }

    public RefEventTagSelection sortOrderNot(int... value) {
        addNotEquals(getTableName() + "sort_order", toObjectArray(value));
        return this;
    }
}
