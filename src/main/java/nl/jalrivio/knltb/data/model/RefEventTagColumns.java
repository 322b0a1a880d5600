/*
 * Names the ref_event_tag table, its provider URI and its five columns, and builds column lists
 * from them. These are table-qualified projections, aliased select lists, and include or exclude
 * lists of the kind used as save columns. ALL_COLUMNS backs the membership check in hasColumns.
 */
package nl.jalrivio.knltb.data.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public  class RefEventTagColumns implements BaseColumns {

    public static final String TABLE_NAME = "ref_event_tag";
    public static final Uri CONTENT_URI = Uri.parse("content://nl.jalrivio.knltb.malden.db/ref_event_tag");

    public static final String _ID = "_id";
    public static final String EVENT__ID = "event__id";
    public static final String TAG = "tag";
    public static final String PAGE = "page";
    public static final String SORT_ORDER = "sort_order";
    public static final String DEFAULT_ORDER = "";

    /**
     * Every entry is qualified with the table name, which aliasColumnList relies on when it splits
     * on the dot.
     */
    public static final String[] FULL_PROJECTION = new String[] {
        TABLE_NAME + "." + _ID,
        TABLE_NAME + "." + EVENT__ID,
        TABLE_NAME + "." + TAG,
        TABLE_NAME + "." + PAGE,
        TABLE_NAME + "." + SORT_ORDER,
    };

    private static final Set<String> ALL_COLUMNS = new HashSet<>();

    static {
        ALL_COLUMNS.add(_ID);
        ALL_COLUMNS.add(EVENT__ID);
        ALL_COLUMNS.add(TAG);
        ALL_COLUMNS.add(PAGE);
        ALL_COLUMNS.add(SORT_ORDER);
    }

    /**
     * True when any one projection entry, after removing the first match of tableAlias, is a
     * column of this table; a null projection counts as all columns. tableAlias is applied as a
     * regular expression. Example: alias "ref_event_tag." turns "ref_event_tag.tag" into "tag", so
     * the result is true.
     */
    public static boolean hasColumns(String[] projection, String tableAlias) {
        if (projection != null) {
            for (String c: projection) {
                String col = c.replaceFirst(tableAlias, "");
                if (ALL_COLUMNS.contains(col)) {
                    return true;
                }
            }
            return false;
        }

        return true;
    }

    public static ArrayList<String> aliasColumnList(String columnAlias) {
        return aliasColumnList("", columnAlias);
    }

    /**
     * Builds one "AS" expression per projection column. With an empty tableAlias and columnAlias
     * "t_", the entry "ref_event_tag.tag" becomes "ref_event_tag.tag AS t_tag".
     */
    public static ArrayList<String> aliasColumnList(String tableAlias, String columnAlias) {
        ArrayList<String> columns = new ArrayList<>();
        String fullColName;
        for (String col: FULL_PROJECTION) {
            String[] colParts = col.split("[.]");
            if (colParts.length == 2) {
                fullColName = tableAlias + col + " AS " + columnAlias + colParts[1];
            } else {
                fullColName = col + " AS " + columnAlias + col;
            }

            columns.add(fullColName);
        }

        return columns;
    }

    public static List<String> getColumns(String... columnNames) {
        // The returned list has a fixed size and is backed by the argument array.
        return Arrays.asList(columnNames);
    }

    /**
     * Returns the column names not listed, in a fixed order, and all five when no names are given.
     * Excluding "tag" gives _id, event__id, page, sort_order.
     */
    public static List<String> getColumnsExcluding(String... columnNames) {
        List<String> projection = new ArrayList<>();
        boolean all = columnNames == null || columnNames.length == 0;
        List<String> names = Arrays.asList(columnNames);
        if (all || !names.contains(_ID)) projection.add(_ID);
        if (all || !names.contains(EVENT__ID)) projection.add(EVENT__ID);
        if (all || !names.contains(TAG)) projection.add(TAG);
        if (all || !names.contains(PAGE)) projection.add(PAGE);
        if (all || !names.contains(SORT_ORDER)) projection.add(SORT_ORDER);

        return projection;
    }

}
