/*
 * Names the two columns of the ref_knltb_event_tags table, parent_id and child_id, and its content
 * URI. hasColumns tells whether a projection asks for either column. columnList builds aliased
 * select expressions that carry a caller-given prefix.
 */
package nl.jalrivio.knltb.data.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Columns for the {@code ref_knltb_event_tags} table.
 */
public class RefKnltbEventTagsColumns implements BaseColumns {
    public static final String TABLE_NAME = "ref_knltb_event_tags";
    public static final Uri CONTENT_URI = Uri.parse("content://nl.jalrivio.knltb.malden.db/ref_knltb_event_tags");

    public static final String PARENT_ID = "parent_id";

    public static final String CHILD_ID = "child_id";

    public static final String DEFAULT_ORDER = "";

    public static final String[] FULL_PROJECTION = new String[] {
            TABLE_NAME + "." + PARENT_ID,
            TABLE_NAME + "." + CHILD_ID
    };

    private static final Set<String> ALL_COLUMNS = new HashSet<>();

    static {
        ALL_COLUMNS.add(PARENT_ID);
        ALL_COLUMNS.add(CHILD_ID);
    }

    /**
     * A null projection counts as a match, since SQL then selects every column. Otherwise the
     * method returns true as soon as any entry, after replaceFirst removes prefix, equals one of
     * the two bare column names.
     */
    public static boolean hasColumns(String[] projection, String prefix) {
        if (projection == null) {
            return true;
        }

        for (String column : projection) {
            String columnName = column.replaceFirst(prefix, "");
            if (ALL_COLUMNS.contains(columnName)) {
                return true;
            }
        }
        return false;
    }

    public static ArrayList<String> columnList(String prefix) {
        ArrayList<String> columns = new ArrayList<>();
        for (String col : FULL_PROJECTION) {
            String fullColName;
            // Example with prefix "x": "ref_knltb_event_tags.parent_id" splits into two parts and
            // gives "xref_knltb_event_tags.parent_id AS xparent_id". Entries without exactly one
            // dot use their whole name as the alias.
            String[] colParts = col.split("[.]");
            if (colParts.length == 2) {
                fullColName = prefix + col + " AS " + prefix + colParts[1];
            } else {
                fullColName = prefix + col + " AS " + prefix + col;
            }
            columns.add(fullColName);
        }
        return columns;
    }
}
