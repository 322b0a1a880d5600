/*
 * Holds the column names, table name, content URI and projections for the sponsor table, plus
 * helpers that build column lists from them. FULL_PROJECTION qualifies each column with its table
 * so the names stay unambiguous in joined queries. ALL_COLUMNS keeps the bare names, which
 * hasColumns matches once a prefix is stripped. aliasColumnList renames the qualified columns
 * under a prefix, and getColumnsExcluding and getColumns produce the column lists that the saving
 * code filters values by.
 */
package nl.jalrivio.knltb.data.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KnltbClubSponsorColumns implements BaseColumns {
    public static final String _ID = "_id";

    public static final String ID = "id";

    public static final String INSERTED_AT = "inserted_at";

    public static final String UPDATED_AT = "updated_at";

    public static final String TIER = "tier";

    public static final String PERSON = "person";

    public static final String COMPANY = "company";

    public static final String URL_LINK = "url_link";

    public static final String DESCRIPTION = "description";

    public static final String SORT_ORDER = "sort_order";

    public static final String IMAGE_URL = "image_url";

    public static final String TABLE_NAME = "knltb_club_sponsor";
    /**
     * Every query and write for this model goes through this URI; its authority must match the one
     * save passes to applyBatch.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://nl.jalrivio.knltb.malden.db/" + TABLE_NAME);
    public static final String DEFAULT_ORDER = "";

    public static final String[] FULL_PROJECTION = {
            TABLE_NAME + "." + _ID,
            TABLE_NAME + "." + ID,
            TABLE_NAME + "." + INSERTED_AT,
            TABLE_NAME + "." + UPDATED_AT,
            TABLE_NAME + "." + TIER,
            TABLE_NAME + "." + PERSON,
            TABLE_NAME + "." + COMPANY,
            TABLE_NAME + "." + URL_LINK,
            TABLE_NAME + "." + DESCRIPTION,
            TABLE_NAME + "." + SORT_ORDER,
            TABLE_NAME + "." + IMAGE_URL,
    };

    /**
     * Bare, unqualified names, filled once by the static block below and used only for membership
     * checks.
     */
    private static final Set<String> ALL_COLUMNS = new HashSet<>();

    static {
        ALL_COLUMNS.add(_ID);
        ALL_COLUMNS.add(ID);
        ALL_COLUMNS.add(INSERTED_AT);
        ALL_COLUMNS.add(UPDATED_AT);
        ALL_COLUMNS.add(TIER);
        ALL_COLUMNS.add(PERSON);
        ALL_COLUMNS.add(COMPANY);
        ALL_COLUMNS.add(URL_LINK);
        ALL_COLUMNS.add(DESCRIPTION);
        ALL_COLUMNS.add(SORT_ORDER);
        ALL_COLUMNS.add(IMAGE_URL);
    }

    /**
     * True if the projection is null or contains at least one column of this table.
     */
    public static boolean hasColumns(String[] projection, String prefix) {
        if (projection != null) {
            for (String s : projection) {
                // prefix is treated as a regular expression, and only its first match is removed.
                // With prefix "s_", "s_tier" becomes "tier" and matches.
                String c = s.replaceFirst(prefix, "");
                if (ALL_COLUMNS.contains(c)) {
                    return true;
                }
            }
            // A non-null projection holding no column of this table, including an empty one, gives
            // false.
            return false;
        }
        return true;
    }

    public static ArrayList<String> aliasColumnList(String prefix) {
        return aliasColumnList("", prefix);
    }

    public static ArrayList<String> aliasColumnList(String tablePrefix, String prefix) {
        ArrayList<String> result = new ArrayList<>();

        for (String col : FULL_PROJECTION) {
            String fullColName;
            // split takes a regex, so the dot is bracketed to mean a literal dot. Every
            // FULL_PROJECTION entry holds exactly one dot, giving two parts.
            String[] colParts = col.split("[.]");
            if (colParts.length == 2) {
                // Example: tablePrefix "" and prefix "s_" turn knltb_club_sponsor.tier into
                // "knltb_club_sponsor.tier AS s_tier". tablePrefix is joined on with no separator.
                fullColName = tablePrefix + col + " AS " + prefix + colParts[1];
            }
            else {
                fullColName = col + " AS " + prefix + col;
            }
            result.add(fullColName);
        }

        return result;
    }

    public static List<String> getColumnsExcluding(String... columnNames) {
        List<String> cols = new ArrayList<>();

        // An empty argument list excludes nothing, so all eleven columns are returned.
        boolean include = (columnNames == null || columnNames.length == 0);
        List<String> namesList = Arrays.asList(columnNames);

        // Each check keeps a column unless its name was passed, and columns come back in
        // declaration order. Example: getColumnsExcluding(ID) gives the other ten, starting with
        // _id.
        if (include || !namesList.contains(_ID)) {
            cols.add(_ID);
        }
        if (include || !namesList.contains(ID)) {
            cols.add(ID);
        }
        if (include || !namesList.contains(INSERTED_AT)) {
            cols.add(INSERTED_AT);
        }
        if (include || !namesList.contains(UPDATED_AT)) {
            cols.add(UPDATED_AT);
        }
        if (include || !namesList.contains(TIER)) {
            cols.add(TIER);
        }
        if (include || !namesList.contains(PERSON)) {
            cols.add(PERSON);
        }
        if (include || !namesList.contains(COMPANY)) {
            cols.add(COMPANY);
        }
        if (include || !namesList.contains(URL_LINK)) {
            cols.add(URL_LINK);
        }
        if (include || !namesList.contains(DESCRIPTION)) {
            cols.add(DESCRIPTION);
        }
        if (include || !namesList.contains(SORT_ORDER)) {
            cols.add(SORT_ORDER);
        }
        if (include || !namesList.contains(IMAGE_URL)) {
            cols.add(IMAGE_URL);
        }
        return cols;
    }

    public static List<String> getColumns(String... columnNames) {
        // Arrays.asList gives a fixed-size view of the arguments, so adding to it throws
        // UnsupportedOperationException. When the model also has save columns,
        // addAllContentOperations copies the list before extending it.
        return Arrays.asList(columnNames);
    }
}
