/*
 * Names the club dashboard table, its content uri and its two columns, _id and club__id, and
 * offers helpers that build column lists for queries and saves. FULL_PROJECTION holds the
 * table-qualified names, which aliasColumnList rewrites into aliased select terms, while
 * ALL_COLUMNS backs the hasColumns check.
 */
package nl.jalrivio.knltb.data.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KnltbClubDashboardColumns implements BaseColumns {

	// Table name
	public static final String TABLE_NAME = "knltb_club_dashboard";

	// Uri for this table object
	public static final Uri CONTENT_URI = Uri.parse("content://nl.jalrivio.knltb.malden.db/knltb_club_dashboard");

	public static final String DEFAULT_ORDER = "";

	/* COLUMNS */

	// Primary key
	public static final String _ID = "_id";

	// club
	public static final String CLUB__ID = "club__id";

	// All columns, qualified with the table name
	public static final String[] FULL_PROJECTION = new ArrayList<String>(){{
		// Yields {"knltb_club_dashboard._id", "knltb_club_dashboard.club__id"}; the second list
		// only sizes the array and must list the same columns.
		add(TABLE_NAME + "." + _ID);
		add(TABLE_NAME + "." + CLUB__ID);
	}}.toArray(new String[new ArrayList<String>() {{
		add(TABLE_NAME + "." + _ID);
		add(TABLE_NAME + "." + CLUB__ID);
	}}.size()]);

	// All columns defined in this table
	private static final Set<String> ALL_COLUMNS = new HashSet<>();
	static {
		ALL_COLUMNS.add(_ID);
		ALL_COLUMNS.add(CLUB__ID);
	}

	// Does the list of columns contain our columns? A null list counts as all columns.
	public static boolean hasColumns(String[] columns, String prefix) {
		if (columns == null) {
			return true;
		}
		for (String column : columns) {
			// replaceFirst treats prefix as a regular expression; for example prefix "d_" turns
			// "d__id" into "_id", which matches. One matching column is enough to return true.
			String newstring = column.replaceFirst(prefix, "");
			if (ALL_COLUMNS.contains(newstring)) {
				return true;
			}
		}
		return false;
	}

	// Aliases the FULL_PROJECTION columns with a given prefix
	public static ArrayList<String> aliasColumnList(String alias) {
		return aliasColumnList("", alias);
	}
	/**
	 * Example: with tableName "" and alias "d_", "knltb_club_dashboard._id" becomes
	 * "knltb_club_dashboard._id AS d__id". A name without exactly one dot is aliased whole.
	 */
	public static ArrayList<String> aliasColumnList(String tableName, String alias) {
		ArrayList<String> outputColumns = new ArrayList<>();

		for(String fullColName : FULL_PROJECTION) {
			String[] splitColParts = fullColName.split("[.]");
			if (splitColParts.length == 2) {
				fullColName = tableName + fullColName + " AS " + alias + splitColParts[1];
			} else {
				fullColName = fullColName + " AS " + alias + fullColName;
			}
			outputColumns.add(fullColName);
		}

		return outputColumns;
	}

	public static List<String> getColumnsExcluding(String... excluded) {
		List<String> output = new ArrayList<>();
		// Columns come out in table order, _id then club__id; an empty exclusion list returns
		// both.
		boolean noexclusions = (excluded == null || excluded.length == 0);
		List<String> excludedList = Arrays.asList(excluded);

		if (noexclusions || !excludedList.contains(_ID))
			output.add(_ID);
		if (noexclusions || !excludedList.contains(CLUB__ID))
			output.add(CLUB__ID);

		return output;
	}

	public static List<String> getColumns(String... included) {
		// Returns a fixed-size list backed by the arguments.
		return Arrays.asList(included);
	}
}
