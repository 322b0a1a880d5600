/*
 * Fluent builder for the WHERE clause of queries on the email content URI. Each filter method adds
 * an equals, not-equals or LIKE condition on a column named by getTableName, returning this so
 * calls can be chained. query passes uri(), sel() and args() to the ContentResolver and wraps the
 * result in a KnltbEmailCursor. Instances can be recycled through a static pool: acquire reuses or
 * creates one, and release resets it and puts it back, so a released instance must not be used
 * again because acquire may hand it out to another caller.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

public class KnltbEmailSelection extends AbstractSelection<KnltbEmailSelection> {

    /**
     * Keeps at most 100 idle selections; SimplePool drops releases beyond that and throws
     * IllegalStateException if an instance already in the pool is released again.
     */
    private static final Pools.Pool<KnltbEmailSelection> POOL = new Pools.SimplePool<>(100);

    /**
     * Defaults to the email table's content URI; setUri replaces it for a query against another
     * URI.
     */
    private Uri uri = KnltbEmailColumns.CONTENT_URI;

    /**
     * Nested selections on the parent tables; in this class they are only set by the copy
     * constructor.
     */
    private KnltbMemberSelection parentMemberSelection;

    private KnltbLocationSelection parentLocationSelection;

    public KnltbEmailSelection() {
    }


    public KnltbEmailSelection(java.lang.String tablePrefix) {
        super(tablePrefix);
    }


    /**
     * Copies the parent selections with their own copy constructors, so later changes to the copy
     * leave the original's nested selections alone.
     */
    public KnltbEmailSelection(KnltbEmailSelection copy) {
        super(copy);

        if (copy.parentMemberSelection != null) {
            this.parentMemberSelection = new KnltbMemberSelection(copy.parentMemberSelection);
        }

        if (copy.parentLocationSelection != null) {
            this.parentLocationSelection = new KnltbLocationSelection(copy.parentLocationSelection);
        }

    }


    /**
     * An instance taken from the pool is reset through initialize before reuse; a newly created
     * one starts empty.
     */
    public static KnltbEmailSelection acquire() {
        KnltbEmailSelection selection = POOL.acquire();
        if (selection == null) {
            selection = new KnltbEmailSelection();
        } else {
            selection.initialize("", null);
        }
        return selection;
    }


    @Override
    public void release() {
        // The base state is reset first, so the instance is clean before another caller can
        // acquire it.
        super.release();
        POOL.release(this);
    }


    @
    Override
    public KnltbEmailSelection setTableName(java.lang.String table) {
        return super.setTableName(table);
    }


    protected java.lang.String getTableName() {
        // Passes knltb_email. as the default qualifier, so a condition names a column such as
        // knltb_email.email.
        return super.getTableName("knltb_email.");
    }


    public KnltbEmailSelection setUri(Uri uri) {
        this.uri = uri;
        return this;
    }


    @
    Override
    public Uri uri() {
        return uri;
    }


    /**
     * Returns null when the resolver returns no cursor, so callers must check before reading; the
     * cursor is given this selection.
     */
    public KnltbEmailCursor query(ContentResolver resolver, String[] projection, String orderBy) {
        final Cursor cursor = resolver.query(uri(), projection, sel(), args(), orderBy);
        if (cursor == null) {
            return null;
        }
        return new KnltbEmailCursor(cursor, this);
    }


    public KnltbEmailCursor query(ContentResolver resolver, String[] projection) {
        return query(resolver, projection, null);
    }


    public KnltbEmailCursor query(ContentResolver resolver) {
        // Uses the full column projection and the provider's default order.
        return query(resolver, KnltbEmailColumns.FULL_PROJECTION, null);
    }


    @
    Override
    public KnltbEmailSelection _id(long... value) {
        // toObjectArray boxes the primitive varargs, because the add methods take objects.
        addEquals(getTableName() + "_id", toObjectArray(value));
        return this;
    }

    /**
     * Filters on the foreign-key column with the double underscore, the same one KnltbEmailCursor
     * reads for the parent member.
     */
    public KnltbEmailSelection parentMember(long... value) {
        addEquals(getTableName() + "parent_member__id", toObjectArray(value));
        return this;
    }


    public KnltbEmailSelection parentMemberNot(long... value) {
        addNotEquals(getTableName() + "parent_member__id", toObjectArray(value));
        return this;
    }


    public KnltbEmailSelection parentLocation(long... value) {
        addEquals(getTableName() + "parent_location__id", toObjectArray(value));
        return this;
    }


    public KnltbEmailSelection parentLocationNot(long... value) {
        addNotEquals(getTableName() + "parent_location__id", toObjectArray(value));
        return this;
    }


    public KnltbEmailSelection id(String... value) {
        addEquals(getTableName() + "id", value);
        return this;
    }


    public KnltbEmailSelection idNot(String... value) {
        addNotEquals(getTableName() + "id", value);
        return this;
    }


    /**
     * Values go to LIKE as given, so the caller supplies wildcards, for example "%foo%".
     */
    public KnltbEmailSelection idLike(String... value) {
        addLike(getTableName() + "id", value);
        return this;
    }


    public KnltbEmailSelection email(String... value) {
        addEquals(getTableName() + "email", value);
        return this;
    }


    public KnltbEmailSelection emailNot(String... value) {
        addNotEquals(getTableName() + "email", value);
        return this;
    }


    public KnltbEmailSelection emailLike(String... value) {
        addLike(getTableName() + "email", value);
        return this;
    }


    /**
     * Booleans are boxed like the numeric filters; the same holds for secret and verified below.
     */
    public KnltbEmailSelection activationLinkActive(boolean... value) {
        addEquals(getTableName() + "activation_link_active", toObjectArray(value));
        return this;
    }


    public KnltbEmailSelection activationLinkActiveNot(boolean... value) {
        addNotEquals(getTableName() + "activation_link_active", toObjectArray(value));
        return this;
    }


    public KnltbEmailSelection secret(boolean... value) {
        addEquals(getTableName() + "secret", toObjectArray(value));
        return this;
    }


    public KnltbEmailSelection secretNot(boolean... value) {
        addNotEquals(getTableName() + "secret", toObjectArray(value));
        return this;
    }


    public KnltbEmailSelection verified(boolean... value) {
        addEquals(getTableName() + "verified", toObjectArray(value));
        return this;
    }


    public KnltbEmailSelection verifiedNot(boolean... value) {
        addNotEquals(getTableName() + "verified", toObjectArray(value));
        return this;
    }


    /**
     * The sort_order filters take ints and box them the same way.
     */
    public KnltbEmailSelection sortOrder(int... value) {
        addEquals(getTableName() + "sort_order", toObjectArray(value));
        return this;
    }


    public KnltbEmailSelection sortOrderNot(int... value) {
        addNotEquals(getTableName() + "sort_order", toObjectArray(value));
        return this;
    }




}
