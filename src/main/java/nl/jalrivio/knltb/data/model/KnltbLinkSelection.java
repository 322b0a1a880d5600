/*
 * Builds where-clauses for knltb_link through chainable filter methods. Each of them adds an
 * equals, not-equals or LIKE condition on one column through the AbstractSelection base. query
 * then sends the collected SQL and arguments to a ContentResolver at this selection's URI, and
 * wraps the result in a KnltbLinkCursor. Instances can be pooled with acquire and release, and a
 * copy constructor duplicates a selection, including its nested parent-location selection.
 */
package nl.jalrivio.knltb.data.model;

import static nl.jalrivio.knltb.data.model.KnltbLinkColumns.*;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

/**
 * Selection wrapper for the <code>knltb_link</code> table.
 */
public class KnltbLinkSelection extends AbstractSelection<KnltbLinkSelection> {
    /**
     * Keeps up to one hundred released selections for reuse.
     */
    private static final Pools.Pool<KnltbLinkSelection> POOL = new Pools.SimplePool<>(100);

    private KnltbLocationSelection parentLocationSelection;

    private Uri uri = KnltbLinkColumns.CONTENT_URI;

    public KnltbLinkSelection() {
        super();
    }

    public KnltbLinkSelection(String prepend) {
        super(prepend);
    }

    /**
     * Copies the base state and gives the copy its own parent-location selection, so changing the
     * copy does not change the source.
     */
    public KnltbLinkSelection(KnltbLinkSelection source) {
        super(source);
        if (source.parentLocationSelection != null) {
            parentLocationSelection = new KnltbLocationSelection(source.parentLocationSelection);
        }
    }

    /**
     * Reinitializes a reused selection with an empty prepend and no source, so conditions from its
     * earlier use are not carried over through this path.
     */
    public static KnltbLinkSelection acquire() {
        KnltbLinkSelection selection = POOL.acquire();
        if (selection == null) {
            selection = new KnltbLinkSelection();
        } else {
            selection.initialize("", null);
        }
        return selection;
    }

    /**
     * The base release runs before the selection goes back to the pool, and the caller must not
     * touch it afterwards.
     */
    @Override
    public void release() {
        super.release();
        POOL.release(this);
    }

    @Override
    public KnltbLinkSelection setTableName(String name) {
        return super.setTableName(name);
    }

    /**
     * Supplies "knltb_link." as the default qualifier to the base, which gives qualified column
     * names in the filters, for example "knltb_link.name".
     */
    protected String getTableName() {
        return super.getTableName(TABLE_NAME + ".");
    }

    /**
     * Changes the target of query and uri. The default is the table URI.
     */
    public KnltbLinkSelection setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    @Override
    public Uri uri() {
        return uri;
    }

    /**
     * Returns null when the resolver returns no cursor. Otherwise the cursor keeps a reference to
     * this selection.
     */
    public KnltbLinkCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) {
            return null;
        } else {
            return new KnltbLinkCursor(cursor, this);
        }
    }

    public KnltbLinkCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    /**
     * Queries with the full, table-qualified projection and no explicit sort order.
     */
    public KnltbLinkCursor query(ContentResolver contentResolver) {
        return query(contentResolver, KnltbLinkColumns.FULL_PROJECTION, null);
    }

    /**
     * Values are boxed through toObjectArray so the base can treat every filter the same way. Each
     * value passed becomes one candidate in the condition.
     */
    @Override
    public KnltbLinkSelection _id(long... value) {
        addEquals(getTableName() + _ID, toObjectArray(value));
        return this;
    }

    public KnltbLinkSelection id(String... value) {
        addEquals(getTableName() + ID, value);
        return this;
    }

    public KnltbLinkSelection idNot(String... value) {
        addNotEquals(getTableName() + ID, value);
        return this;
    }

    public KnltbLinkSelection idLike(String... value) {
        addLike(getTableName() + ID, value);
        return this;
    }

    public KnltbLinkSelection linkDescription(String... value) {
        addEquals(getTableName() + LINK_DESCRIPTION, value);
        return this;
    }

    public KnltbLinkSelection linkDescriptionNot(String... value) {
        addNotEquals(getTableName() + LINK_DESCRIPTION, value);
        return this;
    }

    public KnltbLinkSelection linkDescriptionLike(String... value) {
        addLike(getTableName() + LINK_DESCRIPTION, value);
        return this;
    }

    public KnltbLinkSelection name(String... value) {
        addEquals(getTableName() + NAME, value);
        return this;
    }

    public KnltbLinkSelection nameNot(String... value) {
        addNotEquals(getTableName() + NAME, value);
        return this;
    }

    public KnltbLinkSelection nameLike(String... value) {
        addLike(getTableName() + NAME, value);
        return this;
    }

    public KnltbLinkSelection service(String... value) {
        addEquals(getTableName() + SERVICE, value);
        return this;
    }

    public KnltbLinkSelection serviceNot(String... value) {
        addNotEquals(getTableName() + SERVICE, value);
        return this;
    }

    public KnltbLinkSelection serviceLike(String... value) {
        addLike(getTableName() + SERVICE, value);
        return this;
    }

    public KnltbLinkSelection sortOrder(int... value) {
        addEquals(getTableName() + SORT_ORDER, toObjectArray(value));
        return this;
    }

    public KnltbLinkSelection sortOrderNot(int... value) {
        addNotEquals(getTableName() + SORT_ORDER, toObjectArray(value));
        return this;
    }

    public KnltbLinkSelection url(String... value) {
        addEquals(getTableName() + URL, value);
        return this;
    }

    public KnltbLinkSelection urlNot(String... value) {
        addNotEquals(getTableName() + URL, value);
        return this;
    }

    public KnltbLinkSelection urlLike(String... value) {
        addLike(getTableName() + URL, value);
        return this;
    }

    /**
     * Filters on the stored foreign key, so the arguments are location _id values, not location
     * objects.
     */
    public KnltbLinkSelection parentLocation(long... id) {
        addEquals(getTableName() + PARENT_LOCATION__ID, toObjectArray(id));
        return this;
    }

    public KnltbLinkSelection parentLocationNot(long... id) {
        addNotEquals(getTableName() + PARENT_LOCATION__ID, toObjectArray(id));
        return this;
    }
}
