/*
 * Builds filtered queries against the news-item content URI. Each chained column method passes a
 * table-qualified column name and its values to the inherited addEquals, addNotEquals or addLike,
 * and query then hands the accumulated sel() and args() to a ContentResolver and wraps the
 * resulting cursor. Instances can be recycled through a static pool with acquire and release, so a
 * caller that acquires one should release it when done and not touch it afterwards. A nested
 * attachment selection, with its own projection and sort order, can be attached through
 * createAttachmentsSelection and is carried over by the copy constructor.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

/**
 * Selection for the {@code knltb_news_item} table.
 */
public class KnltbNewsItemSelection extends AbstractSelection<KnltbNewsItemSelection> {
    /**
     * Holds up to 100 released instances for reuse; SimplePool hands back the most recently
     * released one first, and once 100 are held a further release keeps nothing.
     */
    private static final Pools.Pool<KnltbNewsItemSelection> POOL = new Pools.SimplePool<>(100);
    private Uri uri = KnltbNewsItemColumns.CONTENT_URI;
    private KnltbClubDashboardSelection parentClubDashboardSelection;
    /**
     * Nested attachment filter plus its sort order and column list; createAttachmentsSelection
     * sets all three together, and until then they are null, empty and null.
     */
    private KnltbAttachmentSelection attachmentsSelection;
    private String attachmentsSortOrder = "";
    private String[] attachmentsProjection;
    private KnltbClubSelection parentClubSelection;

    public KnltbNewsItemSelection() {
    }

    public KnltbNewsItemSelection(String prefix) {
        super(prefix);
    }

    /**
     * Builds new nested selection objects from each non-null nested selection through their own
     * copy constructors, so the two copies do not share those objects; the attachments projection
     * array itself is shared by reference, not cloned.
     */
    public KnltbNewsItemSelection(KnltbNewsItemSelection copy) {
        super(copy);
        if (copy.parentClubDashboardSelection != null) {
            parentClubDashboardSelection = new KnltbClubDashboardSelection(
                    copy.parentClubDashboardSelection);
        }
        // The attachments sort order and projection are copied only together with an attachments
        // selection; without one this copy keeps "" and null.
        if (copy.attachmentsSelection != null) {
            attachmentsSelection = new KnltbAttachmentSelection(copy.attachmentsSelection);
            attachmentsSortOrder = copy.attachmentsSortOrder;
            attachmentsProjection = copy.attachmentsProjection;
        }
        if (copy.parentClubSelection != null) {
            parentClubSelection = new KnltbClubSelection(copy.parentClubSelection);
        }
    }

    /**
     * Reuses a pooled instance when one exists and otherwise builds a new one, so callers get a
     * ready selection either way.
     */
    public static KnltbNewsItemSelection acquire() {
        KnltbNewsItemSelection result = POOL.acquire();
        // SimplePool.acquire returns null when nothing is pooled, for example on the very first
        // call.
        if (result == null) {
            result = new KnltbNewsItemSelection();
        } else {
            // A reused instance still holds whatever base state it had until initialize resets it
            // with an empty prefix and null as its second argument.
            result.initialize("", null);
        }

        return result;
    }

    @Override
    public void release() {
        // Lets the base class release its state before the instance goes back to the pool;
        // releasing an instance that is already pooled makes SimplePool throw
        // IllegalStateException.
        super.release();
        POOL.release(this);
    }

    @Override
    public KnltbNewsItemSelection setTableName(String tableName) {
        return super.setTableName(tableName);
    }

    /**
     * Each shorter overload fills the missing arguments with FULL_PROJECTION and an empty sort
     * order, then delegates to the two-argument version.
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
     * Replaces any earlier attachments selection with a fresh empty one and returns it, so the
     * caller adds attachment filters to the returned object; the projection and sort order are
     * kept for retrieval through the getters below.
     */
    public KnltbAttachmentSelection createAttachmentsSelection(String[] projection,
                                                                String sortOrder) {
        attachmentsSelection = new KnltbAttachmentSelection();
        attachmentsSortOrder = sortOrder;
        attachmentsProjection = projection;
        return attachmentsSelection;
    }

