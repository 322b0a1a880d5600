/*
 * Builds the ContentValues row for a news item and writes it through a ContentResolver. Instances
 * are recycled through a static pool of up to ten. The aquire overloads take one from the pool or
 * construct one, fill it from a KnltbNewsItem for every column or for a listed subset, and release
 * hands it back. The typed put methods set or null single columns in a chain, and update sends the
 * collected values to the news item URI with an optional selection. Keys are the table's column
 * names, and parent records are stored by their local _id.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pools;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.AbstractContentValues;

/**
 * Content values wrapper for news items.
 */
@SuppressWarnings("unused")
public class KnltbNewsItemContentValues extends AbstractContentValues {
    /**
     * SimplePool is not synchronized, so acquire and release are only coordinated if callers keep
     * them on one thread. When the pool already holds ten instances, a released instance is
     * dropped rather than stored.
     */
    private static final Pools.Pool<KnltbNewsItemContentValues> POOL = new Pools.SimplePool<>(10);

    /**
     * Acquire instance from the pool or create new
     */
    @NonNull
    public static KnltbNewsItemContentValues aquire() {
        // SimplePool.acquire returns null when the pool is empty, and that is the only case that
        // builds a new instance. This method does no clearing of a pooled instance before handing
        // it out.
        KnltbNewsItemContentValues instance = POOL.acquire();
        if (instance == null) {
            // A newly built instance only enters the pool once release is called on it.
            instance = new KnltbNewsItemContentValues();
        }
        return instance;
    }

    public KnltbNewsItemContentValues() {
        // The argument is only an initial capacity for the backing map, and more keys than that
        // still fit.
        super(new ContentValues(25));
    }

    /**
     * Acquire instance from the pool or create new and fill it from the given.
     */
    @NonNull
    public static KnltbNewsItemContentValues aquire(@NonNull KnltbNewsItem fromModel) {
        // A reused instance is refilled by setValues, which overwrites every key it writes. Any
        // key it skips (a zero _id, a null photo, or a null sort order, page or flag) keeps
        // whatever this instance already held.
        KnltbNewsItemContentValues instance = POOL.acquire();
        if (instance == null) {
            instance = new KnltbNewsItemContentValues(fromModel);
        } else {
            instance.setValues(fromModel);
        }
        return instance;
    }

    public KnltbNewsItemContentValues(@NonNull KnltbNewsItem fromModel) {
        super(new ContentValues(25));
        setValues(fromModel);
    }

    /**
     * Acquire instance from the pool or create new and fill it with the given columns from the model.
     */
    @NonNull
    public static KnltbNewsItemContentValues aquire(@NonNull KnltbNewsItem fromModel, @Nullable List<String> columns) {
        // Columns are matched by their exact key names, for example "title" or "parent_club__id";
        // unlisted columns are not written.
        KnltbNewsItemContentValues instance = POOL.acquire();
        if (instance == null) {
            instance = new KnltbNewsItemContentValues(fromModel, columns);
        } else {
            instance.setValues(fromModel, columns);
        }
        return instance;
    }

    public KnltbNewsItemContentValues(@NonNull KnltbNewsItem fromModel, @Nullable List<String> columns) {
        super(new ContentValues(25));
        // A null list falls back to filling every column, the same as the one-argument
        // constructor.
        if (columns == null) {
            setValues(fromModel);
        } else {
            setValues(fromModel, columns);
        }
    }

