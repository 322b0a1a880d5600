/*
 * Reads news item rows from a database cursor and turns them into KnltbNewsItem models.
 * Single-column getters read the current row. get and getAll build whole models through fromCursor
 * and, when depth is above zero, also load the parent club dashboard, the attachments and the
 * parent club with further ContentResolver queries, each at one level less depth. Column names can
 * carry a prefix, and a selection given at construction can supply the query, projection and sort
 * order used for attachments. The wrapped cursor is only closed when a caller passes
 * closeAfterRead as true.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.support.annotation.Nullable;

import java.util.ArrayList;

import nl.fenralix.datalayerlib.database.base.AbstractCursor;

/**
 * Cursor wrapper for news items.
 */
@SuppressWarnings("unused")
public class KnltbNewsItemCursor extends AbstractCursor<KnltbNewsItem> {

    /**
     * Only the attachment settings of this selection are read here. It is null for the two
     * constructors that don't take it, and then loading falls back to every attachment of the
     * item.
     */
    private KnltbNewsItemSelection selection;
    /**
     * Prepended to every column name that is read; for example, a prefix "n_" turns "title" into
     * "n_title". It is empty by default, and the selection constructor leaves it empty.
     */
    private String prefix = "";

    public KnltbNewsItemCursor(Cursor cursor) {
        super(cursor);
    }

    public KnltbNewsItemCursor(Cursor cursor, String prefix) {
        super(cursor);
        this.prefix = prefix;
    }

    public KnltbNewsItemCursor(Cursor cursor, KnltbNewsItemSelection selection) {
        super(cursor);
        this.selection = selection;
    }

    /**
     * The dashboard to which this newsItem belongs.
     */
    public long getParentClubDashboardDbId() {
        // Returns the stored foreign key as a long; get and getAll treat a value of 0 or below as
        // no parent.
        return getLongOrNull(prefix + "parent_club_dashboard__id");
    }

    /**
     * The id of the newsItem.
     */
    @Nullable
    public String getIdVal() {
        String columnName = prefix + "id";
        return getStringOrNull(columnName);
    }

    /**
     * Corresponding DB field = inserted_at
     */
    public long getInsertedAtVal() {
        String columnName = prefix + "inserted_at";
        return getLongOrNull(columnName);
    }

    /**
     * Corresponding DB field = updated_at
     */
    public long getUpdatedAtVal() {
        String columnName = prefix + "updated_at";
        return getLongOrNull(columnName);
    }

    /**
     * Corresponding DB field = published_at
     */
    public long getPublishedAtVal() {
        String columnName = prefix + "published_at";
        return getLongOrNull(columnName);
    }

    /**
     * Corresponding DB field = title
     */
    @Nullable
    public String getTitleVal() {
        String columnName = prefix + "title";
        return getStringOrNull(columnName);
    }

    /**
     * Corresponding DB field = byline
     */
    @Nullable
    public String getBylineVal() {
        String columnName = prefix + "byline";
        return getStringOrNull(columnName);
    }

    /**
     * Corresponding DB field = lead_mime_type
     */
    @Nullable
    public String getLeadMimeTypeVal() {
        String columnName = prefix + "lead_mime_type";
        return getStringOrNull(columnName);
    }

    /**
     * Corresponding DB field = lead_content
     */
    @Nullable
    public String getLeadContentVal() {
        String columnName = prefix + "lead_content";
        return getStringOrNull(columnName);
    }

    /**
     * Corresponding DB field = body_mime_type
     */
    @Nullable
    public String getBodyMimeTypeVal() {
        String columnName = prefix + "body_mime_type";
        return getStringOrNull(columnName);
    }

    /**
     * Corresponding DB field = body_content
     */
    @Nullable
    public String getBodyContentVal() {
        String columnName = prefix + "body_content";
        return getStringOrNull(columnName);
    }

    /**
     * Corresponding DB field = photo
     */
    @Nullable
    public String getPhotoVal() {
        String columnName = prefix + "photo";
        return getStringOrNull(columnName);
    }

    /**
     * Corresponding DB field = source_url
     */
    @Nullable
    public String getSourceUrlVal() {
        String columnName = prefix + "source_url";
        return getStringOrNull(columnName);
    }

    /**
     * Corresponding DB field = language
     */
    @Nullable
    public String getLanguageVal() {
        String columnName = prefix + "language";
        return getStringOrNull(columnName);
    }

    /**
     * Corresponding DB field = copyright
     */
    @Nullable
    public String getCopyrightVal() {
        String columnName = prefix + "copyright";
        return getStringOrNull(columnName);
    }

    /**
     * The sort order of the item on the Dashboard of a Club.
     */
    @Nullable
    public Integer getClubDashboardSortOrderVal() {
        String columnName = prefix + "club_dashboard_sort_order";
        return getIntOrNull(columnName);
    }

