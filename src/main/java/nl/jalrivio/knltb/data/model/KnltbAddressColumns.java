/*
 * Names the columns of the knltb_address table and builds the column lists that queries and
 * content values use for it. The static block puts the bare names into ALL_COLUMNS, and hasColumns
 * checks a projection against that set. FULL_PROJECTION holds the same names prefixed with the
 * table name, and aliasColumnList turns those into "table.col AS prefixcol" entries for queries
 * that read several tables at once. getColumnsExcluding and getColumns return bare-name lists,
 * which is the form KnltbAddressContentValues.setValues(o, columns) matches against.
 */
package nl.jalrivio.knltb.data.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds only static members; implementing BaseColumns brings in the _id and _count names that
 * Android cursor code expects.
 */
public class KnltbAddressColumns implements BaseColumns {
    public static final String TABLE_NAME = "knltb_address";
    /**
     * Content URI whose path is the table name; KnltbAddressContentValues.uri() and update send
     * their writes here.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://nl.jalrivio.knltb.malden.db/" + TABLE_NAME);

    /**
     * Primary key.
     */
    public static final String _ID = BaseColumns._ID;

    /**
     * Column names with a double underscore before id, this one and the three weather ones, hold
     * the _id of another row, which KnltbAddressContentValues takes from parentLocation and the
     * weather objects.
     */
    public static final String PARENT_LOCATION__ID = "parent_location__id";

    public static final String ID = "id";

    public static final String ORGANIZATION = "organization";

    public static final String ATTENTION = "attention";

    public static final String ADDRESS1 = "address1";

    public static final String ADDRESS2 = "address2";

    public static final String LOCALITY = "locality";

    public static final String HOUSE_NUMBER = "house_number";

    public static final String STATE = "state";

    public static final String ZIPCODE = "zipcode";

    public static final String CITY = "city";

    public static final String COUNTRY_CODE = "country_code";

    public static final String COMPOSITION = "composition";

    public static final String LATITUDE = "latitude";

    public static final String LONGITUDE = "longitude";

    public static final String SECRET = "secret";

    public static final String HINT = "hint";

    public static final String WEATHER_MORNING__ID = "weather_morning__id";

    public static final String WEATHER_AFTERNOON__ID = "weather_afternoon__id";

    public static final String WEATHER_EVENING__ID = "weather_evening__id";

    public static final String DEFAULT_ORDER = "";

    /**
     * Bare names without the table prefix, filled once by the static block below; only hasColumns
     * reads it.
     */
    private static final Set<String> ALL_COLUMNS = new HashSet<>();

    // true when the projection is null or contains at least one column of this table
    public static boolean hasColumns(String[] projection, String prefix) {
        // Example: with prefix "knltb_address." the entry "knltb_address.city" becomes "city" and
        // the method returns true at once; a non-null empty array skips the loop and returns
        // false.
        boolean has_column = true;
        if(projection != null)
        {
            for (String s : projection) {
                // replaceFirst treats prefix as a regular expression and removes only its first
                // match, so the dot in "knltb_address." matches any character.
                String c = s.replaceFirst(prefix, "");
                if(ALL_COLUMNS.contains(c)) {
                    return has_column;
                }
            }
            has_column = false;
        }
        return has_column;
    }

    // define the full projection
    public static final String[] FULL_PROJECTION = new String[] {
            TABLE_NAME + "." + _ID,
            TABLE_NAME + "." + PARENT_LOCATION__ID,
            TABLE_NAME + "." + ID,
            TABLE_NAME + "." + ORGANIZATION,
            TABLE_NAME + "." + ATTENTION,
            TABLE_NAME + "." + ADDRESS1,
            TABLE_NAME + "." + ADDRESS2,
            TABLE_NAME + "." + LOCALITY,
            TABLE_NAME + "." + HOUSE_NUMBER,
            TABLE_NAME + "." + STATE,
            TABLE_NAME + "." + ZIPCODE,
            TABLE_NAME + "." + CITY,
            TABLE_NAME + "." + COUNTRY_CODE,
            TABLE_NAME + "." + COMPOSITION,
            TABLE_NAME + "." + LATITUDE,
            TABLE_NAME + "." + LONGITUDE,
            TABLE_NAME + "." + SECRET,
            TABLE_NAME + "." + HINT,
            TABLE_NAME + "." + WEATHER_MORNING__ID,
            TABLE_NAME + "." + WEATHER_AFTERNOON__ID,
            TABLE_NAME + "." + WEATHER_EVENING__ID
    };

    public static ArrayList<String> aliasColumnList(String prefix) {
        return aliasColumnList("", prefix);
    }

