/*
 * Holds the knltb_event table's column names, its content URI and its query projection, plus
 * static helpers built on them. FULL_PROJECTION lists every column qualified with the table name,
 * and aliasColumnList turns it into aliased select expressions for joined queries. ALL_COLUMNS
 * keeps the bare names so hasColumns can tell whether a projection asks for anything from this
 * table. getColumnsExcluding and getColumns produce column lists, such as the save-only lists that
 * model code passes when it writes a subset of columns.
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
 * Column names of the knltb_event table.
 */
@SuppressWarnings("unused")
public class KnltbEventColumns implements BaseColumns {

	public static final String TABLE_NAME = "knltb_event";
	/**
	 * The authority in this URI is the same string the event model passes to applyBatch when
	 * saving, so both must be changed together.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://nl.jalrivio.knltb.malden.db/" + TABLE_NAME);

	// Default "ORDER BY" clause.
	public static final String DEFAULT_ORDER = "";

	// Id
	public static final String _ID = "_id";
	// Related KnltbClubDashboard
	public static final String PARENT_CLUB_DASHBOARD__ID = "parent_club_dashboard__id";
	// Event ID
	public static final String ID = "id";
	// Start datetime
	public static final String START_AT = "start_at";
	// End datetime
	public static final String END_AT = "end_at";
	// Event title
	public static final String TITLE = "title";
	// Mime type of body content
	public static final String BODY_MIME_TYPE = "body_mime_type";
	// Body content
	public static final String BODY_CONTENT = "body_content";
	// Club ID of parent club
	public static final String PARENT_CLUB_ID = "parent_club_id";
	// If the event has been added to my events.
	public static final String ADDED_TO_MY_EVENTS = "added_to_my_events";
	// The sort order of this event in the club dashboard.
	public static final String CLUB_DASHBOARD_SORT_ORDER = "club_dashboard_sort_order";
	// The number of helpers.
	public static final String NUMBER_OF_HELPERS = "number_of_helpers";
	// Number of attachments
	public static final String NUM_ATTACHMENTS = "num_attachments";
	// Number of locations
	public static final String NUM_LOCATIONS = "num_locations";
	// The location.
	public static final String LOCATION = "location";
	// Member dashboard
	public static final String MEMBER_DASHBOARD = "member_dashboard";
	// Club dashboard event
	public static final String CLUB_DASHBOARD_EVENT = "club_dashboard_event";
	// Related KnltbClub
	public static final String PARENT_CLUB__ID = "parent_club__id";

	/**
	 * Each entry is "knltb_event.<column>", so columns that share a name with a joined table stay
	 * distinct; aliasColumnList relies on the single dot to split table and column.
	 */
	public static final String[] FULL_PROJECTION = {
		TABLE_NAME + "." + _ID
		, TABLE_NAME + "." + PARENT_CLUB_DASHBOARD__ID
		, TABLE_NAME + "." + ID
		, TABLE_NAME + "." + START_AT
		, TABLE_NAME + "." + END_AT
		, TABLE_NAME + "." + TITLE
		, TABLE_NAME + "." + BODY_MIME_TYPE
		, TABLE_NAME + "." + BODY_CONTENT
		, TABLE_NAME + "." + PARENT_CLUB_ID
		, TABLE_NAME + "." + ADDED_TO_MY_EVENTS
		, TABLE_NAME + "." + CLUB_DASHBOARD_SORT_ORDER
		, TABLE_NAME + "." + NUMBER_OF_HELPERS
		, TABLE_NAME + "." + NUM_ATTACHMENTS
		, TABLE_NAME + "." + NUM_LOCATIONS
		, TABLE_NAME + "." + LOCATION
		, TABLE_NAME + "." + MEMBER_DASHBOARD
		, TABLE_NAME + "." + CLUB_DASHBOARD_EVENT
		, TABLE_NAME + "." + PARENT_CLUB__ID
	};

	/**
	 * Stores the unqualified names, without the table prefix, since hasColumns strips a base
	 * prefix before looking entries up here.
	 */
	private static final Set<String> ALL_COLUMNS = new HashSet<>();
	static {
		ALL_COLUMNS.add(_ID);
		ALL_COLUMNS.add(PARENT_CLUB_DASHBOARD__ID);
		ALL_COLUMNS.add(ID);
		ALL_COLUMNS.add(START_AT);
		ALL_COLUMNS.add(END_AT);
		ALL_COLUMNS.add(TITLE);
		ALL_COLUMNS.add(BODY_MIME_TYPE);
		ALL_COLUMNS.add(BODY_CONTENT);
		ALL_COLUMNS.add(PARENT_CLUB_ID);
		ALL_COLUMNS.add(ADDED_TO_MY_EVENTS);
		ALL_COLUMNS.add(CLUB_DASHBOARD_SORT_ORDER);
		ALL_COLUMNS.add(NUMBER_OF_HELPERS);
		ALL_COLUMNS.add(NUM_ATTACHMENTS);
		ALL_COLUMNS.add(NUM_LOCATIONS);
		ALL_COLUMNS.add(LOCATION);
		ALL_COLUMNS.add(MEMBER_DASHBOARD);
		ALL_COLUMNS.add(CLUB_DASHBOARD_EVENT);
		ALL_COLUMNS.add(PARENT_CLUB__ID);
	}