    /**
     * Whether the news item belongs to the Federation News.
     */
    @Nullable
    public Boolean getFederationNewsVal() {
        String columnName = prefix + "federation_news";
        return getBooleanOrNull(columnName);
    }

    /**
     * The page number of the item in the Federation News.
     */
    @Nullable
    public Integer getFederationNewsPageVal() {
        String columnName = prefix + "federation_news_page";
        return getIntOrNull(columnName);
    }

    /**
     * The sort order of the item in the Federation News.
     */
    @Nullable
    public Integer getFederationNewsSortOrderVal() {
        String columnName = prefix + "federation_news_sort_order";
        return getIntOrNull(columnName);
    }

    /**
     * Whether the news item belongs to a Dashboard.
     */
    @Nullable
    public Boolean getDashboardNewsVal() {
        String columnName = prefix + "dashboard_news";
        return getBooleanOrNull(columnName);
    }

    /**
     * Whether the news item belongs to the Club News.
     */
    @Nullable
    public Boolean getClubNewsVal() {
        String columnName = prefix + "club_news";
        return getBooleanOrNull(columnName);
    }

    /**
     * The page number of the item in the Club News.
     */
    @Nullable
    public Integer getClubNewsPageVal() {
        String columnName = prefix + "club_news_page";
        return getIntOrNull(columnName);
    }

    /**
     * The sort order of the item in the Club News.
     */
    @Nullable
    public Integer getClubNewsSortOrderVal() {
        String columnName = prefix + "club_news_sort_order";
        return getIntOrNull(columnName);
    }

    /**
     * The number of attachments the news item has.
     */
    public int getNumAttachmentsVal() {
        String columnName = prefix + "num_attachments";
        // Unlike the boxed nullable getters above, this one returns a primitive int.
        return getIntOrNull(columnName);
    }

    /**
     * The club to which this newsItem belongs.
     */
    public long getParentClubDbId() {
        return getLongOrNull(prefix + "parent_club__id");
    }

    public KnltbNewsItem get() {
        // Uses the current position and depth 0, so no related records are queried, no
        // ContentResolver is needed and the cursor stays open.
        return get(null, getPosition(), false, 0);
    }

    public KnltbNewsItem get(ContentResolver contentResolver, int position) {
        // Defaults to depth 1: the item plus its direct parents and attachments, whose own
        // relations are not loaded.
        return get(contentResolver, position, 1);
    }

    public KnltbNewsItem get(ContentResolver contentResolver, int position, int depth) {
        return get(contentResolver, position, false, depth);
    }

    public KnltbNewsItem get(ContentResolver contentResolver, int position, boolean closeAfterRead, int depth) {
        // If the cursor cannot move to position, null is returned. Either way, the cursor is
        // closed when closeAfterRead is true, and otherwise it is left at position. Example with
        // depth 2: the dashboard and club are fetched at depth 1 and the attachments are read at
        // depth 1, so their own direct relations are loaded as well.
        KnltbNewsItem loaded = null;
        final Cursor cursor = getWrappedCursor();
        if (cursor.moveToPosition(position)) {
            loaded = fromCursor();
            if (depth > 0) {
                // A foreign key of 0 or below means no parent, so no query runs.
                if (loaded.parentClubDashboardDbId > 0) {
                    loaded.parentClubDashboard = KnltbClubDashboard.getByDbId(contentResolver, loaded.parentClubDashboardDbId, (depth - 1));
                }
                if (selection != null && selection.getAttachmentsSelection() != null) {
                    // As in getAll, the configured attachment selection is restricted to this
                    // news item.
                    KnltbAttachmentSelection attachmentSelection = new KnltbAttachmentSelection(selection.getAttachmentsSelection());
                    // and() is only added when the copied selection already holds a condition, so
                    // an empty one ends up with just the parent news item test.
                    if (!attachmentSelection.sel().isEmpty()) {
                        attachmentSelection.and().parentNewsItem(loaded._id);
                    } else {
                        attachmentSelection.parentNewsItem(loaded._id);
                    }
                    // The projection and sort order come from the same selection. The attachment
                    // cursor is read with closeAfterRead true, so it is closed right after
                    // reading.
                    loaded.attachments = attachmentSelection.query(contentResolver, selection.getAttachmentsProjection(), selection.getAttachmentsSortOrder()).getAll(contentResolver, true, (depth - 1));
                } else {
                    // Without a configured selection, all attachments of this item are loaded with
                    // the default projection and order.
                    KnltbAttachmentSelection attachmentsSelection = new KnltbAttachmentSelection();
                    loaded.attachments = attachmentsSelection.parentNewsItem(loaded._id).query(contentResolver).getAll(contentResolver, true, (depth - 1));
                }
                if (loaded.parentClubDbId > 0) {
                    loaded.parentClub = KnltbClub.getByDbId(contentResolver, loaded.parentClubDbId, (depth - 1));
                }
            }
        }
        if (closeAfterRead) {
            cursor.close();
        }
        return loaded;
    }

