/*
 * Names the knltb_phone table, its content uri and its columns, and builds column lists for
 * queries and for partial saves. FULL_PROJECTION prefixes each column with the table name;
 * aliasColumnList turns it into aliased select terms, and getColumnsExcluding and getColumns give
 * the lists that KnltbPhone's save and KnltbPhoneContentValues.setValues filter on.
 */
package nl.jalrivio.knltb.data.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KnltbPhoneColumns implements BaseColumns {
	public static final String TABLE_NAME = "knltb_phone";
	/**
	 * Uri for the whole table; KnltbPhone uses it for inserts, updates and queries.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://nl.jalrivio.knltb.malden.db/" + TABLE_NAME);
	public static final String DEFAULT_ORDER = "";

	// @formatter:off
	public static final String _ID = "_id";
	/**
	 * Holds the linked member's _id, or null when there is no stored link.
	 */
	public static final String PARENT_MEMBER__ID = "parent_member__id";
	/**
	 * Holds the linked location's _id, or null when there is no stored link.
	 */
	public static final String PARENT_LOCATION__ID = "parent_location__id";
	/**
	 * Separate from _id; getUniqueSelection matches rows on this column.
	 */
	public static final String ID = "id";
	public static final String COUNTRY_CODE = "country_code";
	public static final String PHONE_NUMBER = "phone_number";
	public static final String ACTIVATION_LINK_ACTIVE = "activation_link_active";
	public static final String VERIFIED = "verified";
	public static final String SECRET = "secret";
	public static final String SORT_ORDER = "sort_order";
	public static final String DESCRIPTION = "description";
	// @formatter:on

	public static final String[] FULL_PROJECTION = new String[]{
			TABLE_NAME + "." + _ID,
			TABLE_NAME + "." + PARENT_MEMBER__ID,
			TABLE_NAME + "." + PARENT_LOCATION__ID,
			TABLE_NAME + "." + ID,
			TABLE_NAME + "." + COUNTRY_CODE,
			TABLE_NAME + "." + PHONE_NUMBER,
			TABLE_NAME + "." + ACTIVATION_LINK_ACTIVE,
			TABLE_NAME + "." + VERIFIED,
			TABLE_NAME + "." + SECRET,
			TABLE_NAME + "." + SORT_ORDER,
			TABLE_NAME + "." + DESCRIPTION
	};

	/**
	 * Bare column names, without the table prefix, checked by hasColumns.
	 */
	private static final Set<String> ALL_COLUMNS = new HashSet<>();

	static {
		ALL_COLUMNS.add(_ID);
		ALL_COLUMNS.add(PARENT_MEMBER__ID);
		ALL_COLUMNS.add(PARENT_LOCATION__ID);
		ALL_COLUMNS.add(ID);
		ALL_COLUMNS.add(COUNTRY_CODE);
		ALL_COLUMNS.add(PHONE_NUMBER);
		ALL_COLUMNS.add(ACTIVATION_LINK_ACTIVE);
		ALL_COLUMNS.add(VERIFIED);
		ALL_COLUMNS.add(SECRET);
		ALL_COLUMNS.add(SORT_ORDER);
		ALL_COLUMNS.add(DESCRIPTION);
	}

	// A null projection selects every column, so it counts as a match
	public static boolean hasColumns(String[] projection, String prefix) {
		// Otherwise true when at least one entry, after its first match of prefix is removed, is a
		// column of this table. prefix is a regular expression for replaceFirst. Example:
		// "p.phone_number" with prefix "p." becomes "phone_number" and matches.
		boolean contains = true;

		if (projection != null) {
			contains = false;
			for (String column : projection) {
				String strippedColumn = column.replaceFirst(prefix, "");
				if (ALL_COLUMNS.contains(strippedColumn)) {
					contains = true;
					break;
				}
			}
		}

		return contains;
	}

	public static ArrayList<String> aliasColumnList(String tableAlias){
		return aliasColumnList("", tableAlias);
	}
	
	/**
	 * Makes one "column AS alias" term per FULL_PROJECTION entry, named after the part after the
	 * dot. Example: prefix "" and alias "phone_" turn "knltb_phone.id" into "knltb_phone.id AS
	 * phone_id".
	 */
	public static ArrayList<String> aliasColumnList(String tablePrefix, String tableAlias){
		ArrayList<String> columnList = new ArrayList<>();
			
		for(String col : FULL_PROJECTION) {
			String[] colParts = col.split("[.]");
			
			String fullColName;
			if (colParts.length == 2) {
				fullColName = tablePrefix + col + " AS " + tableAlias + colParts[1];
			} else {
				fullColName = col + " AS " + tableAlias + col;
			}
			
			columnList.add(fullColName);
		}
		
		return columnList;
	}
	
	/**
	 * Keeps table order; an empty exclude list gives all 11 columns, and the returned list can be
	 * grown.
	 */
	public static List<String> getColumnsExcluding(String... exclude) {
		List<String> columns = new ArrayList<>();
		
		boolean all = exclude == null || exclude.length == 0;
		final List<String> excludeList = Arrays.asList(exclude);

		if (all || !excludeList.contains(_ID)) {
			columns.add(_ID);
		}
		if (all || !excludeList.contains(PARENT_MEMBER__ID)) {
			columns.add(PARENT_MEMBER__ID);
		}
		if (all || !excludeList.contains(PARENT_LOCATION__ID)) {
			columns.add(PARENT_LOCATION__ID);
		}
		if (all || !excludeList.contains(ID)) {
			columns.add(ID);
		}
		if (all || !excludeList.contains(COUNTRY_CODE)) {
			columns.add(COUNTRY_CODE);
		}
		if (all || !excludeList.contains(PHONE_NUMBER)) {
			columns.add(PHONE_NUMBER);
		}
		if (all || !excludeList.contains(ACTIVATION_LINK_ACTIVE)) {
			columns.add(ACTIVATION_LINK_ACTIVE);
		}
		if (all || !excludeList.contains(VERIFIED)) {
			columns.add(VERIFIED);
		}
		if (all || !excludeList.contains(SECRET)) {
			columns.add(SECRET);
		}
		if (all || !excludeList.contains(SORT_ORDER)) {
			columns.add(SORT_ORDER);
		}
		if (all || !excludeList.contains(DESCRIPTION)) {
			columns.add(DESCRIPTION);
		}
		
		return columns;
	}
	
	/**
	 * Returns a fixed-size list backed by the arguments, so it cannot be grown.
	 */
	public static List<String> getColumns(String... include) {
		return Arrays.asList(include);
	}

}
