/*
 * Reads rows of the sponsor table from a wrapped Android Cursor and turns them into
 * KnltbClubSponsor objects, either one column at a time through the get...Val accessors or a whole
 * row at once through fromCursor. Every column name is built as the prefix plus the plain column
 * name, so the same class can read a joined result whose columns carry a prefix. The get and
 * getAll overloads move the wrapped cursor themselves, so they change its position, and they close
 * it only when asked to. Date columns hold text that is parsed back into Date with the shared Gson
 * from GsonHelper.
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
 * Cursor wrapper for the {@code knltb_club_sponsor} table.
 */
public class KnltbClubSponsorCursor extends AbstractCursor<KnltbClubSponsor> {

    /**
     * Put in front of every column name looked up; with prefix "s." getTierVal reads column
     * "s.tier", and with the default empty string the plain names are used.
     */
    private String prefix = "";

    /**
     * Set only by the constructor that takes a selection, which is the one
     * KnltbClubSponsorSelection.query uses.
     */
    private KnltbClubSponsorSelection selection;

    public KnltbClubSponsorCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Use when the query projects the sponsor columns under a prefix, so that every accessor and
     * fromCursor find them.
     */
    public KnltbClubSponsorCursor(Cursor cursor, String prefix) {
        super(cursor);
        this.prefix = prefix;
    }

    public KnltbClubSponsorCursor(Cursor cursor, KnltbClubSponsorSelection selection) {
        super(cursor);
        this.selection = selection;
    }

    /**
     * Can be {@code null}.
     */
    public String getIdVal() {
        String columnName = this.prefix + "id";
        return getStringOrNull(columnName);
    }

    /**
     * Can be {@code null}.
     */
    public Date getInsertedAtVal() {
        String columnName = this.prefix + "inserted_at";
        String fromCursor = getStringOrNull(columnName);
        // Null and empty text both give null here, so Gson is only asked to parse a non-empty
        // value.
        return (fromCursor != null && fromCursor.length() > 0) ? GsonHelper.getInstance().fromJson(fromCursor, Date.class) : null;
    }

    /**
     * Can be {@code null}.
     */
    public Date getUpdatedAtVal() {
        String columnName = this.prefix + "updated_at";
        String fromCursor = getStringOrNull(columnName);
        return (fromCursor != null && fromCursor.length() > 0) ? GsonHelper.getInstance().fromJson(fromCursor, Date.class) : null;
    }

    /**
     * Can be {@code null}.
     */
    public String getTierVal() {
        String columnName = this.prefix + "tier";
        return getStringOrNull(columnName);
    }

    /**
     * Can be {@code null}.
     */
    public String getPersonVal() {
        String columnName = this.prefix + "person";
        return getStringOrNull(columnName);
    }

    /**
     * Can be {@code null}.
     */
    public String getCompanyVal() {
        String columnName = this.prefix + "company";
        return getStringOrNull(columnName);
    }

    /**
     * Can be {@code null}.
     */
    public String getUrlLinkVal() {
        String columnName = this.prefix + "url_link";
        return getStringOrNull(columnName);
    }

    /**
     * Can be {@code null}.
     */
    public String getDescriptionVal() {
        String columnName = this.prefix + "description";
        return getStringOrNull(columnName);
    }

    /**
     * No "Can be null" note here because the return type is the primitive int.
     */
    public int getSortOrderVal() {
        String columnName = this.prefix + "sort_order";
        return getIntOrNull(columnName);
    }

    /**
     * Can be {@code null}.
     */
    public String getImageUrlVal() {
        String columnName = this.prefix + "image_url";
        return getStringOrNull(columnName);
    }

    /**
     * Get the {@code knltb_club_sponsor} object at the current cursor position.
     */
    public KnltbClubSponsor get() {
    	// Re-reads the row at the cursor's current position and leaves the cursor open.
    	return get(null, getPosition(), false, 0);
    }

