/*
 * Declares the column names, table name, content URI and a table-qualified full projection for the
 * knltb_email table, plus helpers built on them. hasColumns tests a projection against the known
 * column set, aliasColumnList turns the full projection into aliased select entries for use under
 * a join, and getColumnsExcluding and getColumns build the bare-name column lists that the save
 * methods of KnltbEmail and the filtered setValues of KnltbEmailContentValues take.
 */
package nl.jalrivio.knltb.data.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unused")
public class KnltbEmailColumns implements BaseColumns {

    /**
     * Row key; a model whose _id is 0 counts as unsaved, and the save code in KnltbEmail then
     * inserts instead of updating.
     */
    public static final String _ID = "_id";
    /**
     * References KnltbMember
     */
    public static final String PARENT_MEMBER__ID = "parent_member__id";
    /**
     * References KnltbLocation
     */
    public static final String PARENT_LOCATION__ID = "parent_location__id";
    /**
     * A column of its own apart from _ID; KnltbEmail.getUniqueSelection selects rows on this one.
     */
    public static final String ID = "id";
    public static final String EMAIL = "email";
    public static final String ACTIVATION_LINK_ACTIVE = "activation_link_active";
    public static final String SECRET = "secret";
    public static final String VERIFIED = "verified";
    public static final String SORT_ORDER = "sort_order";

    public static final String TABLE_NAME = "knltb_email";
    public static final Uri CONTENT_URI = Uri.parse("content://nl.jalrivio.knltb.malden.db/knltb_email");
    /**
     * Each entry is prefixed with the table name and a dot, so it stays unambiguous when the query
     * joins other tables.
     */
    public static final String[] FULL_PROJECTION = {TABLE_NAME + "._id", TABLE_NAME + "." + PARENT_MEMBER__ID, TABLE_NAME + "." + PARENT_LOCATION__ID, TABLE_NAME + "." + ID, TABLE_NAME + "." + EMAIL, TABLE_NAME + "." + ACTIVATION_LINK_ACTIVE, TABLE_NAME + "." + SECRET, TABLE_NAME + "." + VERIFIED, TABLE_NAME + "." + SORT_ORDER};
    public static final String DEFAULT_ORDER = "";
    /**
     * Filled once in the static block below and read only by hasColumns.
     */
    private static final Set<String> ALL_COLUMNS = new HashSet<>();

    static {
        ALL_COLUMNS.add(_ID);
        ALL_COLUMNS.add(PARENT_MEMBER__ID);
        ALL_COLUMNS.add(PARENT_LOCATION__ID);
        ALL_COLUMNS.add(ID);
        ALL_COLUMNS.add(EMAIL);
        ALL_COLUMNS.add(ACTIVATION_LINK_ACTIVE);
        ALL_COLUMNS.add(SECRET);
        ALL_COLUMNS.add(VERIFIED);
        ALL_COLUMNS.add(SORT_ORDER);
    }

    /**
     * Returns true as soon as one projection entry names a known column once the prefix is
     * stripped, e.g. prefix "knltb_email." turns "knltb_email.email" into "email", which is in the
     * set.
     */
    public static boolean hasColumns(String[] projection, String prefix) {
        // a null projection selects all columns
        if (projection == null) return true;
        for (String c : projection) {
            // replaceFirst reads the prefix as a regular expression and removes its first match
            // anywhere in the string, so a dot in the prefix matches any character.
            String col = c.replaceFirst(prefix, "");
            if (ALL_COLUMNS.contains(col)) return true;
        }
        return false;
    }

    public static ArrayList<String> aliasColumnList(String tablePrefix) {
        return aliasColumnList("", tablePrefix);
    }

    public static ArrayList<String> aliasColumnList(String outerTablePrefix, String tablePrefix) {
        ArrayList<String> aliasColumnList = new ArrayList<>();
        for (String column : FULL_PROJECTION) {
            // Splits off the table name, e.g. "knltb_email.email" with outer prefix "o." and table
            // prefix "e_" becomes "o.knltb_email.email AS e_email".
            String[] split = column.split("[.]");
            String aliasColumn;
            if (split.length == 2) {
                aliasColumn = outerTablePrefix + column + " AS " + tablePrefix + split[1];
            } else {
                aliasColumn = column + " AS " + tablePrefix + column;
            }
            aliasColumnList.add(aliasColumn);
        }
        return aliasColumnList;
    }

    /**
     * Returns every column not named in the arguments, in projection order; for example, excluding
     * SECRET leaves the other eight, and passing no arguments gives all nine.
     */
    public static List<String> getColumnsExcluding(String... columns) {
        List<String> list = new ArrayList<>();
        boolean all = columns == null || columns.length == 0;
        List<String> columnList = Arrays.asList(columns);
        if (all || !columnList.contains(_ID)) {
            list.add(_ID);
        }
        if (all || !columnList.contains(PARENT_MEMBER__ID)) {
            list.add(PARENT_MEMBER__ID);
        }
        if (all || !columnList.contains(PARENT_LOCATION__ID)) {
            list.add(PARENT_LOCATION__ID);
        }
        if (all || !columnList.contains(ID)) {
            list.add(ID);
        }
        if (all || !columnList.contains(EMAIL)) {
            list.add(EMAIL);
        }
        if (all || !columnList.contains(ACTIVATION_LINK_ACTIVE)) {
            list.add(ACTIVATION_LINK_ACTIVE);
        }
        if (all || !columnList.contains(SECRET)) {
            list.add(SECRET);
        }
        if (all || !columnList.contains(VERIFIED)) {
            list.add(VERIFIED);
        }
        if (all || !columnList.contains(SORT_ORDER)) {
            list.add(SORT_ORDER);
        }
        return list;
    }

    /**
     * Returns a fixed-size list view of the arguments, so adding to it throws.
     */
    public static List<String> getColumns(String... columns) {
        return Arrays.asList(columns);
    }

}
