/*
 * Builds the filter for event queries against a content provider. Chained calls add equals,
 * not-equals and LIKE conditions on event columns. query then sends the collected clause and
 * arguments to a ContentResolver and wraps the rows in a KnltbEventCursor that is given this
 * selection. Besides the filter, it can hold sub-selections for organizers, attachments and tags,
 * each with its own projection and sort order. Instances can be reused through a bounded pool via
 * acquire and release.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

public class KnltbEventSelection extends AbstractSelection<KnltbEventSelection> {

    /**
     * Holds up to 100 released selections. When the pool is full, SimplePool drops further
     * releases, and releasing an instance that is already in the pool throws
     * IllegalStateException.
     */
    private static final Pools.Pool<KnltbEventSelection> POOL = new Pools.SimplePool<KnltbEventSelection>(100);
        /**
         * Defaults to the event content URI. setUri, or the loader's uri argument, can point
         * queries somewhere else.
         */
        private Uri uri = KnltbEventColumns.CONTENT_URI;
        private KnltbClubDashboardSelection parentClubDashboardSelection;
        private KnltbMemberSelection organizersSelection;
        /**
         * A sub-selection's sort order and projection only matter once its create method has run.
         * Until then they stay an empty string and null.
         */
        private String organizersSortOrder = "";
        private String[] organizersProjection;
        private KnltbAttachmentSelection attachmentsSelection;
        private String attachmentsSortOrder = "";
        private String[] attachmentsProjection;
        private KnltbEventTypeSelection tagsSelection;
        private String tagsSortOrder = "";
        private String[] tagsProjection;
        private KnltbClubSelection parentClubSelection;

    public KnltbEventSelection() {
    }

    public KnltbEventSelection(final String tablePrefix) {
        super(tablePrefix);
    }

    /**
     * Each sub-selection is copied through its own copy constructor, so later conditions added to
     * one selection do not reach the other. Projection arrays, however, are shared by reference.
     * uri is not copied, so the copy starts with the default content URI.
     */
    public KnltbEventSelection(KnltbEventSelection origin) {
        super(origin);
        // copy sub models, if any
        if (origin.parentClubDashboardSelection != null) {
            this.parentClubDashboardSelection = new KnltbClubDashboardSelection(origin.parentClubDashboardSelection);
        }
        if (origin.organizersSelection != null) {
            this.organizersSelection = new KnltbMemberSelection(origin.organizersSelection);
            this.organizersSortOrder = origin.organizersSortOrder;
            this.organizersProjection = origin.organizersProjection;
        }
        if (origin.attachmentsSelection != null) {
            this.attachmentsSelection = new KnltbAttachmentSelection(origin.attachmentsSelection);
            this.attachmentsSortOrder = origin.attachmentsSortOrder;
            this.attachmentsProjection = origin.attachmentsProjection;
        }
        if (origin.tagsSelection != null) {
            this.tagsSelection = new KnltbEventTypeSelection(origin.tagsSelection);
            this.tagsSortOrder = origin.tagsSortOrder;
            this.tagsProjection = origin.tagsProjection;
        }
        if (origin.parentClubSelection != null) {
            this.parentClubSelection = new KnltbClubSelection(origin.parentClubSelection);
        }
    }

    /**
     * Prefers a pooled instance and passes it through initialize with an empty prefix and null. A
     * new instance is created only when the pool is empty.
     */
    public static KnltbEventSelection acquire() {
        KnltbEventSelection selection = POOL.acquire();
        if (selection == null) {
            selection = new KnltbEventSelection();
        } else {
            selection.initialize("", null);
        }
        return selection;
    }

    @Override
    public void release() {
        super.release();
        POOL.release(this);
    }
    @Override
    public KnltbEventSelection setTableName(final String tableName) {
        return super.setTableName(tableName);
    }


    /**
     * Uses every member column and an empty sort order.
     */
    public KnltbMemberSelection createOrganizersSelection() {
        return createOrganizersSelection(KnltbMemberColumns.FULL_PROJECTION, "");
    }


    public KnltbMemberSelection createOrganizersSelection(String sortOrder) {
        return createOrganizersSelection(KnltbMemberColumns.FULL_PROJECTION, sortOrder);
    }


    public KnltbMemberSelection createOrganizersSelection(String[] projection) {
        return createOrganizersSelection(projection, "");
    }


    /**
     * Replaces any earlier organizers sub-selection with a new, empty one and returns it so the
     * caller can add conditions. A second call discards the first sub-selection along with its
     * conditions.
     */
    public KnltbMemberSelection createOrganizersSelection(String[] projection, String sortOrder) {
        organizersSelection = new KnltbMemberSelection();
        organizersSortOrder = sortOrder;
        organizersProjection = projection;
        return organizersSelection;
    }

    public KnltbMemberSelection getOrganizersSelection() {
        return organizersSelection;
    }

    public String getOrganizersSortOrder() {
        return organizersSortOrder;
    }

    public String[] getOrganizersProjection() {
        return organizersProjection;
    }

    /**
     * Follows the same pattern as organizers: every attachment column and an empty sort order.
     */
    public KnltbAttachmentSelection createAttachmentsSelection() {
        return createAttachmentsSelection(KnltbAttachmentColumns.FULL_PROJECTION, "");
    }


    public KnltbAttachmentSelection createAttachmentsSelection(String sortOrder) {
        return createAttachmentsSelection(KnltbAttachmentColumns.FULL_PROJECTION, sortOrder);
    }


    public KnltbAttachmentSelection createAttachmentsSelection(String[] projection) {
        return createAttachmentsSelection(projection, "");
    }


    /**
     * Replaces any previous attachments sub-selection, together with its sort order and
     * projection.
     */
    public KnltbAttachmentSelection createAttachmentsSelection(String[] projection, String sortOrder) {
        attachmentsSelection = new KnltbAttachmentSelection();
        attachmentsSortOrder = sortOrder;
        attachmentsProjection = projection;
        return attachmentsSelection;
    }

    public KnltbAttachmentSelection getAttachmentsSelection() {
        return attachmentsSelection;
    }

    public String getAttachmentsSortOrder() {
        return attachmentsSortOrder;
    }

    public String[] getAttachmentsProjection() {
        return attachmentsProjection;
    }

    /**
     * Uses every event type column and an empty sort order for the tags sub-selection.
     */
    public KnltbEventTypeSelection createTagsSelection() {
        return createTagsSelection(KnltbEventTypeColumns.FULL_PROJECTION, "");
    }


    public KnltbEventTypeSelection createTagsSelection(String sortOrder) {
        return createTagsSelection(KnltbEventTypeColumns.FULL_PROJECTION, sortOrder);
    }


    public KnltbEventTypeSelection createTagsSelection(String[] projection) {
        return createTagsSelection(projection, "");
    }


    /**
     * Replaces any previous tags sub-selection, together with its sort order and projection.
     */
    public KnltbEventTypeSelection createTagsSelection(String[] projection, String sortOrder) {
        tagsSelection = new KnltbEventTypeSelection();
        tagsSortOrder = sortOrder;
        tagsProjection = projection;
        return tagsSelection;
    }

    public KnltbEventTypeSelection getTagsSelection() {
        return tagsSelection;
    }

    public String getTagsSortOrder() {
        return tagsSortOrder;
    }

    public String[] getTagsProjection() {
        return tagsProjection;
    }

    /**
     * Every filter method appends a column name directly to this result. The argument ends in a
     * dot so that a column such as title forms knltb_event.title.
     */
    protected String getTableName() {
        return super.getTableName("knltb_event.");
    }

    /**
     * Changes the URI used by later queries from this instance and returns the instance for
     * chaining.
     */
    public KnltbEventSelection setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    @Override
    public Uri uri() {
        return uri;
    }

    /**
     * Sends the where clause and arguments built up by the filter methods. A null cursor from the
     * resolver comes back as null rather than wrapped, so callers must check for it.
     */
    public KnltbEventCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        return cursor == null ? null : new KnltbEventCursor(cursor, this);
    }

    /**
     * A null sort order leaves the ordering to the provider.
     */
    public KnltbEventCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    /**
     * Selects every event column in the provider's default order.
     */
    public KnltbEventCursor query(ContentResolver contentResolver) {
        return query(contentResolver, KnltbEventColumns.FULL_PROJECTION, null);
    }


    @Override
    public KnltbEventSelection _id(final long... value) {
        addEquals(getTableName() + "_id", toObjectArray(value));
        return this;
    }

    /**
     * Matches rows on the parent_club_dashboard__id column using numeric ids.
     */
    public KnltbEventSelection parentClubDashboard(final long... value) {
        addEquals(getTableName() + "parent_club_dashboard__id", toObjectArray(value));
        return this;
    }

    public KnltbEventSelection parentClubDashboardNot(final long... value) {
        addNotEquals(getTableName() + "parent_club_dashboard__id", toObjectArray(value));
        return this;
    }

    /**
     * Filters the text id column, which is separate from the numeric _id matched by _id.
     */
    public KnltbEventSelection id(final String... value) {
        addEquals(getTableName() + "id", value);
        return this;
    }

    public KnltbEventSelection idNot(final String... value) {
        addNotEquals(getTableName() + "id", value);
        return this;
    }

    /**
     * Each Like method hands its values to addLike for the named column. The Not methods do the
     * same through addNotEquals.
     */
    public KnltbEventSelection idLike(final String... value) {
        addLike(getTableName() + "id", value);
        return this;
    }

    /**
     * Matches exact long values in start_at. This class offers only equals and not-equals filters
     * on time columns, with no range filters.
     */
    public KnltbEventSelection startAt(final long... value) {
        addEquals(getTableName() + "start_at", toObjectArray(value));
        return this;
    }

    public KnltbEventSelection startAtNot(final long... value) {
        addNotEquals(getTableName() + "start_at", toObjectArray(value));
        return this;
    }

    public KnltbEventSelection endAt(final long... value) {
        addEquals(getTableName() + "end_at", toObjectArray(value));
        return this;
    }

    public KnltbEventSelection endAtNot(final long... value) {
        addNotEquals(getTableName() + "end_at", toObjectArray(value));
        return this;
    }

    public KnltbEventSelection title(final String... value) {
        addEquals(getTableName() + "title", value);
        return this;
    }

    public KnltbEventSelection titleNot(final String... value) {
        addNotEquals(getTableName() + "title", value);
        return this;
    }

    public KnltbEventSelection titleLike(final String... value) {
        addLike(getTableName() + "title", value);
        return this;
    }

    public KnltbEventSelection bodyMimeType(final String... value) {
        addEquals(getTableName() + "body_mime_type", value);
        return this;
    }

    public KnltbEventSelection bodyMimeTypeNot(final String... value) {
        addNotEquals(getTableName() + "body_mime_type", value);
        return this;
    }

    public KnltbEventSelection bodyMimeTypeLike(final String... value) {
        addLike(getTableName() + "body_mime_type", value);
        return this;
    }

    public KnltbEventSelection bodyContent(final String... value) {
        addEquals(getTableName() + "body_content", value);
        return this;
    }

    public KnltbEventSelection bodyContentNot(final String... value) {
        addNotEquals(getTableName() + "body_content", value);
        return this;
    }

    public KnltbEventSelection bodyContentLike(final String... value) {
        addLike(getTableName() + "body_content", value);
        return this;
    }

    public KnltbEventSelection parentClubId(final String... value) {
        addEquals(getTableName() + "parent_club_id", value);
        return this;
    }

    public KnltbEventSelection parentClubIdNot(final String... value) {
        addNotEquals(getTableName() + "parent_club_id", value);
        return this;
    }

    public KnltbEventSelection parentClubIdLike(final String... value) {
        addLike(getTableName() + "parent_club_id", value);
        return this;
    }

    /**
     * Filters for added_to_my_events, club_dashboard_sort_order and club_dashboard_event take
     * boxed varargs and pass them on without conversion.
     */
    public KnltbEventSelection addedToMyEvents(final Boolean... value) {
        addEquals(getTableName() + "added_to_my_events", value);
        return this;
    }

    public KnltbEventSelection addedToMyEventsNot(final Boolean... value) {
        addNotEquals(getTableName() + "added_to_my_events", value);
        return this;
    }

    public KnltbEventSelection clubDashboardSortOrder(final Integer... value) {
        addEquals(getTableName() + "club_dashboard_sort_order", value);
        return this;
    }

    public KnltbEventSelection clubDashboardSortOrderNot(final Integer... value) {
        addNotEquals(getTableName() + "club_dashboard_sort_order", value);
        return this;
    }

    /**
     * Filters for the count columns take primitive ints and box them with toObjectArray.
     */
    public KnltbEventSelection numberOfHelpers(final int... value) {
        addEquals(getTableName() + "number_of_helpers", toObjectArray(value));
        return this;
    }

    public KnltbEventSelection numberOfHelpersNot(final int... value) {
        addNotEquals(getTableName() + "number_of_helpers", toObjectArray(value));
        return this;
    }

    public KnltbEventSelection numAttachments(final int... value) {
        addEquals(getTableName() + "num_attachments", toObjectArray(value));
        return this;
    }

    public KnltbEventSelection numAttachmentsNot(final int... value) {
        addNotEquals(getTableName() + "num_attachments", toObjectArray(value));
        return this;
    }

    public KnltbEventSelection numLocations(final int... value) {
        addEquals(getTableName() + "num_locations", toObjectArray(value));
        return this;
    }

    public KnltbEventSelection numLocationsNot(final int... value) {
        addNotEquals(getTableName() + "num_locations", toObjectArray(value));
        return this;
    }

    public KnltbEventSelection location(final String... value) {
        addEquals(getTableName() + "location", value);
        return this;
    }

    public KnltbEventSelection locationNot(final String... value) {
        addNotEquals(getTableName() + "location", value);
        return this;
    }

    public KnltbEventSelection locationLike(final String... value) {
        addLike(getTableName() + "location", value);
        return this;
    }

    /**
     * memberDashboard takes primitive booleans, unlike the boxed Boolean filters above, and boxes
     * them before adding.
     */
    public KnltbEventSelection memberDashboard(final boolean... value) {
        addEquals(getTableName() + "member_dashboard", toObjectArray(value));
        return this;
    }

    public KnltbEventSelection memberDashboardNot(final boolean... value) {
        addNotEquals(getTableName() + "member_dashboard", toObjectArray(value));
        return this;
    }

    public KnltbEventSelection clubDashboardEvent(final Boolean... value) {
        addEquals(getTableName() + "club_dashboard_event", value);
        return this;
    }

    public KnltbEventSelection clubDashboardEventNot(final Boolean... value) {
        addNotEquals(getTableName() + "club_dashboard_event", value);
        return this;
    }

    /**
     * Matches rows on the parent_club__id column using numeric ids, the club counterpart of
     * parentClubDashboard.
     */
    public KnltbEventSelection parentClub(final long... value) {
        addEquals(getTableName() + "parent_club__id", toObjectArray(value));
        return this;
    }

    public KnltbEventSelection parentClubNot(final long... value) {
        addNotEquals(getTableName() + "parent_club__id", toObjectArray(value));
        return this;
    }
}
