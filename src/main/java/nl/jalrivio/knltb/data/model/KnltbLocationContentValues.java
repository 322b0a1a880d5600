/*
 * Turns a KnltbLocation into ContentValues for the knltb_location table, either with every field
 * or with only a named set of columns, and offers chainable put methods for setting single columns
 * by hand. KnltbLocation.getContentValues obtains instances through aquire, and their values()
 * feed its insert and update operations. Instances are recycled through a small pool: aquire
 * reuses a released one and refills it with setValues, and release hands it back.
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
 * Content values wrapper for the {@code knltb_location} table.
 */
public class KnltbLocationContentValues extends AbstractContentValues {
    /**
     * Keeps up to ten released instances. Once the pool is full, further released instances are
     * not kept and are left for garbage collection.
     */
    private static final Pools.Pool<KnltbLocationContentValues> POOL = new Pools.SimplePool<>(10);

    public static KnltbLocationContentValues aquire() {
        KnltbLocationContentValues contentValues = POOL.acquire();

        if (contentValues == null) {
            contentValues = new KnltbLocationContentValues();
        }

        return contentValues;
    }

    public KnltbLocationContentValues() {
        // The size is only the initial capacity of the map, which still takes all seven columns.
        super(new ContentValues(6));
    }

    /**
     * A pooled instance is filled through setValues and a new one through the constructor, so both
     * paths put the same keys.
     */
    public static KnltbLocationContentValues aquire(KnltbLocation object) {
        KnltbLocationContentValues contentValues = POOL.acquire();

        if (contentValues == null) {
            contentValues = new KnltbLocationContentValues(object);
        } else {
            contentValues.setValues(object);
        }

        return contentValues;
    }

    public KnltbLocationContentValues(KnltbLocation object) {
        super(new ContentValues(6));
        setValues(object);
    }

    public static KnltbLocationContentValues aquire(KnltbLocation object, List<String> columns) {
        KnltbLocationContentValues contentValues = POOL.acquire();

        if (contentValues == null) {
            contentValues = new KnltbLocationContentValues(object, columns);
        } else {
            contentValues.setValues(object, columns);
        }

        return contentValues;
    }

    public KnltbLocationContentValues(KnltbLocation object, List<String> columns) {
        super(new ContentValues(6));

        // A null list means every field is written, as in setValues(object).
        if (columns == null) {
            setValues(object);
        } else {
            setValues(object, columns);
        }
    }

    /**
     * Puts only the listed columns. _ID is added only for a stored row, so an insert never carries
     * an id of zero. When PARENT_CLUB__ID is listed, it gets the club's row id, or SQL NULL if the
     * club is absent or not yet stored. For example, columns name and parent_club__id with an
     * unsaved club give the name plus a null parent_club__id.
     * KnltbLocation.addAllContentOperations then sets that column in a later update that
     * back-references the club's insert.
     */
    public void setValues(final KnltbLocation object, final List<String> columns) {
        if (object._id != 0 && columns.contains(KnltbLocationColumns._ID)) {
            mContentValues.put(KnltbLocationColumns._ID, object._id);
        }

        if (columns.contains(KnltbLocationColumns.ID)) {
            mContentValues.put(KnltbLocationColumns.ID, object.id);
        }
        if (columns.contains(KnltbLocationColumns.NAME)) {
            mContentValues.put(KnltbLocationColumns.NAME, object.name);
        }
        if (columns.contains(KnltbLocationColumns.SUB_NAME)) {
            mContentValues.put(KnltbLocationColumns.SUB_NAME, object.subName);
        }
        if (columns.contains(KnltbLocationColumns.PARENT_CLUB_ID)) {
            mContentValues.put(KnltbLocationColumns.PARENT_CLUB_ID, object.parentClubId);
        }
        if (columns.contains(KnltbLocationColumns.LOGO)) {
            mContentValues.put(KnltbLocationColumns.LOGO, object.logo);
        }
        if (columns.contains(KnltbLocationColumns.PARENT_CLUB__ID)) {
            if (object.parentClub != null && object.parentClub._id != 0) {
                mContentValues.put(KnltbLocationColumns.PARENT_CLUB__ID, object.parentClub._id);
            } else {
                mContentValues.putNull(KnltbLocationColumns.PARENT_CLUB__ID);
            }
        }
    }

