/*
 * Wraps an Android database cursor so that rows of address columns can be read one column at a
 * time or as whole KnltbAddress objects. Every column name is built as the prefix plus a fixed
 * suffix, so the same class reads a plain address table (empty prefix) or address columns carried
 * in a joined result under a shared alias. The get and getAll overloads all pass through two
 * worker methods. These move the wrapped cursor, build each object through fromCursor and, when
 * the recursion depth is positive, look up the linked location and the three weather rows through
 * a ContentResolver with the depth reduced by one.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;

import nl.fenralix.datalayerlib.database.base.AbstractCursor;

public class KnltbAddressCursor extends AbstractCursor<KnltbAddress> {
    private KnltbAddressSelection selection;
    /**
     * Prepended to every column name and empty by default, so the one-argument constructor reads
     * unprefixed columns. For example, with prefix "addr_" getCityVal reads the column
     * "addr_city".
     */
    private String prefix = "";

    public KnltbAddressCursor(Cursor cursor) {
        super(cursor);
    }

    public KnltbAddressCursor(Cursor cursor, KnltbAddressSelection selection) {
        super(cursor);
        this.selection = selection;
    }

    /**
     * For results where the address columns were aliased with a common prefix. The prefix must
     * match that alias exactly, including any separator character.
     */
    public KnltbAddressCursor(Cursor cursor, String prefix) {
        super(cursor);
        this.prefix = prefix;
    }


    /**
     * Foreign key of the parent location row, read from the column ending in parent_location__id
     * (note the double underscore before id).
     */
    public long getParentLocationDbId() {
        return getLongOrNull(prefix + "parent_location__id");
    }

    /**
     * The per-column getters read from whatever row the cursor is on now. Unlike the get overloads
     * they never move the cursor, so the caller must position it first.
     */
    public String getIdVal() {
        final String columnName = prefix + "id";
        return getStringOrNull(columnName);
    }

    public String getOrganizationVal() {
        final String columnName = prefix + "organization";
        return getStringOrNull(columnName);
    }

    public String getAttentionVal() {
        final String columnName = prefix + "attention";
        return getStringOrNull(columnName);
    }

    public String getAddress1Val() {
        final String columnName = prefix + "address1";
        return getStringOrNull(columnName);
    }

    public String getAddress2Val() {
        final String columnName = prefix + "address2";
        return getStringOrNull(columnName);
    }

    public String getLocalityVal() {
        final String columnName = prefix + "locality";
        return getStringOrNull(columnName);
    }

    public String getHouse_numberVal() {
        final String columnName = prefix + "house_number";
        return getStringOrNull(columnName);
    }

    public String getStateVal() {
        final String columnName = prefix + "state";
        return getStringOrNull(columnName);
    }

    public String getZipcodeVal() {
        final String columnName = prefix + "zipcode";
        return getStringOrNull(columnName);
    }

    public String getCityVal() {
        final String columnName = prefix + "city";
        return getStringOrNull(columnName);
    }

    public String getCountryCodeVal() {
        final String columnName = prefix + "country_code";
        return getStringOrNull(columnName);
    }

    public String getCompositionVal() {
        final String columnName = prefix + "composition";
        return getStringOrNull(columnName);
    }

    public String getLatitudeVal() {
        final String columnName = prefix + "latitude";
        return getStringOrNull(columnName);
    }

    public String getLongitudeVal() {
        final String columnName = prefix + "longitude";
        return getStringOrNull(columnName);
    }

    /**
     * Unlike the other value getters, this returns a primitive boolean through the base class
     * boolean helper.
     */
    public boolean getSecretVal() {
        final String columnName = prefix + "secret";
        return getBooleanOrNull(columnName);
    }

    public String getHintVal() {
        final String columnName = prefix + "hint";
        return getStringOrNull(columnName);
    }

    /**
     * get and getAll compare these three weather keys with 0 to decide whether to fetch the linked
     * KnltbWeather rows.
     */
    public long getWeatherMorningDbId() {
        return getLongOrNull(prefix + "weather_morning__id");
    }

    public long getWeatherAfternoonDbId() {
        return getLongOrNull(prefix + "weather_afternoon__id");
    }

    public long getWeatherEveningDbId() {
        return getLongOrNull(prefix + "weather_evening__id");
    }



    /** Makes a new KnltbAddress from the cursor */
    public KnltbAddress get() {
        // Uses the current position, no ContentResolver and depth 0. Only this row's columns are
        // read, no linked rows are fetched, and the cursor stays open.
        return get(null, getPosition(), false, 0);
    }

    /** Makes a new KnltbAddress from the cursor at the specified position and load children with a recursion depth of 1.*/
    public KnltbAddress get(ContentResolver contentResolver, int position) {
        // Depth 1 fills the direct links (the location and the three weathers), but their own
        // links are not followed.
        return get(contentResolver, position, 1);
    }

    /** Makes a new KnltbAddress from the cursor at the specified position and load children with a recursion depth. */
    public KnltbAddress get(ContentResolver contentResolver, int position, int recursionDepth) {
        return get(contentResolver, position, false, recursionDepth);
    }

    /** Makes a new KnltbAddress from the cursor at the specified position and load children with a recursion depth, closes the cursor if the closeCursor param is set to true. */
    public KnltbAddress get(ContentResolver contentResolver, int position, boolean closeCursor, int recursionDepth) {
        // Shared by all single-row overloads, so position handling, child loading and closing
        // behave the same whichever overload is called.
        final Cursor cursor = getWrappedCursor();
        KnltbAddress result = null;
        // If the position is out of range, moveToPosition returns false and the method returns
        // null, but the close step below still runs.
        if (cursor.moveToPosition(position)) {
            result = fromCursor();
            // Depth counts levels of linked rows. At depth 1 the location and weather objects are
            // fetched with depth 0, so their own links are left unloaded. A ContentResolver is
            // needed whenever the depth is above 0.
            if (recursionDepth > 0) {
                // A key of 0 or less means there is no link, so the lookup is skipped and the
                // reference field keeps its default.
                if (result.parentLocationDbId > 0) { result.parentLocation = KnltbLocation.getByDbId(contentResolver, result.parentLocationDbId, recursionDepth-1); }
                if (result.weatherMorningDbId > 0) { result.weatherMorning = KnltbWeather.getByDbId(contentResolver, result.weatherMorningDbId, recursionDepth-1); }
                if (result.weatherAfternoonDbId > 0) { result.weatherAfternoon = KnltbWeather.getByDbId(contentResolver, result.weatherAfternoonDbId, recursionDepth-1); }
                if (result.weatherEveningDbId > 0) { result.weatherEvening = KnltbWeather.getByDbId(contentResolver, result.weatherEveningDbId, recursionDepth-1); }
            }
        }
        // Closing is left to the caller so that one cursor can serve several get calls. Once it is
        // closed, this wrapper cannot read further rows.
        if (closeCursor) { cursor.close(); }
        return result;
    }

    /** Makes new KnltbAddresss from all cursor rows. */
    public ArrayList<KnltbAddress> getAll() {
        return getAll(null, false, 0);
    }

    /** Makes new KnltbAddresss from all cursor rows and load children with a recursion depth of 1.  Closes the cursor if the closeCursor param is set to true. */
    public ArrayList<KnltbAddress> getAll(ContentResolver contentResolver, boolean closeCursor) {
        return getAll(contentResolver, closeCursor, 1);
    }

    /** Makes new KnltbAddresss from all cursor rows and load children with a recursion depth. Closes the cursor if the closeCursor param is set to true. */
    public ArrayList<KnltbAddress> getAll(ContentResolver contentResolver, boolean closeCursor, int recursionDepth) {
        final Cursor cursor = getWrappedCursor();
        // Capacity is set to the row count up front. On an empty cursor moveToFirst returns false
        // and an empty list is returned.
        final ArrayList<KnltbAddress> result = new ArrayList<KnltbAddress>(cursor.getCount());
        if (cursor.moveToFirst()) {
            // Iteration starts at the first row whatever the current position is, and it ends past
            // the last row. A later no-argument get() then finds no row at getPosition() and
            // returns null.
            do {
                final KnltbAddress model = fromCursor();
                if (recursionDepth > 0) {
                    // Lookups run separately for each row, so a depth above 0 costs up to four
                    // getByDbId calls per row.
                    if (model.parentLocationDbId > 0) { model.parentLocation = KnltbLocation.getByDbId(contentResolver, model.parentLocationDbId, recursionDepth-1); }
                    if (model.weatherMorningDbId > 0) { model.weatherMorning = KnltbWeather.getByDbId(contentResolver, model.weatherMorningDbId, recursionDepth-1); }
                    if (model.weatherAfternoonDbId > 0) { model.weatherAfternoon = KnltbWeather.getByDbId(contentResolver, model.weatherAfternoonDbId, recursionDepth-1); }
                    if (model.weatherEveningDbId > 0) { model.weatherEvening = KnltbWeather.getByDbId(contentResolver, model.weatherEveningDbId, recursionDepth-1); }
                }
                result.add(model);
            } while (cursor.moveToNext());
        }
        if (closeCursor) { cursor.close(); }
        return result;
    }

    /**
     * Builds a new KnltbAddress from every column of the current row. An _id of 0 is treated as no
     * row, and null is returned instead of a partly filled object.
     */
    private KnltbAddress fromCursor() {
        KnltbAddress address = new KnltbAddress();
        address._id = getLongOrNull(prefix + "_id");
        if (address._id == 0) {
            address = null;
        } else {
            // The order of these assignments does not matter, because each value is looked up by
            // its full column name rather than by index.
            address.parentLocationDbId = getLongOrNull(prefix + "parent_location__id");
            address.id = getStringOrNull(prefix + "id");
            address.organization = getStringOrNull(prefix + "organization");
            address.attention = getStringOrNull(prefix + "attention");
            address.address1 = getStringOrNull(prefix + "address1");
            address.address2 = getStringOrNull(prefix + "address2");
            address.locality = getStringOrNull(prefix + "locality");
            address.house_number = getStringOrNull(prefix + "house_number");
            address.state = getStringOrNull(prefix + "state");
            address.zipcode = getStringOrNull(prefix + "zipcode");
            address.city = getStringOrNull(prefix + "city");
            address.countryCode = getStringOrNull(prefix + "country_code");
            address.composition = getStringOrNull(prefix + "composition");
            address.latitude = getStringOrNull(prefix + "latitude");
            address.longitude = getStringOrNull(prefix + "longitude");
            address.secret = getBooleanOrNull(prefix + "secret");
            address.hint = getStringOrNull(prefix + "hint");
            address.weatherMorningDbId = getLongOrNull(prefix + "weather_morning__id");
            address.weatherAfternoonDbId = getLongOrNull(prefix + "weather_afternoon__id");
            address.weatherEveningDbId = getLongOrNull(prefix + "weather_evening__id");
        }
        return address;
    }

}
