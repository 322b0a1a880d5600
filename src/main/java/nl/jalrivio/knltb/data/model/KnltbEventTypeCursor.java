/*
 * Wraps a query cursor and turns its rows into KnltbEventType objects. Each row's columns are read
 * under a name prefix, so aliased columns can be read too. When recursionDepth is above zero, each
 * item's events are loaded by a second query to the event URI. That query is filtered by a ref
 * parameter carrying the row's id, and it runs one level shallower. closeOnAll decides whether the
 * wrapped cursor is closed after reading.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import nl.fenralix.datalayerlib.database.base.AbstractCursor;

public class KnltbEventTypeCursor extends AbstractCursor<KnltbEventType> {

    private KnltbEventTypeSelection selection;
    /**
     * The empty default reads bare column names.
     */
    private String prefix = "";

    public KnltbEventTypeCursor(Cursor c) {
        super(c);
    }

    public KnltbEventTypeCursor(Cursor c, String prefix) {
        super(c);
        this.prefix = prefix;
    }

    public KnltbEventTypeCursor(Cursor c, KnltbEventTypeSelection selection) {
        super(c);
        this.selection = selection;
    }

    /**
     * Get the value of ID
     */
    public String getIdVal() {
        String colName = prefix + KnltbEventTypeColumns.ID;
        return getStringOrNull(colName);
    }

    /**
     * Get the value of CODE
     */
    public String getCodeVal() {
        String colName = prefix + KnltbEventTypeColumns.CODE;
        return getStringOrNull(colName);
    }

    /**
     * Get the value of NAME
     */
    public String getNameVal() {
        String colName = prefix + KnltbEventTypeColumns.NAME;
        return getStringOrNull(colName);
    }

    public KnltbEventType get() {
        // Passing a null resolver and depth 0 means no related query runs, so the resolver is
        // never used. The row read is the current position.
        return get(null, getPosition(), false, 0);
    }

    public KnltbEventType get(ContentResolver contentResolver, int position) {
        return get(contentResolver, position, 1);
    }

    public KnltbEventType get(ContentResolver contentResolver, int position, int recursionDepth) {
        return get(contentResolver, position, false, recursionDepth);
    }

    public KnltbEventType get(ContentResolver contentResolver, int position, boolean closeOnAll, int recursionDepth) {
        Cursor c = getWrappedCursor();
        KnltbEventType item = null;
        // A position outside the cursor yields null; closeOnAll still closes the cursor.
        if (c.moveToPosition(position)) {
            item = fromCursor();

            // A contentResolver is required here. A depth of 2 loads events with depth 1; a depth
            // of 1 loads them with depth 0, so they carry no relations of their own.
            if (recursionDepth > 0) {
                Uri.Builder uri = KnltbEventColumns.CONTENT_URI.buildUpon();
                uri.appendQueryParameter("ref_" + "knltb_event" + "_tags_child_id", String.valueOf(getDbId()));
                // The null projection asks for all event columns. getAll(..., true, ...) closes
                // this inner cursor after reading.
                KnltbEventCursor cursor = new KnltbEventCursor(contentResolver.query(uri.build(),
                        null, null, null, null));
                item.events = cursor.getAll(contentResolver, true, recursionDepth - 1);
            }
        }
        if (closeOnAll) {
            c.close();
        }
        return item;
    }

    public ArrayList<KnltbEventType> getAll() {
        return getAll(null, false, 0);
    }

    public ArrayList<KnltbEventType> getAll(ContentResolver contentResolver, boolean closeOnAll) {
        return getAll(contentResolver, closeOnAll, 1);
    }

    public ArrayList<KnltbEventType> getAll(ContentResolver contentResolver, boolean closeOnAll, int recursionDepth) {
        Cursor c = getWrappedCursor();
        // The row count is used as the initial capacity.
        ArrayList<KnltbEventType> items = new ArrayList<>(c.getCount());
        // An empty cursor returns an empty list, not null.
        if (c.moveToFirst()) {
            do {
                KnltbEventType item = fromCursor();
                if (recursionDepth > 0) {
                    Uri.Builder uri = KnltbEventColumns.CONTENT_URI.buildUpon();
                    // Each row's events are fetched with the id given by getDbId() at the current
                    // position, so this must run before moveToNext.
                    uri.appendQueryParameter("ref_" + "knltb_event" + "_tags_child_id", String.valueOf(getDbId()));
                    KnltbEventCursor cursor = new KnltbEventCursor(contentResolver.query(uri.build(),
                            null, null, null, null));
                    item.events = cursor.getAll(contentResolver, true, recursionDepth - 1);
                }
                items.add(item);
            } while (c.moveToNext());
        }
        if (closeOnAll) {
            c.close();
        }
        return items;
    }

    private KnltbEventType fromCursor() {
        KnltbEventType item = new KnltbEventType();
        // Every column is read under the prefix, so a cursor built with prefix "t_" reads "t__id",
        // "t_id", "t_code" and "t_name".
        item._id = getLongOrNull(prefix + KnltbEventTypeColumns._ID);
        // First check for _id and only parse data then
        if (item._id == 0L) {
            item = null;
        } else {
            item.id = getStringOrNull(prefix + KnltbEventTypeColumns.ID);
            item.code = getStringOrNull(prefix + KnltbEventTypeColumns.CODE);
            item.name = getStringOrNull(prefix + KnltbEventTypeColumns.NAME);
        }
        return item;
    }

}
