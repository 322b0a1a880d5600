/*
 * Defines the knltb_weather table's column names, its content URI and a table-qualified full
 * projection, plus helpers that build column lists from them. The bare names in ALL_COLUMNS back
 * hasColumns, FULL_PROJECTION is rewritten into aliased "column AS prefix+name" entries by
 * aliasColumnList, and getColumnsExcluding and getColumns build lists that callers can pass as
 * save columns or projections.
 */
package nl.jalrivio.knltb.data.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KnltbWeatherColumns implements BaseColumns {

    public static final String TABLE_NAME = "knltb_weather";
    /**
     * Uses the same authority that KnltbWeather.save passes to applyBatch, so reads through this
     * URI and batched writes reach the same provider.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://nl.jalrivio.knltb.malden.db/" + TABLE_NAME);
    public static final String DEFAULT_ORDER = "";

    public static final String _ID = "_id";

    public static final String DAY_PART = "day_part";
    public static final String PICTOGRAM = "pictogram";
    public static final String TEMPERATURE = "temperature";
    public static final String UNIT = "unit";
    public static final String LOCATION_ID = "location_id";

    /**
     * Each entry is qualified by the table name, e.g. "knltb_weather.unit", so a column stays
     * unambiguous when a query joins other tables that have columns of the same name.
     */
    public static final String[] FULL_PROJECTION = {
            TABLE_NAME + "." + _ID,
            TABLE_NAME + "." + DAY_PART,
            TABLE_NAME + "." + PICTOGRAM,
            TABLE_NAME + "." + TEMPERATURE,
            TABLE_NAME + "." + UNIT,
            TABLE_NAME + "." + LOCATION_ID,
    };

    private static final Set<String> ALL_COLUMNS = new HashSet<>();

    static {
        ALL_COLUMNS.add(_ID);
        ALL_COLUMNS.add(DAY_PART);
        ALL_COLUMNS.add(PICTOGRAM);
        ALL_COLUMNS.add(TEMPERATURE);
        ALL_COLUMNS.add(UNIT);
        ALL_COLUMNS.add(LOCATION_ID);
    }

    public static boolean hasColumns(String[] projection, String prefix) {
        if (projection != null) {
            for (String s : projection) {
                // replaceFirst treats prefix as a regular expression and strips its first match;
                // with prefix "w_", the entry "w_unit" becomes "unit", which is in ALL_COLUMNS, so
                // the method returns true on that first hit. A non-null but empty projection
                // returns false.
                String c = s.replaceFirst(prefix, "");
                if (ALL_COLUMNS.contains(c)) return true;
            }
            return false;
        }
        // A null projection selects all columns
        return true;
    }
    
    public static ArrayList<String> aliasColumnList(String prefix) {
        return aliasColumnList("", prefix);
    }

    public static ArrayList<String> aliasColumnList(String tablePrefix, String prefix) {
        ArrayList<String> ret = new ArrayList<String>();
        for (String col : FULL_PROJECTION) {
            String fullColName;
            // The split is on a literal dot: "knltb_weather.unit" with tablePrefix "t." and prefix
            // "w_" gives "t.knltb_weather.unit AS w_unit", while a name without exactly one dot is
            // aliased whole and gets no tablePrefix.
            String[] colParts = col.split("[.]");
            if(colParts.length == 2) {
                fullColName = tablePrefix + col + " AS " + prefix + colParts[1];
            } else {
                fullColName = col + " AS " + prefix + col;
            }
            ret.add(fullColName);
        }
        return ret;
    }

    /**
     * Get a list of all columns except those in the parameter
     */
    public static List<String> getColumnsExcluding(String... columns) {
        List<String> list = new ArrayList<>();
        // With no arguments b is true and all six columns are returned; otherwise each column is
        // kept unless it was named, e.g. excluding UNIT returns the other five in declaration
        // order.
        boolean b = (columns == null || columns.length == 0);
        List<String> columnList = Arrays.asList(columns);
        if(b || !columnList.contains(_ID)) list.add(_ID);
        if(b || !columnList.contains(DAY_PART)) list.add(DAY_PART);
        if(b || !columnList.contains(PICTOGRAM)) list.add(PICTOGRAM);
        if(b || !columnList.contains(TEMPERATURE)) list.add(TEMPERATURE);
        if(b || !columnList.contains(UNIT)) list.add(UNIT);
        if(b || !columnList.contains(LOCATION_ID)) list.add(LOCATION_ID);
        return list;
    }

    /**
     * Get a list of all passed (String) columns
     */
    public static List<String> getColumns(String... columns) {
        // Arrays.asList returns a fixed-size list backed by the argument array, so adding to the
        // result throws and later changes to the array show through.
        return Arrays.asList(columns);
    }
}
