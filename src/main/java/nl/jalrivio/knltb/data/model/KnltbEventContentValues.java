/*
 * Turns a KnltbEvent, or single put calls, into a ContentValues row for the event table, and sends
 * it as an update through a ContentResolver to KnltbEventColumns.CONTENT_URI. The aquire overloads
 * take a free instance from a small static pool and otherwise build a new one. When a pooled
 * instance is given an object, it is filled with setValues, which only adds or overwrites keys.
 * The caller fills the instance, calls update, then calls release, which hands the instance back
 * to the pool.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.util.Pools;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.AbstractContentValues;

/**
 * Every put method writes into the base class's mContentValues and returns this, so calls can be
 * chained before update.
 */
public class KnltbEventContentValues extends AbstractContentValues {

    /**
     * Keeps at most ten released instances. When the pool is empty, aquire builds a new one;
     * SimplePool drops any release beyond ten.
     */
    private static final Pools.Pool<KnltbEventContentValues> POOL = new Pools.SimplePool<>(10);

    /**
     * A pooled instance is returned as release left it. This method calls neither clear nor
     * setValues, so anything super.release() did not reset goes into the next update.
     */
    public static KnltbEventContentValues aquire() {
        KnltbEventContentValues instance = POOL.acquire();
        if (instance == null) {
            instance = new KnltbEventContentValues();
        }
        return instance;
    }

    public KnltbEventContentValues() {
        // 17 is only an initial capacity hint; ContentValues grows if more keys are put.
        super(new ContentValues(17));
    }

    /**
     * On the pooled path setValues writes over the existing map, so keys that setValues(object)
     * leaves out keep whatever value the instance still held.
     */
    public static KnltbEventContentValues aquire(KnltbEvent object) {
        KnltbEventContentValues instance = POOL.acquire();
        if (instance == null) {
            instance = new KnltbEventContentValues(object);
        } else {
            instance.setValues(object);
        }
        return instance;
    }

    public KnltbEventContentValues(KnltbEvent object) {
        super(new ContentValues(17));
        setValues(object);
    }

    /**
     * Same as the single-object aquire, but a pooled instance is filled only with the columns
     * named in fieldNames.
     */
    public static KnltbEventContentValues aquire(KnltbEvent object, List<String> fieldNames) {
        KnltbEventContentValues instance = POOL.acquire();
        if (instance == null) {
            instance = new KnltbEventContentValues(object, fieldNames);
        } else {
            instance.setValues(object, fieldNames);
        }
        return instance;
    }

    /**
     * A null fieldNames means every column, through setValues(object); a non-null list limits the
     * write to the named columns.
     */
    public KnltbEventContentValues(KnltbEvent object, List<String> fieldNames) {
        super(new ContentValues(17));
        if (fieldNames == null) {
            setValues(object);
        } else {
            setValues(object, fieldNames);
        }
    }

    /**
     * Writes only the columns named in fieldNames, so fieldNames must not be null. Unlike
     * setValues(object), a selected nullable column is put even when its value is null, which
     * stores NULL. For example, with fieldNames ["title", "parent_club__id"] and parentClub null,
     * the map gets title and a NULL parent_club__id, and nothing else.
     */
    public void setValues(KnltbEvent object, List<String> fieldNames) {
        // A zero _id is never written, even when selected.
        if (object._id != 0 && fieldNames.contains("_id")) {
            mContentValues.put("_id", object._id);
        }
        // The link column holds the related dashboard's _id. When that dashboard is missing or its
        // _id is 0, the column is set to NULL rather than 0.
        if (fieldNames.contains("parent_club_dashboard__id")) {
            if (object.parentClubDashboard != null && object.parentClubDashboard._id != 0) {
                mContentValues.put("parent_club_dashboard__id", object.parentClubDashboard._id);
            } else {
                mContentValues.putNull("parent_club_dashboard__id");
            }
        }
        if (fieldNames.contains("id")) {
            mContentValues.put("id", object.id);
        }
        if (fieldNames.contains("start_at")) {
            mContentValues.put("start_at", object.startAt);
        }
        if (fieldNames.contains("end_at")) {
            mContentValues.put("end_at", object.endAt);
        }
        if (fieldNames.contains("title")) {
            mContentValues.put("title", object.title);
        }
        if (fieldNames.contains("body_mime_type")) {
            mContentValues.put("body_mime_type", object.bodyMimeType);
        }
        if (fieldNames.contains("body_content")) {
            mContentValues.put("body_content", object.bodyContent);
        }
        if (fieldNames.contains("parent_club_id")) {
            mContentValues.put("parent_club_id", object.parentClubId);
        }
        if (fieldNames.contains("added_to_my_events")) {
            mContentValues.put("added_to_my_events", object.addedToMyEvents);
        }
        if (fieldNames.contains("club_dashboard_sort_order")) {
            mContentValues.put("club_dashboard_sort_order", object.clubDashboardSortOrder);
        }
        if (fieldNames.contains("number_of_helpers")) {
            mContentValues.put("number_of_helpers", object.numberOfHelpers);
        }
        if (fieldNames.contains("num_attachments")) {
            mContentValues.put("num_attachments", object.numAttachments);
        }
        if (fieldNames.contains("num_locations")) {
            mContentValues.put("num_locations", object.numLocations);
        }
        if (fieldNames.contains("location")) {
            mContentValues.put("location", object.location);
        }
        if (fieldNames.contains("member_dashboard")) {
            mContentValues.put("member_dashboard", object.memberDashboard);
        }
        if (fieldNames.contains("club_dashboard_event")) {
            mContentValues.put("club_dashboard_event", object.clubDashboardEvent);
        }
        // Same rule as the dashboard link: a missing parent club or one with _id 0 gives NULL.
        if (fieldNames.contains("parent_club__id")) {
            if (object.parentClub != null && object.parentClub._id != 0) {
                mContentValues.put("parent_club__id", object.parentClub._id);
            } else {
                mContentValues.putNull("parent_club__id");
            }
        }
    }

