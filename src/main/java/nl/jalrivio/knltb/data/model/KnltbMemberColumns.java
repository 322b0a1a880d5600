/*
 * Holds the column names, content URI and full projection of the member table, plus static helpers
 * that turn them into projections and column lists. KnltbMember reads and writes rows through
 * CONTENT_URI and FULL_PROJECTION. Its save path accepts column lists, such as those from
 * getColumns or getColumnsExcluding, to limit which values are written. ALL_COLUMNS is filled once
 * in a static block, is private to this class and is read only by hasColumns.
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
 * Represents a db record from the table {@value nl.jalrivio.knltb.data.model.KnltbMemberColumns#TABLE_NAME}
 */
public class KnltbMemberColumns implements BaseColumns {

    /**
     * Serves both as the path segment of CONTENT_URI and as the qualifier put before every
     * FULL_PROJECTION entry, e.g. "knltb_member._id".
     */
    public static final String TABLE_NAME = "knltb_member";

    /**
     * Maps to: {@value BaseColumns#_ID} */
    public static final String _ID = BaseColumns._ID; 


    /**
     * getUniqueSelection in KnltbMember matches on this record id. It is distinct from _ID, the
     * local row key whose zero or non-zero value makes KnltbMember choose between an insert and an
     * update.
     */
    public static final String ID = "id";
    public static final String FEDERATION_MEMBERSHIP_NUMBER = "federation_membership_number";
    public static final String AVAILABLE_AS_BUDDY = "available_as_buddy";
    public static final String AVATAR_URL = "avatar_url";
    public static final String DATE_OF_BIRTH = "date_of_birth";
    public static final String DYNAMIC_DOUBLES_RANKING = "dynamic_doubles_ranking";
    public static final String DYNAMIC_SINGLES_RANKING = "dynamic_singles_ranking";
    public static final String FIRST_NAME = "first_name";
    public static final String GENDER = "gender";
    public static final String FULL_NAME = "full_name";
    public static final String INFIX = "infix";
    public static final String IS_BUDDY = "is_buddy";
    public static final String LAST_NAME = "last_name";
    public static final String DISPLAY_NAME = "display_name";
    public static final String PREFIX = "prefix";
    public static final String STATIC_DOUBLES_RANKING = "static_doubles_ranking";
    public static final String STATIC_SINGLES_RANKING = "static_singles_ranking";
    /**
     * getByIsCurrentUser in KnltbMember filters on this column.
     */
    public static final String IS_CURRENT_USER = "is_current_user";


    /**
     * Maps to: Field 'last_searched' */
    public static final String LAST_SEARCHED = "last_searched";


    /**
     * Foreign keys to parent rows. When a parent is inserted in the same batch, KnltbMember fills
     * these through a follow-up update that takes the value by back reference from the parent's
     * operation.
     */
    public static final String PARENT_CLUB_DASHBOARD__ID = "parent_club_dashboard__id";
    public static final String BUDDY_SETTINGS__ID = "buddy_settings__id";
    public static final String PARENT_EVENT__ID = "parent_event__id";
    public static final String PARENT_CLUB__ID = "parent_club__id";

    public static final String DEFAULT_ORDER = "";

    // @formatter:off
    public static final Uri CONTENT_URI = Uri.parse("content://nl.jalrivio.knltb.malden.db/" + TABLE_NAME);
    // @formatter:on   

    /* String[] of all the columns in this table, prefixed with the table name, useful to supply to functions that need all columns to return
     */
    public static final String[] FULL_PROJECTION = {TABLE_NAME + "." + _ID, TABLE_NAME + "." + PARENT_CLUB_DASHBOARD__ID, TABLE_NAME + "." + ID, TABLE_NAME + "." + FEDERATION_MEMBERSHIP_NUMBER, TABLE_NAME + "." + AVAILABLE_AS_BUDDY, TABLE_NAME + "." + AVATAR_URL, TABLE_NAME + "." + DATE_OF_BIRTH, TABLE_NAME + "." + DYNAMIC_DOUBLES_RANKING, TABLE_NAME + "." + DYNAMIC_SINGLES_RANKING, TABLE_NAME + "." + FIRST_NAME, TABLE_NAME + "." + GENDER, TABLE_NAME + "." + FULL_NAME, TABLE_NAME + "." + INFIX, TABLE_NAME + "." + IS_BUDDY, TABLE_NAME + "." + LAST_NAME, TABLE_NAME + "." + DISPLAY_NAME, TABLE_NAME + "." + PREFIX, TABLE_NAME + "." + STATIC_DOUBLES_RANKING, TABLE_NAME + "." + STATIC_SINGLES_RANKING, TABLE_NAME + "." + IS_CURRENT_USER, TABLE_NAME + "." + BUDDY_SETTINGS__ID, TABLE_NAME + "." + LAST_SEARCHED, TABLE_NAME + "." + PARENT_EVENT__ID, TABLE_NAME + "." + PARENT_CLUB__ID};

