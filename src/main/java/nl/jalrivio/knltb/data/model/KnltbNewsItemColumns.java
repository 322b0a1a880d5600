/*
 * Names the columns of the news item table and its content URI, and builds column lists from them.
 * These are a table-qualified projection, a set used to test projections, aliased select
 * expressions and an include list made by exclusion. FULL_PROJECTION, ALL_COLUMNS and
 * getColumnsExcluding each list the same 26 columns, so a new column has to be added in all three
 * places.
 */
package nl.jalrivio.knltb.data.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KnltbNewsItemColumns implements BaseColumns {

    /**
     * Used as the URI path and as the prefix in FULL_PROJECTION, which hasColumns can strip again.
     */
    public static final String TABLE_NAME = "knltb_news_item";
    /**
     * Its authority matches the one that KnltbNewsItem.save passes to applyBatch.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://nl.jalrivio.knltb.malden.db/" + TABLE_NAME);

    /**
     * Same value as BaseColumns._ID. It is the local row key, while id is a separate column that
     * getUniqueSelection matches on.
     */
    public static final String _ID = "_id";
    public static final String ID = "id";
    /**
     * Parent key that KnltbNewsItem fills by back-reference when the parent dashboard is inserted
     * in the same batch.
     */
    public static final String PARENT_CLUB_DASHBOARD__ID = "parent_club_dashboard__id";
    public static final String INSERTED_AT = "inserted_at";
    public static final String UPDATED_AT = "updated_at";
    public static final String PUBLISHED_AT = "published_at";
    public static final String TITLE = "title";
    public static final String BYLINE = "byline";
    public static final String LEAD_MIME_TYPE = "lead_mime_type";
    public static final String LEAD_CONTENT = "lead_content";
    public static final String BODY_MIME_TYPE = "body_mime_type";
    public static final String BODY_CONTENT = "body_content";
    public static final String PHOTO = "photo";
    public static final String SOURCE_URL = "source_url";
    public static final String LANGUAGE = "language";
    public static final String COPYRIGHT = "copyright";
    public static final String CLUB_DASHBOARD_SORT_ORDER = "club_dashboard_sort_order";
    public static final String FEDERATION_NEWS = "federation_news";
    public static final String FEDERATION_NEWS_PAGE = "federation_news_page";
    public static final String FEDERATION_NEWS_SORT_ORDER = "federation_news_sort_order";
    public static final String DASHBOARD_NEWS = "dashboard_news";
    public static final String CLUB_NEWS = "club_news";
    public static final String CLUB_NEWS_PAGE = "club_news_page";
    public static final String CLUB_NEWS_SORT_ORDER = "club_news_sort_order";
    public static final String NUM_ATTACHMENTS = "num_attachments";
    /**
     * Parent key that KnltbNewsItem fills by back-reference when the parent club is inserted in
     * the same batch.
     */
    public static final String PARENT_CLUB__ID = "parent_club__id";

    public static final String DEFAULT_ORDER = "";

    /**
     * Every column in the form table.column, for example knltb_news_item.title. KnltbNewsItem
     * queries with this array.
     */
    public static final String[] FULL_PROJECTION;

    static {
        // Columns qualified with the table name
        List<String> columns = new ArrayList<>();
        // Starts with _id and puts the parent dashboard key before id; getColumnsExcluding follows
        // the same order.
        columns.add(TABLE_NAME+"."+_ID);
        columns.add(TABLE_NAME+"."+PARENT_CLUB_DASHBOARD__ID);
        columns.add(TABLE_NAME+"."+ID);
        columns.add(TABLE_NAME+"."+INSERTED_AT);
        columns.add(TABLE_NAME+"."+UPDATED_AT);
        columns.add(TABLE_NAME+"."+PUBLISHED_AT);
        columns.add(TABLE_NAME+"."+TITLE);
        columns.add(TABLE_NAME+"."+BYLINE);
        columns.add(TABLE_NAME+"."+LEAD_MIME_TYPE);
        columns.add(TABLE_NAME+"."+LEAD_CONTENT);
        columns.add(TABLE_NAME+"."+BODY_MIME_TYPE);
        columns.add(TABLE_NAME+"."+BODY_CONTENT);
        columns.add(TABLE_NAME+"."+PHOTO);
        columns.add(TABLE_NAME+"."+SOURCE_URL);
        columns.add(TABLE_NAME+"."+LANGUAGE);
        columns.add(TABLE_NAME+"."+COPYRIGHT);
        columns.add(TABLE_NAME+"."+CLUB_DASHBOARD_SORT_ORDER);
        columns.add(TABLE_NAME+"."+FEDERATION_NEWS);
        columns.add(TABLE_NAME+"."+FEDERATION_NEWS_PAGE);
        columns.add(TABLE_NAME+"."+FEDERATION_NEWS_SORT_ORDER);
        columns.add(TABLE_NAME+"."+DASHBOARD_NEWS);
        columns.add(TABLE_NAME+"."+CLUB_NEWS);
        columns.add(TABLE_NAME+"."+CLUB_NEWS_PAGE);
        columns.add(TABLE_NAME+"."+CLUB_NEWS_SORT_ORDER);
        columns.add(TABLE_NAME+"."+NUM_ATTACHMENTS);
        columns.add(TABLE_NAME+"."+PARENT_CLUB__ID);
        // The array is sized to the list, so toArray fills it and returns it directly.
        FULL_PROJECTION = columns.toArray(new String[columns.size()]);
    }

    // True when the projection is null or contains at least one column of this table
    public static boolean hasColumns(String[] projection, String appendTableName) {
        // A null projection counts as a match. Otherwise appendTableName is removed once from each
        // entry and the rest is looked up in ALL_COLUMNS. Example: with the prefix
        // knltb_news_item., the entry knltb_news_item.title becomes title and matches.
        // replaceFirst treats the prefix as a regular expression.
        boolean result = true;
        if (projection != null) {
            result = false;
            for (String p : projection) {
                p = p.replaceFirst(appendTableName, "");
                if (ALL_COLUMNS.contains(p)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Static initializers run in textual order, so this set is still null while the first static
     * block runs. Only the block below and code running after class setup may use it.
     */
    private static final Set<String> ALL_COLUMNS = new HashSet<>();

    static {
        ALL_COLUMNS.add(_ID);
        ALL_COLUMNS.add(PARENT_CLUB_DASHBOARD__ID);
        ALL_COLUMNS.add(ID);
        ALL_COLUMNS.add(INSERTED_AT);
        ALL_COLUMNS.add(UPDATED_AT);
        ALL_COLUMNS.add(PUBLISHED_AT);
        ALL_COLUMNS.add(TITLE);
        ALL_COLUMNS.add(BYLINE);
        ALL_COLUMNS.add(LEAD_MIME_TYPE);
        ALL_COLUMNS.add(LEAD_CONTENT);
        ALL_COLUMNS.add(BODY_MIME_TYPE);
        ALL_COLUMNS.add(BODY_CONTENT);
        ALL_COLUMNS.add(PHOTO);
        ALL_COLUMNS.add(SOURCE_URL);
        ALL_COLUMNS.add(LANGUAGE);
        ALL_COLUMNS.add(COPYRIGHT);
        ALL_COLUMNS.add(CLUB_DASHBOARD_SORT_ORDER);
        ALL_COLUMNS.add(FEDERATION_NEWS);
        ALL_COLUMNS.add(FEDERATION_NEWS_PAGE);
        ALL_COLUMNS.add(FEDERATION_NEWS_SORT_ORDER);
        ALL_COLUMNS.add(DASHBOARD_NEWS);
        ALL_COLUMNS.add(CLUB_NEWS);
        ALL_COLUMNS.add(CLUB_NEWS_PAGE);
        ALL_COLUMNS.add(CLUB_NEWS_SORT_ORDER);
        ALL_COLUMNS.add(NUM_ATTACHMENTS);
        ALL_COLUMNS.add(PARENT_CLUB__ID);
    }

    /**
     * Same as the two-argument form with no table prefix.
     */
    public static ArrayList<String> aliasColumnList(String extraColumns) {
        return aliasColumnList("", extraColumns);
    }

    /**
     * Builds one "expression AS alias" entry for each FULL_PROJECTION column. The alias is
     * extraColumns followed by the bare column name, split off at the dot. Example: with an empty
     * aliasTable and extraColumns n_, you get knltb_news_item.title AS n_title. aliasTable is
     * prepended to the name, which is already qualified.
     */
    public static ArrayList<String> aliasColumnList(String aliasTable, String extraColumns) {
        ArrayList<String> list = new ArrayList<>();
        for (String col : FULL_PROJECTION) {
            String[] split = col.split("[.]");
            String number;
            if (split.length == 2) {
                number = aliasTable+col+" AS "+extraColumns+split[1];
            } else {
                number = col+" AS "+extraColumns+col;
            }
            list.add(number);
        }
        return list;
    }

    /**
     * Returns the Arrays.asList view of the arguments, which is fixed in size and keeps their
     * order.
     */
    public static List<String> getColumns(String... columns) {
        return Arrays.asList(columns);
    }

    /**
     * Returns the 26 columns in FULL_PROJECTION order, minus any that are named. A null or empty
     * argument list yields all 26. Example: excluding body_content and photo returns 24 names.
     * Names that are not columns of this table have no effect.
     */
    public static List<String> getColumnsExcluding(String... excludeColumns) {
        List<String> result = new ArrayList<>();
        boolean isEmpty = excludeColumns == null || excludeColumns.length == 0;
        // A null array becomes an empty list, so the contains checks below never see null.
        List<String> excludeColumnsList = excludeColumns == null ? new ArrayList<String>() : Arrays.asList(excludeColumns);
        if (isEmpty || !excludeColumnsList.contains(_ID)) {
            result.add(_ID);
        }
        if (isEmpty || !excludeColumnsList.contains(PARENT_CLUB_DASHBOARD__ID)) {
            result.add(PARENT_CLUB_DASHBOARD__ID);
        }
        if (isEmpty || !excludeColumnsList.contains(ID)) {
            result.add(ID);
        }
        if (isEmpty || !excludeColumnsList.contains(INSERTED_AT)) {
            result.add(INSERTED_AT);
        }
        if (isEmpty || !excludeColumnsList.contains(UPDATED_AT)) {
            result.add(UPDATED_AT);
        }
        if (isEmpty || !excludeColumnsList.contains(PUBLISHED_AT)) {
            result.add(PUBLISHED_AT);
        }
        if (isEmpty || !excludeColumnsList.contains(TITLE)) {
            result.add(TITLE);
        }
        if (isEmpty || !excludeColumnsList.contains(BYLINE)) {
            result.add(BYLINE);
        }
        if (isEmpty || !excludeColumnsList.contains(LEAD_MIME_TYPE)) {
            result.add(LEAD_MIME_TYPE);
        }
        if (isEmpty || !excludeColumnsList.contains(LEAD_CONTENT)) {
            result.add(LEAD_CONTENT);
        }
        if (isEmpty || !excludeColumnsList.contains(BODY_MIME_TYPE)) {
            result.add(BODY_MIME_TYPE);
        }
        if (isEmpty || !excludeColumnsList.contains(BODY_CONTENT)) {
            result.add(BODY_CONTENT);
        }
        if (isEmpty || !excludeColumnsList.contains(PHOTO)) {
            result.add(PHOTO);
        }
        if (isEmpty || !excludeColumnsList.contains(SOURCE_URL)) {
            result.add(SOURCE_URL);
        }
        if (isEmpty || !excludeColumnsList.contains(LANGUAGE)) {
            result.add(LANGUAGE);
        }
        if (isEmpty || !excludeColumnsList.contains(COPYRIGHT)) {
            result.add(COPYRIGHT);
        }
        if (isEmpty || !excludeColumnsList.contains(CLUB_DASHBOARD_SORT_ORDER)) {
            result.add(CLUB_DASHBOARD_SORT_ORDER);
        }
        if (isEmpty || !excludeColumnsList.contains(FEDERATION_NEWS)) {
            result.add(FEDERATION_NEWS);
        }
        if (isEmpty || !excludeColumnsList.contains(FEDERATION_NEWS_PAGE)) {
            result.add(FEDERATION_NEWS_PAGE);
        }
        if (isEmpty || !excludeColumnsList.contains(FEDERATION_NEWS_SORT_ORDER)) {
            result.add(FEDERATION_NEWS_SORT_ORDER);
        }
        if (isEmpty || !excludeColumnsList.contains(DASHBOARD_NEWS)) {
            result.add(DASHBOARD_NEWS);
        }
        if (isEmpty || !excludeColumnsList.contains(CLUB_NEWS)) {
            result.add(CLUB_NEWS);
        }
        if (isEmpty || !excludeColumnsList.contains(CLUB_NEWS_PAGE)) {
            result.add(CLUB_NEWS_PAGE);
        }
        if (isEmpty || !excludeColumnsList.contains(CLUB_NEWS_SORT_ORDER)) {
            result.add(CLUB_NEWS_SORT_ORDER);
        }
        if (isEmpty || !excludeColumnsList.contains(NUM_ATTACHMENTS)) {
            result.add(NUM_ATTACHMENTS);
        }
        if (isEmpty || !excludeColumnsList.contains(PARENT_CLUB__ID)) {
            result.add(PARENT_CLUB__ID);
        }
        return result;
    }

}