    /**
     * Writes every column it knows, except that a zero _id is left out. The three nullable wrapper
     * fields addedToMyEvents, clubDashboardSortOrder and clubDashboardEvent are also skipped when
     * null, so an update leaves those columns as stored instead of setting them to NULL.
     */
    public void setValues(KnltbEvent object) {
        if (object._id != 0) {
            mContentValues.put("_id", object._id);
        }
        // Both relation links are always written, as the related row's _id or as NULL. Every full
        // write therefore sets or clears both links.
        if (object.parentClubDashboard != null && object.parentClubDashboard._id != 0) {
            mContentValues.put("parent_club_dashboard__id", object.parentClubDashboard._id);
        } else {
            mContentValues.putNull("parent_club_dashboard__id");
        }
        mContentValues.put("id", object.id);
        mContentValues.put("start_at", object.startAt);
        mContentValues.put("end_at", object.endAt);
        mContentValues.put("title", object.title);
        mContentValues.put("body_mime_type", object.bodyMimeType);
        mContentValues.put("body_content", object.bodyContent);
        mContentValues.put("parent_club_id", object.parentClubId);
        // Leaving the key out is not the same as putNull: the column is not touched at all.
        if (object.addedToMyEvents != null) {
            mContentValues.put("added_to_my_events", object.addedToMyEvents);
        }
        if (object.clubDashboardSortOrder != null) {
            mContentValues.put("club_dashboard_sort_order", object.clubDashboardSortOrder);
        }
        mContentValues.put("number_of_helpers", object.numberOfHelpers);
        mContentValues.put("num_attachments", object.numAttachments);
        mContentValues.put("num_locations", object.numLocations);
        mContentValues.put("location", object.location);
        if (object.clubDashboardEvent != null) {
            mContentValues.put("club_dashboard_event", object.clubDashboardEvent);
        }
        if (object.parentClub != null && object.parentClub._id != 0) {
            mContentValues.put("parent_club__id", object.parentClub._id);
        } else {
            mContentValues.putNull("parent_club__id");
        }
    }

    /**
     * Empties the map so the instance can be filled again from scratch, for example after a
     * no-argument aquire.
     */
    public void clear() {
        mContentValues.clear();
    }

    /**
     * The instance goes back to the pool only after super.release(). The caller must stop using it
     * after this call, because the next aquire may hand the same object to other code.
     */
    @Override
    public void release() {
        super.release();
        POOL.release(this);
    }

    @Override
    public Uri uri() {
        return KnltbEventColumns.CONTENT_URI;
    }

