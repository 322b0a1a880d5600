/*
 * Builds ContentValues for event type rows and recycles these wrappers through a small pool. The
 * aquire methods take a pooled instance or make a new one, then fill it from an item, either with
 * every column or only the listed ones. release hands the instance back to the pool. The put
 * methods build values field by field, and update writes them to rows matching a selection at the
 * table URI.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.util.Pools;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.AbstractContentValues;

public class KnltbEventTypeContentValues extends AbstractContentValues {

    /**
     * The pool keeps at most 10 released instances. acquire() returns null when the pool is empty,
     * which is why each aquire method falls back to constructing a new one.
     */
    private static final Pools.Pool<KnltbEventTypeContentValues> POOL = new Pools.SimplePool<>(10);

    public static KnltbEventTypeContentValues aquire() {
        KnltbEventTypeContentValues values = POOL.acquire();
        if (values == null) {
            values = new KnltbEventTypeContentValues();
        }
        return values;
    }

    public KnltbEventTypeContentValues() {
        super(new ContentValues(3));
    }

    public static KnltbEventTypeContentValues aquire(KnltbEventType item) {
        KnltbEventTypeContentValues values = POOL.acquire();
        if (values == null) {
            values = new KnltbEventTypeContentValues(item);
        } else {
            // A reused instance is filled by setValues, which only puts keys and removes none.
            values.setValues(item);
        }
        return values;
    }

    public KnltbEventTypeContentValues(KnltbEventType item) {
        super(new ContentValues(3));
        setValues(item);
    }

    public static KnltbEventTypeContentValues aquire(KnltbEventType item, List<String> onlyColumns) {
        KnltbEventTypeContentValues values = POOL.acquire();
        if (values == null) {
            values = new KnltbEventTypeContentValues(item, onlyColumns);
        } else {
            values.setValues(item, onlyColumns);
        }
        return values;
    }

    public KnltbEventTypeContentValues(KnltbEventType item, List<String> onlyColumns) {
        super(new ContentValues(3));
        // The two-argument setValues calls contains on the list, so a null list is routed to the
        // full setter and means "all columns".
        if (onlyColumns == null) {
            setValues(item);
        } else {
            setValues(item, onlyColumns);
        }
    }

    public void setValues(KnltbEventType item, List<String> onlyColumns) {
        // _id is written only when it is non-zero. A value of 0 marks a row that is not stored
        // yet, which KnltbEventType saves as an insert, leaving the provider to assign the id.
        if (item._id != 0L && onlyColumns.contains(KnltbEventTypeColumns._ID)) {
            mContentValues.put(KnltbEventTypeColumns._ID, item._id);
        }

        // A listed column is put even when the field is null, so a null id, code or name writes
        // NULL to that column.
        if (onlyColumns.contains(KnltbEventTypeColumns.ID)) {
            mContentValues.put(KnltbEventTypeColumns.ID, item.id);
        }

        if (onlyColumns.contains(KnltbEventTypeColumns.CODE)) {
            mContentValues.put(KnltbEventTypeColumns.CODE, item.code);
        }

        if (onlyColumns.contains(KnltbEventTypeColumns.NAME)) {
            mContentValues.put(KnltbEventTypeColumns.NAME, item.name);
        }

    }

    public void setValues(KnltbEventType item) {
        if (item._id != 0L) {
            mContentValues.put(KnltbEventTypeColumns._ID, item._id);
        }

        mContentValues.put(KnltbEventTypeColumns.ID, item.id);

        mContentValues.put(KnltbEventTypeColumns.CODE, item.code);

        mContentValues.put(KnltbEventTypeColumns.NAME, item.name);

    }

    public void clear() {
        mContentValues.clear();
    }

    @Override
    public void release() {
        super.release();
        // After this the instance may be handed out again by aquire, so the caller must not keep
        // using it.
        POOL.release(this);
    }

    @Override
    public Uri uri() {
        return KnltbEventTypeColumns.CONTENT_URI;
    }

    public int update(ContentResolver contentResolver, KnltbEventTypeSelection where) {
        // A null where passes null selection and args, which a provider normally treats as every
        // row at the URI.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where != null ? where.args() : null);
    }

    public KnltbEventTypeContentValues putId(String value) {
        mContentValues.put(KnltbEventTypeColumns.ID, value);
        return this;
    }

    public KnltbEventTypeContentValues putIdNull() {
        // putNull stores an explicit NULL, which clears the column on update; leaving the key out
        // would keep the column's value.
        mContentValues.putNull(KnltbEventTypeColumns.ID);
        return this;
    }

    public KnltbEventTypeContentValues putCode(String value) {
        mContentValues.put(KnltbEventTypeColumns.CODE, value);
        return this;
    }

    public KnltbEventTypeContentValues putCodeNull() {
        mContentValues.putNull(KnltbEventTypeColumns.CODE);
        return this;
    }

    public KnltbEventTypeContentValues putName(String value) {
        mContentValues.put(KnltbEventTypeColumns.NAME, value);
        return this;
    }

    public KnltbEventTypeContentValues putNameNull() {
        mContentValues.putNull(KnltbEventTypeColumns.NAME);
        return this;
    }
}
