/*
 * Builds the Android ContentValues for one member row, either from a whole KnltbMember object or
 * through chained put calls, and recycles instances through a small static pool. The aquire
 * methods take a pooled instance or create a new one, then fill it with every column or only the
 * listed ones; release hands the instance back to the pool. Links to the dashboard, buddy
 * settings, event and club are stored as the linked object's _id, or as NULL when that object is
 * missing or has _id 0. Date of birth is stored as JSON text from GsonHelper, and update sends the
 * collected values to the resolver at KnltbMemberColumns.CONTENT_URI.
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

/**
 * Pooled content values wrapper for {@link KnltbMember} rows.
 */
public class KnltbMemberContentValues extends AbstractContentValues {
    /**
     * Holds at most 10 released instances. Pools.SimplePool rejects an instance that is already in
     * the pool with an IllegalStateException, and drops releases once all 10 slots are full.
     */
    private static final Pools.Pool<KnltbMemberContentValues> POOL = new Pools.SimplePool<>(10);

    /**
     * Returns a pooled instance if one is free, otherwise a new empty one. Nothing here clears the
     * values map, so a caller that needs an empty map can call clear.
     */
    public static KnltbMemberContentValues aquire() {
        KnltbMemberContentValues result = POOL.acquire();
        if (result == null) {
            result = new KnltbMemberContentValues();
        }
        return result;
    }

    /**
     * 23 is only the initial capacity of the map; ContentValues grows as more keys are put.
     */
    public KnltbMemberContentValues() {
        super(new ContentValues(23));
    }

    /**
     * Both branches end in setValues(item): the pooled branch calls it directly, and the new
     * branch calls it through the constructor. setValues overwrites only the keys it writes, so
     * keys it skips keep whatever the map already held.
     */
    public static KnltbMemberContentValues aquire(KnltbMember item) {
        KnltbMemberContentValues result = POOL.acquire();
        if (result == null) {
            result = new KnltbMemberContentValues(item);
        }
        else {
            result.setValues(item);
        }
        return result;
    }

    public KnltbMemberContentValues(KnltbMember item) {
        super(new ContentValues(23));
        setValues(item);
    }

    /**
     * Same pattern as the single-item variant, but it fills only the named columns through
     * setValues(item, columns).
     */
    public static KnltbMemberContentValues aquire(KnltbMember item, List<String> columns) {
        KnltbMemberContentValues result = POOL.acquire();
        if (result == null) {
            result = new KnltbMemberContentValues(item, columns);
        }
        else {
            result.setValues(item, columns);
        }
        return result;
    }

    public KnltbMemberContentValues(KnltbMember item, List<String> columns) {
        super(new ContentValues(23));
        // A null column list means every column, so the full setValues is used.
        if (columns == null) {
            setValues(item);
        }
        else {
            setValues(item, columns);
        }
    }

