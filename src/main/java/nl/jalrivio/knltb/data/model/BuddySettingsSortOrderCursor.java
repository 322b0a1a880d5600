/*
 * Reads sort-order rows from a query cursor into model objects, optionally with a column-name
 * prefix for aliased results. get and getAll build a model from each row, then load the linked
 * buddy-settings record by its stored id when depth is above zero, passing depth minus one. So
 * depth 1 loads the settings but nothing below them. Both leave the cursor open unless close is
 * true.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.support.annotation.Nullable;

import java.util.ArrayList;

import nl.fenralix.datalayerlib.database.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code buddy_settings_sort_order} table.
 */
public class BuddySettingsSortOrderCursor extends AbstractCursor<BuddySettingsSortOrder> {

    private BuddySettingsSortOrderSelection selection;
    /**
     * Prepended to every column name looked up, so rows selected through aliasColumnList(prefix)
     * can be read; empty by default.
     */
    private String prefix = "";

    public BuddySettingsSortOrderCursor(Cursor cursor) {
        super(cursor);
    }

    public BuddySettingsSortOrderCursor(Cursor cursor, String prefix) {
        super(cursor);
        this.prefix = prefix;
    }

    public BuddySettingsSortOrderCursor(Cursor cursor, BuddySettingsSortOrderSelection selection) {
        super(cursor);
        this.selection = selection;
    }

    public long getSettingsDbId() {
        return getLongOrNull(prefix + BuddySettingsSortOrderColumns.SETTINGS__ID);
    }

    /**
     * Get the {@code request} value.
     * Can be {@code null}.
     */
    @Nullable
    public String getRequestVal() {
        String columnName = prefix + BuddySettingsSortOrderColumns.REQUEST;
        return getStringOrNull(columnName);
    }

    /**
     * Get the {@code page} value.
     * Can be {@code null}.
     */
    @Nullable
    public Integer getPageVal() {
        String columnName = prefix + BuddySettingsSortOrderColumns.PAGE;
        return getIntOrNull(columnName);
    }

    /**
     * Get the {@code sort_order} value.
     * Can be {@code null}.
     */
    @Nullable
    public Integer getSortOrderVal() {
        String columnName = prefix + BuddySettingsSortOrderColumns.SORT_ORDER;
        return getIntOrNull(columnName);
    }

    public BuddySettingsSortOrder get() {
        // Reads the row at the current position with no resolver and depth 0, so linked settings
        // are never loaded and the cursor stays open.
        return get(null, getPosition(), false, 0);
    }

    public BuddySettingsSortOrder get(ContentResolver contentResolver, int position) {
        return get(contentResolver, position, 1);
    }

    public BuddySettingsSortOrder get(ContentResolver contentResolver, int position, int depth) {
        return this.get(contentResolver, position, false, depth);
    }

    public BuddySettingsSortOrder get(ContentResolver contentResolver, int position, boolean close, int depth) {
        BuddySettingsSortOrder item = null;
        Cursor c = getWrappedCursor();
        // If position is out of range nothing is read and null is returned.
        if (c.moveToPosition(position)) {
            item = fromCursor();
            // A settings id of 0 means no link, so no lookup is made; with depth 2 the settings
            // are loaded with depth 1.
            if (depth > 0 && item.settingsDbId > 0) {
                item.settings = KnltbBuddySettings.getByDbId(contentResolver, item.settingsDbId, depth - 1);
            }
        }
        if (close) {
            c.close();
        }
        return item;
    }

    public ArrayList<BuddySettingsSortOrder> getAll() {
        return getAll(null, false, 0);
    }

    public ArrayList<BuddySettingsSortOrder> getAll(ContentResolver contentResolver, boolean close) {
        return getAll(contentResolver, close, 1);
    }

    public ArrayList<BuddySettingsSortOrder> getAll(ContentResolver contentResolver, boolean close, int depth) {
        ArrayList<BuddySettingsSortOrder> items;
        Cursor c = getWrappedCursor();
        // Sized to the row count up front; an empty cursor yields an empty list.
        items = new ArrayList<>(c.getCount());
        if (c.moveToFirst()) {
            do {
                BuddySettingsSortOrder item = fromCursor();
                if (depth > 0 && item.settingsDbId > 0) {
                    item.settings = KnltbBuddySettings.getByDbId(contentResolver, item.settingsDbId, depth - 1);
                }
                items.add(item);
            } while (c.moveToNext());
        }
        if (close) {
            c.close();
        }
        return items;
    }

    /**
     * Builds a model from the current row. A row whose _id reads as 0 yields null, and its other
     * columns are not read.
     */
    private BuddySettingsSortOrder fromCursor() {
        BuddySettingsSortOrder item = new BuddySettingsSortOrder();
        item._id = getLongOrNull(prefix + BuddySettingsSortOrderColumns._ID);
        if (item._id != 0) {
            item.settingsDbId = getLongOrNull(prefix + BuddySettingsSortOrderColumns.SETTINGS__ID);
            item.request = getStringOrNull(prefix + BuddySettingsSortOrderColumns.REQUEST);
            item.page = getIntOrNull(prefix + BuddySettingsSortOrderColumns.PAGE);
            item.sortOrder = getIntOrNull(prefix + BuddySettingsSortOrderColumns.SORT_ORDER);
        } else {
            item = null;
        }
        return item;
    }
}
