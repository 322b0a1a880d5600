/*
 * Turns a sort-order model into ContentValues for inserts and updates, writing either every column
 * or a given subset, and offers chained put methods for building values by hand. Instances are
 * recycled through a static pool: aquire takes a pooled object or creates one and fills it from
 * the item, and release hands it back after the base release. A settings link is written as the
 * settings row id only when that record is already stored; otherwise the column is set to null.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.util.Pools;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code buddy_settings_sort_order} table.
 */
public class BuddySettingsSortOrderContentValues extends AbstractContentValues {

    @Override
    public Uri uri() {
        return BuddySettingsSortOrderColumns.CONTENT_URI;
    }

    /**
     * SimplePool keeps at most 10 released instances, dropping any beyond that, and is not
     * synchronized.
     */
    private static final Pools.Pool<BuddySettingsSortOrderContentValues> POOL = new Pools.SimplePool<>(10);

    /**
     * Returns a pooled instance when one is free, otherwise a new empty one.
     */
    public static BuddySettingsSortOrderContentValues aquire() {
        BuddySettingsSortOrderContentValues pooled = POOL.acquire();
        return pooled == null ? new BuddySettingsSortOrderContentValues() : pooled;
    }

    public BuddySettingsSortOrderContentValues() {
        super(new ContentValues(4));
    }

    public static BuddySettingsSortOrderContentValues aquire(BuddySettingsSortOrder item) {
        BuddySettingsSortOrderContentValues pooled = POOL.acquire();
        if (pooled == null) {
            pooled = new BuddySettingsSortOrderContentValues(item);
        } else {
            // A pooled instance is refilled from the item instead of being allocated.
            pooled.setValues(item);
        }
        return pooled;
    }

    public BuddySettingsSortOrderContentValues(BuddySettingsSortOrder item) {
        super(new ContentValues(4));
        setValues(item);
    }

    public static BuddySettingsSortOrderContentValues aquire(BuddySettingsSortOrder item, List<String> columnsToSave) {
        BuddySettingsSortOrderContentValues pooled = POOL.acquire();
        if (pooled == null) {
            pooled = new BuddySettingsSortOrderContentValues(item, columnsToSave);
        } else {
            pooled.setValues(item, columnsToSave);
        }
        return pooled;
    }

    public BuddySettingsSortOrderContentValues(BuddySettingsSortOrder item, List<String> columnsToSave) {
        super(new ContentValues(4));
        // A null column list falls back to writing every column.
        if (columnsToSave == null) {
            setValues(item);
        } else {
            setValues(item, columnsToSave);
        }
    }

    public void setValues(BuddySettingsSortOrder item, List<String> columnsToSave) {
        // _id is written only for stored rows and only when listed, so an insert leaves it for the
        // database to assign.
        if (item._id != 0 && columnsToSave.contains(BuddySettingsSortOrderColumns._ID)) mContentValues.put(BuddySettingsSortOrderColumns._ID, item._id);
        // When the settings column is listed but the settings record is missing or unsaved, null
        // is written, which removes any existing link on update.
        if (columnsToSave.contains(BuddySettingsSortOrderColumns.SETTINGS__ID)) {
            if (item.settings != null && item.settings._id != 0) {
                mContentValues.put(BuddySettingsSortOrderColumns.SETTINGS__ID, item.settings._id);
            } else {
                mContentValues.putNull(BuddySettingsSortOrderColumns.SETTINGS__ID);
            }

        }
        if (columnsToSave.contains(BuddySettingsSortOrderColumns.REQUEST)) mContentValues.put(BuddySettingsSortOrderColumns.REQUEST, item.request);
        if (columnsToSave.contains(BuddySettingsSortOrderColumns.PAGE)) mContentValues.put(BuddySettingsSortOrderColumns.PAGE, item.page);
        if (columnsToSave.contains(BuddySettingsSortOrderColumns.SORT_ORDER)) mContentValues.put(BuddySettingsSortOrderColumns.SORT_ORDER, item.sortOrder);
    }

    public void setValues(BuddySettingsSortOrder item) {
        // Writes every column; _id is written only when it is non-zero, as in the subset version.
        if (item._id != 0) mContentValues.put(BuddySettingsSortOrderColumns._ID, item._id);
        if (item.settings != null && item.settings._id != 0) {
            mContentValues.put(BuddySettingsSortOrderColumns.SETTINGS__ID, item.settings._id);
        } else {
            mContentValues.putNull(BuddySettingsSortOrderColumns.SETTINGS__ID);
        }

        mContentValues.put(BuddySettingsSortOrderColumns.REQUEST, item.request);
        mContentValues.put(BuddySettingsSortOrderColumns.PAGE, item.page);
        mContentValues.put(BuddySettingsSortOrderColumns.SORT_ORDER, item.sortOrder);
    }

    public void clear() {
        mContentValues.clear();
    }

    @Override
    public void release() {
        super.release();
        POOL.release(this);
    }

    public int update(ContentResolver contentResolver, @Nullable BuddySettingsSortOrderSelection where) {
        // With a null selection, no where clause or arguments are passed to the provider.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    public BuddySettingsSortOrderContentValues putSettings(KnltbBuddySettings value) {
        // Writes the record's row id as it is, without the zero check used by setValues.
        mContentValues.put(BuddySettingsSortOrderColumns.SETTINGS__ID, value._id);
        return this;
    }

    public BuddySettingsSortOrderContentValues putSettingsNull() {
        mContentValues.putNull(BuddySettingsSortOrderColumns.SETTINGS__ID);
        return this;
    }

    public BuddySettingsSortOrderContentValues putRequest(@Nullable String value) {
        mContentValues.put(BuddySettingsSortOrderColumns.REQUEST, value);
        return this;
    }

    public BuddySettingsSortOrderContentValues putRequestNull() {
        mContentValues.putNull(BuddySettingsSortOrderColumns.REQUEST);
        return this;
    }

    public BuddySettingsSortOrderContentValues putPage(@Nullable Integer value) {
        mContentValues.put(BuddySettingsSortOrderColumns.PAGE, value);
        return this;
    }

    public BuddySettingsSortOrderContentValues putPageNull() {
        mContentValues.putNull(BuddySettingsSortOrderColumns.PAGE);
        return this;
    }

    public BuddySettingsSortOrderContentValues putSortOrder(@Nullable Integer value) {
        mContentValues.put(BuddySettingsSortOrderColumns.SORT_ORDER, value);
        return this;
    }

    public BuddySettingsSortOrderContentValues putSortOrderNull() {
        mContentValues.putNull(BuddySettingsSortOrderColumns.SORT_ORDER);
        return this;
    }
}
