/*
 * Wraps a ContentValues map holding knltb_weather column values, filled either from a whole
 * KnltbWeather or only from the columns named in a projection, for inserts and updates through the
 * provider. Instances come from a pool of up to ten: the aquire methods take a pooled instance or
 * build a new one and then fill it, and release hands the instance back to the pool after the
 * parent class's release. The put methods return this so calls chain, and update sends the current
 * values with an optional selection to the ContentResolver.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.util.Pools;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.AbstractContentValues;

public class KnltbWeatherContentValues extends AbstractContentValues {

    /**
     * SimplePool holds at most ten released instances at a time; acquire hands one of them out, or
     * null when none are held.
     */
    private static final Pools.Pool<KnltbWeatherContentValues> POOL = new Pools.SimplePool<KnltbWeatherContentValues>(10);

    public static KnltbWeatherContentValues aquire() {
        // An empty pool yields null, so a fresh instance is built in that case.
        KnltbWeatherContentValues poolItem = POOL.acquire();
        if(poolItem == null) poolItem = new KnltbWeatherContentValues();
        return poolItem;
    }

    public KnltbWeatherContentValues() {
        super(new ContentValues(5));
    }

    public static KnltbWeatherContentValues aquire(KnltbWeather object) {
        KnltbWeatherContentValues poolItem = POOL.acquire();
        if(poolItem == null) {
            poolItem = new KnltbWeatherContentValues(object);
        } else {
            // A reused instance keeps any keys its map already holds, because setValues only puts
            // values and never clears the map first.
            poolItem.setValues(object);
        }
        return poolItem;
    }
    
    public KnltbWeatherContentValues(KnltbWeather object) {
        super(new ContentValues(5));
        setValues(object);
    }

    public static KnltbWeatherContentValues aquire(KnltbWeather object, List<String> projection) {
        KnltbWeatherContentValues poolItem = POOL.acquire();
        if(poolItem == null) {
            poolItem = new KnltbWeatherContentValues(object, projection);
        } else {
            poolItem.setValues(object, projection);
        }
        return poolItem;
    }
    
    public KnltbWeatherContentValues(KnltbWeather object, List<String> projection) {
        super(new ContentValues(5));
        // A null projection means every column is written, the same as the single-argument
        // constructor.
        if(projection == null) {
            setValues(object);
        } else {
            setValues(object, projection);
        }
    }

    public void setValues(KnltbWeather object, List<String> projection) {
        // The id is written only when nonzero and listed; a zero id marks an object not yet
        // stored, which KnltbWeather turns into an insert, so leaving it out lets the provider
        // assign one. Projection entries are matched as bare names, e.g. ["unit", "temperature"]
        // puts just those two keys.
        if(object._id != 0 && projection.contains(KnltbWeatherColumns._ID)) mContentValues.put(KnltbWeatherColumns._ID, object._id);
        if(projection.contains(KnltbWeatherColumns.DAY_PART)) mContentValues.put(KnltbWeatherColumns.DAY_PART, object.dayPart);
        if(projection.contains(KnltbWeatherColumns.PICTOGRAM)) mContentValues.put(KnltbWeatherColumns.PICTOGRAM, object.pictogram);
        if(projection.contains(KnltbWeatherColumns.TEMPERATURE)) mContentValues.put(KnltbWeatherColumns.TEMPERATURE, object.temperature);
        if(projection.contains(KnltbWeatherColumns.UNIT)) mContentValues.put(KnltbWeatherColumns.UNIT, object.unit);
        if(projection.contains(KnltbWeatherColumns.LOCATION_ID)) mContentValues.put(KnltbWeatherColumns.LOCATION_ID, object.locationId);
    }

    public void setValues(KnltbWeather object) {
        // The id follows the same nonzero rule, but the other five columns are always put, null
        // fields included, so an update built from these values sets every one of those columns.
        if(object._id != 0) mContentValues.put(KnltbWeatherColumns._ID, object._id);
        mContentValues.put(KnltbWeatherColumns.DAY_PART, object.dayPart);
        mContentValues.put(KnltbWeatherColumns.PICTOGRAM, object.pictogram);
        mContentValues.put(KnltbWeatherColumns.TEMPERATURE, object.temperature);
        mContentValues.put(KnltbWeatherColumns.UNIT, object.unit);
        mContentValues.put(KnltbWeatherColumns.LOCATION_ID, object.locationId);
    } 

    public void clear() {
        mContentValues.clear();
    }

    @Override
    public void release() {
        super.release();
        // Returns this very instance to the pool after the parent's release, so callers must not
        // keep using it; a later aquire may hand it out again and refill it.
        POOL.release(KnltbWeatherContentValues.this);
    }

    @Override
    public Uri uri() {
        return KnltbWeatherColumns.CONTENT_URI;
    }

    public int update(ContentResolver contentResolver, KnltbWeatherSelection where) {
        // A null where passes a null selection and null arguments, leaving the choice of rows to
        // the provider; the result is the row count the provider reports.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    public KnltbWeatherContentValues putDayPart(String day_part) {
        mContentValues.put(KnltbWeatherColumns.DAY_PART, day_part);
        return this;
    }

    public KnltbWeatherContentValues putDayPartNull() {
        // putNull stores an explicit null, so an update sets the column to NULL, whereas a key
        // that was never put leaves that column unchanged.
        mContentValues.putNull(KnltbWeatherColumns.DAY_PART);
        return this;
    }

    public KnltbWeatherContentValues putPictogram(String pictogram) {
        mContentValues.put(KnltbWeatherColumns.PICTOGRAM, pictogram);
        return this;
    }

    public KnltbWeatherContentValues putPictogramNull() {
        mContentValues.putNull(KnltbWeatherColumns.PICTOGRAM);
        return this;
    }

    public KnltbWeatherContentValues putTemperature(String temperature) {
        mContentValues.put(KnltbWeatherColumns.TEMPERATURE, temperature);
        return this;
    }

    public KnltbWeatherContentValues putTemperatureNull() {
        mContentValues.putNull(KnltbWeatherColumns.TEMPERATURE);
        return this;
    }

    public KnltbWeatherContentValues putUnit(String unit) {
        mContentValues.put(KnltbWeatherColumns.UNIT, unit);
        return this;
    }

    public KnltbWeatherContentValues putUnitNull() {
        mContentValues.putNull(KnltbWeatherColumns.UNIT);
        return this;
    }

    public KnltbWeatherContentValues putLocationId(String location_id) {
        mContentValues.put(KnltbWeatherColumns.LOCATION_ID, location_id);
        return this;
    }

    public KnltbWeatherContentValues putLocationIdNull() {
        mContentValues.putNull(KnltbWeatherColumns.LOCATION_ID);
        return this;
    }
}