    public static ArrayList<String> aliasColumnList(String tablePrefix, String prefix) {
        ArrayList<String> cols = new ArrayList<>();
        for (String col : FULL_PROJECTION) {
            // Each FULL_PROJECTION entry is "knltb_address.<col>", so splitting on a literal dot
            // gives two parts and the alias uses the bare name: with tablePrefix "" and prefix
            // "addr_", "knltb_address.city" becomes "knltb_address.city AS addr_city". The 21
            // results keep FULL_PROJECTION order.
            String[] colParts = col.split("[.]");
            String fullColName;
            if(colParts.length == 2) {
                fullColName = tablePrefix + col + " AS " + prefix + colParts[1];
            } else {
                fullColName = col + " AS " + prefix + col;
            }
            cols.add(fullColName);
        }

        return cols;
    }

    static {
        // Runs after the field initializers above, so the set is full before any static method can
        // be called; the names are compared by equals, so they must match the constants exactly.
        ALL_COLUMNS.add(_ID);
        ALL_COLUMNS.add(PARENT_LOCATION__ID);
        ALL_COLUMNS.add(ID);
        ALL_COLUMNS.add(ORGANIZATION);
        ALL_COLUMNS.add(ATTENTION);
        ALL_COLUMNS.add(ADDRESS1);
        ALL_COLUMNS.add(ADDRESS2);
        ALL_COLUMNS.add(LOCALITY);
        ALL_COLUMNS.add(HOUSE_NUMBER);
        ALL_COLUMNS.add(STATE);
        ALL_COLUMNS.add(ZIPCODE);
        ALL_COLUMNS.add(CITY);
        ALL_COLUMNS.add(COUNTRY_CODE);
        ALL_COLUMNS.add(COMPOSITION);
        ALL_COLUMNS.add(LATITUDE);
        ALL_COLUMNS.add(LONGITUDE);
        ALL_COLUMNS.add(SECRET);
        ALL_COLUMNS.add(HINT);
        ALL_COLUMNS.add(WEATHER_MORNING__ID);
        ALL_COLUMNS.add(WEATHER_AFTERNOON__ID);
        ALL_COLUMNS.add(WEATHER_EVENING__ID);
    }

    public static List<String> getColumnsExcluding(String... excluding) {
        // A null or empty argument returns all 21 bare names; otherwise each name is kept unless
        // the argument holds an equal string. Example: getColumnsExcluding("secret", "hint")
        // returns 19 names, in declaration order from _id to weather_evening__id. Unknown names
        // and duplicates change nothing.
        boolean excludeNothing = excluding == null || excluding.length == 0;
        List<String> list = new ArrayList<>();
        List<String> asList = excluding == null ? Collections.<String>emptyList() : Arrays.asList(excluding);
        if(excludeNothing || !asList.contains(_ID)) {
            list.add(_ID);
        }
        if(excludeNothing || !asList.contains(PARENT_LOCATION__ID)) {
            list.add(PARENT_LOCATION__ID);
        }
        if(excludeNothing || !asList.contains(ID)) {
            list.add(ID);
        }
        if(excludeNothing || !asList.contains(ORGANIZATION)) {
            list.add(ORGANIZATION);
        }
        if(excludeNothing || !asList.contains(ATTENTION)) {
            list.add(ATTENTION);
        }
        if(excludeNothing || !asList.contains(ADDRESS1)) {
            list.add(ADDRESS1);
        }
        if(excludeNothing || !asList.contains(ADDRESS2)) {
            list.add(ADDRESS2);
        }
        if(excludeNothing || !asList.contains(LOCALITY)) {
            list.add(LOCALITY);
        }
        if(excludeNothing || !asList.contains(HOUSE_NUMBER)) {
            list.add(HOUSE_NUMBER);
        }
        if(excludeNothing || !asList.contains(STATE)) {
            list.add(STATE);
        }
        if(excludeNothing || !asList.contains(ZIPCODE)) {
            list.add(ZIPCODE);
        }
        if(excludeNothing || !asList.contains(CITY)) {
            list.add(CITY);
        }
        if(excludeNothing || !asList.contains(COUNTRY_CODE)) {
            list.add(COUNTRY_CODE);
        }
        if(excludeNothing || !asList.contains(COMPOSITION)) {
            list.add(COMPOSITION);
        }
        if(excludeNothing || !asList.contains(LATITUDE)) {
            list.add(LATITUDE);
        }
        if(excludeNothing || !asList.contains(LONGITUDE)) {
            list.add(LONGITUDE);
        }
        if(excludeNothing || !asList.contains(SECRET)) {
            list.add(SECRET);
        }
        if(excludeNothing || !asList.contains(HINT)) {
            list.add(HINT);
        }
        if(excludeNothing || !asList.contains(WEATHER_MORNING__ID)) {
            list.add(WEATHER_MORNING__ID);
        }
        if(excludeNothing || !asList.contains(WEATHER_AFTERNOON__ID)) {
            list.add(WEATHER_AFTERNOON__ID);
        }
        if(excludeNothing || !asList.contains(WEATHER_EVENING__ID)) {
            list.add(WEATHER_EVENING__ID);
        }
        return list;
    }

    public static List<String> getColumns(String... columns) {
        // Returns a fixed-size list backed by the caller's array, without checking that the names
        // belong to this table; setValues(o, columns) writes only the names it recognises.
        return Arrays.asList(columns);
    }

}
