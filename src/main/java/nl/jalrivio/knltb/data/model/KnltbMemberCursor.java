/*
 * Turns rows of an Android Cursor into KnltbMember objects, optionally loading related records
 * through a ContentResolver. The column-reading getters and fromCursor read the row the wrapped
 * cursor is on, with every column name built as prefix plus a fixed name. The get and getAll
 * methods position the cursor, build members with fromCursor and, while the reference depth is
 * above zero, load the club dashboard, buddy settings, event, club, phones and emails. Phones and
 * emails use the optional KnltbMemberSelection, which supplies their filter, projection and sort
 * order. Passing alreadyCalled as true closes the wrapped cursor once reading ends.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;

import nl.jalrivio.knltb.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.database.base.AbstractCursor;

/**
 * Holds two settings fixed by the chosen constructor: the column-name prefix and the optional
 * selection that shapes child queries.
 */
public class KnltbMemberCursor extends AbstractCursor<KnltbMember> {

    /**
     * Null unless the second constructor is used; while null, phones and emails are loaded with an
     * unfiltered member query.
     */
    private KnltbMemberSelection selection = null;
    /**
     * Put in front of every column name, so rows from a query whose member columns carry a prefix
     * can be read. For example, with prefix "m_" the first name is read from column
     * "m_first_name". Empty by default, so plain names are used.
     */
    private String prefix = "";

    public KnltbMemberCursor(Cursor wrappedCursor) {
        super(wrappedCursor);
    }

    public KnltbMemberCursor(Cursor wrappedCursor, KnltbMemberSelection selection) {
        super(wrappedCursor);
        this.selection = selection;
    }

    public KnltbMemberCursor(Cursor wrappedCursor, String prefix) {
        super(wrappedCursor);
        this.prefix = prefix;
    }

    /**
     * Each column getter reads one column of the row the wrapped cursor is currently on and never
     * moves the cursor, so the caller must position it first.
     */
    public long getParentClubDashboardDbId() {
        return getLongOrNull(this.prefix + "parent_club_dashboard__id");
    }

    public String getIdVal() {
        String columnName = this.prefix + "id";
        return getStringOrNull(columnName);
    }

    public String getFederationMembershipNumberVal() {
        String columnName = this.prefix + "federation_membership_number";
        return getStringOrNull(columnName);
    }

    public boolean getAvailableAsBuddyVal() {
        String columnName = this.prefix + "available_as_buddy";
        return getBooleanOrNull(columnName);
    }

    public String getAvatarUrlVal() {
        String columnName = this.prefix + "avatar_url";
        return getStringOrNull(columnName);
    }

    /**
     * The date is stored as a JSON string and parsed with the shared Gson instance; both a null
     * and an empty column value give null.
     */
    public Date getDateOfBirthVal() {
        String columnName = this.prefix + "date_of_birth";
        String jsonStringValue = getStringOrNull(columnName);
        if (jsonStringValue != null && jsonStringValue.length() > 0) {
            return GsonHelper.getInstance().fromJson(jsonStringValue, Date.class);
        } else {
            return null;
        }
    }

    public double getDynamicDoublesRankingVal() {
        String columnName = this.prefix + "dynamic_doubles_ranking";
        return getDoubleOrNull(columnName);
    }

    public double getDynamicSinglesRankingVal() {
        String columnName = this.prefix + "dynamic_singles_ranking";
        return getDoubleOrNull(columnName);
    }

    public String getFirstNameVal() {
        String columnName = this.prefix + "first_name";
        return getStringOrNull(columnName);
    }

    public String getGenderVal() {
        String columnName = this.prefix + "gender";
        return getStringOrNull(columnName);
    }

    public String getFullNameVal() {
        String columnName = this.prefix + "full_name";
        return getStringOrNull(columnName);
    }

    public String getInfixVal() {
        String columnName = this.prefix + "infix";
        return getStringOrNull(columnName);
    }

    public boolean getIsBuddyVal() {
        String columnName = this.prefix + "is_buddy";
        return getBooleanOrNull(columnName);
    }

    public String getLastNameVal() {
        String columnName = this.prefix + "last_name";
        return getStringOrNull(columnName);
    }

