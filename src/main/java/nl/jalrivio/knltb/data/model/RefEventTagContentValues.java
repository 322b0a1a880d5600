/*
 * Turns a RefEventTag into ContentValues for the ref_event_tag table, with every column or with
 * only those named in a save list. aquire takes an instance from a pool and refills it, or makes a
 * new one when the pool is empty; release returns the instance to the pool. RefEventTag reads
 * values() from these objects to build its insert and update operations.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.util.Pools;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.AbstractContentValues;

public class RefEventTagContentValues extends AbstractContentValues {

    /**
     * Keeps at most ten released instances for reuse; releases beyond that are not kept.
     */
    private static final Pools.Pool<RefEventTagContentValues> POOL = new Pools.SimplePool<>(10);

    public static RefEventTagContentValues aquire() {
        RefEventTagContentValues values = POOL.acquire();
        if (values == null) {
            return new RefEventTagContentValues();
        }

        return values;
    }

    public static RefEventTagContentValues aquire(RefEventTag value) {
        RefEventTagContentValues values = POOL.acquire();
        if (values == null) {
            values = new RefEventTagContentValues(value);
        } else {
            values.setValues(value);
        }

        return values;
    }

    public static RefEventTagContentValues aquire(RefEventTag value, List<String> saveFields) {
        RefEventTagContentValues values = POOL.acquire();
        if (values == null) {
            values = new RefEventTagContentValues(value, saveFields);
        } else {
            values.setValues(value, saveFields);
        }

        return values;
    }

    public RefEventTagContentValues() {
        super(new ContentValues(4));
    }

    public RefEventTagContentValues(RefEventTag value) {
        super(new ContentValues(4));
        setValues(value);
    }

    /**
     * A null column list means every column is written.
     */
    public RefEventTagContentValues(RefEventTag value, List<String> values) {
        super(new ContentValues(4));
        if (values == null) {
            setValues(value);
        } else {
            setValues(value, values);
        }
    }

    /**
     * Writes only the columns named in saveFields. _id is written only when it is nonzero, so on
     * an insert the provider assigns it. event__id takes the event's id when the event object is
     * set and already stored, otherwise NULL; when the event is new in the same batch, RefEventTag
     * fills it afterwards through a back-reference update.
     */
    public void setValues(RefEventTag value, List<String> saveFields) {
        if (value._id != 0 && saveFields.contains(RefEventTagColumns._ID)) {
            mContentValues.put(RefEventTagColumns._ID, value._id);
        }

        if (saveFields.contains(RefEventTagColumns.EVENT__ID)) {
            if (value.event != null && value.event._id != 0) {
                putEvent(value.event);
            } else {
                putEventNull();
            }
        }

        if (saveFields.contains(RefEventTagColumns.TAG)) {
            putTag(value.tag);
        }

        if (saveFields.contains(RefEventTagColumns.PAGE)) {
            putPage(value.page);
        }

        if (saveFields.contains(RefEventTagColumns.SORT_ORDER)) {
            putSortOrder(value.sortOrder);
        }
    }

    /**
     * Follows the same rules as the filtered variant, applied to every column.
     */
    public void setValues(RefEventTag value) {
        if (value._id != 0) {
            mContentValues.put(RefEventTagColumns._ID, value._id);
        }

        if (value.event != null && value.event._id != 0) {
            putEvent(value.event);
        } else {
            putEventNull();
        }

        putTag(value.tag);

        putPage(value.page);

        putSortOrder(value.sortOrder);
    }

    public void clear() {
        mContentValues.clear();
    }

    @Override
    public void release() {
        super.release();
        POOL.release(this);
    }

    @Override
    public Uri uri() {
        return RefEventTagColumns.CONTENT_URI;
    }

    /**
     * Returns the number of rows updated. A null selection passes null selection and arguments,
     * which updates every row the URI covers.
     */
    public int update(ContentResolver contentResolver, RefEventTagSelection where) {
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    public RefEventTagContentValues putEvent(KnltbEvent value) {
        mContentValues.put(RefEventTagColumns.EVENT__ID, value._id);
        return this;
    }

    public RefEventTagContentValues putEventNull() {
        mContentValues.putNull(RefEventTagColumns.EVENT__ID);
        return this;
    }

    public RefEventTagContentValues putTag(String value) {
        mContentValues.put(RefEventTagColumns.TAG, value);
        return this;
    }

    public RefEventTagContentValues putTagNull() {
        mContentValues.putNull(RefEventTagColumns.TAG);
        return this;
    }

    public RefEventTagContentValues putPage(int value) {
        mContentValues.put(RefEventTagColumns.PAGE, value);
        return this;
    }

    public RefEventTagContentValues putPageNull() {
        mContentValues.putNull(RefEventTagColumns.PAGE);
        return this;
    }

    public RefEventTagContentValues putSortOrder(int value) {
        mContentValues.put(RefEventTagColumns.SORT_ORDER, value);
        return this;
    }

    public RefEventTagContentValues putSortOrderNull() {
        mContentValues.putNull(RefEventTagColumns.SORT_ORDER);
        return this;
    }
}