    /**
     * Returns true when projection is null, or as soon as one projected column, with tablePrefix
     * stripped, names a known column. It returns false when none match, and also for an empty
     * array. Example: {"knltb_member.gender"} with prefix "knltb_member." becomes "gender", so the
     * result is true.
     */
    public static boolean hasColumns(String[] projection, String tablePrefix) {
        boolean result = true;
        if (projection != null) {
            for (String projectedColumn : projection) {
                // replaceFirst treats tablePrefix as a regular expression, so characters such as
                // '.' act as pattern symbols. Only the first match is removed.
                String col = projectedColumn.replaceFirst(tablePrefix, "");
                if (ALL_COLUMNS.contains(col)) {
                    return result;
                }
            }
            // Reached only when a non-null projection held no known column.
            result = false;
        }
        return result;
    }

    /** 
     * Returns a list of column names with the table name as a prefix. Useful to append a column alias to all columns, to join to other tables without conflicts.
     * @param columnAlias the conflict alias
     * @return a List of columnnames with prefix [table] followed by the alias
     */
    public static ArrayList<String> aliasColumnList(String columnAlias) {
        // With an empty tablePrefix, each entry stays qualified only by the table name.
        return aliasColumnList("", columnAlias);
    }

    /** 
     * Returns a list of column names with the table name as a prefix. Useful to append a column alias to all columns, to join to other tables without conflicts.
     * @param tablePrefix the tablePrefix to apply
     * @param columnAlias the conflict alias
     * @return a List of columnnames with prefix [table] followed by the alias
     */
    public static ArrayList<String> aliasColumnList(String tablePrefix, String columnAlias) {
        // Each FULL_PROJECTION entry is split at the dot into table and column, and the alias is
        // joined to the bare column. Example with prefix "" and alias "m_":
        // "knltb_member.first_name" becomes "knltb_member.first_name AS m_first_name".
        ArrayList<String> list = new ArrayList<String>();
        for (String col : FULL_PROJECTION) {
            String[] colParts = col.split("[.]");
            String colOut;
            if (colParts.length == 2) {
                colOut = tablePrefix + col + " AS " + columnAlias + colParts[1];
            } else {
                colOut = col + " AS " + columnAlias + col;
            }
            list.add(colOut);
        }
        return list;
    }    