    /**
     * Null until createAttachmentsSelection is called on this instance or on the source of a copy.
     */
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
     * The result is prepended to every column name below by plain concatenation, so it has to
     * carry its own separator; if the base class returns the default passed here, _id becomes
     * knltb_news_item._id.
     */
    protected String getTableName() {
        return super.getTableName("knltb_news_item.");
    }

    /**
     * Returns this so it can be chained with the filter methods.
     */
    public KnltbNewsItemSelection setUri(final Uri uri) {
        this.uri = uri;
        return this;
    }

    @Override
    public Uri uri() {
        return uri;
    }

    /**
     * Queries the contentResolver using the selection (as where clause),
     * projection and sortOrder.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return
     *                        all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause
     *                        (excluding the ORDER BY itself). Passing null will use the default
     *                        sort order, which may be unordered.
     * @return A {@link KnltbNewsItemCursor} object, which is positioned before the first
     * entry, or null.
     */
    public KnltbNewsItemCursor query(ContentResolver contentResolver, String[] projection,
                                      String sortOrder) {
        // The selection string and its bind arguments come from the filters accumulated so far
        // through the base class.
        Cursor cursor = contentResolver
                .query(uri(), projection, sel(), args(), sortOrder);
        // A null cursor from the resolver is passed on as null rather than wrapped; otherwise the
        // wrapper also receives this selection.
        return cursor == null ? null : new KnltbNewsItemCursor(cursor, this);
    }

    /**
     * Equivalent to calling {@code query(contentResolver, projection, null)}.
     */
    public KnltbNewsItemCursor query(ContentResolver contentResolver,
                                      String[] projection) {
        return query(contentResolver, projection, null);
    }

    /**
     * Equivalent to calling {@code query(contentResolver, KnltbNewsItemColumns.FULL_PROJECTION, null)}.
     */
    public KnltbNewsItemCursor query(ContentResolver contentResolver) {
        return query(contentResolver, KnltbNewsItemColumns.FULL_PROJECTION, null);
    }

    @Override
    public KnltbNewsItemSelection _id(long... value) {
        // Primitive varargs are boxed through toObjectArray before reaching addEquals; the Integer
        // and Boolean variants further down skip this because their varargs are already object
        // arrays.
        addEquals(getTableName() + "_id", toObjectArray(value));
        return this;
    }

    public KnltbNewsItemSelection parentClubDashboard(long... value) {
        // Matches on the parent_club_dashboard__id column; for example parentClubDashboard(3, 7)
        // passes both ids in a single addEquals call.
        addEquals(getTableName() + "parent_club_dashboard__id", toObjectArray(value));
        return this;
    }

    public KnltbNewsItemSelection parentClubDashboardNot(long... value) {
        addNotEquals(getTableName() + "parent_club_dashboard__id", toObjectArray(value));
        return this;
    }

    /**
     * Filters on the string id column, which is a separate column from the _id filtered above.
     */
    public KnltbNewsItemSelection id(String... value) {
        addEquals(getTableName() + "id", value);
        return this;
    }

    public KnltbNewsItemSelection idNot(String... value) {
        addNotEquals(getTableName() + "id", value);
        return this;
    }

    public KnltbNewsItemSelection idLike(String... value) {
        // The Like variants pass the given patterns straight to addLike; this class adds no
        // wildcard characters of its own.
        addLike(getTableName() + "id", value);
        return this;
    }

    public KnltbNewsItemSelection insertedAt(long... value) {
        // Timestamp columns take long values and box them the same way as _id.
        addEquals(getTableName() + "inserted_at", toObjectArray(value));
        return this;
    }

    public KnltbNewsItemSelection insertedAtNot(long... value) {
        addNotEquals(getTableName() + "inserted_at", toObjectArray(value));
        return this;
    }

    public KnltbNewsItemSelection updatedAt(long... value) {
        addEquals(getTableName() + "updated_at", toObjectArray(value));
        return this;
    }

    public KnltbNewsItemSelection updatedAtNot(long... value) {
        addNotEquals(getTableName() + "updated_at", toObjectArray(value));
        return this;
    }