    /**
     * A null where passes null selection and args, so the provider gets no row filter. The return
     * value is the row count the provider reports.
     */
    public int update(ContentResolver contentResolver, KnltbEventSelection where) {
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where != null ? where.args() : null);
    }

    /**
     * Writes value._id as it is, with no zero check, so a dashboard with _id 0 stores 0 rather
     * than NULL. value must not be null; use putParentClubDashboardNull to clear the link.
     */
    public KnltbEventContentValues putParentClubDashboard(KnltbClubDashboard value) {
        mContentValues.put("parent_club_dashboard__id", value._id);
        return this;
    }

    public KnltbEventContentValues putParentClubDashboardNull() {
        mContentValues.putNull("parent_club_dashboard__id");
        return this;
    }

    public KnltbEventContentValues putId(String value) {
        mContentValues.put("id", value);
        return this;
    }

    public KnltbEventContentValues putIdNull() {
        mContentValues.putNull("id");
        return this;
    }

    public KnltbEventContentValues putStartAt(long value) {
        mContentValues.put("start_at", value);
        return this;
    }

    public KnltbEventContentValues putStartAtNull() {
        mContentValues.putNull("start_at");
        return this;
    }

    public KnltbEventContentValues putEndAt(long value) {
        mContentValues.put("end_at", value);
        return this;
    }

    public KnltbEventContentValues putEndAtNull() {
        mContentValues.putNull("end_at");
        return this;
    }

    public KnltbEventContentValues putTitle(String value) {
        mContentValues.put("title", value);
        return this;
    }

    public KnltbEventContentValues putTitleNull() {
        mContentValues.putNull("title");
        return this;
    }

    public KnltbEventContentValues putBodyMimeType(String value) {
        mContentValues.put("body_mime_type", value);
        return this;
    }

    public KnltbEventContentValues putBodyMimeTypeNull() {
        mContentValues.putNull("body_mime_type");
        return this;
    }

    public KnltbEventContentValues putBodyContent(String value) {
        mContentValues.put("body_content", value);
        return this;
    }

    public KnltbEventContentValues putBodyContentNull() {
        mContentValues.putNull("body_content");
        return this;
    }

    public KnltbEventContentValues putParentClubId(String value) {
        mContentValues.put("parent_club_id", value);
        return this;
    }

    public KnltbEventContentValues putParentClubIdNull() {
        mContentValues.putNull("parent_club_id");
        return this;
    }

    /**
     * A null Boolean is stored as NULL, unlike setValues(object), which skips a null
     * addedToMyEvents.
     */
    public KnltbEventContentValues putAddedToMyEvents(Boolean value) {
        mContentValues.put("added_to_my_events", value);
        return this;
    }

    public KnltbEventContentValues putAddedToMyEventsNull() {
        mContentValues.putNull("added_to_my_events");
        return this;
    }

    /**
     * A null Integer stores NULL in the column.
     */
    public KnltbEventContentValues putClubDashboardSortOrder(Integer value) {
        mContentValues.put("club_dashboard_sort_order", value);
        return this;
    }

    public KnltbEventContentValues putClubDashboardSortOrderNull() {
        mContentValues.putNull("club_dashboard_sort_order");
        return this;
    }

    public KnltbEventContentValues putNumberOfHelpers(int value) {
        mContentValues.put("number_of_helpers", value);
        return this;
    }

    public KnltbEventContentValues putNumberOfHelpersNull() {
        mContentValues.putNull("number_of_helpers");
        return this;
    }

    public KnltbEventContentValues putNumAttachments(int value) {
        mContentValues.put("num_attachments", value);
        return this;
    }

    public KnltbEventContentValues putNumAttachmentsNull() {
        mContentValues.putNull("num_attachments");
        return this;
    }

    public KnltbEventContentValues putNumLocations(int value) {
        mContentValues.put("num_locations", value);
        return this;
    }

    public KnltbEventContentValues putNumLocationsNull() {
        mContentValues.putNull("num_locations");
        return this;
    }

    public KnltbEventContentValues putLocation(String value) {
        mContentValues.put("location", value);
        return this;
    }

    public KnltbEventContentValues putLocationNull() {
        mContentValues.putNull("location");
        return this;
    }

    /**
     * Takes a primitive, so clearing the column needs putMemberDashboardNull.
     */
    public KnltbEventContentValues putMemberDashboard(boolean value) {
        mContentValues.put("member_dashboard", value);
        return this;
    }

    public KnltbEventContentValues putMemberDashboardNull() {
        mContentValues.putNull("member_dashboard");
        return this;
    }

    /**
     * A null Boolean stores NULL in the column.
     */
    public KnltbEventContentValues putClubDashboardEvent(Boolean value) {
        mContentValues.put("club_dashboard_event", value);
        return this;
    }

    public KnltbEventContentValues putClubDashboardEventNull() {
        mContentValues.putNull("club_dashboard_event");
        return this;
    }

    /**
     * Like putParentClubDashboard: writes value._id with no zero check, and value must not be
     * null.
     */
    public KnltbEventContentValues putParentClub(KnltbClub value) {
        mContentValues.put("parent_club__id", value._id);
        return this;
    }

    public KnltbEventContentValues putParentClubNull() {
        mContentValues.putNull("parent_club__id");
        return this;
    }
}