    /**
     * Writes a key only when its column name is in columns, so columns must not be null. For
     * example, with columns ["first_name", "parent_club__id"] and a null parentClub, only
     * first_name and a NULL parent_club__id are put. Each contains call scans the list, so the
     * cost grows with list length times the 24 checks.
     */
    public void setValues(KnltbMember item, List<String> columns) {
        // An _id of 0 is treated as "no row id": the key is left out even when it is listed.
        if (item._id != 0 && columns.contains("_id")) {
            mContentValues.put("_id", item._id);
        }
        // The link is stored as the dashboard's _id. A missing dashboard or _id 0 writes an
        // explicit NULL, which clears the link rather than leaving it unchanged.
        if (columns.contains("parent_club_dashboard__id")) {
            if (item.parentClubDashboard != null && item.parentClubDashboard._id != 0) {
                mContentValues.put("parent_club_dashboard__id", item.parentClubDashboard._id);
            }
            else {
                mContentValues.putNull("parent_club_dashboard__id");
            }
        }
        if (columns.contains("id")) {
            mContentValues.put("id", item.id);
        }
        if (columns.contains("federation_membership_number")) {
            mContentValues.put("federation_membership_number", item.federationMembershipNumber);
        }
        if (columns.contains("available_as_buddy")) {
            mContentValues.put("available_as_buddy", item.availableAsBuddy);
        }
        if (columns.contains("avatar_url")) {
            mContentValues.put("avatar_url", item.avatarUrl);
        }
        // A null date is skipped even when listed, so the key is left out rather than set to NULL.
        if (columns.contains("date_of_birth") && item.dateOfBirth != null) {
            // The Date is serialized to JSON text by the shared GsonHelper, so the column holds a
            // string.
            mContentValues.put("date_of_birth", GsonHelper.getInstance().toJson(item.dateOfBirth));
        }
        if (columns.contains("dynamic_doubles_ranking")) {
            mContentValues.put("dynamic_doubles_ranking", item.dynamicDoublesRanking);
        }
        if (columns.contains("dynamic_singles_ranking")) {
            mContentValues.put("dynamic_singles_ranking", item.dynamicSinglesRanking);
        }
        if (columns.contains("first_name")) {
            mContentValues.put("first_name", item.firstName);
        }
        if (columns.contains("gender")) {
            mContentValues.put("gender", item.gender);
        }
        if (columns.contains("full_name")) {
            mContentValues.put("full_name", item.fullName);
        }
        if (columns.contains("infix")) {
            mContentValues.put("infix", item.infix);
        }
        if (columns.contains("is_buddy")) {
            mContentValues.put("is_buddy", item.isBuddy);
        }
        if (columns.contains("last_name")) {
            mContentValues.put("last_name", item.lastName);
        }
        if (columns.contains("display_name")) {
            mContentValues.put("display_name", item.displayName);
        }
        if (columns.contains("prefix")) {
            mContentValues.put("prefix", item.prefix);
        }
        if (columns.contains("static_doubles_ranking")) {
            mContentValues.put("static_doubles_ranking", item.staticDoublesRanking);
        }
        if (columns.contains("static_singles_ranking")) {
            mContentValues.put("static_singles_ranking", item.staticSinglesRanking);
        }
        // Unlike the full setValues, a null isCurrentUser is still put here and is stored as a
        // null value.
        if (columns.contains("is_current_user")) {
            mContentValues.put("is_current_user", item.isCurrentUser);
        }
        // Same link rule as the dashboard: the _id if set, otherwise NULL.
        if (columns.contains("buddy_settings__id")) {
            if (item.buddySettings != null && item.buddySettings._id != 0) {
                mContentValues.put("buddy_settings__id", item.buddySettings._id);
            }
            else {
                mContentValues.putNull("buddy_settings__id");
            }
        }
        if (columns.contains("last_searched")) {
            mContentValues.put("last_searched", item.lastSearched);
        }
        // Event link, with the same _id-or-NULL rule.
        if (columns.contains("parent_event__id")) {
            if (item.parentEvent != null && item.parentEvent._id != 0) {
                mContentValues.put("parent_event__id", item.parentEvent._id);
            }
            else {
                mContentValues.putNull("parent_event__id");
            }
        }
        // Club link, with the same _id-or-NULL rule.
        if (columns.contains("parent_club__id")) {
            if (item.parentClub != null && item.parentClub._id != 0) {
                mContentValues.put("parent_club__id", item.parentClub._id);
            }
            else {
                mContentValues.putNull("parent_club__id");
            }
        }
    }

    /**
     * Writes every column except three that are left out when empty: _id when it is 0,
     * date_of_birth when it is null, and is_current_user when it is null. The map is not cleared
     * first, so on a reused instance those three keys can still hold earlier values.
     */
    public void setValues(KnltbMember item) {
        if (item._id != 0) {
            mContentValues.put("_id", item._id);
        }
        // Each of the four links follows one rule: the linked object's _id when the object exists
        // and the _id is non-zero, otherwise an explicit NULL.
        if (item.parentClubDashboard != null && item.parentClubDashboard._id != 0) {
            mContentValues.put("parent_club_dashboard__id", item.parentClubDashboard._id);
        }
        else {
            mContentValues.putNull("parent_club_dashboard__id");
        }
        mContentValues.put("id", item.id);
        mContentValues.put("federation_membership_number", item.federationMembershipNumber);
        mContentValues.put("available_as_buddy", item.availableAsBuddy);
        mContentValues.put("avatar_url", item.avatarUrl);
        // Date of birth is stored as GsonHelper JSON text, the same form that putDateOfBirth
        // writes.
        if (item.dateOfBirth != null) {
            mContentValues.put("date_of_birth", GsonHelper.getInstance().toJson(item.dateOfBirth));
        }
        mContentValues.put("dynamic_doubles_ranking", item.dynamicDoublesRanking);
        mContentValues.put("dynamic_singles_ranking", item.dynamicSinglesRanking);
        mContentValues.put("first_name", item.firstName);
        mContentValues.put("gender", item.gender);
        mContentValues.put("full_name", item.fullName);
        mContentValues.put("infix", item.infix);
        mContentValues.put("is_buddy", item.isBuddy);
        mContentValues.put("last_name", item.lastName);
        mContentValues.put("display_name", item.displayName);
        mContentValues.put("prefix", item.prefix);
        mContentValues.put("static_doubles_ranking", item.staticDoublesRanking);
        mContentValues.put("static_singles_ranking", item.staticSinglesRanking);
        // A null Boolean leaves the key out here, whereas putIsCurrentUser(null) would store a
        // null value.
        if (item.isCurrentUser != null) {
            mContentValues.put("is_current_user", item.isCurrentUser);
        }
        if (item.buddySettings != null && item.buddySettings._id != 0) {
            mContentValues.put("buddy_settings__id", item.buddySettings._id);
        }
        else {
            mContentValues.putNull("buddy_settings__id");
        }
        if (item.parentEvent != null && item.parentEvent._id != 0) {
            mContentValues.put("parent_event__id", item.parentEvent._id);
        }
        else {
            mContentValues.putNull("parent_event__id");
        }
        if (item.parentClub != null && item.parentClub._id != 0) {
            mContentValues.put("parent_club__id", item.parentClub._id);
        }
        else {
            mContentValues.putNull("parent_club__id");
        }
    }

