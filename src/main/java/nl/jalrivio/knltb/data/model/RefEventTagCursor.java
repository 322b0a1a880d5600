/*
 * Wraps a query cursor and builds RefEventTag objects from its rows. Columns are read by name with
 * an optional prefix, so aliased join results can be read as well. get reads one row by position
 * and getAll walks every row. Both can load the linked KnltbEvent, one level less deep each time,
 * and can close the wrapped cursor afterwards.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;

import nl.fenralix.datalayerlib.database.base.AbstractCursor;

public class RefEventTagCursor extends AbstractCursor<RefEventTag> {

    private RefEventTagSelection selection;
    /**
     * Put in front of each column name; it must match the alias used when the columns were
     * selected, e.g. "t_" for columns named like "t_tag".
     */
    private String prefix = "";

    public RefEventTagCursor(Cursor wrapper) {
        super(wrapper);
    }

    public RefEventTagCursor(Cursor wrapper, RefEventTagSelection selection) {
        super(wrapper);
        this.selection = selection;
    }

    public RefEventTagCursor(Cursor wrapper, String alias) {
        super(wrapper);
        this.prefix = alias;
    }

    public long getEventDbId() {
        return getLongOrNull(prefix + RefEventTagColumns.EVENT__ID);
    }

    public String getTagVal() {
        return getStringOrNull(prefix + RefEventTagColumns.TAG);
    }

    public int getPageVal() {
        return getIntOrNull(prefix + RefEventTagColumns.PAGE);
    }

    public int getSortOrderVal() {
        return getIntOrNull(prefix + RefEventTagColumns.SORT_ORDER);
    }

    public RefEventTag get() {
        return get(null, getPosition(), false, 0);
    }

    public RefEventTag get(ContentResolver resolver, int index) {
        return get(resolver, index, 1);
    }

    public RefEventTag get(ContentResolver resolver, int index, int recursionLevel) {
        return get(resolver, index, false, recursionLevel);
    }

    /**
     * Moves to index and returns null when that position is out of range. With recursionLevel
     * above 0 and a positive event id, the event is loaded at one level less, so level 1 loads the
     * event with its own links at level 0. Closes the wrapped cursor only when close is true.
     */
    public RefEventTag get(ContentResolver resolver, int index, boolean close, int recursionLevel) {
        Cursor c = getWrappedCursor();
        RefEventTag result = null;
        if (c.moveToPosition(index)) {
            result = fromCursor();
            if (recursionLevel > 0 && result.eventDbId > 0) {
                result.event = KnltbEvent.getByDbId(resolver, result.eventDbId, recursionLevel-1);
            }
        }

        if (close) {
            c.close();
        }

        return result;
    }

    public ArrayList<RefEventTag> getAll() {
        return getAll(null, false, 0);
    }

    public ArrayList<RefEventTag> getAll(ContentResolver resolver, boolean close) {
        return getAll(resolver, close, 1);
    }

    /**
     * Starts from the first row whatever the current position is, and leaves the cursor after the
     * last row.
     */
    public ArrayList<RefEventTag> getAll(ContentResolver resolver, boolean close, int recursionLevel) {

        Cursor c = getWrappedCursor();
        // Sizing the list from the row count avoids growing it while rows are added.
        ArrayList<RefEventTag> result = new ArrayList<>(c.getCount());
        if (c.moveToFirst()) {
            do {
                RefEventTag item = fromCursor();
                if (recursionLevel > 0 && item.eventDbId > 0) {
                    item.event = KnltbEvent.getByDbId(resolver, item.eventDbId, recursionLevel-1);
                }
                result.add(item);
            } while (c.moveToNext());
        }

        if (close) {
            c.close();
        }

        return result;
    }

    /**
     * Reads the current row; a row whose _id reads as 0 gives null instead of an object.
     */
    private RefEventTag fromCursor() {
        RefEventTag item = new RefEventTag();
        item._id = getLongOrNull(prefix + RefEventTagColumns._ID);

        if (item._id == 0) {
            return null;
        }

        item.eventDbId = getLongOrNull(prefix + RefEventTagColumns.EVENT__ID);

        item.tag = getStringOrNull(prefix + RefEventTagColumns.TAG);

        item.page = getIntOrNull(prefix + RefEventTagColumns.PAGE);

        item.sortOrder = getIntOrNull(prefix + RefEventTagColumns.SORT_ORDER);

        return item;
    }
}
