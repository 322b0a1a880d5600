/*
 * Names the buddy settings table, its content URI and its thirteen columns in both bare and
 * table-qualified form, and builds column lists from them. FULL_PROJECTION and aliasColumnList
 * work on qualified names for queries and joins, while ALL_COLUMNS, hasColumns and
 * getColumnsExcluding work on bare names.
 */
package nl.jalrivio.knltb.data.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KnltbBuddySettingsColumns implements BaseColumns {
    public static final String TABLE_NAME = "knltb_buddy_settings";
    /**
     * The authority in this URI is the one KnltbBuddySettings.save passes to applyBatch, so the
     * two must change together.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://nl.jalrivio.knltb.malden.db/" + TABLE_NAME);

    public static final String _ID = "_id";

    public static final String MEMBER_ID = "member_id";

    public static final String ABOUT_TEXT = "about_text";

    public static final String AVAILABLE_AS_BUDDY = "available_as_buddy";

    public static final String AVAILABILITY = "availability";

    public static final String GENDER = "gender";

    public static final String MIN_AGE = "min_age";

    public static final String MAX_AGE = "max_age";

    public static final String MIN_RANKING = "min_ranking";

    public static final String MAX_RANKING = "max_ranking";

    public static final String MIN_DOUBLE_RANKING = "min_double_ranking";

    public static final String MAX_DOUBLE_RANKING = "max_double_ranking";

    public static final String ACTIVE_UNTIL = "active_until";

    public static final String DEFAULT_ORDER = "";

    // @formatter:off
    public static final String[] FULL_PROJECTION = new ArrayList<String>() {{ add(ALIAS_ID); add(ALIAS_MEMBER_ID); add(ALIAS_ABOUT_TEXT); add(ALIAS_AVAILABLE_AS_BUDDY); add(ALIAS_AVAILABILITY); add(ALIAS_GENDER); add(ALIAS_MIN_AGE); add(ALIAS_MAX_AGE); add(ALIAS_MIN_RANKING); add(ALIAS_MAX_RANKING); add(ALIAS_MIN_DOUBLE_RANKING); add(ALIAS_MAX_DOUBLE_RANKING); add(ALIAS_ACTIVE_UNTIL); }}.toArray(new String[13]);
    // @formatter:on

    public static final String ALIAS_ID = TABLE_NAME + "." + _ID;

    /**
     * The alias fields are compile-time constants, so FULL_PROJECTION, though declared above them,
     * gets their inlined values, in order from _id to active_until.
     */
    public static final String ALIAS_MEMBER_ID = TABLE_NAME + "." + MEMBER_ID;

    public static final String ALIAS_ABOUT_TEXT = TABLE_NAME + "." + ABOUT_TEXT;

    public static final String ALIAS_AVAILABLE_AS_BUDDY = TABLE_NAME + "." + AVAILABLE_AS_BUDDY;

    public static final String ALIAS_AVAILABILITY = TABLE_NAME + "." + AVAILABILITY;

    public static final String ALIAS_GENDER = TABLE_NAME + "." + GENDER;

    public static final String ALIAS_MIN_AGE = TABLE_NAME + "." + MIN_AGE;

    public static final String ALIAS_MAX_AGE = TABLE_NAME + "." + MAX_AGE;

    public static final String ALIAS_MIN_RANKING = TABLE_NAME + "." + MIN_RANKING;

    public static final String ALIAS_MAX_RANKING = TABLE_NAME + "." + MAX_RANKING;

    public static final String ALIAS_MIN_DOUBLE_RANKING = TABLE_NAME + "." + MIN_DOUBLE_RANKING;

    public static final String ALIAS_MAX_DOUBLE_RANKING = TABLE_NAME + "." + MAX_DOUBLE_RANKING;

    public static final String ALIAS_ACTIVE_UNTIL = TABLE_NAME + "." + ACTIVE_UNTIL;

    /**
     * Bare column names only, used by hasColumns for membership tests.
     */
    private static final Set<String> ALL_COLUMNS = new HashSet<>();
    static {
        ALL_COLUMNS.add(_ID);
        ALL_COLUMNS.add(MEMBER_ID);
        ALL_COLUMNS.add(ABOUT_TEXT);
        ALL_COLUMNS.add(AVAILABLE_AS_BUDDY);
        ALL_COLUMNS.add(AVAILABILITY);
        ALL_COLUMNS.add(GENDER);
        ALL_COLUMNS.add(MIN_AGE);
        ALL_COLUMNS.add(MAX_AGE);
        ALL_COLUMNS.add(MIN_RANKING);
        ALL_COLUMNS.add(MAX_RANKING);
        ALL_COLUMNS.add(MIN_DOUBLE_RANKING);
        ALL_COLUMNS.add(MAX_DOUBLE_RANKING);
        ALL_COLUMNS.add(ACTIVE_UNTIL);
    }

    /**
     * Returns true for a null projection. Otherwise it returns true as soon as one entry, after
     * its first match of tableName is removed, is a bare name in ALL_COLUMNS. replaceFirst treats
     * tableName as a regular expression. Example: ["gender"] gives true, and a projection holding
     * only another table's column names gives false.
     */
    public static boolean hasColumns(String[] projection, String tableName) {
        boolean found = true;
        if (projection != null) {
            found = false;
            for (String c: projection) {
                c = c.replaceFirst(tableName, "");
                if (ALL_COLUMNS.contains(c)) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Same as the two-argument form with an empty table prefix.
     */
    public static ArrayList<String> aliasColumnList(String alias) {
        return aliasColumnList("", alias);
    }

    /**
     * Renames every FULL_PROJECTION column to alias plus its bare name, with table prefixed to the
     * source name, keeping FULL_PROJECTION's order. Example: table "" and alias "bs_" turn
     * knltb_buddy_settings.member_id into "knltb_buddy_settings.member_id AS bs_member_id".
     */
    public static ArrayList<String> aliasColumnList(String table, String alias) {
        ArrayList<String> projection = new ArrayList<String>();
        for (String col: FULL_PROJECTION) {
            // split takes a regex, so the dot is bracketed to match literally; a qualified name
            // yields two parts.
            String[] colParts = col.split("[.]");
            String fullColumnName;
            if (colParts.length == 2) {
                fullColumnName = table + col + " AS " + alias + colParts[1];
            } else {
                fullColumnName = col + " AS " + alias + col;
            }
            projection.add(fullColumnName);
        }
        return projection;
    }

    /**
     * Returns a new, mutable list in declaration order. Null or no arguments give all thirteen
     * columns, and names that are not columns of this table are ignored. Example:
     * getColumnsExcluding("about_text") gives twelve names without about_text.
     */
    public static List<String> getColumnsExcluding(String... excludedColumns) {
        List<String> columns = new ArrayList<>();
        boolean useAll = excludedColumns == null || excludedColumns.length == 0;
        List<String> excluded = useAll ? new ArrayList<String>() : Arrays.asList(excludedColumns);
        if (useAll || !excluded.contains(KnltbBuddySettingsColumns._ID)) {
            columns.add(KnltbBuddySettingsColumns._ID);
        }
        if (useAll || !excluded.contains(KnltbBuddySettingsColumns.MEMBER_ID)) {
            columns.add(KnltbBuddySettingsColumns.MEMBER_ID);
        }
        if (useAll || !excluded.contains(KnltbBuddySettingsColumns.ABOUT_TEXT)) {
            columns.add(KnltbBuddySettingsColumns.ABOUT_TEXT);
        }
        if (useAll || !excluded.contains(KnltbBuddySettingsColumns.AVAILABLE_AS_BUDDY)) {
            columns.add(KnltbBuddySettingsColumns.AVAILABLE_AS_BUDDY);
        }
        if (useAll || !excluded.contains(KnltbBuddySettingsColumns.AVAILABILITY)) {
            columns.add(KnltbBuddySettingsColumns.AVAILABILITY);
        }
        if (useAll || !excluded.contains(KnltbBuddySettingsColumns.GENDER)) {
            columns.add(KnltbBuddySettingsColumns.GENDER);
        }
        if (useAll || !excluded.contains(KnltbBuddySettingsColumns.MIN_AGE)) {
            columns.add(KnltbBuddySettingsColumns.MIN_AGE);
        }
        if (useAll || !excluded.contains(KnltbBuddySettingsColumns.MAX_AGE)) {
            columns.add(KnltbBuddySettingsColumns.MAX_AGE);
        }
        if (useAll || !excluded.contains(KnltbBuddySettingsColumns.MIN_RANKING)) {
            columns.add(KnltbBuddySettingsColumns.MIN_RANKING);
        }
        if (useAll || !excluded.contains(KnltbBuddySettingsColumns.MAX_RANKING)) {
            columns.add(KnltbBuddySettingsColumns.MAX_RANKING);
        }
        if (useAll || !excluded.contains(KnltbBuddySettingsColumns.MIN_DOUBLE_RANKING)) {
            columns.add(KnltbBuddySettingsColumns.MIN_DOUBLE_RANKING);
        }
        if (useAll || !excluded.contains(KnltbBuddySettingsColumns.MAX_DOUBLE_RANKING)) {
            columns.add(KnltbBuddySettingsColumns.MAX_DOUBLE_RANKING);
        }
        if (useAll || !excluded.contains(KnltbBuddySettingsColumns.ACTIVE_UNTIL)) {
            columns.add(KnltbBuddySettingsColumns.ACTIVE_UNTIL);
        }
        return columns;
    }

    /**
     * Returns a fixed-size list backed by the arguments, so adding to it throws
     * UnsupportedOperationException; addAllContentOperations copies it before merging in
     * mSaveColumns.
     */
    public static List<String> getColumns(String... columns) {
        return Arrays.asList(columns);
    }
}
