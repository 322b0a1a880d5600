/*
 * Saves sort-order rows through a content provider and loads them back, each row optionally linked
 * to a buddy-settings record. To save, addAllContentOperations appends an insert or update for
 * this row and records its batch index in a shared map, so the same object is written once. It
 * then recurses into the settings record; if that record is new, it adds a follow-up update that
 * fills the settings column from the settings insert result. save applies the batch and copies
 * generated row ids back onto the models in the map, and saveInBackground runs save on the
 * database handler thread. Reads go through the cursor wrapper, where depth controls how far
 * linked settings are loaded.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jalrivio.knltb.data.db.KnltbDbProvider;
import nl.jalrivio.knltb.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.base.DatabaseModel;
import nl.fenralix.datalayerlib.json.annotations.JsonPathObject;

@JsonPathObject
public class BuddySettingsSortOrder extends BuddySettingsSortOrderSkeleton implements DatabaseModel {

    private final static String TAG = "BuddySettingsSortOrder";

    /**
     * Column names that writes are limited to; null means all columns. Merged into any list given
     * to addAllContentOperations and used by getContentValues().
     */
    private List<String> mSaveColumns;
    /**
     * Row id of the linked settings record as read from the cursor; getSettings uses it to load
     * the record lazily when settings is not yet set.
     */
    public long settingsDbId;

    @Override
    public void setSaveColumns(List<String> columns) {
        mSaveColumns = columns;
    }

    public List<String> getSaveColumns() {
        return mSaveColumns;
    }

    public String toJson() {
        return GsonHelper.getInstance().toJson(this);
    }

    public static BuddySettingsSortOrder fromJson(String json) {
        return GsonHelper.getInstance().fromJson(json, BuddySettingsSortOrder.class);
    }

    public int addAllContentOperations(HashMap<DatabaseModel, Integer> storedItems, ArrayList<ContentProviderOperation> dbOperations) {
        return addAllContentOperations(storedItems, dbOperations, null, 0, null);
    }

    @Override
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> storedItems, ArrayList<ContentProviderOperation> dbOperations, List<String> columnsToSave) {
        return addAllContentOperations(storedItems, dbOperations, null, 0, columnsToSave);
    }

    /**
     * Returns the batch index of this row's own insert or update. storedItems maps every model
     * already added to its index, so a second visit returns that index and adds nothing. When
     * backRefKey is given, that value is filled from the result of the operation at backRefIndex
     * in the same batch.
     */
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> storedItems, ArrayList<ContentProviderOperation> dbOperations, String backRefKey, int backRefIndex, List<String> columnsToSave) {
        ContentProviderOperation.Builder dbBuilder;
        int myOffset = -1;
        Integer dup = storedItems.get(this);
        if (dup == null) {
            if (mSaveColumns != null) {
                // With no list from the caller, the model's own list is used directly; with both
                // present, the union is written.
                if (columnsToSave == null) {
                    columnsToSave = mSaveColumns;
                } else {
                    // Merges into a copy of the list the caller passed.
                    columnsToSave = new ArrayList<>(columnsToSave);
                    columnsToSave.addAll(mSaveColumns);
                }
            }
            // Taken before the add, so it is the index this row's operation will occupy; with 3
            // operations already queued, this row becomes operation 3.
            myOffset = dbOperations.size();
            BuddySettingsSortOrderContentValues values = getContentValues(columnsToSave);

            // An _id of 0 means the row has not been stored yet, so it is inserted; otherwise the
            // existing row is updated by id.
            if (_id == 0) {
                dbBuilder = ContentProviderOperation.newInsert(BuddySettingsSortOrderColumns.CONTENT_URI)
                        .withValues(values.values());
            } else {
                dbBuilder = ContentProviderOperation.newUpdate(BuddySettingsSortOrderColumns.CONTENT_URI)
                        .withValues(values.values())
                        .withSelection(BuddySettingsSortOrderColumns._ID + "=?", new String[] {String.valueOf(_id)});
            }
            if (backRefKey != null) {
                dbBuilder.withValueBackReference(backRefKey, backRefIndex);
            }

            dbOperations.add(dbBuilder.build());

            // Recorded before recursing into settings, so a path that leads back to this object
            // finds it and does not add it again.
            storedItems.put(this, myOffset);
            if (settings != null) {
                final int refIndex = settings.addAllContentOperations(storedItems, dbOperations);
                // The settings id was still 0 when this row's values were built, so its settings
                // column was written as null; a second update sets it once the settings insert has
                // a result.
                if (settings._id == 0) {
                    // Link the newly inserted settings row back to this row
                    dbBuilder = ContentProviderOperation.newUpdate(BuddySettingsSortOrderColumns.CONTENT_URI);
                    if (_id == 0) {
                        // For a new row the id is not known yet, so selection argument 0 is filled
                        // from the result of this row's own insert at myOffset.
                        dbBuilder.withSelection(BuddySettingsSortOrderColumns._ID + "=?", new String[1]).withSelectionBackReference(0, myOffset);
                    } else {
                        dbBuilder.withSelection(BuddySettingsSortOrderColumns._ID + "=?", new String[] {String.valueOf(_id)});
                    }
                    // Sets the settings column to the id produced by the settings operation at
                    // refIndex.
                    dbBuilder.withValueBackReference(BuddySettingsSortOrderColumns.SETTINGS__ID, refIndex);
                    dbOperations.add(dbBuilder.build());
                }
            }
        } else {
            myOffset = dup;
        }
        return myOffset;
    }

    /**
     * Loads the linked settings on first use when only its row id is known; with a null resolver
     * or no id it returns whatever is already set, possibly null.
     */
    public KnltbBuddySettings getSettings(@Nullable ContentResolver cr) {
        if (settings == null && settingsDbId != 0 && cr != null) {
            settings = KnltbBuddySettings.getByDbId(cr, settingsDbId);
        }
        return settings;
    }

    public ContentProviderResult save(final ContentResolver contentResolver) {
        return save(contentResolver, null);
    }

    /**
     * Runs on the calling thread. onBeforeSave runs first, then a fresh map and list are built so
     * nothing carries over between saves.
     */
    public ContentProviderResult save(final ContentResolver contentResolver, List<String> columnsToSave) {
        onBeforeSave(contentResolver);

        final HashMap<DatabaseModel, Integer> items = new HashMap<>();
        final ArrayList<ContentProviderOperation> dbOperations = new ArrayList<>();

        addAllContentOperations(items, dbOperations, columnsToSave);

        ContentProviderResult result = null;
        try {
            // Applies all operations as one batch against the same provider authority that the
            // table's content URI uses.
            ContentProviderResult[] results = contentResolver.applyBatch("nl.jalrivio.knltb.malden.db", dbOperations);
            // Each model's stored index points at its own result. An insert result URI ends in the
            // new row id, which is written back to the model; update results carry a count and no
            // URI, so those ids stay as they were.
            for (DatabaseModel key : items.keySet()) {
                int resultIndex = items.get(key);
                if (results[resultIndex] != null && results[resultIndex].uri != null) {
                    key.setDbId(ContentUris.parseId(results[resultIndex].uri));
                }
            }

            // Result 0 is this object's own operation, because it was the first one added to the
            // empty list.
            result = results[0];
        } catch (RemoteException | OperationApplicationException e) {
            Log.e(TAG, "Saving sort order failed", e);
        }

        return result;
    }

    public void saveInBackground(final ContentResolver contentResolver, @Nullable final AbstractSkeleton.SaveCallback callback) {
        saveInBackground(contentResolver, null, callback);
    }

    public void saveInBackground(final ContentResolver contentResolver, final List<String> columnsToSave, @Nullable final AbstractSkeleton.SaveCallback callback) {
        // The Handler is bound to the calling thread's looper, so the callback runs back on that
        // thread rather than on the database thread.
        final Handler handler = callback == null ? null : new Handler(Looper.myLooper());
        KnltbDbProvider.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                final ContentProviderResult result = save(contentResolver, columnsToSave);
                if (handler != null && callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.saved(result);
                        }
                    });
                }
            }
        });
    }

    @Override
    public final nl.jalrivio.knltb.data.model.BuddySettingsSortOrderContentValues getContentValues() {
        // Writes only the save-column list when one is set, otherwise every column.
        return mSaveColumns == null ? nl.jalrivio.knltb.data.model.BuddySettingsSortOrderContentValues.aquire(this) : nl.jalrivio.knltb.data.model.BuddySettingsSortOrderContentValues.aquire(this, mSaveColumns);
    }

    public final nl.jalrivio.knltb.data.model.BuddySettingsSortOrderContentValues getContentValues(List<String> columns) {
        return nl.jalrivio.knltb.data.model.BuddySettingsSortOrderContentValues.aquire(this, columns);
    }

    @Override
    public final Uri getContentUri() {
        return BuddySettingsSortOrderColumns.CONTENT_URI;
    }

    @Override
    public final nl.jalrivio.knltb.data.model.BuddySettingsSortOrderSelection newSelectionInstance() {
        return new BuddySettingsSortOrderSelection();
    }

    @Override
    public final nl.jalrivio.knltb.data.model.BuddySettingsSortOrderSelection getUniqueSelection() {
        return getUniqueSelection(getContentValues().values());
    }

    public final nl.jalrivio.knltb.data.model.BuddySettingsSortOrderSelection getUniqueSelection(ContentValues values) {
        final nl.jalrivio.knltb.data.model.BuddySettingsSortOrderSelection selection = new nl.jalrivio.knltb.data.model.BuddySettingsSortOrderSelection();
        return selection;
    }

    public static List<nl.jalrivio.knltb.data.model.BuddySettingsSortOrder> getAll(final ContentResolver contentResolver) {
        return getAll(contentResolver, 1);
    }

    /**
     * Depth 1 loads each row's linked settings but nothing below them; depth 0 skips linked
     * records.
     */
    public static List<nl.jalrivio.knltb.data.model.BuddySettingsSortOrder> getAll(final ContentResolver contentResolver, int depth) {
        return getAll(contentResolver, depth, null);
    }

    public static List<nl.jalrivio.knltb.data.model.BuddySettingsSortOrder> getAll(final ContentResolver contentResolver, String sortOrder) {
        return getAll(contentResolver, 1, sortOrder);
    }

    public static List<nl.jalrivio.knltb.data.model.BuddySettingsSortOrder> getAll(final ContentResolver contentResolver, int depth, String sortOrder) {
        nl.jalrivio.knltb.data.model.BuddySettingsSortOrderCursor c = null;
        List<nl.jalrivio.knltb.data.model.BuddySettingsSortOrder> items = null;
        try {
            final nl.jalrivio.knltb.data.model.BuddySettingsSortOrderSelection selection = new nl.jalrivio.knltb.data.model.BuddySettingsSortOrderSelection();
            c = new nl.jalrivio.knltb.data.model.BuddySettingsSortOrderCursor(contentResolver.query(
                BuddySettingsSortOrderColumns.CONTENT_URI,
                BuddySettingsSortOrderColumns.FULL_PROJECTION,
                selection.sel(),
                selection.args(),
                sortOrder
            ));
            // The cursor is closed in the finally block, so getAll is told not to close it.
            items = c.getAll(contentResolver, false, depth);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return items;
    }

    public static nl.jalrivio.knltb.data.model.BuddySettingsSortOrder getByDbId(final ContentResolver contentResolver, final long id) {
        return getByDbId(contentResolver, id, 1);
    }

    /**
     * Selects by _id and returns the row at position 0, or null when no row matches.
     */
    public static nl.jalrivio.knltb.data.model.BuddySettingsSortOrder getByDbId(final ContentResolver contentResolver, final long id, int depth) {
        final nl.jalrivio.knltb.data.model.BuddySettingsSortOrderSelection selection = new nl.jalrivio.knltb.data.model.BuddySettingsSortOrderSelection();
        selection._id(id);

        final nl.jalrivio.knltb.data.model.BuddySettingsSortOrderCursor c = selection.query(contentResolver, BuddySettingsSortOrderColumns.FULL_PROJECTION);
        try {
            return c.get(contentResolver, 0, depth);
        } catch (CursorIndexOutOfBoundsException e) {
        } finally {
            c.close();
        }
        return null;
    }

}