    public String getDisplayNameVal() {
        String columnName = this.prefix + "display_name";
        return getStringOrNull(columnName);
    }

    /**
     * Reads the member's own "prefix" column, which is separate from the column-name prefix field
     * used to build the name.
     */
    public String getPrefixVal() {
        String columnName = this.prefix + "prefix";
        return getStringOrNull(columnName);
    }

    public int getStaticDoublesRankingVal() {
        String columnName = this.prefix + "static_doubles_ranking";
        return getIntOrNull(columnName);
    }

    public int getStaticSinglesRankingVal() {
        String columnName = this.prefix + "static_singles_ranking";
        return getIntOrNull(columnName);
    }

    public Boolean getIsCurrentUserVal() {
        String columnName = this.prefix + "is_current_user";
        return getBooleanOrNull(columnName);
    }

    public long getBuddySettingsDbId() {
        return getLongOrNull(this.prefix + "buddy_settings__id");
    }

    public long getLastSearchedVal() {
        String columnName = this.prefix + "last_searched";
        return getLongOrNull(columnName);
    }

    public long getParentEventDbId() {
        return getLongOrNull(this.prefix + "parent_event__id");
    }

    public long getParentClubDbId() {
        return getLongOrNull(this.prefix + "parent_club__id");
    }

    /**
     * Reads the current position with depth 0, so no references are resolved, a null resolver is
     * never used, and the cursor stays open.
     */
    public KnltbMember get() {
        return get(null, getPosition(), false, 0);
    }

    /**
     * Defaults to depth 1: direct references and child lists are loaded, but their own references
     * are not.
     */
    public KnltbMember get(ContentResolver resolver, int arrayPosition) {
        return get(resolver, arrayPosition, 1);
    }

    public KnltbMember get(ContentResolver resolver, int arrayPosition, int resolveReferenceObjectsDepth) {
        return get(resolver, arrayPosition, false, resolveReferenceObjectsDepth);
    }

    /**
     * Moves to arrayPosition, builds the member with fromCursor, and then resolves references
     * while the depth is above zero. Each nested lookup gets the depth minus one, so the recursion
     * stops. For example, depth 2 loads the club with depth 1, and the club then loads its own
     * references with depth 0.
     */
    public KnltbMember get(ContentResolver resolver, int arrayPosition, boolean alreadyCalled, int resolveReferenceObjectsDepth) {
        Cursor c = getWrappedCursor();
        KnltbMember res = null;
        // moveToPosition fails for a position outside the rows, and the method then returns null
        // without reading anything.
        if (c.moveToPosition(arrayPosition)) {
            res = fromCursor();
            if (resolveReferenceObjectsDepth > 0) {
                // An id of 0 means there is no reference, so only positive ids are looked up.
                if (res.parentClubDashboardDbId > 0)
                    res.parentClubDashboard = KnltbClubDashboard.getByDbId(resolver, res.parentClubDashboardDbId, resolveReferenceObjectsDepth - 1);

                if (res.buddySettingsDbId > 0)
                    res.buddySettings = KnltbBuddySettings.getByDbId(resolver, res.buddySettingsDbId, resolveReferenceObjectsDepth - 1);

                // A configured phone selection is copied, limited to this member and queried with
                // its own projection and sort order. Without one, every phone whose parent is this
                // member is loaded.
                if (this.selection != null && this.selection.getPhonesSelection() != null) {
                    KnltbPhoneSelection phonesSelection = new KnltbPhoneSelection(this.selection.getPhonesSelection());
                    // When the configured selection already has a condition, the member filter is
                    // joined with and(); otherwise the member filter becomes its only condition.
                    if (!phonesSelection.sel().isEmpty()) {
                        phonesSelection.and().parentMember(res._id);
                    } else {
                        phonesSelection.parentMember(res._id);
                    }
                    // The child cursor is read with alreadyCalled set to true, so it is closed
                    // once its rows are read.
                    res.phones = phonesSelection
                            .query(resolver, this.selection.getPhonesProjection(), this.selection.getPhonesSortOrder())
                            .getAll(resolver, true, resolveReferenceObjectsDepth - 1);
                } else {
                    res.phones = new KnltbPhoneSelection()
                            .parentMember(res._id)
                            .query(resolver).getAll(resolver, true, resolveReferenceObjectsDepth - 1);
                }

                if (this.selection != null && this.selection.getEmailsSelection() != null) {
                    KnltbEmailSelection emailsSelection = new KnltbEmailSelection(this.selection.getEmailsSelection());
                    if (!emailsSelection.sel().isEmpty()) {
                        emailsSelection.and().parentMember(res._id);
                    } else {
                        emailsSelection.parentMember(res._id);
                    }
                    res.emails = emailsSelection
                            .query(resolver, this.selection.getEmailsProjection(), this.selection.getEmailsSortOrder())
                            .getAll(resolver, true, resolveReferenceObjectsDepth - 1);
                } else {
                    res.emails = new KnltbEmailSelection()
                            .parentMember(res._id)
                            .query(resolver).getAll(resolver, true, resolveReferenceObjectsDepth - 1);
                }

                if (res.parentEventDbId > 0)
                    res.parentEvent = KnltbEvent.getByDbId(resolver, res.parentEventDbId, resolveReferenceObjectsDepth - 1);

                if (res.parentClubDbId > 0)
                    res.parentClub = KnltbClub.getByDbId(resolver, res.parentClubDbId, resolveReferenceObjectsDepth - 1);

            }
        }
        // Runs whether or not the move succeeded, so a caller that passes true never has to close
        // the wrapped cursor itself.
        if (alreadyCalled) {
            c.close();
        }
        return res;
    }

