/*
 * Builds a WHERE clause for the sponsor table through chainable filter methods and runs it through
 * a ContentResolver, wrapping the result in a KnltbClubSponsorCursor. Each filter adds one
 * condition on one column, whose name is qualified by getTableName, and returns this so that calls
 * can be chained before query is called. Instances can be recycled through a static pool: acquire
 * hands out a pooled or new selection, and release gives it back, after which the caller must stop
 * using it because the next acquire reinitializes it for someone else.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

/**
 * Selection for the {@code knltb_club_sponsor} table.
 */
public class KnltbClubSponsorSelection extends AbstractSelection<KnltbClubSponsorSelection> {

    /**
     * Keeps up to 100 released selections; further releases are dropped, and Android's SimplePool
     * throws IllegalStateException if the same instance is released twice while it is still in the
     * pool.
     */
    private static final Pools.Pool<KnltbClubSponsorSelection> POOL = new Pools.SimplePool<>(100);

    /**
     * Defaults to the table's content URI; initialize in acquire cannot reach this private field,
     * so a pooled instance keeps any URI set through setUri before it was released.
     */
    private Uri uri = KnltbClubSponsorColumns.CONTENT_URI;

    public KnltbClubSponsorSelection() {
    }

    public KnltbClubSponsorSelection(String prefix) {
        super(prefix);
    }

    public KnltbClubSponsorSelection(KnltbClubSponsorSelection other) {
        super(other);
    }

    public static KnltbClubSponsorSelection acquire() {
        KnltbClubSponsorSelection instance = POOL.acquire();
        if (instance == null) {
            instance = new KnltbClubSponsorSelection();
        } else {
            // A recycled instance is reset through the superclass with an empty prefix before
            // reuse, so conditions from its previous user do not leak in.
            instance.initialize("", null);
        }
        return instance;
    }

    @Override
    public void release() {
        // The superclass release runs before the instance goes back to the pool.
        super.release();
        POOL.release(this);
    }

    @Override
    public KnltbClubSponsorSelection setTableName(String table) {
        return super.setTableName(table);
    }

    protected String getTableName() {
        // Passes "knltb_club_sponsor." as the qualifier, and every filter below builds its column
        // name as this result plus the column, for example "knltb_club_sponsor.tier".
        return super.getTableName("knltb_club_sponsor.");
    }

    public KnltbClubSponsorSelection setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    @Override
    public Uri uri() {
        return this.uri;
    }

    public KnltbClubSponsorCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // sel() and args() supply the where string and its bound arguments collected by the filter
        // calls; ContentResolver.query can return null, in which case this method returns null
        // rather than a wrapper.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        return cursor == null ? null : new KnltbClubSponsorCursor(cursor, this);
    }

    public KnltbClubSponsorCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    public KnltbClubSponsorCursor query(ContentResolver contentResolver) {
        // Uses FULL_PROJECTION so that every accessor on the returned cursor finds its column.
        return query(contentResolver, KnltbClubSponsorColumns.FULL_PROJECTION, null);
    }

    @Override
    public KnltbClubSponsorSelection _id(long... value) {
        // The long values are boxed with toObjectArray because addEquals takes objects; sortOrder
        // does the same for its ints.
        addEquals(getTableName() + "_id", toObjectArray(value));
        return this;
    }

    public KnltbClubSponsorSelection id(java.lang.String... value) {
        addEquals(getTableName() + "id", value);
        return this;
    }

    public KnltbClubSponsorSelection idNot(java.lang.String... value) {
        addNotEquals(getTableName() + "id", value);
        return this;
    }

    public KnltbClubSponsorSelection idLike(java.lang.String... value) {
        addLike(getTableName() + "id", value);
        return this;
    }

    public KnltbClubSponsorSelection tier(java.lang.String... value) {
        addEquals(getTableName() + "tier", value);
        return this;
    }

    public KnltbClubSponsorSelection tierNot(java.lang.String... value) {
        addNotEquals(getTableName() + "tier", value);
        return this;
    }

    public KnltbClubSponsorSelection tierLike(java.lang.String... value) {
        addLike(getTableName() + "tier", value);
        return this;
    }

    public KnltbClubSponsorSelection person(java.lang.String... value) {
        addEquals(getTableName() + "person", value);
        return this;
    }

    public KnltbClubSponsorSelection personNot(java.lang.String... value) {
        addNotEquals(getTableName() + "person", value);
        return this;
    }

    public KnltbClubSponsorSelection personLike(java.lang.String... value) {
        addLike(getTableName() + "person", value);
        return this;
    }

    public KnltbClubSponsorSelection company(java.lang.String... value) {
        addEquals(getTableName() + "company", value);
        return this;
    }

    public KnltbClubSponsorSelection companyNot(java.lang.String... value) {
        addNotEquals(getTableName() + "company", value);
        return this;
    }

    public KnltbClubSponsorSelection companyLike(java.lang.String... value) {
        addLike(getTableName() + "company", value);
        return this;
    }

    public KnltbClubSponsorSelection urlLink(java.lang.String... value) {
        addEquals(getTableName() + "url_link", value);
        return this;
    }

    public KnltbClubSponsorSelection urlLinkNot(java.lang.String... value) {
        addNotEquals(getTableName() + "url_link", value);
        return this;
    }

    public KnltbClubSponsorSelection urlLinkLike(java.lang.String... value) {
        addLike(getTableName() + "url_link", value);
        return this;
    }

    public KnltbClubSponsorSelection description(java.lang.String... value) {
        addEquals(getTableName() + "description", value);
        return this;
    }

    public KnltbClubSponsorSelection descriptionNot(java.lang.String... value) {
        addNotEquals(getTableName() + "description", value);
        return this;
    }

    public KnltbClubSponsorSelection descriptionLike(java.lang.String... value) {
        addLike(getTableName() + "description", value);
        return this;
    }

    /**
     * sort_order is numeric, so it has equality filters only and no Like variant.
     */
    public KnltbClubSponsorSelection sortOrder(int... value) {
        addEquals(getTableName() + "sort_order", toObjectArray(value));
        return this;
    }

    public KnltbClubSponsorSelection sortOrderNot(int... value) {
        addNotEquals(getTableName() + "sort_order", toObjectArray(value));
        return this;
    }

    public KnltbClubSponsorSelection imageUrl(java.lang.String... value) {
        addEquals(getTableName() + "image_url", value);
        return this;
    }

    public KnltbClubSponsorSelection imageUrlNot(java.lang.String... value) {
        addNotEquals(getTableName() + "image_url", value);
        return this;
    }

    public KnltbClubSponsorSelection imageUrlLike(java.lang.String... value) {
        addLike(getTableName() + "image_url", value);
        return this;
    }
}
