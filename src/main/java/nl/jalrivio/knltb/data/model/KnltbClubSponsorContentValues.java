/*
 * Builds the ContentValues written for one sponsor row and applies them with update. Values come
 * either from a model object or field by field through chained put methods. Instances come from a
 * pool of up to ten: aquire takes a free pooled instance and fills it, or constructs a new one,
 * and release hands it back, so an instance must not be used after release. Filling from a model
 * has two forms, one writing every field and one writing only the names in a given column list.
 * Both skip _id when it is zero, skip null dates, and store dates as JSON text.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.util.Pools;

import java.util.Date;
import java.util.List;

import nl.jalrivio.knltb.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.database.base.AbstractContentValues;

public class KnltbClubSponsorContentValues extends AbstractContentValues {
    /**
     * Holds at most ten released instances. SimplePool drops releases beyond that and throws
     * IllegalStateException if the same instance is released twice while pooled.
     */
    private static final Pools.Pool<KnltbClubSponsorContentValues> POOL = new Pools.SimplePool<>(10);

    public static KnltbClubSponsorContentValues aquire() {
        // acquire returns null when no released instance is waiting.
        KnltbClubSponsorContentValues contentValues = POOL.acquire();
        if (contentValues == null) {
            contentValues = new KnltbClubSponsorContentValues();
        }

        return contentValues;
    }

    public KnltbClubSponsorContentValues() {
        // Starts with an empty ContentValues whose initial capacity is ten.
        super(new ContentValues(10));
    }

    public static KnltbClubSponsorContentValues aquire(KnltbClubSponsor item) {
        KnltbClubSponsorContentValues contentValues = POOL.acquire();
        if (contentValues == null) {
            contentValues = new KnltbClubSponsorContentValues(item);
        }
        else {
            // A pooled instance is refilled in place from item instead of being constructed anew.
            contentValues.setValues(item);
        }

        return contentValues;
    }

    public KnltbClubSponsorContentValues(KnltbClubSponsor item) {
        super(new ContentValues(10));
        setValues(item);
    }

    public static KnltbClubSponsorContentValues aquire(KnltbClubSponsor item, List<String> columns) {
        KnltbClubSponsorContentValues contentValues = POOL.acquire();
        if (contentValues == null) {
            contentValues = new KnltbClubSponsorContentValues(item, columns);
        }
        else {
            contentValues.setValues(item, columns);
        }

        return contentValues;
    }

    public KnltbClubSponsorContentValues(KnltbClubSponsor item, List<String> columns) {
        super(new ContentValues(10));
        // A null list means every field, the same as the single-argument constructor.
        if (columns == null) {
            setValues(item);
        }
        else {
            setValues(item, columns);
        }
    }

    public void setValues(KnltbClubSponsor item, List<String> columns) {
        // _id goes in only when it is listed and non-zero, so a new row's zero id never reaches an
        // insert. Example: columns [tier, company] writes just those two keys, nulls included.
        if (item._id != 0 && columns.contains(KnltbClubSponsorColumns._ID)) {
            this.mContentValues.put(KnltbClubSponsorColumns._ID, item._id);
        }

        if (columns.contains(KnltbClubSponsorColumns.ID)) {
            this.mContentValues.put(KnltbClubSponsorColumns.ID, item.id);
        }

        // Null dates are left out rather than written as NULL, so an update keeps the stored date.
        // Present dates are stored as their Gson JSON text.
        if (columns.contains(KnltbClubSponsorColumns.INSERTED_AT) && item.insertedAt != null) {
            this.mContentValues.put(KnltbClubSponsorColumns.INSERTED_AT, GsonHelper.getInstance().toJson(item.insertedAt));
        }

        if (columns.contains(KnltbClubSponsorColumns.UPDATED_AT) && item.updatedAt != null) {
            this.mContentValues.put(KnltbClubSponsorColumns.UPDATED_AT, GsonHelper.getInstance().toJson(item.updatedAt));
        }

        // Listed text and number fields are put even when null, which writes NULL to that column.
        if (columns.contains(KnltbClubSponsorColumns.TIER)) {
            this.mContentValues.put(KnltbClubSponsorColumns.TIER, item.tier);
        }

        if (columns.contains(KnltbClubSponsorColumns.PERSON)) {
            this.mContentValues.put(KnltbClubSponsorColumns.PERSON, item.person);
        }

        if (columns.contains(KnltbClubSponsorColumns.COMPANY)) {
            this.mContentValues.put(KnltbClubSponsorColumns.COMPANY, item.company);
        }

        if (columns.contains(KnltbClubSponsorColumns.URL_LINK)) {
            this.mContentValues.put(KnltbClubSponsorColumns.URL_LINK, item.urlLink);
        }

        if (columns.contains(KnltbClubSponsorColumns.DESCRIPTION)) {
            this.mContentValues.put(KnltbClubSponsorColumns.DESCRIPTION, item.description);
        }

        if (columns.contains(KnltbClubSponsorColumns.SORT_ORDER)) {
            this.mContentValues.put(KnltbClubSponsorColumns.SORT_ORDER, item.sortOrder);
        }

        if (columns.contains(KnltbClubSponsorColumns.IMAGE_URL)) {
            this.mContentValues.put(KnltbClubSponsorColumns.IMAGE_URL, item.imageUrl);
        }

    }

    public void setValues(KnltbClubSponsor item) {
        // Writes every column; only _id (when zero) and the two dates (when null) can be missing.
        if (item._id != 0) {
            this.mContentValues.put(KnltbClubSponsorColumns._ID, item._id);
        }

        this.mContentValues.put(KnltbClubSponsorColumns.ID, item.id);

        if (item.insertedAt != null) {
            this.mContentValues.put(KnltbClubSponsorColumns.INSERTED_AT, GsonHelper.getInstance().toJson(item.insertedAt));
        }

        if (item.updatedAt != null) {
            this.mContentValues.put(KnltbClubSponsorColumns.UPDATED_AT, GsonHelper.getInstance().toJson(item.updatedAt));
        }

        this.mContentValues.put(KnltbClubSponsorColumns.TIER, item.tier);

        this.mContentValues.put(KnltbClubSponsorColumns.PERSON, item.person);

        this.mContentValues.put(KnltbClubSponsorColumns.COMPANY, item.company);

        this.mContentValues.put(KnltbClubSponsorColumns.URL_LINK, item.urlLink);

        this.mContentValues.put(KnltbClubSponsorColumns.DESCRIPTION, item.description);

        this.mContentValues.put(KnltbClubSponsorColumns.SORT_ORDER, item.sortOrder);

        this.mContentValues.put(KnltbClubSponsorColumns.IMAGE_URL, item.imageUrl);

    }

    public void clear() {
        // Empties the values so the instance can be refilled from scratch.
        this.mContentValues.clear();
    }

    @Override
    public void release() {
        // After this the instance may be handed out again by aquire, so the caller must drop its
        // reference.
        super.release();
        POOL.release(this);
    }

    @Override
    public Uri uri() {
        return KnltbClubSponsorColumns.CONTENT_URI;
    }

    public int update(ContentResolver contentResolver, KnltbClubSponsorSelection selection) {

        // With a null selection no where clause or arguments are passed. The return value is the
        // row count reported by the resolver.
        return contentResolver.update(uri(), values(), selection == null ? null : selection.sel(), selection == null ? null : selection.args());
    }

    /**
     * Update the {@code id} field to the given String.
     */
    public KnltbClubSponsorContentValues putId(String value) {
        // Chained setters write only the keys they are called for, so an update built from them
        // touches only those columns.
        this.mContentValues.put(KnltbClubSponsorColumns.ID, value);
        return this;
    }

    /**
     * Update the {@code id} field to {@code null}.
     */
    public KnltbClubSponsorContentValues putIdNull() {
        this.mContentValues.putNull(KnltbClubSponsorColumns.ID);
        return this;
    }

    /**
     * Update the {@code inserted_at} field to the given Date.
     */
    public KnltbClubSponsorContentValues putInsertedAt(Date value) {
        // Here a null Date becomes an explicit NULL, unlike setValues, which omits the key.
        // Non-null dates use the same JSON encoding as setValues, so stored values match either
        // way.
        if (value == null) {
            this.mContentValues.putNull(KnltbClubSponsorColumns.INSERTED_AT);
        }
        else {
            this.mContentValues.put(KnltbClubSponsorColumns.INSERTED_AT, GsonHelper.getInstance().toJson(value));
        }
        return this;
    }

    /**
     * Update the {@code inserted_at} field to {@code null}.
     */
    public KnltbClubSponsorContentValues putInsertedAtNull() {
        this.mContentValues.putNull(KnltbClubSponsorColumns.INSERTED_AT);
        return this;
    }

    /**
     * Update the {@code updated_at} field to the given Date.
     */
    public KnltbClubSponsorContentValues putUpdatedAt(Date value) {
        if (value == null) {
            this.mContentValues.putNull(KnltbClubSponsorColumns.UPDATED_AT);
        }
        else {
            this.mContentValues.put(KnltbClubSponsorColumns.UPDATED_AT, GsonHelper.getInstance().toJson(value));
        }
        return this;
    }

    /**
     * Update the {@code updated_at} field to {@code null}.
     */
    public KnltbClubSponsorContentValues putUpdatedAtNull() {
        this.mContentValues.putNull(KnltbClubSponsorColumns.UPDATED_AT);
        return this;
    }

    /**
     * Update the {@code tier} field to the given String.
     */
    public KnltbClubSponsorContentValues putTier(String value) {
        this.mContentValues.put(KnltbClubSponsorColumns.TIER, value);
        return this;
    }

    /**
     * Update the {@code tier} field to {@code null}.
     */
    public KnltbClubSponsorContentValues putTierNull() {
        this.mContentValues.putNull(KnltbClubSponsorColumns.TIER);
        return this;
    }

    /**
     * Update the {@code person} field to the given String.
     */
    public KnltbClubSponsorContentValues putPerson(String value) {
        this.mContentValues.put(KnltbClubSponsorColumns.PERSON, value);
        return this;
    }

    /**
     * Update the {@code person} field to {@code null}.
     */
    public KnltbClubSponsorContentValues putPersonNull() {
        this.mContentValues.putNull(KnltbClubSponsorColumns.PERSON);
        return this;
    }

    /**
     * Update the {@code company} field to the given String.
     */
    public KnltbClubSponsorContentValues putCompany(String value) {
        this.mContentValues.put(KnltbClubSponsorColumns.COMPANY, value);
        return this;
    }

    /**
     * Update the {@code company} field to {@code null}.
     */
    public KnltbClubSponsorContentValues putCompanyNull() {
        this.mContentValues.putNull(KnltbClubSponsorColumns.COMPANY);
        return this;
    }

    /**
     * Update the {@code url_link} field to the given String.
     */
    public KnltbClubSponsorContentValues putUrlLink(String value) {
        this.mContentValues.put(KnltbClubSponsorColumns.URL_LINK, value);
        return this;
    }

    /**
     * Update the {@code url_link} field to {@code null}.
     */
    public KnltbClubSponsorContentValues putUrlLinkNull() {
        this.mContentValues.putNull(KnltbClubSponsorColumns.URL_LINK);
        return this;
    }

    /**
     * Update the {@code description} field to the given String.
     */
    public KnltbClubSponsorContentValues putDescription(String value) {
        this.mContentValues.put(KnltbClubSponsorColumns.DESCRIPTION, value);
        return this;
    }

    /**
     * Update the {@code description} field to {@code null}.
     */
    public KnltbClubSponsorContentValues putDescriptionNull() {
        this.mContentValues.putNull(KnltbClubSponsorColumns.DESCRIPTION);
        return this;
    }

    /**
     * Update the {@code sort_order} field to the given int.
     */
    public KnltbClubSponsorContentValues putSortOrder(int value) {
        // The value is a primitive int, so clearing the column needs putSortOrderNull.
        this.mContentValues.put(KnltbClubSponsorColumns.SORT_ORDER, value);
        return this;
    }

    /**
     * Update the {@code sort_order} field to {@code null}.
     */
    public KnltbClubSponsorContentValues putSortOrderNull() {
        this.mContentValues.putNull(KnltbClubSponsorColumns.SORT_ORDER);
        return this;
    }

    /**
     * Update the {@code image_url} field to the given String.
     */
    public KnltbClubSponsorContentValues putImageUrl(String value) {
        this.mContentValues.put(KnltbClubSponsorColumns.IMAGE_URL, value);
        return this;
    }

    /**
     * Update the {@code image_url} field to {@code null}.
     */
    public KnltbClubSponsorContentValues putImageUrlNull() {
        // putNull keeps the key with a NULL value, so an update sets the column to NULL instead of
        // leaving it unchanged.
        this.mContentValues.putNull(KnltbClubSponsorColumns.IMAGE_URL);
        return this;
    }

}
