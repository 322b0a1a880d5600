/*
 * Builds filter conditions for queries on the weather table and runs them through a
 * ContentResolver, wrapping the returned cursor in a KnltbWeatherCursor. Each column has three
 * filter methods (equals, not-equals, like). Each prefixes the column name with getTableName() and
 * returns this, so calls can be chained. Instances can be reused through a static pool of up to
 * 100 via acquire and release. The copy constructor deep-copies the nested address selections.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

/**
 * Selection helper for knltb_weather table.
 */
public class KnltbWeatherSelection extends AbstractSelection<KnltbWeatherSelection> {
    /**
     * Shared by all threads that call acquire or release. SimplePool keeps at most 100 idle
     * instances and throws if an instance already in the pool is released again.
     */
    private static final Pools.Pool<KnltbWeatherSelection> POOL = new Pools.SimplePool<>(100);
    /**
     * Queries go to this uri unless setUri replaces it, as the loader does when given a uri.
     */
    private Uri uri = KnltbWeatherColumns.CONTENT_URI;
    /**
     * In this file these nested address selections are only copied, by the copy constructor.
     */
    private KnltbAddressSelection parentAddressMorningSelection;
    private KnltbAddressSelection parentAddressAfternoonSelection;
    private KnltbAddressSelection parentAddressEveningSelection;

    public KnltbWeatherSelection() {

    }

    public KnltbWeatherSelection(String tableName) {
        super(tableName);
    }

    /**
     * Nested selections are copied too, so changing them on the copy leaves the original
     * untouched.
     */
    public KnltbWeatherSelection(KnltbWeatherSelection other) {
        super(other);
        if (other.parentAddressMorningSelection != null) {
            parentAddressMorningSelection = new KnltbAddressSelection(other.parentAddressMorningSelection);
        }

        if (other.parentAddressAfternoonSelection != null) {
            parentAddressAfternoonSelection = new KnltbAddressSelection(other.parentAddressAfternoonSelection);
        }

        if (other.parentAddressEveningSelection != null) {
            parentAddressEveningSelection = new KnltbAddressSelection(other.parentAddressEveningSelection);
        }
    }

    public static KnltbWeatherSelection acquire() {
        // An empty pool yields null, so a new instance is created instead.
        KnltbWeatherSelection acquire = POOL.acquire();
        if (acquire == null) {
            acquire = new KnltbWeatherSelection();
        } else {
            // Reused instances go through initialize before being handed out again.
            acquire.initialize("", null);
        }
        return acquire;
    }

    @Override
    public void release() {
        // After release the object may be returned by a later acquire, so callers must stop using
        // it.
        super.release();
        POOL.release(this);
    }

    @Override
    public KnltbWeatherSelection setTableName(String tableName) {
        return super.setTableName(tableName);
    }

    protected String getTableName() {
        // The column filter methods below prepend this result to each column name.
        return super.getTableName("knltb_weather.");
    }

    public KnltbWeatherSelection setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    @Override
    public Uri uri() {
        return uri;
    }

    public KnltbWeatherCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // The condition string and arguments come from sel() and args(), built up by the filter
        // calls.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // ContentResolver.query can return null, for example when no provider answers; callers
        // such as the loader check for it.
        if (cursor == null) {
            return null;
        }
        return new KnltbWeatherCursor(cursor, this);
    }

    public KnltbWeatherCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    public KnltbWeatherCursor query(ContentResolver contentResolver) {
        // Uses the full projection and no sort order.
        return query(contentResolver, KnltbWeatherColumns.FULL_PROJECTION, null);
    }

    @Override
    public KnltbWeatherSelection _id(long... value) {
        // Primitive ids are boxed through toObjectArray before being added as equality values.
        addEquals(getTableName() + "_id", toObjectArray(value));
        return this;
    }

    public KnltbWeatherSelection dayPart(String... value) {
        // Several values can be passed in one call, for example dayPart(DAY_PART_MORNING,
        // DAY_PART_EVENING).
        addEquals(getTableName() + "day_part", value);
        return this;
    }

    public KnltbWeatherSelection dayPartNot(String... value) {
        addNotEquals(getTableName() + "day_part", value);
        return this;
    }

    public KnltbWeatherSelection dayPartLike(String... value) {
        // The values are passed as given, so any wildcard must be included by the caller.
        addLike(getTableName() + "day_part", value);
        return this;
    }

    public KnltbWeatherSelection pictogram(String... value) {
        addEquals(getTableName() + "pictogram", value);
        return this;
    }

    public KnltbWeatherSelection pictogramNot(String... value) {
        addNotEquals(getTableName() + "pictogram", value);
        return this;
    }

    public KnltbWeatherSelection pictogramLike(String... value) {
        addLike(getTableName() + "pictogram", value);
        return this;
    }

    public KnltbWeatherSelection temperature(String... value) {
        // Temperature is a text column, so matching compares strings, not numbers.
        addEquals(getTableName() + "temperature", value);
        return this;
    }

    public KnltbWeatherSelection temperatureNot(String... value) {
        addNotEquals(getTableName() + "temperature", value);
        return this;
    }

    public KnltbWeatherSelection temperatureLike(String... value) {
        addLike(getTableName() + "temperature", value);
        return this;
    }

    public KnltbWeatherSelection unit(String... value) {
        addEquals(getTableName() + "unit", value);
        return this;
    }

    public KnltbWeatherSelection unitNot(String... value) {
        addNotEquals(getTableName() + "unit", value);
        return this;
    }

    public KnltbWeatherSelection unitLike(String... value) {
        addLike(getTableName() + "unit", value);
        return this;
    }

    public KnltbWeatherSelection locationId(String... value) {
        // Usually combined with a day part to pick out one row, since each pair is unique.
        addEquals(getTableName() + "location_id", value);
        return this;
    }

    public KnltbWeatherSelection locationIdNot(String... value) {
        addNotEquals(getTableName() + "location_id", value);
        return this;
    }

    public KnltbWeatherSelection locationIdLike(String... value) {
        addLike(getTableName() + "location_id", value);
        return this;
    }

}