    public ArrayList<KnltbNewsItem> getAll() {
        return getAll(null, false, 0);
    }

    public ArrayList<KnltbNewsItem> getAll(ContentResolver contentResolver, boolean closeAfterRead) {
        return getAll(contentResolver, closeAfterRead, 1);
    }

    public ArrayList<KnltbNewsItem> getAll(ContentResolver contentResolver, boolean closeAfterRead, int depth) {
        final Cursor cursor = getWrappedCursor();
        // Sized from getCount. Reading always starts at the first row, whatever the current
        // position, and leaves the cursor past the last row. An empty cursor gives an empty list.
        ArrayList<KnltbNewsItem> deserialized = new ArrayList<>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                KnltbNewsItem current = fromCursor();
                // With depth above 0, each row runs its own queries: one for its attachments and
                // one each for a set dashboard or club. n rows can therefore cause up to 3n extra
                // queries.
                if (depth > 0) {
                    if (current.parentClubDashboardDbId > 0) {
                        current.parentClubDashboard = KnltbClubDashboard.getByDbId(contentResolver, current.parentClubDashboardDbId, (depth - 1));
                    }
                    if (selection != null && selection.getAttachmentsSelection() != null) {
                        // Restrict the configured attachment selection to this news item
                        KnltbAttachmentSelection attachmentSelection = new KnltbAttachmentSelection(selection.getAttachmentsSelection());
                        if (!attachmentSelection.sel().isEmpty()) {
                            attachmentSelection.and().parentNewsItem(current._id);
                        } else {
                            attachmentSelection.parentNewsItem(current._id);
                        }
                        current.attachments = attachmentSelection.query(contentResolver, selection.getAttachmentsProjection(), selection.getAttachmentsSortOrder()).getAll(contentResolver, true, (depth - 1));
                    } else {
                        KnltbAttachmentSelection attachmentSelection = new KnltbAttachmentSelection();
                        current.attachments = attachmentSelection.parentNewsItem(current._id).query(contentResolver).getAll(contentResolver, true, (depth - 1));
                    }
                    if (current.parentClubDbId > 0) {
                        current.parentClub = KnltbClub.getByDbId(contentResolver, current.parentClubDbId, (depth - 1));
                    }
                }
                // At depth 0, a row whose _id reads as 0 is added as a null element, since
                // fromCursor returns null for it.
                deserialized.add(current);
            } while (cursor.moveToNext());
        }
        if (closeAfterRead) {
            cursor.close();
        }
        return deserialized;
    }

    /**
     * Returns null instead of a model when the row's _id reads as 0. Otherwise it fills every
     * column into the model. The dashboard and club are stored only as ids here, and get and
     * getAll turn them into objects when depth allows.
     */
    private KnltbNewsItem fromCursor() {
        KnltbNewsItem item = new KnltbNewsItem();
        item._id = getLongOrNull(prefix + "_id");
        if (item._id == 0) {
            item = null;
        } else {
            item.parentClubDashboardDbId = getLongOrNull(prefix + "parent_club_dashboard__id");
            item.id = getStringOrNull(prefix + "id");
            item.insertedAt = getLongOrNull(prefix + "inserted_at");
            item.updatedAt = getLongOrNull(prefix + "updated_at");
            item.publishedAt = getLongOrNull(prefix + "published_at");
            item.title = getStringOrNull(prefix + "title");
            item.byline = getStringOrNull(prefix + "byline");
            item.leadMimeType = getStringOrNull(prefix + "lead_mime_type");
            item.leadContent = getStringOrNull(prefix + "lead_content");
            item.bodyMimeType = getStringOrNull(prefix + "body_mime_type");
            item.bodyContent = getStringOrNull(prefix + "body_content");
            item.photo = getStringOrNull(prefix + "photo");
            item.sourceUrl = getStringOrNull(prefix + "source_url");
            item.language = getStringOrNull(prefix + "language");
            item.copyright = getStringOrNull(prefix + "copyright");
            item.clubDashboardSortOrder = getIntOrNull(prefix + "club_dashboard_sort_order");
            item.federationNews = getBooleanOrNull(prefix + "federation_news");
            item.federationNewsPage = getIntOrNull(prefix + "federation_news_page");
            item.federationNewsSortOrder = getIntOrNull(prefix + "federation_news_sort_order");
            item.dashboardNews = getBooleanOrNull(prefix + "dashboard_news");
            item.clubNews = getBooleanOrNull(prefix + "club_news");
            item.clubNewsPage = getIntOrNull(prefix + "club_news_page");
            item.clubNewsSortOrder = getIntOrNull(prefix + "club_news_sort_order");
            item.numAttachments = getIntOrNull(prefix + "num_attachments");
            item.parentClubDbId = getLongOrNull(prefix + "parent_club__id");
        }
        return item;
    }
}