    /**
     * Reads every row with depth 0 and no resolver, and leaves the cursor open.
     */
    public ArrayList<KnltbMember> getAll() {
        return getAll(null, false, 0);
    }

    /**
     * Defaults to depth 1, which is the same default as the two-argument get.
     */
    public ArrayList<KnltbMember> getAll(ContentResolver resolver, boolean alreadyCalled) {
        return getAll(resolver, alreadyCalled, 1);
    }

    /**
     * Walks every row from the first and resolves references for each row the same way get does.
     * With depth 1 or more, each row runs its own phone and email queries, so 10 rows mean 20
     * child queries, plus one lookup for each positive reference id.
     */
    public ArrayList<KnltbMember> getAll(ContentResolver resolver, boolean alreadyCalled, int resolveReferenceObjectsDepth) {
        Cursor c = getWrappedCursor();
        // The row count is used only as the starting capacity of the list.
        ArrayList<KnltbMember> res = new ArrayList<KnltbMember>(c.getCount());

        // moveToFirst fails on an empty cursor, which gives an empty list; the cursor is still
        // closed when alreadyCalled is true.
        if (c.moveToFirst()) {
            do {
                KnltbMember tmp = fromCursor();

                if (resolveReferenceObjectsDepth > 0) {
                    if (tmp.parentClubDashboardDbId > 0)
                        tmp.parentClubDashboard = KnltbClubDashboard.getByDbId(resolver, tmp.parentClubDashboardDbId, resolveReferenceObjectsDepth - 1);

                    if (tmp.buddySettingsDbId > 0)
                        tmp.buddySettings = KnltbBuddySettings.getByDbId(resolver, tmp.buddySettingsDbId, resolveReferenceObjectsDepth - 1);

                    // Works the same way as the phone lookup in get: the configured filter is
                    // extended with this row's member id, or a plain member query is used.
                    if (this.selection != null && this.selection.getPhonesSelection() != null) {
                        KnltbPhoneSelection phonesSelection = new KnltbPhoneSelection(this.selection.getPhonesSelection());
                        if (!phonesSelection.sel().isEmpty()) {
                            phonesSelection.and().parentMember(tmp._id);
                        } else {
                            phonesSelection.parentMember(tmp._id);
                        }
                        tmp.phones = phonesSelection.query(resolver, this.selection.getPhonesProjection(), this.selection.getPhonesSortOrder()).getAll(resolver, true, resolveReferenceObjectsDepth - 1);
                    } else {
                        tmp.phones = new KnltbPhoneSelection().parentMember(tmp._id).query(resolver).getAll(resolver, true, resolveReferenceObjectsDepth - 1);
                    }

                    if (this.selection != null && this.selection.getEmailsSelection() != null) {
                        KnltbEmailSelection emailsSelection = new KnltbEmailSelection(this.selection.getEmailsSelection());
                        if (!emailsSelection.sel().isEmpty()) {
                            emailsSelection.and().parentMember(tmp._id);
                        } else {
                            emailsSelection.parentMember(tmp._id);
                        }
                        tmp.emails = emailsSelection.query(resolver, this.selection.getEmailsProjection(), this.selection.getEmailsSortOrder()).getAll(resolver, true, resolveReferenceObjectsDepth - 1);
                    } else {
                        tmp.emails = new KnltbEmailSelection().parentMember(tmp._id).query(resolver).getAll(resolver, true, resolveReferenceObjectsDepth - 1);
                    }

                    if (tmp.parentEventDbId > 0)
                        tmp.parentEvent = KnltbEvent.getByDbId(resolver, tmp.parentEventDbId, resolveReferenceObjectsDepth - 1);

                    if (tmp.parentClubDbId > 0)
                        tmp.parentClub = KnltbClub.getByDbId(resolver, tmp.parentClubDbId, resolveReferenceObjectsDepth - 1);

                }
                // At depth 0 a row whose _id is 0 is added to the list as a null entry.
                res.add(tmp);
            } while (c.moveToNext());
        }
        if (alreadyCalled) {
            c.close();
        }
        return res;
    }

