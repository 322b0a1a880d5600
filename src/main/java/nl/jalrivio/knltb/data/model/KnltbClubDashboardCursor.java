package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;

import nl.fenralix.datalayerlib.database.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code knltb_club_dashboard} table.
 */
public class KnltbClubDashboardCursor extends AbstractCursor<KnltbClubDashboard> {

    /**
     * Prepended to every column name this cursor reads. It stays empty unless the prefix
     * constructor is used, so plain column names are read.
     */
    private String prefix = "";

    /**
     * Optional child selections, sort orders and projections that replace the default child
     * queries. When null, every child list is loaded with only the parent dashboard filter.
     */
    private KnltbClubDashboardSelection selection;

    public KnltbClubDashboardCursor(Cursor wrappedCursor) {
        super(wrappedCursor);
    }

    public KnltbClubDashboardCursor(Cursor wrappedCursor, String prefix) {
        super(wrappedCursor);
        this.prefix = prefix;
    }

    /**
     * KnltbClubDashboardSelection.query passes itself here so that its child selections steer
     * child loading. The prefix stays empty with this constructor.
     */
    public KnltbClubDashboardCursor(Cursor wrappedCursor, KnltbClubDashboardSelection selection) {
        super(wrappedCursor);
        this.selection = selection;
    }

    /**
     * Database id of the linked club.
     */
    public long getClubDbId() {
        // Reads the same prefixed foreign key column that fromCursor stores in clubDbId.
        return getLongOrNull(prefix + "club__id");
    }

    /**
     * Get the {@code knltb_club_dashboard} object at the current cursor position, without details of children.
     *
     * @return the object, or {@code null} if there is none
     */
    public KnltbClubDashboard get() {
        // Depth 0 runs no child queries, so no ContentResolver is needed and null is passed.
        return get(null, getPosition(), false, 0);
    }

    /**
     * Get the {@code knltb_club_dashboard} object at the specified cursor position, including details of (direct)
     * children.
     *
     * @param cursorPosition cursor position
     * @return the object, or {@code null} if there is none
     */
    public KnltbClubDashboard get(ContentResolver contentResolver, int cursorPosition) {
        // Depth 1 loads the club and the five child lists. Those children are read with depth 0,
        // so their own children stay empty.
        return get(contentResolver, cursorPosition, 1);
    }

    /**
     * Get the {@code knltb_club_dashboard} object at the specified cursor position include and details of (direct)
     * children.
     *
     * @param cursorPosition cursor position
     * @param recursionDepth Maximum recursion depth. Set to zero for direct values only. Since this method includes
     *                       details of child objects (if present), the recursion depth determines the behaviour of the
     *                       queries used to retrieve children. Setting this param to zero will not query child objects.
     * @return the object, or {@code null} if there is none
     */
    public KnltbClubDashboard get(ContentResolver contentResolver, int cursorPosition, int recursionDepth) {
        return get(contentResolver, cursorPosition, false, recursionDepth);
    }