    /**
     * Update content values with only the supplied columns from the news item model.
     */
    public void setValues(@NonNull KnltbNewsItem fromModel, @NonNull List<String> withColumns) {
        // Each column is written only when its exact name is in withColumns, so unlisted keys stay
        // untouched and an update leaves those columns as they are. Unlike the full setValues,
        // listed nullable fields are written even when null, which stores NULL; for example,
        // withColumns ["photo"] with a null photo clears that column. _id is written only when it
        // is listed and nonzero, so a model with no local row id (0) adds no _id key. Each check
        // is a linear contains over the list.
        if (fromModel._id != 0 && withColumns.contains("_id")) {
            mContentValues.put("_id", fromModel._id);
        }
        if (withColumns.contains("parent_club_dashboard__id")) {
            // A missing parent, or one whose _id is still 0, is written as NULL rather than 0.
            // Example: a dashboard with _id 7 stores 7, and a dashboard with _id 0 stores NULL.
            if (fromModel.parentClubDashboard != null && fromModel.parentClubDashboard._id != 0) {
                mContentValues.put("parent_club_dashboard__id", fromModel.parentClubDashboard._id);
            } else {
                mContentValues.putNull("parent_club_dashboard__id");
            }
        }
        if (withColumns.contains("id")) {
            mContentValues.put("id", fromModel.id);
        }
        if (withColumns.contains("inserted_at")) {
            mContentValues.put("inserted_at", fromModel.insertedAt);
        }
        if (withColumns.contains("updated_at")) {
            mContentValues.put("updated_at", fromModel.updatedAt);
        }
        if (withColumns.contains("published_at")) {
            mContentValues.put("published_at", fromModel.publishedAt);
        }
        if (withColumns.contains("title")) {
            mContentValues.put("title", fromModel.title);
        }
        if (withColumns.contains("byline")) {
            mContentValues.put("byline", fromModel.byline);
        }
        if (withColumns.contains("lead_mime_type")) {
            mContentValues.put("lead_mime_type", fromModel.leadMimeType);
        }
        if (withColumns.contains("lead_content")) {
            mContentValues.put("lead_content", fromModel.leadContent);
        }
        if (withColumns.contains("body_mime_type")) {
            mContentValues.put("body_mime_type", fromModel.bodyMimeType);
        }
        if (withColumns.contains("body_content")) {
            mContentValues.put("body_content", fromModel.bodyContent);
        }
        if (withColumns.contains("photo")) {
            mContentValues.put("photo", fromModel.photo);
        }
        if (withColumns.contains("source_url")) {
            mContentValues.put("source_url", fromModel.sourceUrl);
        }
        if (withColumns.contains("language")) {
            mContentValues.put("language", fromModel.language);
        }
        if (withColumns.contains("copyright")) {
            mContentValues.put("copyright", fromModel.copyright);
        }
        if (withColumns.contains("club_dashboard_sort_order")) {
            mContentValues.put("club_dashboard_sort_order", fromModel.clubDashboardSortOrder);
        }
        if (withColumns.contains("federation_news")) {
            mContentValues.put("federation_news", fromModel.federationNews);
        }
        if (withColumns.contains("federation_news_page")) {
            mContentValues.put("federation_news_page", fromModel.federationNewsPage);
        }
        if (withColumns.contains("federation_news_sort_order")) {
            mContentValues.put("federation_news_sort_order", fromModel.federationNewsSortOrder);
        }
        if (withColumns.contains("dashboard_news")) {
            mContentValues.put("dashboard_news", fromModel.dashboardNews);
        }
        if (withColumns.contains("club_news")) {
            mContentValues.put("club_news", fromModel.clubNews);
        }
        if (withColumns.contains("club_news_page")) {
            mContentValues.put("club_news_page", fromModel.clubNewsPage);
        }
        if (withColumns.contains("club_news_sort_order")) {
            mContentValues.put("club_news_sort_order", fromModel.clubNewsSortOrder);
        }
        if (withColumns.contains("num_attachments")) {
            mContentValues.put("num_attachments", fromModel.numAttachments);
        }
        if (withColumns.contains("parent_club__id")) {
            // Same rule as the dashboard link: only a parent club with a nonzero _id is stored,
            // otherwise NULL.
            if (fromModel.parentClub != null && fromModel.parentClub._id != 0) {
                mContentValues.put("parent_club__id", fromModel.parentClub._id);
            } else {
                mContentValues.putNull("parent_club__id");
            }
        }
    }

