/*
 * Builds the ContentValues for one knltb_email row from a KnltbEmail, taking either every column
 * or only the named ones, and offers chained put methods and a direct update through a
 * ContentResolver. Instances come from a small pool through the aquire factories and go back to it
 * through release; KnltbEmail.getContentValues and addAllContentOperations obtain them this way. A
 * parent link is written as the parent's _id, or as null while that parent is missing or unsaved.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.util.Pools;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code knltb_email} table.
 */
@SuppressWarnings("unused")
public class KnltbEmailContentValues extends AbstractContentValues {

    /**
     * Holds at most ten released instances; acquire returns null when it is empty, so each aquire
     * falls back to a constructor.
     */
    private static final Pools.Pool<KnltbEmailContentValues> POOL = new Pools.SimplePool<>(10);

    public static
    KnltbEmailContentValues aquire() {
        // An empty pool yields a new instance that holds no values yet.
        KnltbEmailContentValues contentValues = POOL.acquire();
        if (contentValues == null)
            contentValues = new KnltbEmailContentValues();
        return contentValues;
    }

    public KnltbEmailContentValues() {
        super(new ContentValues(8));
    }

    public static KnltbEmailContentValues aquire(KnltbEmail item) {
        // A pooled instance is refilled by setValues, while a new one is filled by its
        // constructor.
        KnltbEmailContentValues contentValues = POOL.acquire();
        if (contentValues == null) contentValues = new KnltbEmailContentValues(item);
        else contentValues.setValues(item);
        return contentValues;
    }

    public KnltbEmailContentValues(KnltbEmail item) {
        super(new ContentValues(8));
        setValues(item);
    }

    public static KnltbEmailContentValues aquire(KnltbEmail item, List<String> columns) {
        KnltbEmailContentValues contentValues = POOL.acquire();
        if (contentValues == null) contentValues = new KnltbEmailContentValues(item, columns);
        else contentValues.setValues(item, columns);
        return contentValues;
    }

    public KnltbEmailContentValues(KnltbEmail item, List<String> columns) {
        super(new ContentValues(8));
        // A null column list means every column is written.
        if (columns == null) setValues(item);
        else setValues(item, columns);
    }

    @SuppressWarnings("ConstantConditions")
    public void setValues(KnltbEmail item, List<String> columns) {
        // _id goes in only when it is nonzero and listed, so inserting an unsaved item leaves the
        // key for the provider to assign.
        if (item._id != 0 && columns.contains(KnltbEmailColumns._ID)) mContentValues.put(KnltbEmailColumns._ID, item._id);
        // Written as null when the member is missing or unsaved; KnltbEmail then sets the link
        // with a follow-up update that back-references the parent's insert.
        if (columns.contains(KnltbEmailColumns.PARENT_MEMBER__ID)) {
            if (item.parentMember != null && item.parentMember._id != 0) mContentValues.put(KnltbEmailColumns.PARENT_MEMBER__ID, item.parentMember._id);
            else mContentValues.putNull(KnltbEmailColumns.PARENT_MEMBER__ID);
        }
        if (columns.contains(KnltbEmailColumns.PARENT_LOCATION__ID)) {
            if (item.parentLocation != null && item.parentLocation._id != 0) mContentValues.put(KnltbEmailColumns.PARENT_LOCATION__ID, item.parentLocation._id);
            else mContentValues.putNull(KnltbEmailColumns.PARENT_LOCATION__ID);
        }
        // Columns are matched by exact bare name, so a table-qualified name such as
        // "knltb_email.email" selects nothing.
        if (columns.contains(KnltbEmailColumns.ID)) mContentValues.put(KnltbEmailColumns.ID, item.id);
        if (columns.contains(KnltbEmailColumns.EMAIL)) mContentValues.put(KnltbEmailColumns.EMAIL, item.email);
        if (columns.contains(KnltbEmailColumns.ACTIVATION_LINK_ACTIVE)) mContentValues.put(KnltbEmailColumns.ACTIVATION_LINK_ACTIVE, item.activationLinkActive);
        if (columns.contains(KnltbEmailColumns.SECRET)) mContentValues.put(KnltbEmailColumns.SECRET, item.secret);
        if (columns.contains(KnltbEmailColumns.VERIFIED)) mContentValues.put(KnltbEmailColumns.VERIFIED, item.verified);
        if (columns.contains(KnltbEmailColumns.SORT_ORDER)) mContentValues.put(KnltbEmailColumns.SORT_ORDER, item.sortOrder);
    }

