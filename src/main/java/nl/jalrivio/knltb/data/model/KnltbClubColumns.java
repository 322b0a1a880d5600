/*
 * Column names, the provider URI and projection helpers for the knltb_club table. FULL_PROJECTION
 * qualifies each column with the table name so queries stay unambiguous in joins. aliasColumnList
 * turns those entries into "AS" aliases with a prefix, and hasColumns tests a prefixed projection
 * against the unqualified names held in ALL_COLUMNS.
 */
package nl.jalrivio.knltb.data.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KnltbClubColumns implements BaseColumns {
    public static final String TABLE_NAME = "knltb_club";
    /**
     * Its authority is the same string KnltbClub.save passes to applyBatch.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://nl.jalrivio.knltb.malden.db/" + TABLE_NAME);

    /**
     * Primary key.
     */
    public static final String _ID = "_id";

    public static final String ID = "id";

    public static final String NAME = "name";

    public static final String FEDERATION_CLUB_CODE = "federation_club_code";

    public static final String APP_STATUS = "app_status";

    public static final String CLUB_LOGO = "club_logo";

    public static final String CLUB_SPLASH = "club_splash";

    public static final String CLUB_CITY = "club_city";

    public static final String IS_SELECTED_CLUB = "is_selected_club";

    public static final String COLOR = "color";

    public static final String APP_CODE = "app_code";

    public static final String APP_ENDPOINT = "app_endpoint";

    public static final String DEFAULT_ORDER = "";

    // @formatter:off
    public static final String[] FULL_PROJECTION = new String[] {
            TABLE_NAME + "." + _ID,
            TABLE_NAME + "." + ID,
            TABLE_NAME + "." + NAME,
            TABLE_NAME + "." + FEDERATION_CLUB_CODE,
            TABLE_NAME + "." + APP_STATUS,
            TABLE_NAME + "." + CLUB_LOGO,
            TABLE_NAME + "." + CLUB_SPLASH,
            TABLE_NAME + "." + CLUB_CITY,
            TABLE_NAME + "." + IS_SELECTED_CLUB,
            TABLE_NAME + "." + COLOR,
            TABLE_NAME + "." + APP_CODE,
            TABLE_NAME + "." + APP_ENDPOINT
    };
    // @formatter:on

    private static final Set<String> ALL_COLUMNS = new HashSet<String>();

    static {
        // Unqualified names only; hasColumns strips the prefix before looking a name up here.
        ALL_COLUMNS.add(_ID);
        ALL_COLUMNS.add(ID);
        ALL_COLUMNS.add(NAME);
        ALL_COLUMNS.add(FEDERATION_CLUB_CODE);
        ALL_COLUMNS.add(APP_STATUS);
        ALL_COLUMNS.add(CLUB_LOGO);
        ALL_COLUMNS.add(CLUB_SPLASH);
        ALL_COLUMNS.add(CLUB_CITY);
        ALL_COLUMNS.add(IS_SELECTED_CLUB);
        ALL_COLUMNS.add(COLOR);
        ALL_COLUMNS.add(APP_CODE);
        ALL_COLUMNS.add(APP_ENDPOINT);
    }

    /**
     * True as soon as one projection entry, once stripped of parentPrefix, names a column of this
     * table.
     */
    public static boolean hasColumns(String[] projection, String parentPrefix) {
        // A null projection stands for all columns
        if (projection == null) {
            return true;
        }
        for (String c : projection) {
            // replaceFirst treats parentPrefix as a regular expression and removes its first
            // match; with prefix "club__", "club__name" becomes "name", which is found, so the
            // method returns true.
            c = c.replaceFirst(parentPrefix, "");
            if (ALL_COLUMNS.contains(c)) {
                return true;
            }
        }

        return false;
    }

    public static ArrayList<String> aliasColumnList(String prefix) {
        return aliasColumnList("", prefix);
    }

    public static ArrayList<String> aliasColumnList(String tableName, String prefix) {
        ArrayList<String> output = new ArrayList<String>();
        for (String column : FULL_PROJECTION) {
            // Each FULL_PROJECTION entry has exactly one dot and so splits into two parts; with
            // tableName "" and prefix "club__", "knltb_club.name" becomes "knltb_club.name AS
            // club__name".
            String[] parts = column.split("[.]");
            String s;
            if (parts.length == 2) {
                // tableName is prepended directly to the qualified column, with no separator
                // added.
                s = tableName + column + " AS " + prefix + parts[1];
            } else {
                s = column + " AS " + prefix + column;
            }

            output.add(s);
        }

        return output;

    }

    /**
     * Builds the result in the fixed order of the checks below, keeping each name that is not
     * listed in excluding; for example, excluding _ID and NAME gives id, federation_club_code,
     * app_status, club_logo, club_splash, club_city and is_selected_club.
     */
    public static List<String> getColumnsExcluding(String... excluding)
    {
        List<String> result = new ArrayList<String>();
        final boolean isEmpty = (excluding == null || excluding.length == 0);
        List<String> exc = Arrays.asList(excluding);
        if(isEmpty || !exc.contains(_ID))
            result.add(_ID);
        if(isEmpty || !exc.contains(ID))
            result.add(ID);
        if(isEmpty || !exc.contains(NAME))
            result.add(NAME);
        if(isEmpty || !exc.contains(FEDERATION_CLUB_CODE))
            result.add(FEDERATION_CLUB_CODE);
        if(isEmpty || !exc.contains(APP_STATUS))
            result.add(APP_STATUS);
        if(isEmpty || !exc.contains(CLUB_LOGO))
            result.add(CLUB_LOGO);
        if(isEmpty || !exc.contains(CLUB_SPLASH))
            result.add(CLUB_SPLASH);
        if(isEmpty || !exc.contains(CLUB_CITY))
            result.add(CLUB_CITY);
        if(isEmpty || !exc.contains(IS_SELECTED_CLUB))
            result.add(IS_SELECTED_CLUB);

        return result;
    }
    /**
     * Returns a fixed-size list backed by the arguments; it can be passed to save, because
     * addAllContentOperations copies a given list before appending mSaveColumns.
     */
    public static List<String> getColumns(String... columns)
    {
        return Arrays.asList(columns);
    }
}
