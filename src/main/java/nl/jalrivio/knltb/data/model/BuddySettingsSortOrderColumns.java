/*
 * Names the sort-order table, its content URI and its columns, and helps build projections and
 * column lists. FULL_PROJECTION lists every column qualified by the table name. aliasColumnList
 * renames those columns with a prefix for aliased reads. getColumnsExcluding and getColumns
 * produce the lists that restrict which columns a save writes.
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
 * Columns for the buddy_settings_sort_order table.
 */
public class BuddySettingsSortOrderColumns implements BaseColumns {

    public static final String TABLE_NAME = "buddy_settings_sort_order";
    public static final Uri CONTENT_URI = Uri.parse("content://nl.jalrivio.knltb.malden.db/" + TABLE_NAME);

    /**
     * Holds the row id of the linked buddy-settings record.
     */
    public static final String SETTINGS__ID = "settings__id";
    public static final String REQUEST = "request";
    public static final String PAGE = "page";
    public static final String SORT_ORDER = "sort_order";

    public static final String DEFAULT_ORDER = "";

    public static final String _ID = "_id";

    // @formatter:off
    public static final String[] FULL_PROJECTION = new ArrayList<String>() {{
        add(TABLE_NAME + "." + _ID); // id from ID
        add(TABLE_NAME + "." + SETTINGS__ID); // settings__id from BuddySettingsSortOrder
        add(TABLE_NAME + "." + REQUEST); // request from BuddySettingsSortOrder
        add(TABLE_NAME + "." + PAGE); // page from BuddySettingsSortOrder
        add(TABLE_NAME + "." + SORT_ORDER); // sort_order from BuddySettingsSortOrder
    }}.toArray(new String[1]);
    // @formatter:on

    private static Set<String> ALL_COLUMNS = new HashSet<>();

    static {
        ALL_COLUMNS.add(_ID);
        ALL_COLUMNS.add(SETTINGS__ID);
        ALL_COLUMNS.add(REQUEST);
        ALL_COLUMNS.add(PAGE);
        ALL_COLUMNS.add(SORT_ORDER);
    }

    /**
     * Returns true as soon as one entry, with the first match of prefix removed, is a column of
     * this table. A null projection counts as all columns. replaceFirst treats prefix as a regular
     * expression.
     */
    public static boolean hasColumns(String[] projection, String prefix) {
        if (projection != null) {
            for (String column : projection) {
                column = column.replaceFirst(prefix, "");
                if (ALL_COLUMNS.contains(column)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Each qualified entry becomes tableAlias, then the qualified name, then AS, then prefix plus
     * the bare column. For example, an empty alias and prefix p_ turn
     * buddy_settings_sort_order.page into buddy_settings_sort_order.page AS p_page.
     */
    public static ArrayList<String> aliasColumnList(String tableAlias, String prefix) {
        ArrayList<String> aliases = new ArrayList<>();
        for (String col : FULL_PROJECTION) {
            String[] colParts = col.split("[.]");
            String fullColName;
            if (colParts.length == 2) {
                fullColName = tableAlias + col + " AS " + prefix + colParts[1];
            } else {
                fullColName = col + " AS " + prefix + col;
            }
            aliases.add(fullColName);
        }
        return aliases;
    }

    public static ArrayList<String> aliasColumnList(String prefix) {
        return aliasColumnList("", prefix);
    }

    public static List<String> getColumnsExcluding(String ... exclude) {
        // With no exclusions all five columns are returned in table order; otherwise only those
        // not named are returned, in the same order.
        boolean all = exclude == null || exclude.length == 0;
        List<String> columns = new ArrayList<>();
        List<String> excludeList = Arrays.asList(exclude);
        if (all || !excludeList.contains(_ID)) columns.add(_ID);
        if (all || !excludeList.contains(SETTINGS__ID)) columns.add(SETTINGS__ID);
        if (all || !excludeList.contains(REQUEST)) columns.add(REQUEST);
        if (all || !excludeList.contains(PAGE)) columns.add(PAGE);
        if (all || !excludeList.contains(SORT_ORDER)) columns.add(SORT_ORDER);
        return columns;
    }

    public static List<String> getColumns(String ... include) {
        return Arrays.asList(include);
    }

}
