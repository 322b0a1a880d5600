/*
 * Reads event rows from a wrapped Cursor into KnltbEvent objects and can also load each event's
 * related rows. fromCursor maps the current row, with every column name preceded by prefix. get
 * and getAll move the cursor, build the events, and, while recursionDepth is above zero, fill in
 * the parent club dashboard, organizers, attachments, tags and parent club. Each of those lookups
 * runs with recursionDepth - 1. An optional KnltbEventSelection adds extra filters, projection and
 * sort order for the organizer and attachment lookups; without one, only the parent-event filter
 * is used.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import nl.fenralix.datalayerlib.database.base.AbstractCursor;

public class KnltbEventCursor extends AbstractCursor<KnltbEvent> {

    /**
     * Put before every column name. For example, prefix "e_" makes the title read from column
     * "e_title". It stays "" unless the prefix constructor is used.
     */
    private String prefix = "";

    /**
     * Set only by the selection constructor. When it is null, organizers and attachments are
     * looked up with the parent-event filter alone.
     */
    private KnltbEventSelection selection;

    public KnltbEventCursor(Cursor cursor) {
        super(cursor);
    }

    public KnltbEventCursor(Cursor cursor, String prefix) {
        super(cursor);
        this.prefix = prefix;
    }

    public KnltbEventCursor(Cursor cursor, KnltbEventSelection selection) {
        super(cursor);
        this.selection = selection;
    }

    public long getParentClubDashboardDbId() {
        return getLongOrNull(prefix + "parent_club_dashboard__id");
    }

    /**
     * Every getter reads the cursor's current row, so position it first with moveToPosition or
     * moveToNext.
     */
    public String getIdVal() {
        String val = prefix + "id";
        return getStringOrNull(val);
    }

    public long getStartAtVal() {
        String val = prefix + "start_at";
        return getLongOrNull(val);
    }

    public long getEndAtVal() {
        String val = prefix + "end_at";
        return getLongOrNull(val);
    }

    public String getTitleVal() {
        String val = prefix + "title";
        return getStringOrNull(val);
    }

    public String getBodyMimeTypeVal() {
        String val = prefix + "body_mime_type";
        return getStringOrNull(val);
    }

    public String getBodyContentVal() {
        String val = prefix + "body_content";
        return getStringOrNull(val);
    }

    public String getParentClubIdVal() {
        String val = prefix + "parent_club_id";
        return getStringOrNull(val);
    }

    public Boolean getAddedToMyEventsVal() {
        String val = prefix + "added_to_my_events";
        return getBooleanOrNull(val);
    }

    public Integer getClubDashboardSortOrderVal() {
        String val = prefix + "club_dashboard_sort_order";
        return getIntOrNull(val);
    }

    public int getNumberOfHelpersVal() {
        String val = prefix + "number_of_helpers";
        return getIntOrNull(val);
    }

    public int getNumAttachmentsVal() {
        String val = prefix + "num_attachments";
        return getIntOrNull(val);
    }

    public int getNumLocationsVal() {
        String val = prefix + "num_locations";
        return getIntOrNull(val);
    }

    public String getLocationVal() {
        String val = prefix + "location";
        return getStringOrNull(val);
    }

    public boolean getMemberDashboardVal() {
        String val = prefix + "member_dashboard";
        return getBooleanOrNull(val);
    }

    public Boolean getClubDashboardEventVal() {
        String val = prefix + "club_dashboard_event";
        return getBooleanOrNull(val);
    }

    public long getParentClubDbId() {
        return getLongOrNull(prefix + "parent_club__id");
    }

    /**
     * Reads the current row at depth 0, so no related lookup runs and the null resolver is never
     * used. The cursor stays open.
     */
    public KnltbEvent get() {
        return get(null, getPosition(), false, 0);
    }

    /**
     * Depth 1 loads the direct relations, and each of those loads with depth 0, so no related rows
     * of the related rows are fetched.
     */
    public KnltbEvent get(ContentResolver contentResolver, int position) {
        return get(contentResolver, position,  1);
    }

    public KnltbEvent get(ContentResolver contentResolver, int position, int recursionDepth) {
        return get(contentResolver, position, false, recursionDepth);
    }

    /**
     * Returns null when position is outside the cursor or when the row's _id is 0. With close
     * true, the wrapped cursor is closed even when no row was read.
     */
    public KnltbEvent get(ContentResolver contentResolver, int position, boolean close, int recursionDepth) {
        Cursor cursor = getWrappedCursor();
        KnltbEvent item = null;
        if (cursor.moveToPosition(position)) {
            item = fromCursor();
            // Each nested load passes recursionDepth - 1. With depth 2, an event loads its
            // organizers, and each organizer is read at depth 1.
            if (recursionDepth > 0) {
                if (item.parentClubDashboardDbId > 0) {
                    item.parentClubDashboard = KnltbClubDashboard.getByDbId(contentResolver, item.parentClubDashboardDbId, recursionDepth - 1);
                }

                // The caller's organizer selection is the base, and the parent-event filter is
                // added to it. It is joined with and() only when the base already has a condition,
                // because an empty base would otherwise begin with a bare AND.
                if (selection != null && selection.getOrganizersSelection() != null) {
                    KnltbMemberSelection itemSelection = new KnltbMemberSelection(selection.getOrganizersSelection());
                    if (!itemSelection.sel().isEmpty()) {
                        itemSelection.and().parentEvent(item._id);
                    } else {
                        itemSelection.parentEvent(item._id);
                    }
                    // close is true for the child cursor, so it is closed once its rows are read.
                    item.organizers = itemSelection.query(
                            contentResolver,
                            selection.getOrganizersProjection(),
                            selection.getOrganizersSortOrder()).getAll(contentResolver, true, recursionDepth - 1);
                } else {
                    item.organizers = new KnltbMemberSelection()
                            .parentEvent(item._id)
                            .query(contentResolver).getAll(contentResolver, true, recursionDepth - 1);
                }

                // Same joining rule as for organizers, applied to the attachment selection,
                // projection and sort order.
                if (selection != null && selection.getAttachmentsSelection() != null) {
                    KnltbAttachmentSelection itemSelection = new KnltbAttachmentSelection(selection.getAttachmentsSelection());
                    if (!itemSelection.sel().isEmpty()) {
                        itemSelection.and().parentEvent(item._id);
                    } else {
                        itemSelection.parentEvent(item._id);
                    }
                    item.attachments = itemSelection.query(
                            contentResolver,
                            selection.getAttachmentsProjection(),
                            selection.getAttachmentsSortOrder()).getAll(contentResolver, true, recursionDepth - 1);
                } else {
                    item.attachments = new KnltbAttachmentSelection()
                            .parentEvent(item._id)
                            .query(contentResolver).getAll(contentResolver, true, recursionDepth - 1);
                }

                // Tags are found by passing the event's _id as a URI query parameter, not as a
                // selection. Projection, selection and sort are all null, so the provider at that
                // URI alone decides which rows come back.
                Uri.Builder builder = KnltbEventTypeColumns.CONTENT_URI.buildUpon();
                builder.appendQueryParameter("ref_knltb_event_tags_parent_id", String.valueOf(item._id));
                item.tags = new KnltbEventTypeCursor(contentResolver.query(builder.build(), null, null, null, null)).getAll(contentResolver, true, recursionDepth - 1);
                // Only a positive link id triggers a lookup. A link read as 0 leaves parentClub
                // unset.
                if (item.parentClubDbId > 0) {
                    item.parentClub = KnltbClub.getByDbId(contentResolver, item.parentClubDbId, recursionDepth - 1);
                }
            }
        }
        // Closing here also ends any later get or getAll on this object, because they all read the
        // same wrapped cursor.
        if (close) {
            cursor.close();
        }
        return item;
    }

    public ArrayList<KnltbEvent> getAll() {
        return getAll(null, false, 0);
    }

    public ArrayList<KnltbEvent> getAll(ContentResolver contentResolver, boolean close) {
        return getAll(contentResolver, close, 1);
    }

    /**
     * Walks every row from the first one, applying the same relation loading as get to each row.
     * An empty cursor gives an empty list, and it is still closed when close is true. Afterwards
     * the cursor is left past the last row.
     */
    public ArrayList<KnltbEvent> getAll(ContentResolver contentResolver, boolean close, int recursionDepth) {
        Cursor cursor = getWrappedCursor();
        // getCount sizes the list once, so it does not grow while rows are added.
        ArrayList<KnltbEvent> items = new ArrayList<>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                KnltbEvent item = fromCursor();

                if (recursionDepth > 0) {
                    if (item.parentClubDashboardDbId > 0) {
                        item.parentClubDashboard = KnltbClubDashboard.getByDbId(contentResolver, item.parentClubDashboardDbId, recursionDepth - 1);
                    }

                    // Uses the same selection joining and child-cursor closing as the single-row
                    // get.
                    if (this.selection != null && this.selection.getOrganizersSelection() != null) {
                        KnltbMemberSelection itemSelection = new KnltbMemberSelection(this.selection.getOrganizersSelection());
                        if (!itemSelection.sel().isEmpty()) {
                            itemSelection.and().parentEvent(item._id);
                        } else {
                            itemSelection.parentEvent(item._id);
                        }
                        item.organizers = itemSelection.query(
                                contentResolver,
                                this.selection.getOrganizersProjection(),
                                this.selection.getOrganizersSortOrder()).getAll(contentResolver, true, recursionDepth - 1);
                    } else {
                        item.organizers = new KnltbMemberSelection()
                                .parentEvent(item._id)
                                .query(contentResolver)
                                .getAll(contentResolver, true, recursionDepth - 1);
                    }

                    if (this.selection != null && this.selection.getAttachmentsSelection() != null) {
                        KnltbAttachmentSelection itemSelection = new KnltbAttachmentSelection(this.selection.getAttachmentsSelection());
                        if (!itemSelection.sel().isEmpty()) {
                            itemSelection.and().parentEvent(item._id);
                        } else {
                            itemSelection.parentEvent(item._id);
                        }
                        item.attachments = itemSelection.query(
                                contentResolver,
                                this.selection.getAttachmentsProjection(),
                                this.selection.getAttachmentsSortOrder()).getAll(contentResolver, true, recursionDepth - 1);
                    } else {
                        item.attachments = new KnltbAttachmentSelection()
                                .parentEvent(item._id)
                                .query(contentResolver)
                                .getAll(contentResolver, true, recursionDepth - 1);
                    }

                    // Each row sends its own tag query, so n events cost n tag queries at any
                    // depth above zero.
                    Uri.Builder builder = KnltbEventTypeColumns.CONTENT_URI.buildUpon();
                    builder.appendQueryParameter("ref_knltb_event_tags_parent_id", String.valueOf(item._id));
                    item.tags = new KnltbEventTypeCursor(contentResolver.query(builder.build(), null, null, null, null)).getAll(contentResolver, true, recursionDepth - 1);
                    if (item.parentClubDbId > 0) {
                        item.parentClub = KnltbClub.getByDbId(contentResolver, item.parentClubDbId, recursionDepth - 1);
                    }
                }
                items.add(item);
            } while (cursor.moveToNext());
        }
        if (close) {
            cursor.close();
        }
        return items;
    }

    /**
     * Maps only the current row; it never moves the cursor. A row whose _id reads as 0 gives null
     * and no other column is read.
     */
    private KnltbEvent fromCursor() {
        KnltbEvent item = new KnltbEvent();
        item._id = getLongOrNull(prefix + "_id");
        if (item._id == 0) {
            item = null;
        } else {
            // The link ids are stored as plain numbers here. The related objects are filled in
            // later by get or getAll when recursionDepth allows.
            item.parentClubDashboardDbId = getLongOrNull(prefix + "parent_club_dashboard__id");
            item.id = getStringOrNull(prefix + "id");
            item.startAt = getLongOrNull(prefix + "start_at");
            item.endAt = getLongOrNull(prefix + "end_at");
            item.title = getStringOrNull(prefix + "title");
            item.bodyMimeType = getStringOrNull(prefix + "body_mime_type");
            item.bodyContent = getStringOrNull(prefix + "body_content");
            item.parentClubId = getStringOrNull(prefix + "parent_club_id");
            item.addedToMyEvents = getBooleanOrNull(prefix + "added_to_my_events");
            item.clubDashboardSortOrder = getIntOrNull(prefix + "club_dashboard_sort_order");
            item.numberOfHelpers = getIntOrNull(prefix + "number_of_helpers");
            item.numAttachments = getIntOrNull(prefix + "num_attachments");
            item.numLocations = getIntOrNull(prefix + "num_locations");
            item.location = getStringOrNull(prefix + "location");
            item.memberDashboard = getBooleanOrNull(prefix + "member_dashboard");
            item.clubDashboardEvent = getBooleanOrNull(prefix + "club_dashboard_event");
            item.parentClubDbId = getLongOrNull(prefix + "parent_club__id");
        }
        return item;
    }
}
