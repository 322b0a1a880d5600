package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;

import nl.fenralix.datalayerlib.database.base.AbstractCursor;

/**
 * Reads club rows from a wrapped cursor and can load each club's dashboard, events, members, news
 * items and locations through further queries.
 */
public class KnltbClubCursor extends AbstractCursor<KnltbClub> {
    private KnltbClubSelection selection;
    /**
     * Prepended to every column name read. For example, prefix "p_" reads "p_name" instead of
     * "name"; the default "" reads bare names.
     */
    private String prefix = "";
    public KnltbClubCursor(Cursor cursor) {
        super(cursor);
    }
    public KnltbClubCursor(Cursor cursor, String prefix) {
        super(cursor);
        this.prefix = prefix;
    }

    public KnltbClubCursor(Cursor cursor, KnltbClubSelection selection) {
        super(cursor);
        // Only this constructor sets a selection. Its child selections, projections and sort
        // orders steer the child queries in get and getAll.
        this.selection = selection;
    }

		/**
		 * Get the value of the column <code>id</code>.
		 * Can be <code>null</code>.
		 */
		public String getIdVal() {
		String columnName = prefix + "id";
		return getStringOrNull(columnName);
	}

		/**
		 * Get the value of the column <code>name</code>.
		 * Can be <code>null</code>.
		 */
		public String getNameVal() {
		String columnName = prefix + "name";
		return getStringOrNull(columnName);
	}

		/**
		 * Get the value of the column <code>federation_club_code</code>.
		 * Can be <code>null</code>.
		 */
		public String getFederationClubCodeVal() {
		String columnName = prefix + "federation_club_code";
		return getStringOrNull(columnName);
	}

		/**
		 * Get the value of the column <code>app_status</code>.
		 * Can be <code>null</code>.
		 */
		public String getAppStatusVal() {
		String columnName = prefix + "app_status";
		return getStringOrNull(columnName);
	}

		/**
		 * Get the value of the column <code>club_logo</code>.
		 * Can be <code>null</code>.
		 */
		public String getClubLogoVal() {
		String columnName = prefix + "club_logo";
		return getStringOrNull(columnName);
	}

		/**
		 * Get the value of the column <code>club_splash</code>.
		 * Can be <code>null</code>.
		 */
		public String getClubSplashVal() {
		String columnName = prefix + "club_splash";
		return getStringOrNull(columnName);
	}

		/**
		 * Get the value of the column <code>club_city</code>.
		 * Can be <code>null</code>.
		 */
		public String getClubCityVal() {
		String columnName = prefix + "club_city";
		return getStringOrNull(columnName);
	}

		/**
		 * Get the value of the column <code>is_selected_club</code>.
		 */
		public boolean getIsSelectedClubVal() {
		String columnName = prefix + "is_selected_club";
		return getBooleanOrNull(columnName);
	}

		/**
		 * Get the value of the column <code>color</code>.
		 */
		public int getColorVal() {
		String columnName = prefix + "color";
		return getIntOrNull(columnName);
	}

		/**
		 * Get the value of the column <code>app_code</code>.
		 * Can be <code>null</code>.
		 */
		public String getAppCodeVal() {
		String columnName = prefix + "app_code";
		return getStringOrNull(columnName);
	}

		/**
		 * Get the value of the column <code>app_endpoint</code>.
		 * Can be <code>null</code>.
		 */
		public String getAppEndpointVal() {
		String columnName = prefix + "app_endpoint";
		return getStringOrNull(columnName);
	}

		/**
		 * Get the model object of the row that the cursor is pointing to.
		 * The cursor is left open. No recursive items will be loaded.
		 */

public KnltbClub get() {
		// Depth 0 never queries children, so a null resolver is fine here.
		return get(null, getPosition(), false, 0);
	}

		/**
		 * Get the model object of the row at the position supplied.
		 * The cursor is left open. Recursive items are loaded one layer deep.
		 */

		public KnltbClub get (ContentResolver contentResolver, int position) {
		return get(contentResolver, position, 1);
	}

		/**
		 * Get the model object of the row at the position supplied.
		 * The cursor is left open. Recursive items are loaded based on the value supplied.
		 */

		public KnltbClub get(ContentResolver contentResolver, int position, int recurseDepth) {
		return get(contentResolver, position, false, recurseDepth);
	}