    public void setValues(final KnltbLocation object) {
        if (object._id != 0) {
            mContentValues.put(KnltbLocationColumns._ID, object._id);
        }

        mContentValues.put(KnltbLocationColumns.ID, object.id);
        mContentValues.put(KnltbLocationColumns.NAME, object.name);
        mContentValues.put(KnltbLocationColumns.SUB_NAME, object.subName);
        mContentValues.put(KnltbLocationColumns.PARENT_CLUB_ID, object.parentClubId);
        // Unlike the other string fields, logo is left out when null, so a full update keeps the
        // stored logo instead of overwriting it with NULL.
        if (object.logo != null) {
            mContentValues.put(KnltbLocationColumns.LOGO, object.logo);
        }
        if (object.parentClub != null && object.parentClub._id != 0) {
            mContentValues.put(KnltbLocationColumns.PARENT_CLUB__ID, object.parentClub._id);
        } else {
            mContentValues.putNull(KnltbLocationColumns.PARENT_CLUB__ID);
        }
    }

    public void clear() {
        mContentValues.clear();
    }

    @Override
    public void release() {
        // After this call the pool may give the instance to the next aquire caller, so the caller
        // must not keep using it.
        super.release();
        POOL.release(this);
    }

    @Override
    public Uri uri() {
        return KnltbLocationColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection. {@link
     * android.content.ContentResolver#update(android.net.Uri, android.content.ContentValues,
     * String, String[])}
     *
     * @param contentResolver The content resolver to use.
     * @param where The selection to use (can be {@code null}).
     * @return The number of updated rows.
     */
    public int update(ContentResolver contentResolver, @Nullable KnltbLocationSelection where) {
        // A null selection passes no selection or arguments to the provider.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    public KnltbLocationContentValues putId(String value) {
        // The literal key equals KnltbLocationColumns.ID, and the other put methods likewise use
        // literals matching their constants.
        mContentValues.put("id", value);
        return this;
    }

    public KnltbLocationContentValues putIdNull() {
        mContentValues.putNull(KnltbLocationColumns.ID);
        return this;
    }

    public KnltbLocationContentValues putName(String value) {
        mContentValues.put("name", value);
        return this;
    }

    public KnltbLocationContentValues putNameNull() {
        mContentValues.putNull(KnltbLocationColumns.NAME);
        return this;
    }

    public KnltbLocationContentValues putSubName(String value) {
        mContentValues.put("sub_name", value);
        return this;
    }

    public KnltbLocationContentValues putSubNameNull() {
        mContentValues.putNull(KnltbLocationColumns.SUB_NAME);
        return this;
    }

    public KnltbLocationContentValues putParentClubId(String value) {
        mContentValues.put("parent_club_id", value);
        return this;
    }

    public KnltbLocationContentValues putParentClubIdNull() {
        mContentValues.putNull(KnltbLocationColumns.PARENT_CLUB_ID);
        return this;
    }

    public KnltbLocationContentValues putLogo(String value) {
        mContentValues.put("logo", value);
        return this;
    }

    public KnltbLocationContentValues putLogoNull() {
        mContentValues.putNull(KnltbLocationColumns.LOGO);
        return this;
    }

    /**
     * Stores the database id of the given {@link KnltbClub}.
     */
    public KnltbLocationContentValues putParentClub(KnltbClub value) {
        // value must not be null. A club with _id 0 stores 0 here, while setValues stores NULL for
        // an unsaved club.
        mContentValues.put(KnltbLocationColumns.PARENT_CLUB__ID, value._id);
        return this;
    }


    public KnltbLocationContentValues putParentClubNull() {
        mContentValues.putNull(KnltbLocationColumns.PARENT_CLUB__ID);
        return this;
    }
}
