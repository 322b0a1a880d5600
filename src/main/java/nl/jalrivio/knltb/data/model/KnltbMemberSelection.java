package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the member table.
 */
public class KnltbMemberSelection extends AbstractSelection<KnltbMemberSelection> {

    /**
     * Holds at most 100 released selections. SimplePool drops a release when full and throws if an
     * instance already in the pool is released again.
     */
    private static final Pools.Pool<KnltbMemberSelection> POOL = new Pools.SimplePool<>(100);

    // Uri to query
    private Uri uri = KnltbMemberColumns.CONTENT_URI;

    // Parent club dashboard for this selection
    private KnltbClubDashboardSelection parentClubDashboardSelection;

    // Buddy settings for this selection
    private KnltbBuddySettingsSelection buddySettingsSelection;

    // Child phones selection
    private KnltbPhoneSelection phonesSelection;
    private String phonesSortOrder = "";
    private String[] phonesProjection;

    // Child emails selection
    private KnltbEmailSelection emailsSelection;
    private String emailsSortOrder = "";
    private String[] emailsProjection;

    // Parent event for this selection
    private KnltbEventSelection parentEventSelection;

    // Parent club for this selection
    private KnltbClubSelection parentClubSelection;

    /**
     * Creates a selection without default values.
     */
    public KnltbMemberSelection() {
        super();
    }

    /**
     * Creates a selection without default values.
     * @param pPrefix Prefix passed to the base selection.
     */
    public KnltbMemberSelection(final String pPrefix) {
        super(pPrefix);
    }

    /**
     * Creates a copy of another selection.
     * @param pSelection Selection to copy.
     */
    public KnltbMemberSelection(final KnltbMemberSelection pSelection) {
        // Child selections are copied through their own copy constructors, but the projection
        // arrays are shared by reference. Sort order and projection are taken over only when the
        // matching child selection exists; otherwise they keep "" and null.
        super(pSelection);
        if (pSelection.parentClubDashboardSelection != null) {
            parentClubDashboardSelection = new KnltbClubDashboardSelection(pSelection.parentClubDashboardSelection);
        }
        if (pSelection.buddySettingsSelection != null) {
            buddySettingsSelection = new KnltbBuddySettingsSelection(pSelection.buddySettingsSelection);
        }
        if (pSelection.phonesSelection != null) {
            phonesSelection = new KnltbPhoneSelection(pSelection.phonesSelection);
            phonesSortOrder = pSelection.phonesSortOrder;
            phonesProjection = pSelection.phonesProjection;
        }
        if (pSelection.emailsSelection != null) {
            emailsSelection = new KnltbEmailSelection(pSelection.emailsSelection);
            emailsSortOrder = pSelection.emailsSortOrder;
            emailsProjection = pSelection.emailsProjection;
        }
        if (pSelection.parentEventSelection != null) {
            parentEventSelection = new KnltbEventSelection(pSelection.parentEventSelection);
        }
        if (pSelection.parentClubSelection != null) {
            parentClubSelection = new KnltbClubSelection(pSelection.parentClubSelection);
        }
    }

    /**
     * Creates or recycles an existing selection without default values.
     * @return A clean database selection.
     */
    public static KnltbMemberSelection acquire() {
        KnltbMemberSelection instance = POOL.acquire();
        if (instance == null) {
            instance = new KnltbMemberSelection();
        } else {
            // A recycled instance is reinitialised through the base class before reuse. A new one
            // only needs the no-argument constructor.
            instance.initialize("", null);
        }
        return instance;
    }

    /**
     * Release and recycle this selection.
     */
    @Override
    public void release() {
        // Base cleanup runs before the instance goes into the pool, where the next acquire may
        // hand it out. The caller must not use the selection after release.
        super.release();
        POOL.release(this);
    }

    /**
     * @inheritDoc
     */
    @Override
    public KnltbMemberSelection setTableName(final String pTableName) {
        return super.setTableName(pTableName);
    }

    /**
     * Query for all child phones of this selection.
     *
     * @return Database query for all child phones of this selection.
     */
    public KnltbPhoneSelection createPhonesSelection() {
        // Defaults to every phone column and an empty sort order.
        return createPhonesSelection(KnltbPhoneColumns.FULL_PROJECTION, "");
    }

    /**
     * Query for all child phones of this selection.
     *
     * @param pSortOrder Sort order for the child query.
     * @return Database query for all child phones of this selection.
     */
    public KnltbPhoneSelection createPhonesSelection(final String pSortOrder) {
        return createPhonesSelection(KnltbPhoneColumns.FULL_PROJECTION, pSortOrder);
    }

    /**
     * Query for all child phones of this selection.
     *
     * @param pProjection {@link KnltbPhoneColumns}
     * @return Database query for all child phones of this selection.
     */
    public KnltbPhoneSelection createPhonesSelection(final String[] pProjection) {
        return createPhonesSelection(pProjection, "");
    }

