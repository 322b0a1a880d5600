/*
 * Defines the column names, content URI and projections of the knltb_link table, and the helpers
 * that turn them into SQL column lists. FULL_PROJECTION holds table-qualified names such as
 * "knltb_link.name". ALL_COLUMNS and getColumnsExcluding work on bare names. aliasColumnList
 * rewrites the qualified projection into "X AS prefixname" terms, so that a cursor reading with
 * that same prefix, as KnltbLinkCursor does, finds the right columns when several tables share one
 * result.
 */
package nl.jalrivio.knltb.data.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Columns for the <code>knltb_link</code> table.
 */
public class KnltbLinkColumns implements BaseColumns {
    public static final String TABLE_NAME = "knltb_link";
    /**
     * Queries, updates and content values of this table all go through this URI unless a selection
     * is given another one with setUri.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://nl.jalrivio.knltb.malden.db/knltb_link");

    /**
     * Primary key (SQLite table column: <code>_id</code>)
     */
    public static final String _ID = "_id";

    /**
     * SQLite table column: <code>id</code>
     */
    public static final String ID = "id";

    /**
     * SQLite table column: <code>link_description</code>
     */
    public static final String LINK_DESCRIPTION = "link_description";

    /**
     * SQLite table column: <code>name</code>
     */
    public static final String NAME = "name";

    /**
     * SQLite table column: <code>service</code>
     */
    public static final String SERVICE = "service";

    /**
     * SQLite table column: <code>sort_order</code>
     */
    public static final String SORT_ORDER = "sort_order";

    /**
     * SQLite table column: <code>url</code>
     */
    public static final String URL = "url";

    /**
     * SQLite table column: <code>parent_location__id</code>
     */
    public static final String PARENT_LOCATION__ID = "parent_location__id";

    /**
     * An empty string here means no explicit ordering.
     */
    public static final String DEFAULT_ORDER = "";

    /**
     * Every entry is qualified with the table name, which keeps column names unambiguous when this
     * table is joined with others that also have _id or name columns.
     */
    public static final String[] FULL_PROJECTION;

    static {
        ArrayList<String> columns = new ArrayList();
        columns.add(TABLE_NAME + "." + _ID);
        columns.add(TABLE_NAME + "." + ID);
        columns.add(TABLE_NAME + "." + LINK_DESCRIPTION);
        columns.add(TABLE_NAME + "." + NAME);
        columns.add(TABLE_NAME + "." + SERVICE);
        columns.add(TABLE_NAME + "." + SORT_ORDER);
        columns.add(TABLE_NAME + "." + URL);
        columns.add(TABLE_NAME + "." + PARENT_LOCATION__ID);
        FULL_PROJECTION = columns.toArray(new String[columns.size()]);
    }

    /**
     * Bare, unqualified column names, used only by hasColumns to check membership after a prefix
     * is stripped.
     */
    private static final Set<String> ALL_COLUMNS = new HashSet<>();

    static {
        ALL_COLUMNS.add(_ID);
        ALL_COLUMNS.add(ID);
        ALL_COLUMNS.add(LINK_DESCRIPTION);
        ALL_COLUMNS.add(NAME);
        ALL_COLUMNS.add(SERVICE);
        ALL_COLUMNS.add(SORT_ORDER);
        ALL_COLUMNS.add(URL);
        ALL_COLUMNS.add(PARENT_LOCATION__ID);
    }

    /**
     * Returns true as soon as one projection entry, with the first match of prefix removed, is a
     * column of this table. For example, prefix "loc_" and projection {"loc_name"} give "name",
     * which matches. The prefix is treated as a regular expression by replaceFirst, and an entry
     * that does not start with the prefix is compared unchanged.
     */
    public static boolean hasColumns(String[] projection, String prefix) {
        // A null projection stands for all columns
        if (projection == null) {
            return true;
        }
        for (String column : projection) {
            String column2 = column.replaceFirst(prefix, "");
            if (ALL_COLUMNS.contains(column2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Aliases the full projection with no prefix on the column side, for example "knltb_link.url
     * AS link_url" for asPrefix "link_".
     */
    public static ArrayList<String> aliasColumnList(String asPrefix) {
        return aliasColumnList("", asPrefix);
    }

    /**
     * Splits each qualified entry at its dot and builds the alias from the bare part, so
     * columnPrefix "t" and asPrefix "l_" turn "knltb_link.name" into "tknltb_link.name AS l_name".
     * The else branch covers an entry with no single dot by reusing the whole entry as the alias
     * suffix.
     */
    public static ArrayList<String> aliasColumnList(String columnPrefix, String asPrefix) {
        ArrayList<String> columns = new ArrayList();

        for (String columnDef : FULL_PROJECTION) {
            String fullColName;
            String[] columnDefParts = columnDef.split("[.]");
            if (columnDefParts.length == 2) {
                fullColName = columnPrefix + columnDef + " AS " + asPrefix + columnDefParts[1];
            } else {
                fullColName = columnDef + " AS " + asPrefix + columnDef;
            }
            columns.add(fullColName);
        }

        return columns;
    }

    /**
     * Returns bare column names in declaration order, leaving out each name passed in. For
     * example, excluding _ID and URL yields six names. An empty argument list yields all eight
     * names.
     */
    public static List<String> getColumnsExcluding(String... columns) {
        List<String> columnList = new ArrayList();
        // An absent or empty exclusion list makes every check below pass, so all columns are kept.
        boolean all = columns == null || columns.length == 0;
        List<String> excludeList = Arrays.asList(columns);
        if (all || !excludeList.contains(_ID)) {
            columnList.add(_ID);
        }
        if (all || !excludeList.contains(ID)) {
            columnList.add(ID);
        }
        if (all || !excludeList.contains(LINK_DESCRIPTION)) {
            columnList.add(LINK_DESCRIPTION);
        }
        if (all || !excludeList.contains(NAME)) {
            columnList.add(NAME);
        }
        if (all || !excludeList.contains(SERVICE)) {
            columnList.add(SERVICE);
        }
        if (all || !excludeList.contains(SORT_ORDER)) {
            columnList.add(SORT_ORDER);
        }
        if (all || !excludeList.contains(URL)) {
            columnList.add(URL);
        }
        if (all || !excludeList.contains(PARENT_LOCATION__ID)) {
            columnList.add(PARENT_LOCATION__ID);
        }
        return columnList;
    }

    /**
     * Returns the given names as a fixed-size list backed by the argument array, without checking
     * them against this table.
     */
    public static List<String> getColumns(String... columns) {
        return Arrays.asList(columns);
    }
}