    /**
     * Update content values with all columns from the news item model.
     */
    public void setValues(@NonNull KnltbNewsItem fromModel) {
        // Every column is written except where skipped below. _id follows the same nonzero rule as
        // the column-list variant. Plain string fields such as title are put even when null, which
        // stores NULL.
        if (fromModel._id != 0) {
            mContentValues.put("_id", fromModel._id);
        }
        if (fromModel.parentClubDashboard != null && fromModel.parentClubDashboard._id != 0) {
            mContentValues.put("parent_club_dashboard__id", fromModel.parentClubDashboard._id);
        } else {
            mContentValues.putNull("parent_club_dashboard__id");
        }
        mContentValues.put("id", fromModel.id);
        mContentValues.put("inserted_at", fromModel.insertedAt);
        mContentValues.put("updated_at", fromModel.updatedAt);
        mContentValues.put("published_at", fromModel.publishedAt);
        mContentValues.put("title", fromModel.title);
        mContentValues.put("byline", fromModel.byline);
        mContentValues.put("lead_mime_type", fromModel.leadMimeType);
        mContentValues.put("lead_content", fromModel.leadContent);
        mContentValues.put("body_mime_type", fromModel.bodyMimeType);
        mContentValues.put("body_content", fromModel.bodyContent);
        // photo is the only string field skipped when null; the other strings are put as they are.
        if (fromModel.photo != null) {
            mContentValues.put("photo", fromModel.photo);
        }
        mContentValues.put("source_url", fromModel.sourceUrl);
        mContentValues.put("language", fromModel.language);
        mContentValues.put("copyright", fromModel.copyright);
        // Each nullable sort order, page and flag below is skipped when null instead of being
        // stored as NULL, so on an update those columns keep their current values. Example:
        // federationNews true and federationNewsPage null writes federation_news but no
        // federation_news_page key.
        if (fromModel.clubDashboardSortOrder != null) {
            mContentValues.put("club_dashboard_sort_order", fromModel.clubDashboardSortOrder);
        }
        if (fromModel.federationNews != null) {
            mContentValues.put("federation_news", fromModel.federationNews);
        }
        if (fromModel.federationNewsPage != null) {
            mContentValues.put("federation_news_page", fromModel.federationNewsPage);
        }
        if (fromModel.federationNewsSortOrder != null) {
            mContentValues.put("federation_news_sort_order", fromModel.federationNewsSortOrder);
        }
        if (fromModel.dashboardNews != null) {
            mContentValues.put("dashboard_news", fromModel.dashboardNews);
        }
        if (fromModel.clubNews != null) {
            mContentValues.put("club_news", fromModel.clubNews);
        }
        if (fromModel.clubNewsPage != null) {
            mContentValues.put("club_news_page", fromModel.clubNewsPage);
        }
        if (fromModel.clubNewsSortOrder != null) {
            mContentValues.put("club_news_sort_order", fromModel.clubNewsSortOrder);
        }
        // num_attachments and the parent club link are written on every call.
        mContentValues.put("num_attachments", fromModel.numAttachments);
        // As with the dashboard link above, a missing or unsaved parent club becomes NULL.
        if (fromModel.parentClub != null && fromModel.parentClub._id != 0) {
            mContentValues.put("parent_club__id", fromModel.parentClub._id);
        } else {
            mContentValues.putNull("parent_club__id");
        }
    }

    /**
     * Removes every key so the same instance can be refilled; it does not put the instance back in
     * the pool.
     */
    public void clear() {
        mContentValues.clear();
    }

    /**
     * Releases this instance and returns it to the pool.
     */
    @Override
    public void release() {
        // super.release() runs before the instance is offered back to the pool. Once it is in the
        // pool another caller may acquire it, so the instance must not be used after this call.
        // Releasing an instance that is already pooled makes SimplePool.release throw
        // IllegalStateException.
        super.release();
        POOL.release(this);
    }