    /**
     * Query for all child phones of this selection.
     *
     * @param pProjection {@link KnltbPhoneColumns}
     * @param pSortOrder Sort order for the child query.
     * @return Database query for all child phones of this selection.
     */
    public KnltbPhoneSelection createPhonesSelection(final String[] pProjection, final String pSortOrder) {
        // Replaces any earlier phones child selection. The caller adds filters to the returned
        // instance, which this selection keeps and exposes through getPhonesSelection.
        phonesSelection = new KnltbPhoneSelection();
        phonesSortOrder = pSortOrder;
        phonesProjection = pProjection;
        return phonesSelection;
    }

    /**
     * Returns all child phones of this selection.
     *
     * @return Child phones and its filter of this selection.
     */
    public KnltbPhoneSelection getPhonesSelection() {
        return phonesSelection;
    }

    public String getPhonesSortOrder() {
        return phonesSortOrder;
    }

    public String[] getPhonesProjection() {
        return phonesProjection;
    }

    /**
     * Query for all child emails of this selection.
     *
     * @return Database query for all child emails of this selection.
     */
    public KnltbEmailSelection createEmailsSelection() {
        // Defaults to every email column and an empty sort order.
        return createEmailsSelection(KnltbEmailColumns.FULL_PROJECTION, "");
    }

    /**
     * Query for all child emails of this selection.
     *
     * @param pSortOrder Sort order for the child query.
     * @return Database query for all child emails of this selection.
     */
    public KnltbEmailSelection createEmailsSelection(final String pSortOrder) {
        return createEmailsSelection(KnltbEmailColumns.FULL_PROJECTION, pSortOrder);
    }

    /**
     * Query for all child emails of this selection.
     *
     * @param pProjection {@link KnltbEmailColumns}
     * @return Database query for all child emails of this selection.
     */
    public KnltbEmailSelection createEmailsSelection(final String[] pProjection) {
        return createEmailsSelection(pProjection, "");
    }

    /**
     * Query for all child emails of this selection.
     *
     * @param pProjection {@link KnltbEmailColumns}
     * @param pSortOrder Sort order for the child query.
     * @return Database query for all child emails of this selection.
     */
    public KnltbEmailSelection createEmailsSelection(final String[] pProjection, final String pSortOrder) {
        // Replaces any earlier emails child selection. The caller adds filters to the returned
        // instance, which this selection keeps and exposes through getEmailsSelection.
        emailsSelection = new KnltbEmailSelection();
        emailsSortOrder = pSortOrder;
        emailsProjection = pProjection;
        return emailsSelection;
    }

    /**
     * Returns all child emails of this selection.
     *
     * @return Child emails and its filter of this selection.
     */
    public KnltbEmailSelection getEmailsSelection() {
        return emailsSelection;
    }

    public String getEmailsSortOrder() {
        return emailsSortOrder;
    }

    public String[] getEmailsProjection() {
        return emailsProjection;
    }

    protected String getTableName() {
        // Every filter method below builds its column name as getTableName() plus the column, for
        // example getTableName() + "first_name", so all of them depend on this prefix.
        return super.getTableName("knltb_member.");
    }

    /**
     * Read only field accessor, which determines which url should be accessed.
     *
     * @return Uri to run query on.
     */
    @Override
    public Uri uri() {
        return uri;
    }

    /**
     * Allow modifying the uri.
     *
     * @param pUri Uri to run query on.
     * @return This selection with overridden uri, but only this instance, not child elements/parents.
     */
    public KnltbMemberSelection setUri(final Uri pUri) {
        // Changes only this instance. Child and parent selections keep their own uri.
        uri = pUri;
        return this;
    }

    /**
     * Query this selection directly on the ContentResolver.
     *
     * @param pContentResolver Content resolver for performing the query.
     * @param pProjection Projection to retrieve from the database.
     * @param pSortOrder Sort order to use for this query.
     * @return Cursor over the matching members, or null.
     */
    public KnltbMemberCursor query(final ContentResolver pContentResolver, final String[] pProjection, final String pSortOrder) {
        Cursor cursor = pContentResolver.query(uri(), pProjection, sel(), args(), pSortOrder);
        // A null cursor from the resolver is passed on as null, and callers such as the loader
        // check for it. The wrapping cursor is handed this selection.
        return cursor == null ? null : new KnltbMemberCursor(cursor, this);
    }

    /**
     * Query this selection directly on the ContentResolver.
     *
     * @param pContentResolver Content resolver for performing the query.
     * @param pProjection Projection to retrieve from the database.
     * @return Cursor over the matching members, or null.
     */
    public KnltbMemberCursor query(final ContentResolver pContentResolver, final String[] pProjection) {
        // A null sort order leaves the ordering to the provider's default.
        return query(pContentResolver, pProjection, null);
    }

