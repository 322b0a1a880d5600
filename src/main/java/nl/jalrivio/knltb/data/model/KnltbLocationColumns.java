/*
 * Names the columns of the knltb_location table and its content URI, and offers static helpers
 * over those names. FULL_PROJECTION carries table-qualified names for queries. ALL_COLUMNS and
 * getColumnsExcluding work with bare names, the same strings KnltbLocationContentValues checks
 * when it builds values for a chosen set of columns. Every declared member is static.
 */
package nl.jalrivio.knltb.data.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KnltbLocationColumns implements BaseColumns {
    public static final String TABLE_NAME = "knltb_location";
    /**
     * Its authority is the same one KnltbLocation.save passes to applyBatch, so operations built
     * on this URI reach the provider that batch is sent to.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://nl.jalrivio.knltb.malden.db/" + TABLE_NAME);

    public static final String _ID = BaseColumns._ID;
    public static final String ID = "id";

    public static final String NAME = "name";
    public static final String SUB_NAME = "sub_name";
    public static final String PARENT_CLUB_ID = "parent_club_id";
    public static final String LOGO = "logo";
    /**
     * Holds the parent club's local row id, filled from parentClub._id or by a back reference.
     * PARENT_CLUB_ID, by contrast, holds a string value.
     */
    public static final String PARENT_CLUB__ID = "parent_club__id";

    /**
     * Each entry is table-qualified, e.g. knltb_location.name, and aliasColumnList relies on that
     * single dot to split off the bare name.
     */
    public static final String[] FULL_PROJECTION = {
            TABLE_NAME + '.'+  KnltbLocationColumns._ID,
            TABLE_NAME + '.'+  KnltbLocationColumns.ID,
            TABLE_NAME + '.'+  KnltbLocationColumns.NAME,
            TABLE_NAME + '.'+  KnltbLocationColumns.SUB_NAME,
            TABLE_NAME + '.'+  KnltbLocationColumns.PARENT_CLUB_ID,
            TABLE_NAME + '.'+  KnltbLocationColumns.LOGO,
            TABLE_NAME + '.'+  KnltbLocationColumns.PARENT_CLUB__ID,
    };

    public static final String DEFAULT_ORDER = "";

    private static final Set<String> ALL_COLUMNS = new HashSet<>();
    static {
        ALL_COLUMNS.add(_ID);
        ALL_COLUMNS.add(ID);
        ALL_COLUMNS.add(NAME);
        ALL_COLUMNS.add(SUB_NAME);
        ALL_COLUMNS.add(PARENT_CLUB_ID);
        ALL_COLUMNS.add(LOGO);
        ALL_COLUMNS.add(PARENT_CLUB__ID);
    }

    /**
     * Returns true as soon as one projection entry, with the first match of tableName removed, is
     * a bare column of this table, and false for an empty array. replaceFirst reads tableName as a
     * regular expression.
     */
    public static boolean hasColumns(String[] projection, String tableName) {
        // A null projection selects all columns
        if (projection == null) {
            return true;
        }
        for (String column : projection) {
            String rawColumn = column.replaceFirst(tableName, "");
            if (ALL_COLUMNS.contains(rawColumn)) {
                return true;
            }
        }
        return false;
    }

    public static ArrayList<String> aliasColumnList(String alias) {
        return aliasColumnList("",  alias);
    }

    public static ArrayList<String> aliasColumnList(String parent, String alias) {
        ArrayList<String> subColumns = new ArrayList<>();
        for (String col : FULL_PROJECTION) {
            String [] columnArray = col.split("[.]");
            // For knltb_location.name with parent "p." and alias "loc_", this yields
            // "p.knltb_location.name AS loc_name".
            String fullColumnName = columnArray.length == 2 ? parent + col + " AS " + alias + columnArray[1] : col + " AS " + alias + col;
            subColumns.add(fullColumnName);
        }

        return subColumns;
    }

    public static List<String> getColumnsExcluding(String... excludingColumns) {
        List<String> out = new ArrayList<>();

        // With no names given, all seven columns are returned in declaration order.
        boolean overwrite = excludingColumns == null || excludingColumns.length == 0;

        List<String> columns = Arrays.asList(excludingColumns);
        if (overwrite || !columns.contains(_ID)) out.add(_ID);
        if (overwrite || !columns.contains(ID)) out.add(ID);
        if (overwrite || !columns.contains(NAME)) out.add(NAME);
        if (overwrite || !columns.contains(SUB_NAME)) out.add(SUB_NAME);
        if (overwrite || !columns.contains(PARENT_CLUB_ID)) out.add(PARENT_CLUB_ID);
        if (overwrite || !columns.contains(LOGO)) out.add(LOGO);
        if (overwrite || !columns.contains(PARENT_CLUB__ID)) out.add(PARENT_CLUB__ID);

        return out;
    }

    public static List<String> getColumns(String... columns) {
        return Arrays.asList(columns);
    }
}
