/*
 * Persists and loads a member's buddy settings through a content provider. A save turns this
 * object, and then its parent member, into one batch of insert or update operations. A shared map
 * from model to operation index stops an object from being queued twice, and lets later operations
 * take the new ids of earlier ones as back references. After the batch runs, ids from results that
 * carry a uri are written back onto the models. A background save runs the same path on the
 * database handler thread and reports back on the caller's looper.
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
public class KnltbBuddySettings extends KnltbBuddySettingsSkeleton implements DatabaseModel {
    private static final String TAG = "KnltbBuddySettings";

    /**
     * The parent reference.
     */
    public KnltbMember parentMember;


    /**
     * Default column subset for saves. When set, getContentValues() writes only these columns and
     * addAllContentOperations merges them into any caller list; when null, the caller's columns
     * argument is used unchanged.
     */
    private List<String> mSaveColumns;

    @Override
    public void setSaveColumns(List<String> saveColumns) {
        mSaveColumns = saveColumns;
    }

    public List<String> getSaveColumns() {
        return mSaveColumns;
    }

    /**
     * Both JSON directions use the single GsonHelper instance, so fromJson reads toJson output
     * with the same Gson settings.
     */
    public String toJson() {
        return GsonHelper.getInstance().toJson(this);
    }

    public static KnltbBuddySettings fromJson(String json) {
        return GsonHelper.getInstance().fromJson(json, KnltbBuddySettings.class);
    }

    /**
     * Entry point for a top-level object: no back reference is attached and no extra columns are
     * passed, so only mSaveColumns can narrow the fields written.
     */
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> items, ArrayList<ContentProviderOperation> operations) {
        return addAllContentOperations(items, operations, null, 0, null);
    }

    @Override
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> items, ArrayList<ContentProviderOperation> operations, List<String> columns) {
        return addAllContentOperations(items, operations, null, 0, columns);
    }

    /**
     * Appends this object's operation to operations and returns its index there. The items map is
     * shared through the whole recursion and maps each queued model to its index, so this object
     * yields at most one operation per batch.
     */
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> items, ArrayList<ContentProviderOperation> operations, String backRefKey, int backRefPosition, List<String> columns) {
        // you might add this item already in your operations (in case of circular references)
        Integer savedOperationIndex = items.get(this);
        if (savedOperationIndex != null) {
            return savedOperationIndex;
        }
        if (mSaveColumns != null) {
            if(columns == null) {
                columns = mSaveColumns;
            } else {
                // A copy of the caller's list is extended, so a fixed-size list such as one from
                // getColumns works too.
                columns = new ArrayList<>(columns);
                columns.addAll(mSaveColumns);
            }
        }
        // The index is taken before adding, so it equals the position the new operation will
        // occupy; save later reads this object's result at that position.
        int operationIndex = operations.size();
        KnltbBuddySettingsContentValues contentValues = getContentValues(columns);
        ContentProviderOperation.Builder contentProviderOperation;
        // _id 0 marks an unsaved row, so it becomes an insert; any other id updates the row with
        // that id, e.g. _id 42 gives the selection "_id=?" with argument "42".
        if(this._id == 0) {
            contentProviderOperation = ContentProviderOperation.newInsert(KnltbBuddySettingsColumns.CONTENT_URI).withValues(contentValues.values());
        } else {
            contentProviderOperation = ContentProviderOperation.newUpdate(KnltbBuddySettingsColumns.CONTENT_URI).withValues(contentValues.values()).withSelection(KnltbBuddySettingsColumns._ID + "=?", new String[]{String.valueOf(_id)});
        }

        // At apply time, withValueBackReference fills the backRefKey column with the id from the
        // result at backRefPosition, which must be an earlier operation in the same batch.
        if(backRefKey != null) {
            // use the back reference to add the id if it is a new operation
            contentProviderOperation.withValueBackReference(backRefKey, backRefPosition);
        }

        operations.add(contentProviderOperation.build());
        // Recorded before recursing into the parent, so a path that leads back to this object
        // while the parent is being queued gets this index instead of a duplicate operation.
        items.put(this, operationIndex);

        // The parent is queued after this object, so its operations take later indexes; the
        // parent's link is pointed at this instance first.
        if(this.parentMember != null) {
            this.parentMember.buddySettings = this;
            this.parentMember.addAllContentOperations(items, operations);
        }
        return operationIndex;
    }


    /**
     * On first use, loads the member whose buddySettings column matches this _id and caches it in
     * parentMember. With no resolver, or with an unsaved object (_id 0), it just returns the
     * cached field, which may be null.
     */
    public KnltbMember getParentMember(@Nullable ContentResolver contentResolver) {
        if(parentMember == null && this._id != 0 && contentResolver != null) {
            KnltbMemberSelection selection = new KnltbMemberSelection().buddySettings(_id);
            parentMember = selection.query(contentResolver).get(null, 0, true, 0);
        }
        return parentMember;
    }

    public ContentProviderResult save(ContentResolver resolver) {
        return save(resolver, null);
    }

        /**
         * Runs onBeforeSave, then applies this object and everything it queues as one batch on the
         * same provider authority that CONTENT_URI uses. Returns the result of this object's own
         * operation, or null when the batch throws; in that case no ids are written back.
         */
        public ContentProviderResult save(ContentResolver resolver, List<String> columns) {
        ContentProviderResult saveResult = null;
        onBeforeSave(resolver);
        HashMap<DatabaseModel, Integer> backRefs = new HashMap<DatabaseModel, Integer>();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        addAllContentOperations(backRefs, operations, columns);
        try {
            ContentProviderResult [] results = resolver.applyBatch("nl.jalrivio.knltb.malden.db", operations);
            // Only results that carry a uri set an id, taken from the last uri segment: a result
            // uri ending in /7 sets the model's id to 7. Update results carry a count instead and
            // leave ids alone.
            for (DatabaseModel item : backRefs.keySet()) {
                int backRefIndex = backRefs.get(item);
                if(results[backRefIndex] != null && results[backRefIndex].uri != null) {
                    item.setDbId(ContentUris.parseId(results[backRefIndex].uri));
                }
            }
            // Index 0 is this object's own operation, since the list started empty and this object
            // is queued first.
            saveResult =  results[0];
        } catch (RemoteException | OperationApplicationException e) {
            Log.e(TAG, "Saving buddy settings failed", e);
        }
        return saveResult;
    }

    public void saveInBackground(final ContentResolver contentResolver, @Nullable final AbstractSkeleton.SaveCallback callback) {
        saveInBackground(contentResolver, null, callback);
    }

    public void saveInBackground(final ContentResolver contentResolver, final List<String> columns, @Nullable final AbstractSkeleton.SaveCallback callback) {
        // The handler is bound to the calling thread's looper so the callback runs there; a caller
        // passing a callback must therefore be on a thread with a looper. Without a callback no
        // handler is made and the result is discarded.
        final Handler handler = callback == null ? null : new Handler(Looper.myLooper());
        KnltbDbProvider.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
               // Runs on the database handler thread; the result is null if the batch failed, and
               // the callback still receives it.
               final ContentProviderResult result = save(contentResolver, columns);
                if(handler != null && callback != null) {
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
    public final KnltbBuddySettingsContentValues getContentValues() {
        // With mSaveColumns null, every field is put, and _id is put only when nonzero.
        return mSaveColumns == null ? KnltbBuddySettingsContentValues.aquire(this) : KnltbBuddySettingsContentValues.aquire(this, mSaveColumns);
    }

    public final KnltbBuddySettingsContentValues getContentValues(List<String> columns) {
        return KnltbBuddySettingsContentValues.aquire(this, columns);
    }

    @Override
    public final Uri getContentUri() {
        return KnltbBuddySettingsColumns.CONTENT_URI;
    }

    @Override
    public final KnltbBuddySettingsSelection newSelectionInstance() {
        return new KnltbBuddySettingsSelection();
    }

    @Override
    public final KnltbBuddySettingsSelection getUniqueSelection() {
        // Builds the values from this object and takes member_id from them.
        return getUniqueSelection(getContentValues().values());
    }

    /**
     * A row is matched by member_id alone, not by _id: values with member_id "M1" give a selection
     * on member_id = "M1". If the values lack member_id, getAsString returns null and that null
     * becomes the selection value.
     */
    public final KnltbBuddySettingsSelection getUniqueSelection(ContentValues contentValues) {
        KnltbBuddySettingsSelection uniqueSelection = new KnltbBuddySettingsSelection();
                uniqueSelection.memberId(contentValues.getAsString(KnltbBuddySettingsColumns.MEMBER_ID));
        return uniqueSelection;
    }

    /**
     * Defaults: depth 1 and a null order, which leaves sorting to the provider.
     */
    public static List<KnltbBuddySettings> getAll(ContentResolver resolver) {
        return getAll(resolver, 1);
    }

    public static List<KnltbBuddySettings> getAll(ContentResolver resolver, int depth) {
        return getAll(resolver, depth, null);
    }

    public static List<KnltbBuddySettings> getAll(ContentResolver resolver, String order) {
        return getAll(resolver, 1, order);
    }

    /**
     * An empty selection matches every row. Any exception is printed and null is returned rather
     * than an empty list; once created, the cursor is closed in every case.
     */
    public static List<KnltbBuddySettings> getAll(ContentResolver resolver, int depth, String order) {
        List<KnltbBuddySettings> data = null;
        KnltbBuddySettingsCursor cursor = null;
        try {
            KnltbBuddySettingsSelection selection = new KnltbBuddySettingsSelection();
            cursor = new KnltbBuddySettingsCursor(resolver.query(KnltbBuddySettingsColumns.CONTENT_URI, KnltbBuddySettingsColumns.FULL_PROJECTION, selection.sel(), selection.args(),
                    order));

            data = cursor.getAll(resolver, false, depth);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }


    /**
     * Get an instance from the database using the specified _ID.
     *
     * @return The entity or null if it is not found.
     */
    public static KnltbBuddySettings getByDbId(ContentResolver resolver, long _id) {
        return getByDbId(resolver, _id, 1);
    }

    /**
     * Queries by _id with the full projection and reads the first row. A
     * CursorIndexOutOfBoundsException from that read is caught and leaves the result null, and the
     * cursor is closed either way.
     */
    public static KnltbBuddySettings getByDbId(ContentResolver resolver, long _id, int depth) {
        KnltbBuddySettings data = null;
        KnltbBuddySettingsSelection selection = new KnltbBuddySettingsSelection();
        selection._id(_id);
        KnltbBuddySettingsCursor cursor = selection.query(resolver, KnltbBuddySettingsColumns.FULL_PROJECTION);
        try {
            data = cursor.get(resolver, 0, depth);
        } catch (CursorIndexOutOfBoundsException ignored) {
        } finally {
            cursor.close();
        }
        return data;
    }
}