    /**
     * Removes every key, so the next fill starts from an empty map.
     */
    public void clear() {
        mContentValues.clear();
    }

    /**
     * Runs the base release before pooling the instance. After this call the caller must stop
     * using the object, because a later aquire can hand it to someone else.
     */
    @Override
    public void release() {
        super.release();
        POOL.release(this);
    }

    /**
     * update uses this URI, so all writes from this class go to the member table's content URI.
     */
    @Override
    public Uri uri() {
        return KnltbMemberColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use.
     */
    public int update(ContentResolver contentResolver, KnltbMemberSelection where) {
        // A null selection sends null for both the where clause and its arguments, so the resolver
        // applies no filter. Returns the row count that the resolver reports.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    /**
     * value must not be null, because its _id is read directly. That _id is stored as it is, even
     * 0, unlike setValues, which turns 0 into NULL.
     */
    public KnltbMemberContentValues putParentClubDashboard(KnltbClubDashboard value) {
        mContentValues.put("parent_club_dashboard__id", value._id);
        return this;
    }

    public KnltbMemberContentValues putParentClubDashboardNull() {
        mContentValues.putNull("parent_club_dashboard__id");
        return this;
    }

    /**
     * This is the member's own string id column, not the numeric _id row key.
     */
    public KnltbMemberContentValues putId(String value) {
        mContentValues.put("id", value);
        return this;
    }

    public KnltbMemberContentValues putIdNull() {
        mContentValues.putNull("id");
        return this;
    }

    public KnltbMemberContentValues putFederationMembershipNumber(String value) {
        mContentValues.put("federation_membership_number", value);
        return this;
    }

    public KnltbMemberContentValues putFederationMembershipNumberNull() {
        mContentValues.putNull("federation_membership_number");
        return this;
    }

    public KnltbMemberContentValues putAvailableAsBuddy(boolean value) {
        mContentValues.put("available_as_buddy", value);
        return this;
    }

    public KnltbMemberContentValues putAvailableAsBuddyNull() {
        mContentValues.putNull("available_as_buddy");
        return this;
    }

    public KnltbMemberContentValues putAvatarUrl(String value) {
        mContentValues.put("avatar_url", value);
        return this;
    }

    public KnltbMemberContentValues putAvatarUrlNull() {
        mContentValues.putNull("avatar_url");
        return this;
    }

    /**
     * A null Date becomes NULL, the same as calling putDateOfBirthNull; otherwise the Date is
     * stored as GsonHelper JSON text.
     */
    public KnltbMemberContentValues putDateOfBirth(Date value) {
        if (value == null) {
            mContentValues.putNull("date_of_birth");
        }
        else {
            mContentValues.put("date_of_birth", GsonHelper.getInstance().toJson(value));
        }
        return this;
    }

    public KnltbMemberContentValues putDateOfBirthNull() {
        mContentValues.putNull("date_of_birth");
        return this;
    }

    /**
     * Dynamic rankings are stored as doubles, while the static rankings further down take ints.
     */
    public KnltbMemberContentValues putDynamicDoublesRanking(double value) {
        mContentValues.put("dynamic_doubles_ranking", value);
        return this;
    }

    public KnltbMemberContentValues putDynamicDoublesRankingNull() {
        mContentValues.putNull("dynamic_doubles_ranking");
        return this;
    }

    public KnltbMemberContentValues putDynamicSinglesRanking(double value) {
        mContentValues.put("dynamic_singles_ranking", value);
        return this;
    }

    public KnltbMemberContentValues putDynamicSinglesRankingNull() {
        mContentValues.putNull("dynamic_singles_ranking");
        return this;
    }

    public KnltbMemberContentValues putFirstName(String value) {
        mContentValues.put("first_name", value);
        return this;
    }

    public KnltbMemberContentValues putFirstNameNull() {
        mContentValues.putNull("first_name");
        return this;
    }

    public KnltbMemberContentValues putGender(String value) {
        mContentValues.put("gender", value);
        return this;
    }

    public KnltbMemberContentValues putGenderNull() {
        mContentValues.putNull("gender");
        return this;
    }

    public KnltbMemberContentValues putFullName(String value) {
        mContentValues.put("full_name", value);
        return this;
    }

    public KnltbMemberContentValues putFullNameNull() {
        mContentValues.putNull("full_name");
        return this;
    }

    public KnltbMemberContentValues putInfix(String value) {
        mContentValues.put("infix", value);
        return this;
    }

    public KnltbMemberContentValues putInfixNull() {
        mContentValues.putNull("infix");
        return this;
    }

    public KnltbMemberContentValues putIsBuddy(boolean value) {
        mContentValues.put("is_buddy", value);
        return this;
    }

    public KnltbMemberContentValues putIsBuddyNull() {
        mContentValues.putNull("is_buddy");
        return this;
    }

    public KnltbMemberContentValues putLastName(String value) {
        mContentValues.put("last_name", value);
        return this;
    }

    public KnltbMemberContentValues putLastNameNull() {
        mContentValues.putNull("last_name");
        return this;
    }

    public KnltbMemberContentValues putDisplayName(String value) {
        mContentValues.put("display_name", value);
        return this;
    }

    public KnltbMemberContentValues putDisplayNameNull() {
        mContentValues.putNull("display_name");
        return this;
    }

    public KnltbMemberContentValues putPrefix(String value) {
        mContentValues.put("prefix", value);
        return this;
    }

    public KnltbMemberContentValues putPrefixNull() {
        mContentValues.putNull("prefix");
        return this;
    }

    /**
     * Static rankings take an int, which the map stores as an Integer.
     */
    public KnltbMemberContentValues putStaticDoublesRanking(int value) {
        mContentValues.put("static_doubles_ranking", value);
        return this;
    }

    public KnltbMemberContentValues putStaticDoublesRankingNull() {
        mContentValues.putNull("static_doubles_ranking");
        return this;
    }

    public KnltbMemberContentValues putStaticSinglesRanking(int value) {
        mContentValues.put("static_singles_ranking", value);
        return this;
    }

    public KnltbMemberContentValues putStaticSinglesRankingNull() {
        mContentValues.putNull("static_singles_ranking");
        return this;
    }

    /**
     * The boxed Boolean may be null, in which case a null value is put under the key.
     */
    public KnltbMemberContentValues putIsCurrentUser(Boolean value) {
        mContentValues.put("is_current_user", value);
        return this;
    }

    public KnltbMemberContentValues putIsCurrentUserNull() {
        mContentValues.putNull("is_current_user");
        return this;
    }

    /**
     * value must not be null; its _id is stored unchanged, including 0.
     */
    public KnltbMemberContentValues putBuddySettings(KnltbBuddySettings value) {
        mContentValues.put("buddy_settings__id", value._id);
        return this;
    }

    public KnltbMemberContentValues putBuddySettingsNull() {
        mContentValues.putNull("buddy_settings__id");
        return this;
    }

    /**
     * Stores the given long as it is; this class applies no conversion or range check.
     */
    public KnltbMemberContentValues putLastSearched(long value) {
        mContentValues.put("last_searched", value);
        return this;
    }

    public KnltbMemberContentValues putLastSearchedNull() {
        mContentValues.putNull("last_searched");
        return this;
    }

    /**
     * value must not be null; its _id is stored without the 0-to-NULL mapping that setValues
     * applies.
     */
    public KnltbMemberContentValues putParentEvent(KnltbEvent value) {
        mContentValues.put("parent_event__id", value._id);
        return this;
    }

    public KnltbMemberContentValues putParentEventNull() {
        mContentValues.putNull("parent_event__id");
        return this;
    }

    /**
     * value must not be null; its _id is stored as it is, even 0.
     */
    public KnltbMemberContentValues putParentClub(KnltbClub value) {
        mContentValues.put("parent_club__id", value._id);
        return this;
    }

    public KnltbMemberContentValues putParentClubNull() {
        mContentValues.putNull("parent_club__id");
        return this;
    }
}
