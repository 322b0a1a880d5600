/*
 * Builds the ContentValues for inserting or updating knltb_link rows, either from a whole
 * KnltbLink, from a chosen list of its columns, or column by column through chainable put methods.
 * Instances can come from a small static pool through aquire and go back to it through release. So
 * a caller takes one, fills it, uses its values for a resolver call, then releases it. The parent
 * location is never stored as an object, only as that location's _id in parent_location__id.
 */
package nl.jalrivio.knltb.data.model;

import static nl.jalrivio.knltb.data.model.KnltbLinkColumns.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.util.Pools;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.AbstractContentValues;

/**
 * Content values wrapper for the <code>knltb_link</code> table.
 */
public class KnltbLinkContentValues extends AbstractContentValues {
    /**
     * Holds at most ten released instances. Any further released instance is simply not kept.
     */
    private static final Pools.Pool<KnltbLinkContentValues> POOL = new Pools.SimplePool<>(10);

    /**
     * Reuses a pooled instance when one is free and otherwise creates a new one. A reused instance
     * is not cleared here.
     */
    public static KnltbLinkContentValues aquire() {
        KnltbLinkContentValues cv = POOL.acquire();
        if (cv == null) {
            cv = new KnltbLinkContentValues();
        }
        return cv;
    }

    public KnltbLinkContentValues() {
        super(new ContentValues(7));
    }

    /**
     * A pooled instance is filled through setValues, which only puts keys, so a key this call does
     * not write keeps whatever the wrapped values already held.
     */
    public static KnltbLinkContentValues aquire(KnltbLink item) {
        KnltbLinkContentValues cv = POOL.acquire();
        if (cv == null) {
            cv = new KnltbLinkContentValues(item);
        } else {
            cv.setValues(item);
        }
        return cv;
    }

    public KnltbLinkContentValues(KnltbLink item) {
        super(new ContentValues(7));
        setValues(item);
    }

    /**
     * Same pooling as above, but only the listed columns are written, so columns must not be null
     * on the reuse path.
     */
    public static KnltbLinkContentValues aquire(KnltbLink item, List<String> columns) {
        KnltbLinkContentValues cv = POOL.acquire();
        if (cv == null) {
            cv = new KnltbLinkContentValues(item, columns);
        } else {
            cv.setValues(item, columns);
        }
        return cv;
    }

    /**
     * A null column list falls back to writing every column.
     */
    public KnltbLinkContentValues(KnltbLink item, List<String> columns) {
        super(new ContentValues(7));
        if (columns == null) {
            setValues(item);
        } else {
            setValues(item, columns);
        }
    }

    /**
     * Writes only the columns named in the list, compared as bare names such as "url". An _id of 0
     * counts as unset and is left out even when listed.
     */
    public void setValues(KnltbLink item, List<String> columns) {
        if (item._id != 0 && columns.contains(_ID)) {
            mContentValues.put(_ID, item._id);
        }
        if (columns.contains(ID)) {
            mContentValues.put(ID, item.id);
        }
        if (columns.contains(LINK_DESCRIPTION)) {
            mContentValues.put(LINK_DESCRIPTION, item.linkDescription);
        }
        if (columns.contains(NAME)) {
            mContentValues.put(NAME, item.name);
        }
        if (columns.contains(SERVICE)) {
            mContentValues.put(SERVICE, item.service);
        }
        if (columns.contains(SORT_ORDER)) {
            mContentValues.put(SORT_ORDER, item.sortOrder);
        }
        if (columns.contains(URL)) {
            mContentValues.put(URL, item.url);
        }
        if (columns.contains(PARENT_LOCATION__ID)) {
            // A missing parent, or one whose _id is 0, is written as SQL NULL rather than 0, so
            // the row does not point at a location row that does not exist.
            if (item.parentLocation == null || item.parentLocation._id == 0) {
                mContentValues.putNull(PARENT_LOCATION__ID);
            } else {
                mContentValues.put(PARENT_LOCATION__ID, item.parentLocation._id);
            }
        }
    }

    /**
     * Writes every column. _id is skipped when it is 0, so an item that has not been stored yet
     * does not carry an _id value.
     */
    public void setValues(KnltbLink item) {
        if (item._id != 0) {
            mContentValues.put(_ID, item._id);
        }
        mContentValues.put(ID, item.id);
        mContentValues.put(LINK_DESCRIPTION, item.linkDescription);
        mContentValues.put(NAME, item.name);
        mContentValues.put(SERVICE, item.service);
        mContentValues.put(SORT_ORDER, item.sortOrder);
        mContentValues.put(URL, item.url);
        if (item.parentLocation == null || item.parentLocation._id == 0) {
            mContentValues.putNull(PARENT_LOCATION__ID);
        } else {
            mContentValues.put(PARENT_LOCATION__ID, item.parentLocation._id);
        }
    }

    public void clear() {
        mContentValues.clear();
    }

    /**
     * Runs the base release first, then offers the instance back to the pool. The caller must not
     * use it afterwards, since a later aquire may hand it out again.
     */
    @Override
    public void release() {
        super.release();
        POOL.release(this);
    }

    @Override
    public Uri uri() {
        return CONTENT_URI;
    }

    /**
     * Sends the current values to the table URI. The selection's SQL and arguments are used as the
     * where clause, and a null selection passes null for both to ContentResolver.update.
     */
    public int update(ContentResolver contentResolver, KnltbLinkSelection where) {
        return contentResolver.update(uri(),
                values(),
                where == null ? null : where.sel(),
                where == null ? null : where.args());
    }

    public KnltbLinkContentValues putId(String value) {
        mContentValues.put(ID, value);
        return this;
    }

    public KnltbLinkContentValues putIdNull() {
        mContentValues.putNull(ID);
        return this;
    }

    public KnltbLinkContentValues putLinkDescription(String value) {
        mContentValues.put(LINK_DESCRIPTION, value);
        return this;
    }

    public KnltbLinkContentValues putLinkDescriptionNull() {
        mContentValues.putNull(LINK_DESCRIPTION);
        return this;
    }

    public KnltbLinkContentValues putName(String value) {
        mContentValues.put(NAME, value);
        return this;
    }

    public KnltbLinkContentValues putNameNull() {
        mContentValues.putNull(NAME);
        return this;
    }

    public KnltbLinkContentValues putService(String value) {
        mContentValues.put(SERVICE, value);
        return this;
    }

    public KnltbLinkContentValues putServiceNull() {
        mContentValues.putNull(SERVICE);
        return this;
    }

    public KnltbLinkContentValues putSortOrder(int value) {
        mContentValues.put(SORT_ORDER, value);
        return this;
    }

    public KnltbLinkContentValues putSortOrderNull() {
        mContentValues.putNull(SORT_ORDER);
        return this;
    }

    public KnltbLinkContentValues putUrl(String value) {
        mContentValues.put(URL, value);
        return this;
    }

    public KnltbLinkContentValues putUrlNull() {
        mContentValues.putNull(URL);
        return this;
    }

    /**
     * Stores only the location's _id. The value must be non-null, and putParentLocationNull clears
     * the reference.
     */
    public KnltbLinkContentValues putParentLocation(KnltbLocation value) {
        mContentValues.put(PARENT_LOCATION__ID, value._id);
        return this;
    }

    public KnltbLinkContentValues putParentLocationNull() {
        mContentValues.putNull(PARENT_LOCATION__ID);
        return this;
    }
}