		/**
		 * Moves the wrapped cursor to position, which changes its current row. Returns null when
		 * the move fails. If defaultMove is true, the cursor is closed afterwards and cannot be
		 * read again.
		 */
		public KnltbClub get(ContentResolver contentResolver, int position, boolean defaultMove, int recurseDepth) {
			KnltbClub val = null;
			Cursor cursor = getWrappedCursor();
		    if (cursor.moveToPosition(position)) {
				val = fromCursor();
				// Each level passes recurseDepth - 1 and true, so child cursors are closed after
				// reading. Depth 1 loads children without their own children.
				if (recurseDepth > 0) {
					// A given child selection is copied, limited to this club, and queried with its
					// own projection and sort order.
					if (selection != null && selection.getParentClubDashboardSelection() != null) {
						KnltbClubDashboardSelection selection = new KnltbClubDashboardSelection(this.selection.getParentClubDashboardSelection());
						if (!selection.sel().isEmpty()) {
							selection.and().club(val._id);
						} else {
							selection.club(val._id);
						}
						val.parentClubDashboard = selection.query(contentResolver, this.selection.getParentClubDashboardProjection(),  this.selection.getParentClubDashboardSortOrder()).getAll(contentResolver, true, recurseDepth - 1);
					} else {
						val.parentClubDashboard = new KnltbClubDashboardSelection().club(val._id).query(contentResolver).getAll(contentResolver, true, recurseDepth - 1);
					}

					if (selection != null && selection.getClubEventsSelection() != null) {
						KnltbEventSelection selection = new KnltbEventSelection(this.selection.getClubEventsSelection());
						if (!selection.sel().isEmpty()) {
							selection.and().parentClub(val._id);
						} else {
							selection.parentClub(val._id);
						}
						val.clubEvents = selection.query(contentResolver, this.selection.getClubEventsProjection(),  this.selection.getClubEventsSortOrder()).getAll(contentResolver, true, recurseDepth - 1);
					} else {
						val.clubEvents = new KnltbEventSelection().parentClub(val._id).query(contentResolver).getAll(contentResolver, true, recurseDepth - 1);
					}

					if (selection != null && selection.getClubMembersSelection() != null) {
						KnltbMemberSelection selection = new KnltbMemberSelection(this.selection.getClubMembersSelection());
						if (!selection.sel().isEmpty()) {
							selection.and().parentClub(val._id);
						} else {
							selection.parentClub(val._id);
						}
						val.clubMembers = selection.query(contentResolver, this.selection.getClubMembersProjection(),  this.selection.getClubMembersSortOrder()).getAll(contentResolver, true, recurseDepth - 1);
					} else {
						val.clubMembers = new KnltbMemberSelection().parentClub(val._id).query(contentResolver).getAll(contentResolver, true, recurseDepth - 1);
					}

					if (selection != null && selection.getNewsItemsSelection() != null) {
						KnltbNewsItemSelection selection = new KnltbNewsItemSelection(this.selection.getNewsItemsSelection());
						if (!selection.sel().isEmpty()) {
							selection.and().parentClub(val._id);
						} else {
							selection.parentClub(val._id);
						}
						val.newsItems = selection.query(contentResolver, this.selection.getNewsItemsProjection(),  this.selection.getNewsItemsSortOrder()).getAll(contentResolver, true, recurseDepth - 1);
					} else {
						val.newsItems = new KnltbNewsItemSelection().parentClub(val._id).query(contentResolver).getAll(contentResolver, true, recurseDepth - 1);
					}

					if (selection != null && selection.getLocationsSelection() != null) {
						KnltbLocationSelection selection = new KnltbLocationSelection(this.selection.getLocationsSelection());
						if (!selection.sel().isEmpty()) {
							selection.and().parentClub(val._id);
						} else {
							selection.parentClub(val._id);
						}
						val.locations = selection.query(contentResolver, this.selection.getLocationsProjection(),  this.selection.getLocationsSortOrder()).getAll(contentResolver, true, recurseDepth - 1);
					} else {
						val.locations = new KnltbLocationSelection().parentClub(val._id).query(contentResolver).getAll(contentResolver, true, recurseDepth - 1);
					}

				}
		    }
			if (defaultMove) {
				cursor.close();
			}
		   return val;
		}

		/**
		 * Move the cursor to the beginning and return a list of all contained model objects.
		 * <p>
		 * The cursor is left open. No recursive items will be loaded
		 */
		public ArrayList<KnltbClub> getAll() {
			return getAll(null, false, 0);
		}

		/**
		 * Move the cursor to the beginning and return a list of all contained model objects.
		 * <p>
		 * The cursor is closed afterwards if requested. Recursive items are loaded one level deep
		 */
		public ArrayList<KnltbClub> getAll(ContentResolver contentResolver, boolean defaultMove) {
			return getAll(contentResolver, defaultMove, 1);
		}

		/**
		 * Move the cursor to the beginning and return a list of all contained model objects.
		 * <p>
		 * Recursive items are loaded based on the value supplied. The cursor is closed afterwards if requested.
		 */