    /**
     * Get the {@code knltb_club_dashboard} object at the specified cursor position include and details of (direct)
     * children.
     *
     * @param cursorPosition      cursor position
     * @param closeAfterIteration Close the cursor after iteration. This should be {@code true} if you are only
     *                            requesting one specific position in the cursor, otherwise the cursor will still be
     *                            open
     * @param recursionDepth      Maximum recursion depth. Set to zero for direct values only. Since this method
     *                            includes details of child objects (if present), the recursion depth determines the
     *                            behaviour of the queries used to retrieve children. Setting this param to zero will
     *                            not query child objects.
     * @return the object, or {@code null} if there is none
     */
    public KnltbClubDashboard get(ContentResolver contentResolver, int cursorPosition, boolean closeAfterIteration,
                                  int recursionDepth) {
        Cursor cursor = getWrappedCursor();

        KnltbClubDashboard item = null;
        // When the position cannot be reached, for example on an empty cursor or past the last
        // row, the result stays null.
        if (cursor.moveToPosition(cursorPosition)) {
            item = fromCursor();
            // Each level hands recursionDepth - 1 to its children. Depth 2 loads the club, the
            // child lists and their direct children, while depth 0 stops the descent.
            if (recursionDepth > 0) {
                // A clubDbId of 0 or below means no club is linked, so no club lookup is made.
                if (item.clubDbId > 0) {
                    item.club = KnltbClub.getByDbId(contentResolver, item.clubDbId, recursionDepth - 1);
                }
                // Without a configured child selection, rows are matched on this dashboard's id
                // alone. Passing true to getAll closes each child cursor once it has been read.
                if (selection == null || selection.getBuddiesSelection() == null) {
                    item.buddies = new KnltbMemberSelection().parentClubDashboard(item._id)
                            .query(contentResolver)
                            .getAll(contentResolver, true, recursionDepth - 1);
                } else {
                    // A configured child selection is queried with its own projection and sort
                    // order.
                    KnltbMemberSelection itemSelection = new KnltbMemberSelection(selection
                            .getBuddiesSelection());
                    if (!itemSelection.sel().isEmpty()) {
                        itemSelection.and().parentClubDashboard(item._id);
                    } else {
                        itemSelection.parentClubDashboard(item._id);
                    }
                    item.buddies = itemSelection
                            .query(contentResolver, selection.getBuddiesProjection(),
                                    selection.getBuddiesSortOrder())
                            .getAll(contentResolver, true, recursionDepth - 1);
                }
                if (selection == null || selection.getClubNewsSelection() == null) {
                    item.clubNews = new KnltbNewsItemSelection().parentClubDashboard(item._id)
                            .query(contentResolver)
                            .getAll(contentResolver, true, recursionDepth - 1);
                } else {
                    KnltbNewsItemSelection itemSelection = new KnltbNewsItemSelection(selection
                            .getClubNewsSelection());
                    if (!itemSelection.sel().isEmpty()) {
                        itemSelection.and().parentClubDashboard(item._id);
                    } else {
                        itemSelection.parentClubDashboard(item._id);
                    }
                    item.clubNews = itemSelection
                            .query(contentResolver, selection.getClubNewsProjection(),
                                    selection.getClubNewsSortOrder())
                            .getAll(contentResolver, true, recursionDepth - 1);
                }
                if (selection == null || selection.getClubEventsSelection() == null) {
                    item.clubEvents = new KnltbEventSelection().parentClubDashboard(item._id)
                            .query(contentResolver)
                            .getAll(contentResolver, true, recursionDepth - 1);
                } else {
                    KnltbEventSelection itemSelection = new KnltbEventSelection(selection
                            .getClubEventsSelection());
                    if (!itemSelection.sel().isEmpty()) {
                        itemSelection.and().parentClubDashboard(item._id);
                    } else {
                        itemSelection.parentClubDashboard(item._id);
                    }
                    item.clubEvents = itemSelection
                            .query(contentResolver, selection.getClubEventsProjection(),
                                    selection.getClubEventsSortOrder())
                            .getAll(contentResolver, true, recursionDepth - 1);
                }
                if (selection == null || selection.getFederationNewsSelection() == null) {
                    item.federationNews = new KnltbNewsItemSelection().parentClubDashboard(item._id)
                            .query(contentResolver)
                            .getAll(contentResolver, true, recursionDepth - 1);
                } else {
                    KnltbNewsItemSelection itemSelection = new KnltbNewsItemSelection(selection
                            .getFederationNewsSelection());
                    if (!itemSelection.sel().isEmpty()) {
                        itemSelection.and().parentClubDashboard(item._id);
                    } else {
                        itemSelection.parentClubDashboard(item._id);
                    }
                    item.federationNews = itemSelection
                            .query(contentResolver, selection.getFederationNewsProjection(),
                                    selection.getFederationNewsSortOrder())
                            .getAll(contentResolver, true, recursionDepth - 1);
                }
                if (selection == null || selection.getFederationEventsSelection() == null) {
                    item.federationEvents = new KnltbEventSelection().parentClubDashboard(item._id)
                            .query(contentResolver)
                            .getAll(contentResolver, true, recursionDepth - 1);
                } else {
                    KnltbEventSelection itemSelection = new KnltbEventSelection(selection
                            .getFederationEventsSelection());
                    if (!itemSelection.sel().isEmpty()) {
                        itemSelection.and().parentClubDashboard(item._id);
                    } else {
                        itemSelection.parentClubDashboard(item._id);
                    }
                    item.federationEvents = itemSelection
                            .query(contentResolver, selection.getFederationEventsProjection(),
                                    selection.getFederationEventsSortOrder())
                            .getAll(contentResolver, true, recursionDepth - 1);
                }
            }
        }

        // The cursor is closed whether or not the position was found.
        if (closeAfterIteration) {
            cursor.close();
        }

        return item;
    }

