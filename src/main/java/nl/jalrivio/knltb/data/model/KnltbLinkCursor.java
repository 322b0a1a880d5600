/*
 * Wraps a database cursor over knltb_link rows and turns its rows into KnltbLink objects. An
 * optional prefix is put in front of every column name it reads, which matches aliases built with
 * KnltbLinkColumns.aliasColumnList. The get and getAll methods read one row or all rows through
 * fromCursor. When recursionDepth is above zero, they also load each link's parent location
 * through the ContentResolver, passing one less depth down so the nested loading stops. They close
 * the wrapped cursor only when asked to.
 */
package nl.jalrivio.knltb.data.model;

import static nl.jalrivio.knltb.data.model.KnltbLinkColumns.*;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;

import nl.fenralix.datalayerlib.database.base.AbstractCursor;

/**
 * Cursor wrapper for the <code>knltb_link</code> table.
 */
public class KnltbLinkCursor extends AbstractCursor<KnltbLink> {
    /**
     * Put in front of every column name read, for example "link_" to read "link_name". It stays
     * empty unless the prefix constructor is used.
     */
    private String prefix = "";
    /**
     * Keeps the selection that produced this cursor when it is built by KnltbLinkSelection.query.
     */
    private KnltbLinkSelection selection;

    public KnltbLinkCursor(Cursor cursor) {
        super(cursor);
    }

    public KnltbLinkCursor(Cursor cursor, String prefix) {
        super(cursor);
        this.prefix = prefix;
    }

    public KnltbLinkCursor(Cursor cursor, KnltbLinkSelection selection) {
        super(cursor);
        this.selection = selection;
    }

    public String getIdVal() {
        String column = prefix + ID;
        return getStringOrNull(column);
    }

    public String getLinkDescriptionVal() {
        String column = prefix + LINK_DESCRIPTION;
        return getStringOrNull(column);
    }

    public String getNameVal() {
        String column = prefix + NAME;
        return getStringOrNull(column);
    }

    public String getServiceVal() {
        String column = prefix + SERVICE;
        return getStringOrNull(column);
    }

    public int getSortOrderVal() {
        String column = prefix + SORT_ORDER;
        return getIntOrNull(column);
    }

    public String getUrlVal() {
        String column = prefix + URL;
        return getStringOrNull(column);
    }

    /**
     * Returns the raw foreign key value, without loading the location it refers to.
     */
    public long getParentLocationDbId() {
        return getLongOrNull(prefix + PARENT_LOCATION__ID);
    }

    /**
     * Reads the row at the current position with depth 0, so no resolver is needed and
     * parentLocation is left unset.
     */
    public KnltbLink get() {
        return get(null, getPosition(), false, 0);
    }

    public KnltbLink get(ContentResolver contentResolver, int position) {
        return get(contentResolver, position, 1);
    }

    /**
     * Leaves the wrapped cursor open.
     */
    public KnltbLink get(ContentResolver contentResolver, int position, int recursionDepth) {
        return get(contentResolver, position, false, recursionDepth);
    }

    /**
     * Moves the wrapped cursor to the given position and returns null if that move fails. With
     * depth greater than zero and a positive parent key, it loads the parent through
     * KnltbLocation.getByDbId at depth minus one, so depth 1 hands 0 to that lookup. The cursor is
     * closed on every path when close is true.
     */
    public KnltbLink get(ContentResolver contentResolver, int position, boolean close, int recursionDepth) {
        Cursor cursor = getWrappedCursor();
        KnltbLink instance = null;
        if (cursor.moveToPosition(position)) {
            instance = fromCursor();

            if (recursionDepth > 0) {
                if (instance.parentLocationDbId > 0) {
                    instance.parentLocation = KnltbLocation.getByDbId(contentResolver, instance.parentLocationDbId, recursionDepth - 1);
                }
            }
        }
        if (close) {
            cursor.close();
        }
        return instance;
    }

    public ArrayList<KnltbLink> getAll() {
        return getAll(null, false, 0);
    }

    public ArrayList<KnltbLink> getAll(ContentResolver contentResolver, boolean close) {
        return getAll(contentResolver, close, 1);
    }

    /**
     * Walks from the first row to the last and leaves the cursor past its end. The list is
     * presized to the row count, and the parent of each row is loaded the same way as in get.
     */
    public ArrayList<KnltbLink> getAll(ContentResolver contentResolver, boolean close, int recursionDepth) {
        Cursor cursor = getWrappedCursor();
        ArrayList<KnltbLink> items = new ArrayList<>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                KnltbLink instance = fromCursor();
                if (recursionDepth > 0) {
                    if (instance.parentLocationDbId > 0) {
                        instance.parentLocation = KnltbLocation.getByDbId(contentResolver, instance.parentLocationDbId, recursionDepth - 1);
                    }
                }
                items.add(instance);
            } while (cursor.moveToNext());
        }
        if (close) {
            cursor.close();
        }
        return items;
    }

    /**
     * Builds an item from the current row. A row whose _id reads as 0 yields null instead of an
     * item, and the other columns are then not read.
     */
    private KnltbLink fromCursor() {
        KnltbLink item = new KnltbLink();
        item._id = getLongOrNull(prefix + _ID);
        if (item._id == 0) {
            item = null;
        } else {
            item.id = getStringOrNull(prefix + ID);
            item.linkDescription = getStringOrNull(prefix + LINK_DESCRIPTION);
            item.name = getStringOrNull(prefix + NAME);
            item.service = getStringOrNull(prefix + SERVICE);
            item.sortOrder = getIntOrNull(prefix + SORT_ORDER);
            item.url = getStringOrNull(prefix + URL);
            item.parentLocationDbId = getLongOrNull(prefix + PARENT_LOCATION__ID);
        }
        return item;
    }
}