		public ArrayList<KnltbClub> getAll(ContentResolver contentResolver, boolean defaultMove, int recurseDepth) {
			Cursor cursor = getWrappedCursor();
			// Sized to the row count. An empty cursor yields an empty list.
			ArrayList<KnltbClub> res = new ArrayList<>(cursor.getCount());
			// Always starts from the first row, whatever the current position. If the cursor is
			// not closed, it is left past the last row.
			if (cursor.moveToFirst()) {
		        do {
					KnltbClub val = fromCursor();
					// Every row issues five child queries per level. For example, 20 clubs at
					// depth 1 make 100 queries.
					if (recurseDepth > 0) {
						if (selection != null && selection.getParentClubDashboardSelection() != null) {
							// This local shadows the field, so the configured selection is reached
							// as this.selection. Copying it means the club filter added below
							// applies to this row only and does not pile up across rows.
							KnltbClubDashboardSelection selection = new KnltbClubDashboardSelection(this.selection.getParentClubDashboardSelection());

							// AND is used only when the copied selection already has a clause, so
							// the clause never starts with AND.
							if (!selection.sel().isEmpty()) {
								selection.and().club(val._id);
							} else {
								selection.club(val._id);
							}

							val.parentClubDashboard  = selection.query(contentResolver, this.selection.getParentClubDashboardProjection(),  this.selection.getParentClubDashboardSortOrder()).getAll(contentResolver, true, recurseDepth - 1);
						} else {
							val.parentClubDashboard = new KnltbClubDashboardSelection().club(val._id).query(contentResolver).getAll(contentResolver, true, recurseDepth - 1);
						}

						if (selection != null && selection.getClubEventsSelection() != null) {
							KnltbEventSelection selection = new KnltbEventSelection(this.selection.getClubEventsSelection());

							if (!selection.sel().isEmpty()) {
								selection.and().parentClub(val._id);
							} else {
								selection.parentClub(val._id);
							}

							val.clubEvents  = selection.query(contentResolver, this.selection.getClubEventsProjection(),  this.selection.getClubEventsSortOrder()).getAll(contentResolver, true, recurseDepth - 1);
						} else {
							val.clubEvents = new KnltbEventSelection().parentClub(val._id).query(contentResolver).getAll(contentResolver, true, recurseDepth - 1);
						}

						if (selection != null && selection.getClubMembersSelection() != null) {
							KnltbMemberSelection selection = new KnltbMemberSelection(this.selection.getClubMembersSelection());

							if (!selection.sel().isEmpty()) {
								selection.and().parentClub(val._id);
							} else {
								selection.parentClub(val._id);
							}

							val.clubMembers  = selection.query(contentResolver, this.selection.getClubMembersProjection(),  this.selection.getClubMembersSortOrder()).getAll(contentResolver, true, recurseDepth - 1);
						} else {
							val.clubMembers = new KnltbMemberSelection().parentClub(val._id).query(contentResolver).getAll(contentResolver, true, recurseDepth - 1);
						}

						if (selection != null && selection.getNewsItemsSelection() != null) {
							KnltbNewsItemSelection selection = new KnltbNewsItemSelection(this.selection.getNewsItemsSelection());

							if (!selection.sel().isEmpty()) {
								selection.and().parentClub(val._id);
							} else {
								selection.parentClub(val._id);
							}

							val.newsItems  = selection.query(contentResolver, this.selection.getNewsItemsProjection(),  this.selection.getNewsItemsSortOrder()).getAll(contentResolver, true, recurseDepth - 1);
						} else {
							val.newsItems = new KnltbNewsItemSelection().parentClub(val._id).query(contentResolver).getAll(contentResolver, true, recurseDepth - 1);
						}

						if (selection != null && selection.getLocationsSelection() != null) {
							KnltbLocationSelection selection = new KnltbLocationSelection(this.selection.getLocationsSelection());

							if (!selection.sel().isEmpty()) {
								selection.and().parentClub(val._id);
							} else {
								selection.parentClub(val._id);
							}

							val.locations  = selection.query(contentResolver, this.selection.getLocationsProjection(),  this.selection.getLocationsSortOrder()).getAll(contentResolver, true, recurseDepth - 1);
						} else {
							val.locations = new KnltbLocationSelection().parentClub(val._id).query(contentResolver).getAll(contentResolver, true, recurseDepth - 1);
						}

					}
			        res.add(val);
		        } while (cursor.moveToNext());
			}
			if (defaultMove) {
				cursor.close();
			}
			return res;
		}



		private KnltbClub fromCursor() {
				KnltbClub res = new KnltbClub();
			// Columns are read with the prefix, matching the Val getters.
			res._id = getLongOrNull(prefix + "_id");
			// An _id of 0 is treated as no row, and null is returned.
			if (res._id == 0L) {
				return null;
			}

		res.id = getStringOrNull(prefix + "id");
		res.name = getStringOrNull(prefix + "name");
		res.federationClubCode = getStringOrNull(prefix + "federation_club_code");
		res.appStatus = getStringOrNull(prefix + "app_status");
		res.clubLogo = getStringOrNull(prefix + "club_logo");
		res.clubSplash = getStringOrNull(prefix + "club_splash");
		res.clubCity = getStringOrNull(prefix + "club_city");
		res.isSelectedClub = getBooleanOrNull(prefix + "is_selected_club");
		res.color = getIntOrNull(prefix + "color");
		res.appCode = getStringOrNull(prefix + "app_code");
		res.appEndpoint = getStringOrNull(prefix + "app_endpoint");

			    return res;
		}



}