    /**
     * Query this selection directly on the ContentResolver.
     *
     * @param pContentResolver Content resolver for performing the query.
     * @return Cursor over the matching members, or null.
     */
    public KnltbMemberCursor query(final ContentResolver pContentResolver) {
        return query(pContentResolver, KnltbMemberColumns.FULL_PROJECTION, null);
    }

    @Override
    public KnltbMemberSelection _id(final long... pValue) {
        // Primitive varargs are boxed with toObjectArray before reaching the base filter. The
        // String and Boolean variants pass their arrays as they are.
        addEquals(getTableName() + "_id", toObjectArray(pValue));
        return this;
    }

    public KnltbMemberSelection parentClubDashboard(final long... pValue) {
        addEquals(getTableName() + "parent_club_dashboard__id", toObjectArray(pValue));
        return this;
    }

    public KnltbMemberSelection parentClubDashboardNot(final long... pValue) {
        addNotEquals(getTableName() + "parent_club_dashboard__id", toObjectArray(pValue));
        return this;
    }

    public KnltbMemberSelection id(final String... pValue) {
        addEquals(getTableName() + "id", pValue);
        return this;
    }

    public KnltbMemberSelection idNot(final String... pValue) {
        addNotEquals(getTableName() + "id", pValue);
        return this;
    }

    public KnltbMemberSelection idLike(final String... pValue) {
        addLike(getTableName() + "id", pValue);
        return this;
    }

    public KnltbMemberSelection federationMembershipNumber(final String... pValue) {
        addEquals(getTableName() + "federation_membership_number", pValue);
        return this;
    }

    public KnltbMemberSelection federationMembershipNumberNot(final String... pValue) {
        addNotEquals(getTableName() + "federation_membership_number", pValue);
        return this;
    }

    public KnltbMemberSelection federationMembershipNumberLike(final String... pValue) {
        addLike(getTableName() + "federation_membership_number", pValue);
        return this;
    }

    public KnltbMemberSelection availableAsBuddy(final boolean... pValue) {
        addEquals(getTableName() + "available_as_buddy", toObjectArray(pValue));
        return this;
    }

    public KnltbMemberSelection availableAsBuddyNot(final boolean... pValue) {
        addNotEquals(getTableName() + "available_as_buddy", toObjectArray(pValue));
        return this;
    }

    public KnltbMemberSelection avatarUrl(final String... pValue) {
        addEquals(getTableName() + "avatar_url", pValue);
        return this;
    }

    public KnltbMemberSelection avatarUrlNot(final String... pValue) {
        addNotEquals(getTableName() + "avatar_url", pValue);
        return this;
    }

    public KnltbMemberSelection avatarUrlLike(final String... pValue) {
        addLike(getTableName() + "avatar_url", pValue);
        return this;
    }

    public KnltbMemberSelection dynamicDoublesRanking(final double... pValue) {
        addEquals(getTableName() + "dynamic_doubles_ranking", toObjectArray(pValue));
        return this;
    }

    public KnltbMemberSelection dynamicDoublesRankingNot(final double... pValue) {
        addNotEquals(getTableName() + "dynamic_doubles_ranking", toObjectArray(pValue));
        return this;
    }

    public KnltbMemberSelection dynamicSinglesRanking(final double... pValue) {
        addEquals(getTableName() + "dynamic_singles_ranking", toObjectArray(pValue));
        return this;
    }

    public KnltbMemberSelection dynamicSinglesRankingNot(final double... pValue) {
        addNotEquals(getTableName() + "dynamic_singles_ranking", toObjectArray(pValue));
        return this;
    }

    public KnltbMemberSelection firstName(final String... pValue) {
        addEquals(getTableName() + "first_name", pValue);
        return this;
    }

    public KnltbMemberSelection firstNameNot(final String... pValue) {
        addNotEquals(getTableName() + "first_name", pValue);
        return this;
    }

    public KnltbMemberSelection firstNameLike(final String... pValue) {
        addLike(getTableName() + "first_name", pValue);
        return this;
    }

    public KnltbMemberSelection gender(final String... pValue) {
        addEquals(getTableName() + "gender", pValue);
        return this;
    }

    public KnltbMemberSelection genderNot(final String... pValue) {
        addNotEquals(getTableName() + "gender", pValue);
        return this;
    }

    public KnltbMemberSelection genderLike(final String... pValue) {
        addLike(getTableName() + "gender", pValue);
        return this;
    }

    public KnltbMemberSelection fullName(final String... pValue) {
        addEquals(getTableName() + "full_name", pValue);
        return this;
    }

    public KnltbMemberSelection fullNameNot(final String... pValue) {
        addNotEquals(getTableName() + "full_name", pValue);
        return this;
    }

