/*
 * Defines the event type table name, its content URI, the column names and a table-qualified full
 * projection. It also has helpers that test, alias, exclude or list those column names.
 * FULL_PROJECTION uses "table.column" names, while ALL_COLUMNS keeps the bare names that
 * hasColumns compares against after stripping a prefix.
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

public class KnltbEventTypeColumns implements BaseColumns {

    public static final String TABLE_NAME = "knltb_event_type";

    /**
     * This uses the same authority that KnltbEventType passes to applyBatch when saving.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://nl.jalrivio.knltb.malden.db/" + TABLE_NAME);

    /**
     * Default "ORDER BY" clause.
     */
    public static final String DEFAULT_ORDER = "";

    // @formatter:off
    public static final String _ID = "_id";
    public static final String ID = "id";
    public static final String CODE = "code";
    public static final String NAME = "name";
    // @formatter:on

    public static final String[] FULL_PROJECTION = {
            TABLE_NAME + "." + _ID,
            TABLE_NAME + "." + ID,
            TABLE_NAME + "." + CODE,
            TABLE_NAME + "." + NAME};

    /**
     * Bare column names, matched by hasColumns after the prefix is removed.
     */
    private static final Set<String> ALL_COLUMNS = new HashSet<>();

    static {
        ALL_COLUMNS.add(_ID);
        ALL_COLUMNS.add(ID);
        ALL_COLUMNS.add(CODE);
        ALL_COLUMNS.add(NAME);
    }

    /**
     * Check if the list of projection fields contains at least one of the KnltbEventType fields
     * @param columns fields to check
     * @param prefix to use for column names with a dot, use empty string if no prefix is used
     * @return true if the projection is null or contains at least one KnltbEventType field
     */
    public static boolean hasColumns(String[] columns, String prefix) {
        // A null projection counts as valid, since a null projection asks a content provider for
        // all columns.
        boolean validProjection = columns == null;
        if (columns != null) {
            for (String c : columns) {
                // replaceFirst reads the prefix as a regular expression. With prefix
                // "knltb_event_type." the entry "knltb_event_type.code" becomes "code". An empty
                // prefix leaves the name as it is.
                c = c.replaceFirst(prefix, "");
                if (ALL_COLUMNS.contains(c)) {
                    validProjection = true;
                    break;
                }
            }
        }
        return validProjection;
    }

    public static ArrayList<String> aliasColumnList(String alias) {
        return aliasColumnList("", alias);
    }

    public static ArrayList<String> aliasColumnList(String tablePrefix, String alias) {
        ArrayList<String> columns = new ArrayList<>();
        for (String col : FULL_PROJECTION) {
            String[] splittedCol = col.split("[.]");
            String fullColName;
            if (splittedCol.length == 2) {
                // With tablePrefix "" and alias "t_", the entry "knltb_event_type.code" becomes
                // "knltb_event_type.code AS t_code".
                fullColName = tablePrefix + col + " AS " + alias + splittedCol[1];
            } else {
                fullColName = col + " AS " + alias + col;
            }
            columns.add(fullColName);
        }
        return columns;
    }

    public static List<String> getColumnsExcluding(String... excluding) {
        List<String> columns = new ArrayList<>();
        // A null or empty exclusion list returns all four columns in declared order.
        boolean all = excluding == null || excluding.length == 0;
        List<String> excludedList = all ? Collections.<String>emptyList() : Arrays.asList(excluding);

        if (all || !excludedList.contains(_ID)) columns.add(_ID);
        if (all || !excludedList.contains(ID)) columns.add(ID);
        if (all || !excludedList.contains(CODE)) columns.add(CODE);
        if (all || !excludedList.contains(NAME)) columns.add(NAME);

        return columns;
    }

    public static List<String> getColumns(String... including) {
        // This returns a fixed-size list backed by the varargs array. The names are not checked
        // against the table's columns.
        return Arrays.asList(including);
    }

}
