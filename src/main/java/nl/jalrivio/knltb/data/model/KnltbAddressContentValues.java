/*
 * Turns a KnltbAddress into Android ContentValues keyed by the column names from
 * KnltbAddressColumns, and sends them to the content provider at that class's URI. Instances come
 * from a pool of up to ten. aquire takes a pooled object or builds a new one, the caller fills it
 * with setValues or the chainable put methods, and release hands it back through the base class.
 * setValues copies every column or only a given list, and turns each linked object into its _id or
 * an explicit NULL. update writes the collected values to the rows the optional selection matches.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.util.Pools;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.AbstractContentValues;

public class KnltbAddressContentValues extends AbstractContentValues{
    /**
     * Holds at most ten idle instances; an instance released when ten are already idle is dropped.
     */
    private static final Pools.Pool<KnltbAddressContentValues> POOL = new Pools.SimplePool<KnltbAddressContentValues>(10);

    /**
     * Returns an idle pooled instance when there is one, else a new one; either way the caller
     * owns it until release.
     */
    public static KnltbAddressContentValues aquire() {
        KnltbAddressContentValues ret = POOL.acquire();
        if(ret == null) {
            ret = new KnltbAddressContentValues();
        }
        return ret;
    }

    public KnltbAddressContentValues() {
        // The capacity of 20 is only a sizing hint for the map, which grows past it; a full
        // setValues writes up to 21 keys.
        super(new ContentValues(20));
    }

    /**
     * Uses the same pooled lookup as aquire(), then copies every column of o in; a new instance
     * gets the same values through the constructor.
     */
    public static KnltbAddressContentValues aquire(KnltbAddress o) {
        KnltbAddressContentValues ret = POOL.acquire();
        if(ret == null) {
            ret = new KnltbAddressContentValues(o);
        } else {
            ret.setValues(o);
        }
        return ret;
    }

    public KnltbAddressContentValues(KnltbAddress o) {
        super(new ContentValues(20));
        setValues(o);
    }

    /**
     * Unlike the constructor, a pooled instance goes straight to setValues(o, columns), which
     * calls columns.contains, so columns must not be null on this path.
     */
    public static KnltbAddressContentValues aquire(KnltbAddress o, List<String> columns) {
        KnltbAddressContentValues ret = POOL.acquire();
        if(ret == null) {
            ret = new KnltbAddressContentValues(o, columns);
        } else {
            ret.setValues(o, columns);
        }
        return ret;
    }

    public KnltbAddressContentValues(KnltbAddress o, List<String> columns) {
        super(new ContentValues(20));
        // A null column list means all columns, so this falls back to setValues(o).
        if(columns == null) {
            setValues(o);
        } else {
            setValues(o, columns);
        }
    }

    public void setValues(KnltbAddress o, List<String> columns) {
        // Only listed columns are written, and _id is also skipped when it is 0, so 0 is never
        // sent as a key. Example: with columns [city, weather_morning__id] and o.weatherMorning
        // null, the map gets city plus an explicit NULL for weather_morning__id, and nothing else.
        if(o._id != 0 && columns.contains(KnltbAddressColumns._ID))
        mContentValues.put(KnltbAddressColumns._ID, o._id);
        // A listed link column is always written: the linked row's _id when the object is set and
        // its _id is not 0, otherwise NULL, which clears the link on update instead of leaving it
        // as it was.
        if(columns.contains(KnltbAddressColumns.PARENT_LOCATION__ID)) {
            if(o.parentLocation != null && o.parentLocation._id != 0) {
                mContentValues.put(KnltbAddressColumns.PARENT_LOCATION__ID, o.parentLocation._id);
            } else {
                mContentValues.putNull(KnltbAddressColumns.PARENT_LOCATION__ID);
            }
        }
        if(columns.contains(KnltbAddressColumns.ID))
        mContentValues.put(KnltbAddressColumns.ID, o.id);
        if(columns.contains(KnltbAddressColumns.ORGANIZATION))
        mContentValues.put(KnltbAddressColumns.ORGANIZATION, o.organization);
        if(columns.contains(KnltbAddressColumns.ATTENTION))
        mContentValues.put(KnltbAddressColumns.ATTENTION, o.attention);
        if(columns.contains(KnltbAddressColumns.ADDRESS1))
        mContentValues.put(KnltbAddressColumns.ADDRESS1, o.address1);
        if(columns.contains(KnltbAddressColumns.ADDRESS2))
        mContentValues.put(KnltbAddressColumns.ADDRESS2, o.address2);
        if(columns.contains(KnltbAddressColumns.LOCALITY))
        mContentValues.put(KnltbAddressColumns.LOCALITY, o.locality);
        if(columns.contains(KnltbAddressColumns.HOUSE_NUMBER))
        mContentValues.put(KnltbAddressColumns.HOUSE_NUMBER, o.house_number);
        if(columns.contains(KnltbAddressColumns.STATE))
        mContentValues.put(KnltbAddressColumns.STATE, o.state);
        if(columns.contains(KnltbAddressColumns.ZIPCODE))
        mContentValues.put(KnltbAddressColumns.ZIPCODE, o.zipcode);
        if(columns.contains(KnltbAddressColumns.CITY))
        mContentValues.put(KnltbAddressColumns.CITY, o.city);
        if(columns.contains(KnltbAddressColumns.COUNTRY_CODE))
        mContentValues.put(KnltbAddressColumns.COUNTRY_CODE, o.countryCode);
        if(columns.contains(KnltbAddressColumns.COMPOSITION))
        mContentValues.put(KnltbAddressColumns.COMPOSITION, o.composition);
        if(columns.contains(KnltbAddressColumns.LATITUDE))
        mContentValues.put(KnltbAddressColumns.LATITUDE, o.latitude);
        if(columns.contains(KnltbAddressColumns.LONGITUDE))
        mContentValues.put(KnltbAddressColumns.LONGITUDE, o.longitude);
        if(columns.contains(KnltbAddressColumns.SECRET))
        mContentValues.put(KnltbAddressColumns.SECRET, o.secret);
        if(columns.contains(KnltbAddressColumns.HINT))
        mContentValues.put(KnltbAddressColumns.HINT, o.hint);
        // Same rule as for the parent location: a missing weather object, or one whose _id is 0,
        // becomes NULL.
        if(columns.contains(KnltbAddressColumns.WEATHER_MORNING__ID)) {
            if(o.weatherMorning != null && o.weatherMorning._id != 0) {
                mContentValues.put(KnltbAddressColumns.WEATHER_MORNING__ID, o.weatherMorning._id);
            } else {
                mContentValues.putNull(KnltbAddressColumns.WEATHER_MORNING__ID);
            }
        }
        if(columns.contains(KnltbAddressColumns.WEATHER_AFTERNOON__ID)) {
            if(o.weatherAfternoon != null && o.weatherAfternoon._id != 0) {
                mContentValues.put(KnltbAddressColumns.WEATHER_AFTERNOON__ID, o.weatherAfternoon._id);
            } else {
                mContentValues.putNull(KnltbAddressColumns.WEATHER_AFTERNOON__ID);
            }
        }
        if(columns.contains(KnltbAddressColumns.WEATHER_EVENING__ID)) {
            if(o.weatherEvening != null && o.weatherEvening._id != 0) {
                mContentValues.put(KnltbAddressColumns.WEATHER_EVENING__ID, o.weatherEvening._id);
            } else {
                mContentValues.putNull(KnltbAddressColumns.WEATHER_EVENING__ID);
            }
        }
    }

    public void setValues(KnltbAddress o) {
        // Writes every column; _id is left out when it is 0, so 0 is never stored as a key.
        if(o._id != 0) {
            mContentValues.put(KnltbAddressColumns._ID, o._id);
        }
        // Link columns are always set, to NULL when the object is missing or its _id is 0, so a
        // full update also clears old links.
        if(o.parentLocation != null && o.parentLocation._id != 0) {
            mContentValues.put(KnltbAddressColumns.PARENT_LOCATION__ID, o.parentLocation._id);
        } else {
            mContentValues.putNull(KnltbAddressColumns.PARENT_LOCATION__ID);
        }
        // Plain fields are copied as they are; a null String is stored as an explicit NULL for
        // that column.
        mContentValues.put(KnltbAddressColumns.ID, o.id);
        mContentValues.put(KnltbAddressColumns.ORGANIZATION, o.organization);
        mContentValues.put(KnltbAddressColumns.ATTENTION, o.attention);
        mContentValues.put(KnltbAddressColumns.ADDRESS1, o.address1);
        mContentValues.put(KnltbAddressColumns.ADDRESS2, o.address2);
        mContentValues.put(KnltbAddressColumns.LOCALITY, o.locality);
        mContentValues.put(KnltbAddressColumns.HOUSE_NUMBER, o.house_number);
        mContentValues.put(KnltbAddressColumns.STATE, o.state);
        mContentValues.put(KnltbAddressColumns.ZIPCODE, o.zipcode);
        mContentValues.put(KnltbAddressColumns.CITY, o.city);
        mContentValues.put(KnltbAddressColumns.COUNTRY_CODE, o.countryCode);
        mContentValues.put(KnltbAddressColumns.COMPOSITION, o.composition);
        mContentValues.put(KnltbAddressColumns.LATITUDE, o.latitude);
        mContentValues.put(KnltbAddressColumns.LONGITUDE, o.longitude);
        mContentValues.put(KnltbAddressColumns.SECRET, o.secret);
        mContentValues.put(KnltbAddressColumns.HINT, o.hint);
        if(o.weatherMorning != null && o.weatherMorning._id != 0) {
            mContentValues.put(KnltbAddressColumns.WEATHER_MORNING__ID, o.weatherMorning._id);
        } else {
            mContentValues.putNull(KnltbAddressColumns.WEATHER_MORNING__ID);
        }
        if(o.weatherAfternoon != null && o.weatherAfternoon._id != 0) {
            mContentValues.put(KnltbAddressColumns.WEATHER_AFTERNOON__ID, o.weatherAfternoon._id);
        } else {
            mContentValues.putNull(KnltbAddressColumns.WEATHER_AFTERNOON__ID);
        }
        if(o.weatherEvening != null && o.weatherEvening._id != 0) {
            mContentValues.put(KnltbAddressColumns.WEATHER_EVENING__ID, o.weatherEvening._id);
        } else {
            mContentValues.putNull(KnltbAddressColumns.WEATHER_EVENING__ID);
        }
    }

    public void clear() {
        // Empties the map, so a later setValues(o, columns) or put chain carries only the new
        // columns.
        mContentValues.clear();
    }

    @Override
    public void release() {
        // Base cleanup runs first, then the instance goes back to the pool, where a later aquire
        // may hand it out, so the caller must not touch it afterwards. SimplePool throws
        // IllegalStateException if an instance that is still pooled is released again.
        super.release();
        POOL.release(this);
    }

    @Override
    public Uri uri() {
        // Every instance targets the same table URI from KnltbAddressColumns.
        return KnltbAddressColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where The selection to use (can be null).
     */
    public int update(ContentResolver contentResolver, KnltbAddressSelection where) {
        // A null selection passes null for both the clause and the arguments, so the provider gets
        // no filter; otherwise sel() and args() come from the same selection object. Only keys
        // present in values() are changed, and the return value is the row count from
        // ContentResolver.update.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where != null ? where.args() : null);
    }

    public KnltbAddressContentValues putParentLocation(KnltbLocation value) {
        // Stores value._id as it is, with no check for 0 as setValues makes; value must not be
        // null because its _id is read.
        mContentValues.put(KnltbAddressColumns.PARENT_LOCATION__ID, value._id);
        return this;
    }

    public KnltbAddressContentValues putParentLocationNull() {
        // An explicit NULL key clears the column on update, while leaving the key out leaves the
        // column unchanged.
        mContentValues.putNull(KnltbAddressColumns.PARENT_LOCATION__ID);
        return this;
    }

    public KnltbAddressContentValues putId(String value) {
        // Each put replaces any earlier value for the same key and returns this, so calls can be
        // chained before update.
        mContentValues.put(KnltbAddressColumns.ID, value);
        return this;
    }

    public KnltbAddressContentValues putIdNull() {
        mContentValues.putNull(KnltbAddressColumns.ID);
        return this;
    }

    public KnltbAddressContentValues putOrganization(String value) {
        mContentValues.put(KnltbAddressColumns.ORGANIZATION, value);
        return this;
    }

    public KnltbAddressContentValues putOrganizationNull() {
        mContentValues.putNull(KnltbAddressColumns.ORGANIZATION);
        return this;
    }

    public KnltbAddressContentValues putAttention(String value) {
        mContentValues.put(KnltbAddressColumns.ATTENTION, value);
        return this;
    }

    public KnltbAddressContentValues putAttentionNull() {
        mContentValues.putNull(KnltbAddressColumns.ATTENTION);
        return this;
    }

    public KnltbAddressContentValues putAddress1(String value) {
        mContentValues.put(KnltbAddressColumns.ADDRESS1, value);
        return this;
    }

    public KnltbAddressContentValues putAddress1Null() {
        mContentValues.putNull(KnltbAddressColumns.ADDRESS1);
        return this;
    }

    public KnltbAddressContentValues putAddress2(String value) {
        mContentValues.put(KnltbAddressColumns.ADDRESS2, value);
        return this;
    }

    public KnltbAddressContentValues putAddress2Null() {
        mContentValues.putNull(KnltbAddressColumns.ADDRESS2);
        return this;
    }

    public KnltbAddressContentValues putLocality(String value) {
        mContentValues.put(KnltbAddressColumns.LOCALITY, value);
        return this;
    }

    public KnltbAddressContentValues putLocalityNull() {
        mContentValues.putNull(KnltbAddressColumns.LOCALITY);
        return this;
    }

    public KnltbAddressContentValues putHouse_number(String value) {
        mContentValues.put(KnltbAddressColumns.HOUSE_NUMBER, value);
        return this;
    }

    public KnltbAddressContentValues putHouse_numberNull() {
        mContentValues.putNull(KnltbAddressColumns.HOUSE_NUMBER);
        return this;
    }

    public KnltbAddressContentValues putState(String value) {
        mContentValues.put(KnltbAddressColumns.STATE, value);
        return this;
    }

    public KnltbAddressContentValues putStateNull() {
        mContentValues.putNull(KnltbAddressColumns.STATE);
        return this;
    }

    public KnltbAddressContentValues putZipcode(String value) {
        mContentValues.put(KnltbAddressColumns.ZIPCODE, value);
        return this;
    }

    public KnltbAddressContentValues putZipcodeNull() {
        mContentValues.putNull(KnltbAddressColumns.ZIPCODE);
        return this;
    }

    public KnltbAddressContentValues putCity(String value) {
        mContentValues.put(KnltbAddressColumns.CITY, value);
        return this;
    }

    public KnltbAddressContentValues putCityNull() {
        mContentValues.putNull(KnltbAddressColumns.CITY);
        return this;
    }

    public KnltbAddressContentValues putCountryCode(String value) {
        mContentValues.put(KnltbAddressColumns.COUNTRY_CODE, value);
        return this;
    }

    public KnltbAddressContentValues putCountryCodeNull() {
        mContentValues.putNull(KnltbAddressColumns.COUNTRY_CODE);
        return this;
    }

    public KnltbAddressContentValues putComposition(String value) {
        mContentValues.put(KnltbAddressColumns.COMPOSITION, value);
        return this;
    }

    public KnltbAddressContentValues putCompositionNull() {
        mContentValues.putNull(KnltbAddressColumns.COMPOSITION);
        return this;
    }

    public KnltbAddressContentValues putLatitude(String value) {
        // These coordinate setters take a String, like the other text columns.
        mContentValues.put(KnltbAddressColumns.LATITUDE, value);
        return this;
    }

    public KnltbAddressContentValues putLatitudeNull() {
        mContentValues.putNull(KnltbAddressColumns.LATITUDE);
        return this;
    }

    public KnltbAddressContentValues putLongitude(String value) {
        mContentValues.put(KnltbAddressColumns.LONGITUDE, value);
        return this;
    }

    public KnltbAddressContentValues putLongitudeNull() {
        mContentValues.putNull(KnltbAddressColumns.LONGITUDE);
        return this;
    }

    public KnltbAddressContentValues putSecret(boolean value) {
        // The only boolean setter; the value is kept in the map under the secret key.
        mContentValues.put(KnltbAddressColumns.SECRET, value);
        return this;
    }

    public KnltbAddressContentValues putSecretNull() {
        mContentValues.putNull(KnltbAddressColumns.SECRET);
        return this;
    }

    public KnltbAddressContentValues putHint(String value) {
        mContentValues.put(KnltbAddressColumns.HINT, value);
        return this;
    }

    public KnltbAddressContentValues putHintNull() {
        mContentValues.putNull(KnltbAddressColumns.HINT);
        return this;
    }

    public KnltbAddressContentValues putWeatherMorning(KnltbWeather value) {
        // Like putParentLocation, writes value._id without a check for null or 0;
        // putWeatherMorningNull clears the link instead.
        mContentValues.put(KnltbAddressColumns.WEATHER_MORNING__ID, value._id);
        return this;
    }

    public KnltbAddressContentValues putWeatherMorningNull() {
        mContentValues.putNull(KnltbAddressColumns.WEATHER_MORNING__ID);
        return this;
    }

    public KnltbAddressContentValues putWeatherAfternoon(KnltbWeather value) {
        // Same rule as putWeatherMorning, applied to the afternoon link.
        mContentValues.put(KnltbAddressColumns.WEATHER_AFTERNOON__ID, value._id);
        return this;
    }

    public KnltbAddressContentValues putWeatherAfternoonNull() {
        mContentValues.putNull(KnltbAddressColumns.WEATHER_AFTERNOON__ID);
        return this;
    }

    public KnltbAddressContentValues putWeatherEvening(KnltbWeather value) {
        // Same rule as putWeatherMorning, applied to the evening link.
        mContentValues.put(KnltbAddressColumns.WEATHER_EVENING__ID, value._id);
        return this;
    }

    public KnltbAddressContentValues putWeatherEveningNull() {
        mContentValues.putNull(KnltbAddressColumns.WEATHER_EVENING__ID);
        return this;
    }

}