    public KnltbClubSponsor get(ContentResolver contentResolver, int position) {
        return get(contentResolver, position, 1);
    }

    public KnltbClubSponsor get(ContentResolver contentResolver, int position, int recursiveCall) {
        return get(contentResolver, position, false, recursiveCall);
    }

    /**
     * Returns null when the position is outside the result or when fromCursor rejects the row;
     * with close set to true the wrapped cursor is closed even when nothing was read, so it cannot
     * be used afterwards.
     */
    public KnltbClubSponsor get(ContentResolver contentResolver, int position, boolean close, int recursiveCall) {
        Cursor cursor = getWrappedCursor();

        KnltbClubSponsor result = null;

        // moveToPosition returns false for a position below 0 or at or past the row count, which
        // leaves result as null.
        if (cursor.moveToPosition(position)) {
            result = fromCursor();
        }
        if (close) {
            cursor.close();
        }
        return result;
    }

    /**
     * Get all {@code knltb_club_sponsor} objects in the result set.
     */
    public ArrayList<KnltbClubSponsor> getAll() {
        return getAll(null, false, 0);
    }

    public ArrayList<KnltbClubSponsor> getAll(ContentResolver contentResolver, boolean close) {
        return getAll(contentResolver, close, 1);
    }

    public ArrayList<KnltbClubSponsor> getAll(ContentResolver contentResolver, boolean close, int recursiveCall) {
        Cursor cursor = getWrappedCursor();
        // The list is sized to the row count up front, so filling it never has to grow it.
        ArrayList<KnltbClubSponsor> result = new ArrayList<>(cursor.getCount());

        // On an empty result moveToFirst returns false, so an empty list is returned; after a full
        // pass the cursor sits past the last row.
        if (cursor.moveToFirst()) {
            do {
                // fromCursor returns null for a row whose _id is 0, so the list can hold null
                // entries and its size always equals the row count.
                KnltbClubSponsor item = fromCursor();
                result.add(item);
            } while (cursor.moveToNext());
        }
        if (close) {
            cursor.close();
        }
        return result;
    }

    /**
     * Builds one model from the row at the current cursor position; callers must position the
     * cursor first.
     */
    private KnltbClubSponsor fromCursor() {
        KnltbClubSponsor m = new KnltbClubSponsor();
        m._id = getLongOrNull(this.prefix + "_id");

        // An _id of 0 is taken as "no record", so a row with _id 0 yields null instead of a
        // half-filled object.
        if (m._id == 0) {
            m = null;
        } else {
            m.id = getStringOrNull(this.prefix + "id");
            String insertedAtStringValue = getStringOrNull(this.prefix + "inserted_at");
            // Only null is checked here; unlike getInsertedAtVal, an empty string is still handed
            // to Gson.
            if (insertedAtStringValue != null) {
              // The TypeToken resolves to plain Date, the same type the get...Val accessors pass
              // as Date.class.
              m.insertedAt = GsonHelper.getInstance().fromJson(insertedAtStringValue, new TypeToken<Date>() {}.getType());
            }
            String updatedAtStringValue = getStringOrNull(this.prefix + "updated_at");
            if (updatedAtStringValue != null) {
              m.updatedAt = GsonHelper.getInstance().fromJson(updatedAtStringValue, new TypeToken<Date>() {}.getType());
            }
            m.tier = getStringOrNull(this.prefix + "tier");
            m.person = getStringOrNull(this.prefix + "person");
            m.company = getStringOrNull(this.prefix + "company");
            m.urlLink = getStringOrNull(this.prefix + "url_link");
            m.description = getStringOrNull(this.prefix + "description");
            // Read the same way as getSortOrderVal, into the model's int field.
            m.sortOrder = getIntOrNull(this.prefix + "sort_order");
            m.imageUrl = getStringOrNull(this.prefix + "image_url");
        }

        return m;
    }
}