    public KnltbNewsItemSelection publishedAt(long... value) {
        addEquals(getTableName() + "published_at", toObjectArray(value));
        return this;
    }

    public KnltbNewsItemSelection publishedAtNot(long... value) {
        addNotEquals(getTableName() + "published_at", toObjectArray(value));
        return this;
    }

    public KnltbNewsItemSelection title(String... value) {
        addEquals(getTableName() + "title", value);
        return this;
    }

    public KnltbNewsItemSelection titleNot(String... value) {
        addNotEquals(getTableName() + "title", value);
        return this;
    }

    public KnltbNewsItemSelection titleLike(String... value) {
        addLike(getTableName() + "title", value);
        return this;
    }

    public KnltbNewsItemSelection byline(String... value) {
        addEquals(getTableName() + "byline", value);
        return this;
    }

    public KnltbNewsItemSelection bylineNot(String... value) {
        addNotEquals(getTableName() + "byline", value);
        return this;
    }

    public KnltbNewsItemSelection bylineLike(String... value) {
        addLike(getTableName() + "byline", value);
        return this;
    }

    public KnltbNewsItemSelection leadMimeType(String... value) {
        addEquals(getTableName() + "lead_mime_type", value);
        return this;
    }

    public KnltbNewsItemSelection leadMimeTypeNot(String... value) {
        addNotEquals(getTableName() + "lead_mime_type", value);
        return this;
    }

    public KnltbNewsItemSelection leadMimeTypeLike(String... value) {
        addLike(getTableName() + "lead_mime_type", value);
        return this;
    }

    public KnltbNewsItemSelection leadContent(String... value) {
        addEquals(getTableName() + "lead_content", value);
        return this;
    }

    public KnltbNewsItemSelection leadContentNot(String... value) {
        addNotEquals(getTableName() + "lead_content", value);
        return this;
    }

    public KnltbNewsItemSelection leadContentLike(String... value) {
        addLike(getTableName() + "lead_content", value);
        return this;
    }

    public KnltbNewsItemSelection bodyMimeType(String... value) {
        addEquals(getTableName() + "body_mime_type", value);
        return this;
    }

    public KnltbNewsItemSelection bodyMimeTypeNot(String... value) {
        addNotEquals(getTableName() + "body_mime_type", value);
        return this;
    }

    public KnltbNewsItemSelection bodyMimeTypeLike(String... value) {
        addLike(getTableName() + "body_mime_type", value);
        return this;
    }

    public KnltbNewsItemSelection bodyContent(String... value) {
        addEquals(getTableName() + "body_content", value);
        return this;
    }

    public KnltbNewsItemSelection bodyContentNot(String... value) {
        addNotEquals(getTableName() + "body_content", value);
        return this;
    }

    public KnltbNewsItemSelection bodyContentLike(String... value) {
        addLike(getTableName() + "body_content", value);
        return this;
    }

    public KnltbNewsItemSelection photo(String... value) {
        addEquals(getTableName() + "photo", value);
        return this;
    }

    public KnltbNewsItemSelection photoNot(String... value) {
        addNotEquals(getTableName() + "photo", value);
        return this;
    }

    public KnltbNewsItemSelection photoLike(String... value) {
        addLike(getTableName() + "photo", value);
        return this;
    }

    public KnltbNewsItemSelection sourceUrl(String... value) {
        addEquals(getTableName() + "source_url", value);
        return this;
    }

    public KnltbNewsItemSelection sourceUrlNot(String... value) {
        addNotEquals(getTableName() + "source_url", value);
        return this;
    }

    public KnltbNewsItemSelection sourceUrlLike(String... value) {
        addLike(getTableName() + "source_url", value);
        return this;
    }

    public KnltbNewsItemSelection language(String... value) {
        addEquals(getTableName() + "language", value);
        return this;
    }

    public KnltbNewsItemSelection languageNot(String... value) {
        addNotEquals(getTableName() + "language", value);
        return this;
    }

    public KnltbNewsItemSelection languageLike(String... value) {
        addLike(getTableName() + "language", value);
        return this;
    }

