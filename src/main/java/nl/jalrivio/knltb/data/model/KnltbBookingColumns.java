/*
 * Defines the knltb_booking table's name, content URI and column names, plus a full projection
 * where each column carries the table-name prefix. ALL_COLUMNS holds the bare names for the
 * membership test in hasColumns(). The list helpers build aliased projections or column subsets
 * from the same constants, so adding a column means updating FULL_PROJECTION, ALL_COLUMNS and
 * getColumnsExcluding() together.
 */
package nl.jalrivio.knltb.data.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unused", "WeakerAccess"})
public class KnltbBookingColumns implements BaseColumns
{
    public static final String TABLE_NAME = "knltb_booking";
    // The host here equals the authority that KnltbBooking.save() passes to applyBatch(), so the
    // two have to change together.
    public static final Uri CONTENT_URI = Uri.parse("content://nl.jalrivio.knltb.malden.db/" + TABLE_NAME);

    public static final String DEFAULT_ORDER = "";

    // @formatter:off

    // All columns from table knltb_booking
    public static final String _ID = BaseColumns._ID;
    public static final String ID = "id";
    public static final String DATE = "date";
    public static final String START_DATE = "start_date";
    public static final String END_DATE = "end_date";
    public static final String COURT_COLOR = "court_color";
    public static final String COURT_TYPE = "court_type";
    public static final String COURT_NAME = "court_name";
    public static final String BUDDY_FEDERATION_ID1 = "buddy_federation_id1";
    public static final String BUDDY_FEDERATION_ID2 = "buddy_federation_id2";
    public static final String BUDDY_FEDERATION_ID3 = "buddy_federation_id3";
    public static final String REMOVABLE = "removable";
    // @formatter:on

    public static final String[] FULL_PROJECTION =
    {
        // Add all columns belonging to knltb_booking, and prepend the table name
        TABLE_NAME + "." + _ID,
        TABLE_NAME + "." + ID,
        TABLE_NAME + "." + DATE,
        TABLE_NAME + "." + START_DATE,
        TABLE_NAME + "." + END_DATE,
        TABLE_NAME + "." + COURT_COLOR,
        TABLE_NAME + "." + COURT_TYPE,
        TABLE_NAME + "." + COURT_NAME,
        TABLE_NAME + "." + BUDDY_FEDERATION_ID1,
        TABLE_NAME + "." + BUDDY_FEDERATION_ID2,
        TABLE_NAME + "." + BUDDY_FEDERATION_ID3,
        TABLE_NAME + "." + REMOVABLE
    };

    // Bare column names without the table prefix, filled once by the static block below.
    private static final Set<String> ALL_COLUMNS = new HashSet<>();

    static
    {
        // Add all columns from table knltb_booking to a HashSet, so hasColumns() can look them up quickly
        ALL_COLUMNS.add(_ID);
        ALL_COLUMNS.add(ID);
        ALL_COLUMNS.add(DATE);
        ALL_COLUMNS.add(START_DATE);
        ALL_COLUMNS.add(END_DATE);
        ALL_COLUMNS.add(COURT_COLOR);
        ALL_COLUMNS.add(COURT_TYPE);
        ALL_COLUMNS.add(COURT_NAME);
        ALL_COLUMNS.add(BUDDY_FEDERATION_ID1);
        ALL_COLUMNS.add(BUDDY_FEDERATION_ID2);
        ALL_COLUMNS.add(BUDDY_FEDERATION_ID3);
        ALL_COLUMNS.add(REMOVABLE);
    }

    // Returns true if at least one projection entry names a column of this table once the first
    // match of symbol is removed, with symbol treated as a regular expression. Example:
    // "knltb_booking.date" with symbol "knltb_booking." becomes "date", which is found, so the
    // result is true.
    public static boolean hasColumns(String[] projection, String symbol)
    {
        // A null projection selects every column
        boolean found = projection == null;
        if (projection != null)
        {
            for (String col : projection)
            {
                String c = col.replaceFirst(symbol, "");
                if (ALL_COLUMNS.contains(c))
                {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    public static ArrayList<String> aliasColumnList(String aliasPrefix)
    {
        return aliasColumnList("", aliasPrefix);
    }

    // Builds "column AS alias" strings from FULL_PROJECTION. Example: tablePrefix "" and
    // aliasPrefix "b_" turn "knltb_booking.date" into "knltb_booking.date AS b_date", and a
    // non-empty tablePrefix is joined directly onto the front of the qualified name.
    public static ArrayList<String> aliasColumnList(String tablePrefix, String aliasPrefix)
    {
        ArrayList<String> aliasedColumns = new ArrayList<>();
        for(String fullColumn: FULL_PROJECTION)
        {
            // The split uses a literal dot. Every entry in FULL_PROJECTION has exactly one dot, so
            // each of them takes the two-part branch.
            String[] fullColumnSplit = fullColumn.split("[.]");
            String fullColumnAliased = null;
            if(fullColumnSplit.length == 2)
                fullColumnAliased = tablePrefix + fullColumn + " AS " + aliasPrefix + fullColumnSplit[1];
            else
                fullColumnAliased = fullColumn + " AS " + aliasPrefix + fullColumn;
            aliasedColumns.add(fullColumnAliased);
        }
        return aliasedColumns;
    }

    // Returns the bare column names in declaration order, leaving out those passed. Example:
    // excluding "_id" and "removable" leaves the other ten, and an empty argument list returns all
    // twelve.
    public static List<String> getColumnsExcluding(String... excluding)
    {
        List<String> cols = new ArrayList<>();
        // Exclude nothing if the passed method variable is empty
        boolean excludeNothing = excluding == null || excluding.length == 0;
        List<String> excludedCols = Arrays.asList(excluding);

        if(excludeNothing || !excludedCols.contains(_ID))
            cols.add(_ID);
        if(excludeNothing || !excludedCols.contains(ID))
            cols.add(ID);
        if(excludeNothing || !excludedCols.contains(DATE))
            cols.add(DATE);
        if(excludeNothing || !excludedCols.contains(START_DATE))
            cols.add(START_DATE);
        if(excludeNothing || !excludedCols.contains(END_DATE))
            cols.add(END_DATE);
        if(excludeNothing || !excludedCols.contains(COURT_COLOR))
            cols.add(COURT_COLOR);
        if(excludeNothing || !excludedCols.contains(COURT_TYPE))
            cols.add(COURT_TYPE);
        if(excludeNothing || !excludedCols.contains(COURT_NAME))
            cols.add(COURT_NAME);
        if(excludeNothing || !excludedCols.contains(BUDDY_FEDERATION_ID1))
            cols.add(BUDDY_FEDERATION_ID1);
        if(excludeNothing || !excludedCols.contains(BUDDY_FEDERATION_ID2))
            cols.add(BUDDY_FEDERATION_ID2);
        if(excludeNothing || !excludedCols.contains(BUDDY_FEDERATION_ID3))
            cols.add(BUDDY_FEDERATION_ID3);
        if(excludeNothing || !excludedCols.contains(REMOVABLE))
            cols.add(REMOVABLE);

        return cols;
    }

    // Returns a fixed-size list backed by the passed array, so it cannot be extended; KnltbBooking
    // copies a passed column list before adding mSaveColumns to it.
    public static List<String> getColumns(String... including)
    {
        return Arrays.asList(including);
    }
}
