/*
 * Wraps an Android Cursor over email rows and turns each row into a KnltbEmail model. Every column
 * name is built as prefix plus the column, so the same reader also works on joined results whose
 * columns carry a table prefix. The get and getAll methods move the wrapped cursor, build models
 * through fromCursor, and can load the parent member and location through KnltbMember.getByDbId
 * and KnltbLocation.getByDbId, lowering recursionLevel by one at each level. The wrapped cursor is
 * closed only when closeWhenDone is true; otherwise the caller stays responsible for closing it.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;

import nl.fenralix.datalayerlib.database.base.AbstractCursor;

public class KnltbEmailCursor extends AbstractCursor<KnltbEmail> {

    /**
     * Empty by default, so plain column names are read; only the String constructor sets a prefix
     * such as a table alias.
     */
    private String prefix = "";
    /**
     * Holds the selection that produced this cursor, as passed in by KnltbEmailSelection.query.
     */
    private KnltbEmailSelection selection;

    public KnltbEmailCursor(Cursor cursor) {
        super(cursor);
    }


    public KnltbEmailCursor(Cursor cursor, String prefix) {
        super(cursor);
        this.prefix = prefix;
    }


    public KnltbEmailCursor(Cursor cursor, KnltbEmailSelection selection) {
        super(cursor);
        this.selection = selection;
    }


    /**
     * Reads the foreign-key column; the double underscore in parent_member__id matches the column
     * name the selection filters on.
     */
    public long getParentMemberDbId() {
        return getLongOrNull(prefix + "parent_member__id");
    }


    public long getParentLocationDbId() {
        return getLongOrNull(prefix + "parent_location__id");
    }


    public String getIdVal() {
        final String columnName = prefix + "id";
        return getStringOrNull(columnName);
    }


    public String getEmailVal() {
        final String columnName = prefix + "email";
        return getStringOrNull(columnName);
    }


    /**
     * Returns a primitive, so the caller cannot tell a stored false from whatever getBooleanOrNull
     * yields for a missing value.
     */
    public boolean getActivationLinkActiveVal() {
        final String columnName = prefix + "activation_link_active";
        return getBooleanOrNull(columnName);
    }


    public boolean getSecretVal() {
        final String columnName = prefix + "secret";
        return getBooleanOrNull(columnName);
    }


    public boolean getVerifiedVal() {
        final String columnName = prefix + "verified";
        return getBooleanOrNull(columnName);
    }


    public int getSortOrderVal() {
        final String columnName = prefix + "sort_order";
        return getIntOrNull(columnName);
    }


    /**
     * Reads the row at the current position with recursion level 0 and no resolver, so parents are
     * never loaded and the cursor stays open.
     */
    public KnltbEmail get() {
        return get(null, getPosition(), false, 0);
    }


    /**
     * Default recursion level 1 loads the direct parents, which are asked for at level 0 and so do
     * not load their own relations.
     */
    public KnltbEmail get(ContentResolver resolver, int position) {
        return get(resolver, position, 1);
    }


    public KnltbEmail get(ContentResolver resolver, int position, int recursionLevel) {
        return get(resolver, position, false, recursionLevel);
    }


    /**
     * Returns null when moveToPosition fails, for example when position is -1 or past the last
     * row.
     */
    public KnltbEmail get(ContentResolver resolver, int position, boolean closeWhenDone, int recursionLevel) {
        final Cursor cursor = getWrappedCursor();
        KnltbEmail model = null;
        if (cursor.moveToPosition(position)) {
            model = fromCursor();
            // Example: level 2 loads the parent member at level 1, which may in turn load that
            // member's relations at level 0.
            if (recursionLevel > 0) {
                // A db id of 0 or below means no link, so no lookup is made and the parent field
                // keeps its default.
                if (model.parentMemberDbId > 0) {
                    model.parentMember = KnltbMember.getByDbId(resolver, model.parentMemberDbId, recursionLevel - 1);
                }
                if (model.parentLocationDbId > 0) {
                    model.parentLocation = KnltbLocation.getByDbId(resolver, model.parentLocationDbId, recursionLevel - 1);
                }
            }
        }
        // The close runs even when the move failed, so a caller passing true must not reuse this
        // cursor afterwards.
        if (closeWhenDone) {
            cursor.close();
        }
        return model;
    }


    public ArrayList<KnltbEmail> getAll() {
        return getAll(null, false, 0);
    }


    public ArrayList<KnltbEmail> getAll(ContentResolver resolver, boolean closeWhenDone) {
        return getAll(resolver, closeWhenDone, 1);
    }


    /**
     * Walks every row from the first, leaving the cursor past the last row; the list is presized
     * to the row count.
     */
    public ArrayList<KnltbEmail> getAll(ContentResolver resolver, boolean closeWhenDone, int recursionLevel) {
        final Cursor cursor = getWrappedCursor();
        final ArrayList<KnltbEmail> list = new ArrayList<>(cursor.getCount());
        // moveToFirst is false on an empty cursor, so an empty list is returned (and the cursor
        // still closed if asked).
        if (cursor.moveToFirst()) {
            do {
                final KnltbEmail model = fromCursor();
                if (recursionLevel > 0) {
                    if (model.parentMemberDbId > 0) {
                        model.parentMember = KnltbMember.getByDbId(resolver, model.parentMemberDbId, recursionLevel - 1);
                    }
                    if (model.parentLocationDbId > 0) {
                        model.parentLocation = KnltbLocation.getByDbId(resolver, model.parentLocationDbId, recursionLevel - 1);
                    }
                }
                list.add(model);
            } while (cursor.moveToNext());
        }
        if (closeWhenDone) {
            cursor.close();
        }
        return list;
    }


    /**
     * Builds a model from the current row; an _id of 0 is treated as no row, and null is returned
     * without reading the other columns.
     */
    private KnltbEmail fromCursor() {
        KnltbEmail model = new KnltbEmail();
        model._id = getLongOrNull(prefix + "_id");

        if (model._id == 0) {
            model = null;
        } else {

            model.parentMemberDbId = getLongOrNull(prefix + "parent_member__id");
            model.parentLocationDbId = getLongOrNull(prefix + "parent_location__id");
            model.id = getStringOrNull(prefix + "id");
            model.email = getStringOrNull(prefix + "email");
            model.activationLinkActive = getBooleanOrNull(prefix + "activation_link_active");
            model.secret = getBooleanOrNull(prefix + "secret");
            model.verified = getBooleanOrNull(prefix + "verified");
            model.sortOrder = getIntOrNull(prefix + "sort_order");
        }
        return model;
    }
}