    public KnltbMemberSelection fullNameLike(final String... pValue) {
        addLike(getTableName() + "full_name", pValue);
        return this;
    }

    public KnltbMemberSelection infix(final String... pValue) {
        addEquals(getTableName() + "infix", pValue);
        return this;
    }

    public KnltbMemberSelection infixNot(final String... pValue) {
        addNotEquals(getTableName() + "infix", pValue);
        return this;
    }

    public KnltbMemberSelection infixLike(final String... pValue) {
        addLike(getTableName() + "infix", pValue);
        return this;
    }

    public KnltbMemberSelection isBuddy(final boolean... pValue) {
        addEquals(getTableName() + "is_buddy", toObjectArray(pValue));
        return this;
    }

    public KnltbMemberSelection isBuddyNot(final boolean... pValue) {
        addNotEquals(getTableName() + "is_buddy", toObjectArray(pValue));
        return this;
    }

    public KnltbMemberSelection lastName(final String... pValue) {
        addEquals(getTableName() + "last_name", pValue);
        return this;
    }

    public KnltbMemberSelection lastNameNot(final String... pValue) {
        addNotEquals(getTableName() + "last_name", pValue);
        return this;
    }

    public KnltbMemberSelection lastNameLike(final String... pValue) {
        addLike(getTableName() + "last_name", pValue);
        return this;
    }

    public KnltbMemberSelection displayName(final String... pValue) {
        addEquals(getTableName() + "display_name", pValue);
        return this;
    }

    public KnltbMemberSelection displayNameNot(final String... pValue) {
        addNotEquals(getTableName() + "display_name", pValue);
        return this;
    }

    public KnltbMemberSelection displayNameLike(final String... pValue) {
        addLike(getTableName() + "display_name", pValue);
        return this;
    }

    public KnltbMemberSelection prefix(final String... pValue) {
        addEquals(getTableName() + "prefix", pValue);
        return this;
    }

    public KnltbMemberSelection prefixNot(final String... pValue) {
        addNotEquals(getTableName() + "prefix", pValue);
        return this;
    }

    public KnltbMemberSelection prefixLike(final String... pValue) {
        addLike(getTableName() + "prefix", pValue);
        return this;
    }

    public KnltbMemberSelection staticDoublesRanking(final int... pValue) {
        addEquals(getTableName() + "static_doubles_ranking", toObjectArray(pValue));
        return this;
    }

    public KnltbMemberSelection staticDoublesRankingNot(final int... pValue) {
        addNotEquals(getTableName() + "static_doubles_ranking", toObjectArray(pValue));
        return this;
    }

    public KnltbMemberSelection staticSinglesRanking(final int... pValue) {
        addEquals(getTableName() + "static_singles_ranking", toObjectArray(pValue));
        return this;
    }

    public KnltbMemberSelection staticSinglesRankingNot(final int... pValue) {
        addNotEquals(getTableName() + "static_singles_ranking", toObjectArray(pValue));
        return this;
    }

    public KnltbMemberSelection isCurrentUser(final Boolean... pValue) {
        // Boolean varargs are already objects, so no boxing is needed. This matches the nullable
        // Boolean isCurrentUser field in the skeleton.
        addEquals(getTableName() + "is_current_user", pValue);
        return this;
    }

    public KnltbMemberSelection isCurrentUserNot(final Boolean... pValue) {
        addNotEquals(getTableName() + "is_current_user", pValue);
        return this;
    }

    public KnltbMemberSelection buddySettings(final long... pValue) {
        addEquals(getTableName() + "buddy_settings__id", toObjectArray(pValue));
        return this;
    }

    public KnltbMemberSelection buddySettingsNot(final long... pValue) {
        addNotEquals(getTableName() + "buddy_settings__id", toObjectArray(pValue));
        return this;
    }

    public KnltbMemberSelection lastSearched(final long... pValue) {
        addEquals(getTableName() + "last_searched", toObjectArray(pValue));
        return this;
    }

    public KnltbMemberSelection lastSearchedNot(final long... pValue) {
        addNotEquals(getTableName() + "last_searched", toObjectArray(pValue));
        return this;
    }

    public KnltbMemberSelection parentEvent(final long... pValue) {
        addEquals(getTableName() + "parent_event__id", toObjectArray(pValue));
        return this;
    }

    public KnltbMemberSelection parentEventNot(final long... pValue) {
        addNotEquals(getTableName() + "parent_event__id", toObjectArray(pValue));
        return this;
    }

    public KnltbMemberSelection parentClub(final long... pValue) {
        addEquals(getTableName() + "parent_club__id", toObjectArray(pValue));
        return this;
    }

    public KnltbMemberSelection parentClubNot(final long... pValue) {
        addNotEquals(getTableName() + "parent_club__id", toObjectArray(pValue));
        return this;
    }
}