    /**
     * Inserts and updates built from this class all target the news item content URI.
     */
    @Override
    public Uri uri() {
        return KnltbNewsItemColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, @Nullable KnltbNewsItemSelection where) {
        // A null where sends a null selection and null args, meaning no WHERE clause, so the
        // provider applies the values to every row it serves at this URI. Returns the row count
        // the provider reports as changed.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(),
                where != null ? where.args() : null);
    }

    /**
     * The dashboard to which this newsItem belongs.
     */
    public KnltbNewsItemContentValues putParentClubDashboard(KnltbClubDashboard value) {
        // value must not be null. Its _id is stored as given, so a dashboard with _id 0 stores 0
        // here, whereas setValues stores NULL for it.
        mContentValues.put("parent_club_dashboard__id", value._id);
        return this;
    }

    public KnltbNewsItemContentValues putParentClubDashboardNull() {
        mContentValues.putNull("parent_club_dashboard__id");
        return this;
    }


    /**
     * The id of the newsItem.
     */
    public KnltbNewsItemContentValues putId(String value) {
        // id is a String column, separate from the numeric _id row key.
        mContentValues.put("id", value);
        return this;
    }

    public KnltbNewsItemContentValues putIdNull() {
        mContentValues.putNull("id");
        return this;
    }

    /**
     * Corresponding DB field = inserted_at
     */
    public KnltbNewsItemContentValues putInsertedAt(long value) {
        mContentValues.put("inserted_at", value);
        return this;
    }

    public KnltbNewsItemContentValues putInsertedAtNull() {
        mContentValues.putNull("inserted_at");
        return this;
    }

    /**
     * Corresponding DB field = updated_at
     */
    public KnltbNewsItemContentValues putUpdatedAt(long value) {
        mContentValues.put("updated_at", value);
        return this;
    }

    public KnltbNewsItemContentValues putUpdatedAtNull() {
        mContentValues.putNull("updated_at");
        return this;
    }

    /**
     * Corresponding DB field = published_at
     */
    public KnltbNewsItemContentValues putPublishedAt(long value) {
        mContentValues.put("published_at", value);
        return this;
    }

    public KnltbNewsItemContentValues putPublishedAtNull() {
        mContentValues.putNull("published_at");
        return this;
    }

    /**
     * Corresponding DB field = title
     */
    public KnltbNewsItemContentValues putTitle(String value) {
        mContentValues.put("title", value);
        return this;
    }

    public KnltbNewsItemContentValues putTitleNull() {
        mContentValues.putNull("title");
        return this;
    }

    /**
     * Corresponding DB field = byline
     */
    public KnltbNewsItemContentValues putByline(String value) {
        mContentValues.put("byline", value);
        return this;
    }

    public KnltbNewsItemContentValues putBylineNull() {
        mContentValues.putNull("byline");
        return this;
    }

    /**
     * Corresponding DB field = lead_mime_type
     */
    public KnltbNewsItemContentValues putLeadMimeType(String value) {
        mContentValues.put("lead_mime_type", value);
        return this;
    }

    public KnltbNewsItemContentValues putLeadMimeTypeNull() {
        mContentValues.putNull("lead_mime_type");
        return this;
    }

    /**
     * Corresponding DB field = lead_content
     */
    public KnltbNewsItemContentValues putLeadContent(String value) {
        mContentValues.put("lead_content", value);
        return this;
    }

    public KnltbNewsItemContentValues putLeadContentNull() {
        mContentValues.putNull("lead_content");
        return this;
    }

    /**
     * Corresponding DB field = body_mime_type
     */
    public KnltbNewsItemContentValues putBodyMimeType(String value) {
        mContentValues.put("body_mime_type", value);
        return this;
    }

    public KnltbNewsItemContentValues putBodyMimeTypeNull() {
        mContentValues.putNull("body_mime_type");
        return this;
    }

    /**
     * Corresponding DB field = body_content
     */
    public KnltbNewsItemContentValues putBodyContent(String value) {
        mContentValues.put("body_content", value);
        return this;
    }

    public KnltbNewsItemContentValues putBodyContentNull() {
        mContentValues.putNull("body_content");
        return this;
    }

    /**
     * Corresponding DB field = photo
     */
    public KnltbNewsItemContentValues putPhoto(String value) {
        mContentValues.put("photo", value);
        return this;
    }

    public KnltbNewsItemContentValues putPhotoNull() {
        mContentValues.putNull("photo");
        return this;
    }

    /**
     * Corresponding DB field = source_url
     */
    public KnltbNewsItemContentValues putSourceUrl(String value) {
        mContentValues.put("source_url", value);
        return this;
    }

    public KnltbNewsItemContentValues putSourceUrlNull() {
        mContentValues.putNull("source_url");
        return this;
    }

    /**
     * Corresponding DB field = language
     */
    public KnltbNewsItemContentValues putLanguage(String value) {
        mContentValues.put("language", value);
        return this;
    }

    public KnltbNewsItemContentValues putLanguageNull() {
        mContentValues.putNull("language");
        return this;
    }

    /**
     * Corresponding DB field = copyright
     */
    public KnltbNewsItemContentValues putCopyright(String value) {
        mContentValues.put("copyright", value);
        return this;
    }

    public KnltbNewsItemContentValues putCopyrightNull() {
        mContentValues.putNull("copyright");
        return this;
    }

    /**
     * The sort order of the item on the Dashboard of a Club.
     */
    public KnltbNewsItemContentValues putClubDashboardSortOrder(Integer value) {
        // A null Integer here stores NULL, the same as putClubDashboardSortOrderNull.
        mContentValues.put("club_dashboard_sort_order", value);
        return this;
    }

    public KnltbNewsItemContentValues putClubDashboardSortOrderNull() {
        mContentValues.putNull("club_dashboard_sort_order");
        return this;
    }

    /**
     * Whether the news item belongs to the Federation News.
     */
    public KnltbNewsItemContentValues putFederationNews(Boolean value) {
        mContentValues.put("federation_news", value);
        return this;
    }

    public KnltbNewsItemContentValues putFederationNewsNull() {
        mContentValues.putNull("federation_news");
        return this;
    }

    /**
     * The page number of the item in the Federation News.
     */
    public KnltbNewsItemContentValues putFederationNewsPage(Integer value) {
        mContentValues.put("federation_news_page", value);
        return this;
    }

    public KnltbNewsItemContentValues putFederationNewsPageNull() {
        mContentValues.putNull("federation_news_page");
        return this;
    }

    /**
     * The sort order of the item in the Federation News.
     */
    public KnltbNewsItemContentValues putFederationNewsSortOrder(Integer value) {
        mContentValues.put("federation_news_sort_order", value);
        return this;
    }

    public KnltbNewsItemContentValues putFederationNewsSortOrderNull() {
        mContentValues.putNull("federation_news_sort_order");
        return this;
    }

    /**
     * Whether the news item belongs to a Dashboard.
     */
    public KnltbNewsItemContentValues putDashboardNews(Boolean value) {
        mContentValues.put("dashboard_news", value);
        return this;
    }

    public KnltbNewsItemContentValues putDashboardNewsNull() {
        mContentValues.putNull("dashboard_news");
        return this;
    }

    /**
     * Whether the news item belongs to the Club News.
     */
    public KnltbNewsItemContentValues putClubNews(Boolean value) {
        mContentValues.put("club_news", value);
        return this;
    }

    public KnltbNewsItemContentValues putClubNewsNull() {
        mContentValues.putNull("club_news");
        return this;
    }

    /**
     * The page number of the item in the Club News.
     */
    public KnltbNewsItemContentValues putClubNewsPage(Integer value) {
        mContentValues.put("club_news_page", value);
        return this;
    }

    public KnltbNewsItemContentValues putClubNewsPageNull() {
        mContentValues.putNull("club_news_page");
        return this;
    }

    /**
     * The sort order of the item in the Club News.
     */
    public KnltbNewsItemContentValues putClubNewsSortOrder(Integer value) {
        mContentValues.put("club_news_sort_order", value);
        return this;
    }

    public KnltbNewsItemContentValues putClubNewsSortOrderNull() {
        mContentValues.putNull("club_news_sort_order");
        return this;
    }

    /**
     * The number of attachments the news item has.
     */
    public KnltbNewsItemContentValues putNumAttachments(int value) {
        // Takes a primitive int, so only putNumAttachmentsNull can store NULL in this column.
        mContentValues.put("num_attachments", value);
        return this;
    }

    public KnltbNewsItemContentValues putNumAttachmentsNull() {
        mContentValues.putNull("num_attachments");
        return this;
    }

    /**
     * The club to which this newsItem belongs.
     */
    public KnltbNewsItemContentValues putParentClub(KnltbClub value) {
        // value must not be null. Its _id is written unchanged, so 0 stays 0 rather than becoming
        // NULL as in setValues.
        mContentValues.put("parent_club__id", value._id);
        return this;
    }

    public KnltbNewsItemContentValues putParentClubNull() {
        mContentValues.putNull("parent_club__id");
        return this;
    }
}
