/*
 * Builds filter conditions for the buddy-settings table and runs them as a ContentResolver query
 * that returns a KnltbBuddySettingsCursor. Each filter method adds one equals, not-equals or LIKE
 * condition on a column qualified by getTableName, passing its varargs values through. Each
 * returns this, so calls can be chained before query sends sel() and args() to the provider. The
 * target URI starts as the table's content URI and can be replaced with setUri, as the loader does
 * when it is given a uri. Instances can be reused through acquire and release.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

/**
 * Selection for the knltb_buddy_settings table.
 */
public class KnltbBuddySettingsSelection extends AbstractSelection<KnltbBuddySettingsSelection> {

    /**
     * Keeps up to 100 released selections for reuse by acquire.
     */
    private static final Pools.Pool<KnltbBuddySettingsSelection> POOL = new Pools.SimplePool<>(100);
    private Uri uri;
    private KnltbMemberSelection parentMemberSelection;

    public KnltbBuddySettingsSelection() {
        this.uri = KnltbBuddySettingsColumns.CONTENT_URI;
    }

    public KnltbBuddySettingsSelection(final String alias) {
        super(alias);
        this.uri = KnltbBuddySettingsColumns.CONTENT_URI;
    }

    /**
     * The copy starts with the default content URI, not the source's URI, so call setUri again if
     * the source used a different one.
     */
    public KnltbBuddySettingsSelection(final KnltbBuddySettingsSelection s) {
        super(s);
        this.uri = KnltbBuddySettingsColumns.CONTENT_URI;

        if (s.parentMemberSelection != null) {
            // Copied into a new member selection so that changing the copy does not change the
            // original.
            parentMemberSelection = new KnltbMemberSelection(s.parentMemberSelection);
        }
    }

    /**
     * An empty pool gives a new instance; a pooled one goes through initialize first. The private
     * uri is not reset on reuse, so a URI set with setUri on an earlier use carries over until
     * setUri is called again.
     */
    public static KnltbBuddySettingsSelection acquire() {
        KnltbBuddySettingsSelection selection = POOL.acquire();
        if (selection == null) {
            selection = new KnltbBuddySettingsSelection();
        } else {
            selection.initialize("", null);
        }
        return selection;
    }

    @Override
    public void release() {
        super.release();
        // Pools.SimplePool throws IllegalStateException if the same instance is released twice,
        // and after release the instance may be handed to another caller, so it must not be used
        // again.
        POOL.release(this);
    }

    @Override
    public KnltbBuddySettingsSelection setTableName(String tableName) {
        return super.setTableName(tableName);
    }

    protected String getTableName() {
        // The default qualifier ends in a dot so a column name can be appended directly, which
        // gives names such as knltb_buddy_settings.member_id.
        return super.getTableName("knltb_buddy_settings.");
    }

    public KnltbBuddySettingsSelection setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    @Override
    public Uri uri() {
        return uri;
    }