    /**
     * Get all {@code knltb_club_dashboard} objects in the cursor, without details of children.
     *
     * @return list of items found. If there are no results the list will be empty
     */
    public ArrayList<KnltbClubDashboard> getAll() {
        return getAll(null, false, 0);
    }

    /**
     * Get all {@code knltb_club_dashboard} objects in the cursor, including details of (direct) children.
     *
     * @param close Close the cursor after iteration
     * @return list of items found. If there are no results the list will be empty
     */
    public ArrayList<KnltbClubDashboard> getAll(ContentResolver contentResolver, boolean close) {
        return getAll(contentResolver, close, 1);
    }

    /**
     * Get all {@code knltb_club_dashboard} objects in the cursor, including details of children.
     *
     * @param close          Close the cursor after iteration
     * @param recursionDepth Maximum recursion depth. Set to zero for direct values only. Since this method includes
     *                       details of child objects (if present), the recursion depth determines the behaviour of the
     *                       queries used to retrieve children. Setting this param to zero will not query child objects.
     * @return list of items found. If there are no results the list will be empty
     */
    public ArrayList<KnltbClubDashboard> getAll(ContentResolver contentResolver, boolean close, int recursionDepth) {
        Cursor cursor = getWrappedCursor();
        // The capacity matches the row count, since every row adds exactly one entry.
        ArrayList<KnltbClubDashboard> items = new ArrayList<>(cursor.getCount());
        // An empty cursor skips the loop and yields an empty list.
        if (cursor.moveToFirst()) {
            do {
                KnltbClubDashboard item = fromCursor();
                if (recursionDepth > 0) {
                    if (item.clubDbId > 0) {
                        item.club = KnltbClub.getByDbId(contentResolver, item.clubDbId, recursionDepth - 1);
                    }
                    if (selection == null || selection.getBuddiesSelection() == null) {
						item.buddies = new KnltbMemberSelection().parentClubDashboard(item._id)
                                .query(contentResolver)
                                .getAll(contentResolver, true, recursionDepth - 1);
					} else {
						// The configured selection is copied for each row. Otherwise the parent
						// filter for every row would pile up on the one shared selection.
						KnltbMemberSelection itemSelection = new KnltbMemberSelection(selection
                                .getBuddiesSelection());
						// and() is only inserted when the copy already has conditions, so the
						// where clause never starts with a dangling AND.
						if (!itemSelection.sel().isEmpty()) {
							itemSelection.and().parentClubDashboard(item._id);
						} else {
							itemSelection.parentClubDashboard(item._id);
						}
						item.buddies = itemSelection.query(contentResolver, selection.getBuddiesProjection(),
                                selection.getBuddiesSortOrder())
                                .getAll(contentResolver, true, recursionDepth - 1);
                    }
                    if (selection == null || selection.getClubNewsSelection() == null) {
						item.clubNews = new KnltbNewsItemSelection().parentClubDashboard(item._id)
                                .query(contentResolver)
                                .getAll(contentResolver, true, recursionDepth - 1);
					} else {
						KnltbNewsItemSelection itemSelection = new KnltbNewsItemSelection(selection
                                .getClubNewsSelection());
						if (!itemSelection.sel().isEmpty()) {
							itemSelection.and().parentClubDashboard(item._id);
						} else {
							itemSelection.parentClubDashboard(item._id);
						}
						item.clubNews = itemSelection.query(contentResolver, selection.getClubNewsProjection(),
                                selection.getClubNewsSortOrder())
                                .getAll(contentResolver, true, recursionDepth - 1);
                    }
                    if (selection == null || selection.getClubEventsSelection() == null) {
						item.clubEvents = new KnltbEventSelection().parentClubDashboard(item._id)
                                .query(contentResolver)
                                .getAll(contentResolver, true, recursionDepth - 1);
					} else {
						KnltbEventSelection itemSelection = new KnltbEventSelection(selection
                                .getClubEventsSelection());
						if (!itemSelection.sel().isEmpty()) {
							itemSelection.and().parentClubDashboard(item._id);
						} else {
							itemSelection.parentClubDashboard(item._id);
						}
						item.clubEvents = itemSelection.query(contentResolver, selection.getClubEventsProjection(),
                                selection.getClubEventsSortOrder())
                                .getAll(contentResolver, true, recursionDepth - 1);
                    }
                    if (selection == null || selection.getFederationNewsSelection() == null) {
						item.federationNews = new KnltbNewsItemSelection().parentClubDashboard(item._id)
                                .query(contentResolver)
                                .getAll(contentResolver, true, recursionDepth - 1);
					} else {
						KnltbNewsItemSelection itemSelection = new KnltbNewsItemSelection(selection
                                .getFederationNewsSelection());
						if (!itemSelection.sel().isEmpty()) {
							itemSelection.and().parentClubDashboard(item._id);
						} else {
							itemSelection.parentClubDashboard(item._id);
						}
						item.federationNews = itemSelection.query(contentResolver, selection
                                        .getFederationNewsProjection(),
                                selection.getFederationNewsSortOrder())
                                .getAll(contentResolver, true, recursionDepth - 1);
                    }
                    if (selection == null || selection.getFederationEventsSelection() == null) {
						item.federationEvents = new KnltbEventSelection().parentClubDashboard(item._id)
                                .query(contentResolver)
                                .getAll(contentResolver, true, recursionDepth - 1);
					} else {
						KnltbEventSelection itemSelection = new KnltbEventSelection(selection
                                .getFederationEventsSelection());
						if (!itemSelection.sel().isEmpty()) {
							itemSelection.and().parentClubDashboard(item._id);
						} else {
							itemSelection.parentClubDashboard(item._id);
						}
						item.federationEvents = itemSelection.query(contentResolver, selection
                                        .getFederationEventsProjection(),
                                selection.getFederationEventsSortOrder())
                                .getAll(contentResolver, true, recursionDepth - 1);
                    }
                }
                // With depth 0, a row whose id reads as 0 is added as a null entry, because
                // fromCursor returns null for it.
                items.add(item);
            } while (cursor.moveToNext());
        }

        // Child cursors are already closed by their own getAll calls, so this only concerns the
        // wrapped cursor.
        if (close) {
            cursor.close();
        }

        return items;
    }

    /**
     * Builds the object from the current row only. The child fields are left for the callers to
     * fill.
     */
    private KnltbClubDashboard fromCursor() {
        KnltbClubDashboard item = new KnltbClubDashboard();
        item._id = getLongOrNull(prefix + "_id");
        // An id of 0 is treated as no row and yields null instead of an object.
        if (item._id == 0) {
            return null;
        }
        item.clubDbId = getLongOrNull(prefix + "club__id");
        return item;
    }
}