	/**
	 * A null projection means all columns, so the result is true; an empty array gives false.
	 * Otherwise the first match of base is removed from each entry and the result is true as soon
	 * as one entry is a known column. For example, base "knltb_event." turns "knltb_event.title"
	 * into "title", which matches. replaceFirst reads base as a regular expression, so a dot in it
	 * matches any character.
	 */
	public static boolean hasColumns(String[] projection, String base) {
		boolean returnValue = true;
		if (null != projection) {
			returnValue = false;
			for (String c : projection) {
				c = c.replaceFirst(base, "");
				if (ALL_COLUMNS.contains(c)) {
					returnValue = true;
					break;
				}
			}
		}
		return returnValue;
	}

	public static ArrayList<String> aliasColumnList(String columnPrefix) {
		return aliasColumnList("", columnPrefix);
	}

	/**
	 * Builds one select expression per FULL_PROJECTION entry. For example, subSelectPrefix "s_"
	 * and columnPrefix "ev_" turn "knltb_event.title" into "s_knltb_event.title AS ev_title", so a
	 * cursor over a join can read this table's columns under distinct names.
	 */
	public static ArrayList<String> aliasColumnList(String subSelectPrefix, String columnPrefix) {
		ArrayList<String> returnList = new ArrayList<>();
		for (String fullColumnName : FULL_PROJECTION) {
			String[] temp = fullColumnName.split("[.]");
			if (2 == temp.length) {
				fullColumnName = subSelectPrefix + fullColumnName + " AS " + columnPrefix + temp[1];
			} else {
				fullColumnName = fullColumnName + " AS " + columnPrefix + fullColumnName;
			}
			returnList.add(fullColumnName);
		}
		return returnList;
	}

	/**
	 * With no arguments, every column checked below is returned, in the order of the checks. Names
	 * must match exactly: a qualified name such as "knltb_event.title" excludes nothing, and a
	 * name given twice has the same effect as giving it once.
	 */
	public static List<String> getColumnsExcluding(String... columns) {
		List<String> returnList = new ArrayList<>();

		boolean returnAll = (null == columns || 0 == columns.length);

		List<String> skipColumns = Arrays.asList(columns);

		if (returnAll || !skipColumns.contains(_ID)) {
			returnList.add(_ID);
		}

		if (returnAll || !skipColumns.contains(PARENT_CLUB_DASHBOARD__ID)) {
			returnList.add(PARENT_CLUB_DASHBOARD__ID);
		}

		if (returnAll || !skipColumns.contains(ID)) {
			returnList.add(ID);
		}

		if (returnAll || !skipColumns.contains(START_AT)) {
			returnList.add(START_AT);
		}

		if (returnAll || !skipColumns.contains(END_AT)) {
			returnList.add(END_AT);
		}

		if (returnAll || !skipColumns.contains(TITLE)) {
			returnList.add(TITLE);
		}

		if (returnAll || !skipColumns.contains(BODY_MIME_TYPE)) {
			returnList.add(BODY_MIME_TYPE);
		}

		if (returnAll || !skipColumns.contains(BODY_CONTENT)) {
			returnList.add(BODY_CONTENT);
		}

		if (returnAll || !skipColumns.contains(PARENT_CLUB_ID)) {
			returnList.add(PARENT_CLUB_ID);
		}

		if (returnAll || !skipColumns.contains(ADDED_TO_MY_EVENTS)) {
			returnList.add(ADDED_TO_MY_EVENTS);
		}

		if (returnAll || !skipColumns.contains(CLUB_DASHBOARD_SORT_ORDER)) {
			returnList.add(CLUB_DASHBOARD_SORT_ORDER);
		}

		if (returnAll || !skipColumns.contains(NUMBER_OF_HELPERS)) {
			returnList.add(NUMBER_OF_HELPERS);
		}

		if (returnAll || !skipColumns.contains(NUM_ATTACHMENTS)) {
			returnList.add(NUM_ATTACHMENTS);
		}

		if (returnAll || !skipColumns.contains(NUM_LOCATIONS)) {
			returnList.add(NUM_LOCATIONS);
		}

		if (returnAll || !skipColumns.contains(LOCATION)) {
			returnList.add(LOCATION);
		}

		if (returnAll || !skipColumns.contains(CLUB_DASHBOARD_EVENT)) {
			returnList.add(CLUB_DASHBOARD_EVENT);
		}

		if (returnAll || !skipColumns.contains(PARENT_CLUB__ID)) {
			returnList.add(PARENT_CLUB__ID);
		}

		return returnList;
	}

	/**
	 * The returned list is backed by the argument array and fixed in size, so a caller that needs
	 * to append to it must copy it into a new list first.
	 */
	public static List<String> getColumns(String... columns) {
		return Arrays.asList(columns);
	}
}