    /**
     * Builds the list in FULL_PROJECTION's order but without last_searched. An empty exclude keeps
     * every listed column. Example: excluding "avatar_url" returns the other 22 of the 23 columns
     * this method knows.
     */
    public static List<String> getColumnsExcluding(String... exclude) {
        List<String> columns = new ArrayList<>();

        boolean includeAll = exclude == null || exclude.length == 0;

        // contains uses String equality, so excluded names must match exactly and carry no table
        // prefix.
        List<String> excludeList = Arrays.asList(exclude);

        if (includeAll || !excludeList.contains(_ID))
            columns.add(_ID);

        if (includeAll || !excludeList.contains(PARENT_CLUB_DASHBOARD__ID))
            columns.add(PARENT_CLUB_DASHBOARD__ID);

        if (includeAll || !excludeList.contains(ID))
            columns.add(ID);

        if (includeAll || !excludeList.contains(FEDERATION_MEMBERSHIP_NUMBER))
            columns.add(FEDERATION_MEMBERSHIP_NUMBER);

        if (includeAll || !excludeList.contains(AVAILABLE_AS_BUDDY))
            columns.add(AVAILABLE_AS_BUDDY);

        if (includeAll || !excludeList.contains(AVATAR_URL))
            columns.add(AVATAR_URL);

        if (includeAll || !excludeList.contains(DATE_OF_BIRTH))
            columns.add(DATE_OF_BIRTH);

        if (includeAll || !excludeList.contains(DYNAMIC_DOUBLES_RANKING))
            columns.add(DYNAMIC_DOUBLES_RANKING);

        if (includeAll || !excludeList.contains(DYNAMIC_SINGLES_RANKING))
            columns.add(DYNAMIC_SINGLES_RANKING);

        if (includeAll || !excludeList.contains(FIRST_NAME))
            columns.add(FIRST_NAME);

        if (includeAll || !excludeList.contains(GENDER))
            columns.add(GENDER);

        if (includeAll || !excludeList.contains(FULL_NAME))
            columns.add(FULL_NAME);

        if (includeAll || !excludeList.contains(INFIX))
            columns.add(INFIX);

        if (includeAll || !excludeList.contains(IS_BUDDY))
            columns.add(IS_BUDDY);

        if (includeAll || !excludeList.contains(LAST_NAME))
            columns.add(LAST_NAME);

        if (includeAll || !excludeList.contains(DISPLAY_NAME))
            columns.add(DISPLAY_NAME);

        if (includeAll || !excludeList.contains(PREFIX))
            columns.add(PREFIX);

        if (includeAll || !excludeList.contains(STATIC_DOUBLES_RANKING))
            columns.add(STATIC_DOUBLES_RANKING);

        if (includeAll || !excludeList.contains(STATIC_SINGLES_RANKING))
            columns.add(STATIC_SINGLES_RANKING);

        if (includeAll || !excludeList.contains(IS_CURRENT_USER))
            columns.add(IS_CURRENT_USER);

        if (includeAll || !excludeList.contains(BUDDY_SETTINGS__ID))
            columns.add(BUDDY_SETTINGS__ID);

        if (includeAll || !excludeList.contains(PARENT_EVENT__ID))
            columns.add(PARENT_EVENT__ID);

        if (includeAll || !excludeList.contains(PARENT_CLUB__ID))
            columns.add(PARENT_CLUB__ID);

        return columns;
    }

    /**
     * Arrays.asList returns a fixed-size list backed by include. Changes to the array show
     * through, and add or remove throws UnsupportedOperationException.
     */
    public static List<String> getColumns(String... include) {
        return Arrays.asList(include);
    }

    /**
     * Holds the same 24 bare column names as FULL_PROJECTION, including last_searched, unlike
     * getColumnsExcluding. Being a HashSet, it makes the contains check in hasColumns a
     * constant-time lookup.
     */
    private static final Set<String> ALL_COLUMNS = new HashSet<>();
    static {
        ALL_COLUMNS.add(_ID);
        ALL_COLUMNS.add(PARENT_CLUB_DASHBOARD__ID);
        ALL_COLUMNS.add(ID);
        ALL_COLUMNS.add(FEDERATION_MEMBERSHIP_NUMBER);
        ALL_COLUMNS.add(AVAILABLE_AS_BUDDY);
        ALL_COLUMNS.add(AVATAR_URL);
        ALL_COLUMNS.add(DATE_OF_BIRTH);
        ALL_COLUMNS.add(DYNAMIC_DOUBLES_RANKING);
        ALL_COLUMNS.add(DYNAMIC_SINGLES_RANKING);
        ALL_COLUMNS.add(FIRST_NAME);
        ALL_COLUMNS.add(GENDER);
        ALL_COLUMNS.add(FULL_NAME);
        ALL_COLUMNS.add(INFIX);
        ALL_COLUMNS.add(IS_BUDDY);
        ALL_COLUMNS.add(LAST_NAME);
        ALL_COLUMNS.add(DISPLAY_NAME);
        ALL_COLUMNS.add(PREFIX);
        ALL_COLUMNS.add(STATIC_DOUBLES_RANKING);
        ALL_COLUMNS.add(STATIC_SINGLES_RANKING);
        ALL_COLUMNS.add(IS_CURRENT_USER);
        ALL_COLUMNS.add(BUDDY_SETTINGS__ID);
        ALL_COLUMNS.add(LAST_SEARCHED);
        ALL_COLUMNS.add(PARENT_EVENT__ID);
        ALL_COLUMNS.add(PARENT_CLUB__ID);
    }
}