    public KnltbBuddySettingsCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // A null cursor from the provider is returned as null instead of being wrapped; otherwise
        // this selection is passed along with the cursor.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        return cursor == null ? null : new KnltbBuddySettingsCursor(cursor, this);
    }

    public KnltbBuddySettingsCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    public KnltbBuddySettingsCursor query(ContentResolver contentResolver) {
        // Uses the full column projection and no sort order.
        return query(contentResolver, KnltbBuddySettingsColumns.FULL_PROJECTION, null);
    }

    @Override
    public KnltbBuddySettingsSelection _id(long... _id) {
        // Qualified with the table name in the same way as the other filters here.
        addEquals(getTableName() + "_id", toObjectArray(_id));
        return this;
    }

    public KnltbBuddySettingsSelection memberId(String... memberId) {
        addEquals(getTableName() + "member_id", memberId);
        return this;
    }

    public KnltbBuddySettingsSelection memberIdNot(String... memberId) {
        addNotEquals(getTableName() + "member_id", memberId);
        return this;
    }

    public KnltbBuddySettingsSelection memberIdLike(String... memberId) {
        addLike(getTableName() + "member_id", memberId);
        return this;
    }

    public KnltbBuddySettingsSelection aboutText(String... aboutText) {
        addEquals(getTableName() + "about_text", aboutText);
        return this;
    }

    public KnltbBuddySettingsSelection aboutTextNot(String... aboutText) {
        addNotEquals(getTableName() + "about_text", aboutText);
        return this;
    }

    public KnltbBuddySettingsSelection aboutTextLike(String... aboutText) {
        addLike(getTableName() + "about_text", aboutText);
        return this;
    }

    /**
     * Primitive booleans go through toObjectArray before being added, as the int filters below do
     * with their values.
     */
    public KnltbBuddySettingsSelection availableAsBuddy(boolean... availableAsBuddy) {
        addEquals(getTableName() + "available_as_buddy", toObjectArray(availableAsBuddy));
        return this;
    }

    public KnltbBuddySettingsSelection availableAsBuddyNot(boolean... availableAsBuddy) {
        addNotEquals(getTableName() + "available_as_buddy", toObjectArray(availableAsBuddy));
        return this;
    }

    public KnltbBuddySettingsSelection availability(String... availability) {
        addEquals(getTableName() + "availability", availability);
        return this;
    }

    public KnltbBuddySettingsSelection availabilityNot(String... availability) {
        addNotEquals(getTableName() + "availability", availability);
        return this;
    }

    public KnltbBuddySettingsSelection availabilityLike(String... availability) {
        addLike(getTableName() + "availability", availability);
        return this;
    }

    public KnltbBuddySettingsSelection gender(String... gender) {
        addEquals(getTableName() + "gender", gender);
        return this;
    }

    public KnltbBuddySettingsSelection genderNot(String... gender) {
        addNotEquals(getTableName() + "gender", gender);
        return this;
    }

    public KnltbBuddySettingsSelection genderLike(String... gender) {
        addLike(getTableName() + "gender", gender);
        return this;
    }

    public KnltbBuddySettingsSelection minAge(int... minAge) {
        addEquals(getTableName() + "min_age", toObjectArray(minAge));
        return this;
    }

    public KnltbBuddySettingsSelection minAgeNot(int... minAge) {
        addNotEquals(getTableName() + "min_age", toObjectArray(minAge));
        return this;
    }

    public KnltbBuddySettingsSelection maxAge(int... maxAge) {
        addEquals(getTableName() + "max_age", toObjectArray(maxAge));
        return this;
    }

    public KnltbBuddySettingsSelection maxAgeNot(int... maxAge) {
        addNotEquals(getTableName() + "max_age", toObjectArray(maxAge));
        return this;
    }

    public KnltbBuddySettingsSelection minSingleRanking(int... minSingleRanking) {
        // Single rankings filter on the min_ranking column, and maxSingleRanking below on
        // max_ranking, matching the names the cursor reads.
        addEquals(getTableName() + "min_ranking", toObjectArray(minSingleRanking));
        return this;
    }

    public KnltbBuddySettingsSelection minSingleRankingNot(int... minSingleRanking) {
        addNotEquals(getTableName() + "min_ranking", toObjectArray(minSingleRanking));
        return this;
    }

    public KnltbBuddySettingsSelection maxSingleRanking(int... maxSingleRanking) {
        addEquals(getTableName() + "max_ranking", toObjectArray(maxSingleRanking));
        return this;
    }

    public KnltbBuddySettingsSelection maxSingleRankingNot(int... maxSingleRanking) {
        addNotEquals(getTableName() + "max_ranking", toObjectArray(maxSingleRanking));
        return this;
    }

    public KnltbBuddySettingsSelection minDoubleRanking(int... minDoubleRanking) {
        // Like every filter here, this one only adds a condition; nothing is sent to the provider
        // until query is called.
        addEquals(getTableName() + "min_double_ranking", toObjectArray(minDoubleRanking));
        return this;
    }

    public KnltbBuddySettingsSelection minDoubleRankingNot(int... minDoubleRanking) {
        addNotEquals(getTableName() + "min_double_ranking", toObjectArray(minDoubleRanking));
        return this;
    }

    public KnltbBuddySettingsSelection maxDoubleRanking(int... maxDoubleRanking) {
        addEquals(getTableName() + "max_double_ranking", toObjectArray(maxDoubleRanking));
        return this;
    }

    public KnltbBuddySettingsSelection maxDoubleRankingNot(int... maxDoubleRanking) {
        addNotEquals(getTableName() + "max_double_ranking", toObjectArray(maxDoubleRanking));
        return this;
    }

    public KnltbBuddySettingsSelection activeUntil(String... activeUntil) {
        addEquals(getTableName() + "active_until", activeUntil);
        return this;
    }

    public KnltbBuddySettingsSelection activeUntilNot(String... activeUntil) {
        addNotEquals(getTableName() + "active_until", activeUntil);
        return this;
    }

    public KnltbBuddySettingsSelection activeUntilLike(String... activeUntil) {
        addLike(getTableName() + "active_until", activeUntil);
        return this;
    }

}