    /**
     * Reads the current row into a new member, using the same prefixed column names as the
     * getters, and does not move the cursor.
     */
    private KnltbMember fromCursor() {
        KnltbMember res = new KnltbMember();
        res._id = getLongOrNull(this.prefix + "_id");
        // An _id of 0 marks the row as having no member, and null is returned in place of a
        // half-filled object.
        if (res._id == 0) {
            res = null;
        } else {
            res.parentClubDashboardDbId = getLongOrNull(this.prefix + "parent_club_dashboard__id");
            res.id = getStringOrNull(this.prefix + "id");
            res.federationMembershipNumber = getStringOrNull(this.prefix + "federation_membership_number");
            res.availableAsBuddy = getBooleanOrNull(this.prefix + "available_as_buddy");
            res.avatarUrl = getStringOrNull(this.prefix + "avatar_url");
            // Only a non-null stored date string is parsed as JSON; otherwise dateOfBirth keeps
            // its default.
            String dateOfBirthJson = getStringOrNull(this.prefix + "date_of_birth");
            if (dateOfBirthJson != null) {
                res.dateOfBirth = GsonHelper.getInstance().fromJson(dateOfBirthJson, new TypeToken<Date>() {
                }.getType());
            }
            res.dynamicDoublesRanking = getDoubleOrNull(this.prefix + "dynamic_doubles_ranking");
            res.dynamicSinglesRanking = getDoubleOrNull(this.prefix + "dynamic_singles_ranking");
            res.firstName = getStringOrNull(this.prefix + "first_name");
            res.gender = getStringOrNull(this.prefix + "gender");
            res.fullName = getStringOrNull(this.prefix + "full_name");
            res.infix = getStringOrNull(this.prefix + "infix");
            res.isBuddy = getBooleanOrNull(this.prefix + "is_buddy");
            res.lastName = getStringOrNull(this.prefix + "last_name");
            res.displayName = getStringOrNull(this.prefix + "display_name");
            // This fills the member's own "prefix" field from its column; this.prefix only forms
            // the column name.
            res.prefix = getStringOrNull(this.prefix + "prefix");
            res.staticDoublesRanking = getIntOrNull(this.prefix + "static_doubles_ranking");
            res.staticSinglesRanking = getIntOrNull(this.prefix + "static_singles_ranking");

            res.isCurrentUser = getBooleanOrNull(this.prefix + "is_current_user");
            res.buddySettingsDbId = getLongOrNull(this.prefix + "buddy_settings__id");
            res.lastSearched = getLongOrNull(this.prefix + "last_searched");
            res.parentEventDbId = getLongOrNull(this.prefix + "parent_event__id");
            res.parentClubDbId = getLongOrNull(this.prefix + "parent_club__id");
        }
        return res;
    }

}