    public KnltbNewsItemSelection copyright(String... value) {
        addEquals(getTableName() + "copyright", value);
        return this;
    }

    public KnltbNewsItemSelection copyrightNot(String... value) {
        addNotEquals(getTableName() + "copyright", value);
        return this;
    }

    public KnltbNewsItemSelection copyrightLike(String... value) {
        addLike(getTableName() + "copyright", value);
        return this;
    }

    public KnltbNewsItemSelection clubDashboardSortOrder(Integer... value) {
        // Integer varargs are already objects, so they go to addEquals without toObjectArray, and
        // a null element is passed through as it is.
        addEquals(getTableName() + "club_dashboard_sort_order", value);
        return this;
    }

    public KnltbNewsItemSelection clubDashboardSortOrderNot(Integer... value) {
        addNotEquals(getTableName() + "club_dashboard_sort_order", value);
        return this;
    }

    public KnltbNewsItemSelection federationNews(Boolean... value) {
        // Boolean filters likewise pass their boxed values straight through; how true and false
        // end up in the SQL arguments is decided by the base class.
        addEquals(getTableName() + "federation_news", value);
        return this;
    }

    public KnltbNewsItemSelection federationNewsNot(Boolean... value) {
        addNotEquals(getTableName() + "federation_news", value);
        return this;
    }

    public KnltbNewsItemSelection federationNewsPage(Integer... value) {
        addEquals(getTableName() + "federation_news_page", value);
        return this;
    }

    public KnltbNewsItemSelection federationNewsPageNot(Integer... value) {
        addNotEquals(getTableName() + "federation_news_page", value);
        return this;
    }

    public KnltbNewsItemSelection federationNewsSortOrder(Integer... value) {
        addEquals(getTableName() + "federation_news_sort_order", value);
        return this;
    }

    public KnltbNewsItemSelection federationNewsSortOrderNot(Integer... value) {
        addNotEquals(getTableName() + "federation_news_sort_order", value);
        return this;
    }

    public KnltbNewsItemSelection dashboardNews(Boolean... value) {
        addEquals(getTableName() + "dashboard_news", value);
        return this;
    }

    public KnltbNewsItemSelection dashboardNewsNot(Boolean... value) {
        addNotEquals(getTableName() + "dashboard_news", value);
        return this;
    }

    public KnltbNewsItemSelection clubNews(Boolean... value) {
        addEquals(getTableName() + "club_news", value);
        return this;
    }

    public KnltbNewsItemSelection clubNewsNot(Boolean... value) {
        addNotEquals(getTableName() + "club_news", value);
        return this;
    }

    public KnltbNewsItemSelection clubNewsPage(Integer... value) {
        addEquals(getTableName() + "club_news_page", value);
        return this;
    }

    public KnltbNewsItemSelection clubNewsPageNot(Integer... value) {
        addNotEquals(getTableName() + "club_news_page", value);
        return this;
    }

    public KnltbNewsItemSelection clubNewsSortOrder(Integer... value) {
        addEquals(getTableName() + "club_news_sort_order", value);
        return this;
    }

    public KnltbNewsItemSelection clubNewsSortOrderNot(Integer... value) {
        addNotEquals(getTableName() + "club_news_sort_order", value);
        return this;
    }

    public KnltbNewsItemSelection numAttachments(int... value) {
        // numAttachments uses the int overload of toObjectArray, unlike the Integer-typed columns
        // above.
        addEquals(getTableName() + "num_attachments", toObjectArray(value));
        return this;
    }

    public KnltbNewsItemSelection numAttachmentsNot(int... value) {
        addNotEquals(getTableName() + "num_attachments", toObjectArray(value));
        return this;
    }

    public KnltbNewsItemSelection parentClub(long... value) {
        // Matches on the parent_club__id column; parentClubNot below excludes the listed ids
        // through addNotEquals instead.
        addEquals(getTableName() + "parent_club__id", toObjectArray(value));
        return this;
    }

    public KnltbNewsItemSelection parentClubNot(long... value) {
        addNotEquals(getTableName() + "parent_club__id", toObjectArray(value));
        return this;
    }
}
