/*
 * Reads knltb_weather rows from a wrapped Cursor into KnltbWeather objects, optionally with column
 * names prefixed to match aliases built by aliasColumnList. get moves to a position and builds one
 * object through fromCursor, and when recursion is above zero it runs three more queries to attach
 * the morning, afternoon and evening parent addresses; getAll walks every row through that same
 * get. Whether the wrapped cursor is closed afterwards is chosen by the caller through
 * closeCursor.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;

import nl.fenralix.datalayerlib.database.base.AbstractCursor;

public class KnltbWeatherCursor extends AbstractCursor<KnltbWeather> {

    /**
     * Prepended to every column name that is read, e.g. "w_" makes the reads use "w_unit"; empty
     * by default for queries without aliases.
     */
    private String prefix = "";
    private KnltbWeatherSelection selection;

    public KnltbWeatherCursor(Cursor cursor) {
        super(cursor);
    }

    public KnltbWeatherCursor(Cursor cursor, String prefix) {
        super(cursor);
        this.prefix = prefix;
    }

    public KnltbWeatherCursor(Cursor cursor, KnltbWeatherSelection selection) {
        super(cursor);
        this.selection = selection;
    }

    public String getDayPartVal() {
        final String columnName = prefix + KnltbWeatherColumns.DAY_PART;
        return getStringOrNull(columnName);
    }

    public String getPictogramVal() {
        final String columnName = prefix + KnltbWeatherColumns.PICTOGRAM;
        return getStringOrNull(columnName);
    }

    public String getTemperatureVal() {
        final String columnName = prefix + KnltbWeatherColumns.TEMPERATURE;
        return getStringOrNull(columnName);
    }

    public String getUnitVal() {
        final String columnName = prefix + KnltbWeatherColumns.UNIT;
        return getStringOrNull(columnName);
    }

    public String getLocationIdVal() {
        final String columnName = prefix + KnltbWeatherColumns.LOCATION_ID;
        return getStringOrNull(columnName);
    }
    
    /**
     * Get the KnltbWeather object currently pointed to by the cursor.
     * @return A KnltbWeather object at the cursor's current position, null if there is no valid row there.
     */
    public KnltbWeather get() {
        // Reads the row at the current position with no ContentResolver and recursion 0, so no
        // parent addresses are queried.
        return get(null, getPosition(), false, 0);
    }

    public KnltbWeather get(ContentResolver contentResolver, int position) {
        return get(contentResolver, position, 1);
    }

    public KnltbWeather get(ContentResolver contentResolver, int position, int recursion) {
        return get(contentResolver, position, false, recursion);
    }

    public KnltbWeather get(ContentResolver contentResolver, int position, boolean closeCursor, int recursion) {
        Cursor cursor = getWrappedCursor();
        KnltbWeather object = null;
        // moveToPosition fails for a position outside the result rows, and the method then returns
        // null.
        if (cursor.moveToPosition(position)) {
            object = fromCursor();
            if(recursion > 0) {
                // Each address query reads only its first row, with recursion 0, and closes its
                // own cursor, so the lookup stops after one level.
                object.parentAddressMorning = new KnltbAddressSelection().weatherMorning(object._id).query(contentResolver).get(null, 0, true, 0);
                object.parentAddressAfternoon = new KnltbAddressSelection().weatherAfternoon(object._id).query(contentResolver).get(null, 0, true, 0);
                object.parentAddressEvening = new KnltbAddressSelection().weatherEvening(object._id).query(contentResolver).get(null, 0, true, 0);
            }
        }
        // The cursor is closed whether or not a row was found, so it cannot be read again after a
        // call with closeCursor true.
        if(closeCursor) cursor.close();
        return object;
    }

    /**
     * Get a list of all KnltbWeather objects returned by the query.
     *
     * @return A List of KnltbWeather
     */
    public ArrayList<KnltbWeather> getAll() {
        return getAll(null, false, 0);
    }

    public ArrayList<KnltbWeather> getAll(ContentResolver contentResolver, boolean closeCursor) {
        return getAll(contentResolver, closeCursor, 1);
    }

    public ArrayList<KnltbWeather> getAll(ContentResolver contentResolver, boolean closeCursor, int recursion) {
        Cursor cursor = getWrappedCursor();
        // get moves to the same position the loop is already on, so the moveToNext steps are
        // unaffected. With the default recursion of 1, ten rows cost thirty extra address queries.
        ArrayList<KnltbWeather> objects = new ArrayList<>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                KnltbWeather object = get(contentResolver, cursor.getPosition(), false, recursion);
                // A row that fromCursor rejects is still added, as a null entry.
                objects.add(object);
            } while (cursor.moveToNext());
        }
        if(closeCursor) cursor.close();
        return objects;
    }

    private KnltbWeather fromCursor() {
        KnltbWeather object = new KnltbWeather();
        object._id = getLongOrNull(prefix + KnltbWeatherColumns._ID);
        // A row whose id reads as 0 is treated as no row and yields null instead of an object.
        if(object._id == 0) {
            object = null;
        } else {
            object.dayPart = getStringOrNull(prefix + KnltbWeatherColumns.DAY_PART);
            object.pictogram = getStringOrNull(prefix + KnltbWeatherColumns.PICTOGRAM);
            object.temperature = getStringOrNull(prefix + KnltbWeatherColumns.TEMPERATURE);
            object.unit = getStringOrNull(prefix + KnltbWeatherColumns.UNIT);
            object.locationId = getStringOrNull(prefix + KnltbWeatherColumns.LOCATION_ID);
        }
        return object;
    }
}