    public void setValues(KnltbEmail item) {
        // Unlike the filtered fill, every column except a zero _id is written, so an update built
        // from these values overwrites all fields.
        if (item._id != 0) mContentValues.put(KnltbEmailColumns._ID, item._id);
        if (item.parentMember != null && item.parentMember._id != 0) mContentValues.put(KnltbEmailColumns.PARENT_MEMBER__ID, item.parentMember._id);
        else mContentValues.putNull(KnltbEmailColumns.PARENT_MEMBER__ID);
        if (item.parentLocation != null && item.parentLocation._id != 0) mContentValues.put(KnltbEmailColumns.PARENT_LOCATION__ID, item.parentLocation._id);
        else mContentValues.putNull(KnltbEmailColumns.PARENT_LOCATION__ID);
        mContentValues.put(KnltbEmailColumns.ID, item.id);
        mContentValues.put(KnltbEmailColumns.EMAIL, item.email);
        mContentValues.put(KnltbEmailColumns.ACTIVATION_LINK_ACTIVE, item.activationLinkActive);
        mContentValues.put(KnltbEmailColumns.SECRET, item.secret);
        mContentValues.put(KnltbEmailColumns.VERIFIED, item.verified);
        mContentValues.put(KnltbEmailColumns.SORT_ORDER, item.sortOrder);
    }

    public void clear() {
        // Drops every key, so the next fill starts from an empty set.
        mContentValues.clear();
    }

    /**
     * After release the instance belongs to the pool; a later aquire may hand it out and refill
     * it, so the caller must stop using it.
     */
    @Override
    public void release() {
        super.release();
        POOL.release(this);
    }

    @Override
    public Uri uri() {
        return KnltbEmailColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored in this object and the given selection and selection args.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, @Nullable KnltbEmailSelection where) {
        // Returns the number of rows the provider reports as updated; a null where sends no
        // selection and no arguments.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(),
                                      where == null ? null : where.args());
    }

    /**
     * Set the {@code parent_member__id} value.
     */
    public KnltbEmailContentValues putParentMember(KnltbMember value) {
        // Stores the member's _id as is, including 0 for an unsaved member, whereas setValues
        // writes null in that case.
        mContentValues.put(KnltbEmailColumns.PARENT_MEMBER__ID, value._id);
        return this;
    }

    public KnltbEmailContentValues putParentMemberNull() {
        mContentValues.putNull(KnltbEmailColumns.PARENT_MEMBER__ID);
        return this;
    }

    /**
     * Set the {@code parent_location__id} value.
     */
    public KnltbEmailContentValues putParentLocation(KnltbLocation value) {
        // Stores the location's _id as is, including 0 for an unsaved location, whereas setValues
        // writes null in that case.
        mContentValues.put(KnltbEmailColumns.PARENT_LOCATION__ID, value._id);
        return this;
    }

    public KnltbEmailContentValues putParentLocationNull() {
        mContentValues.putNull(KnltbEmailColumns.PARENT_LOCATION__ID);
        return this;
    }

    /**
     * Set the {@code id} value.
     * Can be {@code null}.
     */
    public KnltbEmailContentValues putId(@Nullable String value) {
        mContentValues.put(KnltbEmailColumns.ID, value);
        return this;
    }

    public KnltbEmailContentValues putIdNull() {
        mContentValues.putNull(KnltbEmailColumns.ID);
        return this;
    }

    /**
     * Set the {@code email} value.
     * Can be {@code null}.
     */
    public KnltbEmailContentValues putEmail(@Nullable String value) {
        mContentValues.put(KnltbEmailColumns.EMAIL, value);
        return this;
    }

    public KnltbEmailContentValues putEmailNull() {
        mContentValues.putNull(KnltbEmailColumns.EMAIL);
        return this;
    }

    /**
     * Set the {@code activation_link_active} value.
     */
    public KnltbEmailContentValues putActivationLinkActive(boolean value) {
        // The boolean goes in as a Boolean value; the provider decides how the column stores it.
        mContentValues.put(KnltbEmailColumns.ACTIVATION_LINK_ACTIVE, value);
        return this;
    }

    public KnltbEmailContentValues putActivationLinkActiveNull() {
        mContentValues.putNull(KnltbEmailColumns.ACTIVATION_LINK_ACTIVE);
        return this;
    }

    /**
     * Set the {@code secret} value.
     */
    public KnltbEmailContentValues putSecret(boolean value) {
        mContentValues.put(KnltbEmailColumns.SECRET, value);
        return this;
    }

    public KnltbEmailContentValues putSecretNull() {
        mContentValues.putNull(KnltbEmailColumns.SECRET);
        return this;
    }

    /**
     * Set the {@code verified} value.
     */
    public KnltbEmailContentValues putVerified(boolean value) {
        mContentValues.put(KnltbEmailColumns.VERIFIED, value);
        return this;
    }

    public KnltbEmailContentValues putVerifiedNull() {
        mContentValues.putNull(KnltbEmailColumns.VERIFIED);
        return this;
    }

    /**
     * Set the {@code sort_order} value.
     */
    public KnltbEmailContentValues putSortOrder(int value) {
        // Stored as an Integer; the matching Null method clears the order instead.
        mContentValues.put(KnltbEmailColumns.SORT_ORDER, value);
        return this;
    }

    public KnltbEmailContentValues putSortOrderNull() {
        mContentValues.putNull(KnltbEmailColumns.SORT_ORDER);
        return this;
    }
}
