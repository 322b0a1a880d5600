/*
 * Wraps a database Cursor over buddy-settings rows and turns them into KnltbBuddySettings objects.
 * Each column getter and fromCursor look up a column by name with the optional prefix in front, so
 * the same code can read prefixed column names. get moves to one position and, when depth is above
 * zero, queries the member whose buddySettings refers to this row's _id and attaches it as
 * parentMember. getAll walks every row from the first. Both can close the wrapped cursor when they
 * finish, after which this cursor cannot be read again.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;

import nl.fenralix.datalayerlib.database.base.AbstractCursor;

/**
 * Cursor of KnltbBuddySettings.
 */
public class KnltbBuddySettingsCursor extends AbstractCursor<KnltbBuddySettings> {

    /**
     * Put in front of every column name that is looked up; the empty default reads the plain
     * names, and "b_" would make getMemberIdVal read "b_member_id".
     */
    private String prefix = "";
    private KnltbBuddySettingsSelection selection;

    public KnltbBuddySettingsCursor(Cursor cursor) {
        super(cursor);
    }

    public KnltbBuddySettingsCursor(Cursor cursor, String prefix) {
        super(cursor);
        this.prefix = prefix;
    }

    public KnltbBuddySettingsCursor(Cursor cursor, KnltbBuddySettingsSelection selection) {
        super(cursor);
        this.selection = selection;
    }

    /*************************************/
    /* Table KNLTB_BUDDY_SETTINGS column */
    /*************************************/

    /**
     * Getter for the member_id column
     */
    public String getMemberIdVal() {
        String _columnName = prefix + "member_id";
        return getStringOrNull(_columnName);
    }

    /**
     * Getter for the about_text column
     */
    public String getAboutTextVal() {
        String _columnName = prefix + "about_text";
        return getStringOrNull(_columnName);
    }

    /**
     * Getter for the available_as_buddy column
     */
    public boolean getAvailableAsBuddyVal() {
        String _columnName = prefix + "available_as_buddy";
        return getBooleanOrNull(_columnName);
    }

    /**
     * Getter for the availability column
     */
    public String getAvailabilityVal() {
        String _columnName = prefix + "availability";
        return getStringOrNull(_columnName);
    }

    /**
     * Getter for the gender column
     */
    public String getGenderVal() {
        String _columnName = prefix + "gender";
        return getStringOrNull(_columnName);
    }

    /**
     * Getter for the min_age column
     */
    public int getMinAgeVal() {
        String _columnName = prefix + "min_age";
        return getIntOrNull(_columnName);
    }

    /**
     * Getter for the max_age column
     */
    public int getMaxAgeVal() {
        String _columnName = prefix + "max_age";
        return getIntOrNull(_columnName);
    }

    /**
     * Getter for the min_ranking column
     */
    public int getMinSingleRankingVal() {
        // The single-ranking values live in the columns min_ranking and max_ranking, while the
        // JSON adapter uses the keys min_single_ranking and max_single_ranking.
        String _columnName = prefix + "min_ranking";
        return getIntOrNull(_columnName);
    }

    /**
     * Getter for the max_ranking column
     */
    public int getMaxSingleRankingVal() {
        String _columnName = prefix + "max_ranking";
        return getIntOrNull(_columnName);
    }

    /**
     * Getter for the min_double_ranking column
     */
    public int getMinDoubleRankingVal() {
        String _columnName = prefix + "min_double_ranking";
        return getIntOrNull(_columnName);
    }

    /**
     * Getter for the max_double_ranking column
     */
    public int getMaxDoubleRankingVal() {
        String _columnName = prefix + "max_double_ranking";
        return getIntOrNull(_columnName);
    }

    /**
     * Getter for the active_until column
     */
    public String getActiveUntilVal() {
        String _columnName = prefix + "active_until";
        return getStringOrNull(_columnName);
    }

    /**
     * Reads the current position with no ContentResolver and depth 0, so no parent member is
     * queried and the cursor stays open.
     */
    public KnltbBuddySettings get() {
        return get(null, getPosition(), false, 0);
    }

    /**
     * Depth 1 loads the parent member one level deep and leaves this cursor open.
     */
    public KnltbBuddySettings get(ContentResolver contentResolver, int position) {
        return get(contentResolver, position, 1);
    }

    public KnltbBuddySettings get(ContentResolver contentResolver, int position, int depth) {
        return get(contentResolver, position, false, depth);
    }

    /**
     * If moveToPosition fails, for example for -1 or a position at or beyond getCount(), the
     * result is null; closeCursor is applied whether or not a row was found.
     */
    public KnltbBuddySettings get(ContentResolver contentResolver, int position, boolean closeCursor, int depth) {
        Cursor cursor = getWrappedCursor();
        KnltbBuddySettings item = null;
        if (cursor.moveToPosition(position)) {
            item = fromCursor();
            if (depth > 0) {
                // The member cursor is read at position 0 with closeCursor true, so it is closed
                // here, and with depth 0, so the lookup does not recurse further; if no member
                // matches, parentMember ends up null.
                item.parentMember = new KnltbMemberSelection().buddySettings(item._id).query(contentResolver)
                        .get(null, 0, true, 0);
            }
        }
        if (closeCursor) {
            cursor.close();
        }
        return item;
    }

    public ArrayList<KnltbBuddySettings> getAll() {
        return getAll(null, false, 0);
    }

    /**
     * Defaults to depth 1, like the single-row get.
     */
    public ArrayList<KnltbBuddySettings> getAll(ContentResolver contentResolver, boolean closeCursor) {
        return getAll(contentResolver, closeCursor, 1);
    }

    public ArrayList<KnltbBuddySettings> getAll(ContentResolver contentResolver, boolean closeCursor, int depth) {
        final Cursor cursor = getWrappedCursor();
        // Sized from getCount so the list does not grow while rows are added.
        final ArrayList<KnltbBuddySettings> items = new ArrayList<>(cursor.getCount());

        // On an empty cursor moveToFirst fails and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                // A row whose _id reads as 0 yields null, and that null is still added to the
                // list.
                KnltbBuddySettings item = fromCursor();
                items.add(item);
            } while (cursor.moveToNext());
        }
        if (closeCursor) {
            cursor.close();
        }
        return items;
    }

    private KnltbBuddySettings fromCursor() {
        final KnltbBuddySettings item = new KnltbBuddySettings();
        // An _id of 0 is treated as "no row", and null is returned before any other column is
        // read.
        item._id = getLongOrNull(prefix + "_id");
        if (item._id == 0) {
            return null;
        }
        item.memberId = getStringOrNull(prefix + "member_id");
        item.aboutText = getStringOrNull(prefix + "about_text");
        item.availableAsBuddy = getBooleanOrNull(prefix + "available_as_buddy");
        item.availability = getStringOrNull(prefix + "availability");
        item.gender = getStringOrNull(prefix + "gender");
        item.minAge = getIntOrNull(prefix + "min_age");
        item.maxAge = getIntOrNull(prefix + "max_age");
        // Reads the min_ranking column into minSingleRanking; max_ranking is read the same way
        // below.
        item.minSingleRanking = getIntOrNull(prefix + "min_ranking");
        item.maxSingleRanking = getIntOrNull(prefix + "max_ranking");
        item.minDoubleRanking = getIntOrNull(prefix + "min_double_ranking");
        item.maxDoubleRanking = getIntOrNull(prefix + "max_double_ranking");
        item.activeUntil = getStringOrNull(prefix + "active_until");
        return item;
    }
}
