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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jalrivio.knltb.data.db.KnltbDbProvider;
import nl.jalrivio.knltb.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.base.DatabaseModel;
import nl.fenralix.datalayerlib.json.annotations.JsonPathObject;

@JsonPathObject
@SuppressWarnings("unused")
public class KnltbEmail extends KnltbEmailSkeleton implements DatabaseModel {
    private static final String TAG = KnltbEmail.class.getSimpleName();

    private List<String> mSaveColumns;

    public KnltbLocation parentLocation;
    public long parentLocationDbId;
    public KnltbMember parentMember;
    public long parentMemberDbId;

    @Override
    public void setSaveColumns(List<String> columns) {
        this.mSaveColumns = columns;
    }

    public List<String> getSaveColumns() {
        return this.mSaveColumns;
    }

    public String toJson() {
        return GsonHelper.getInstance().toJson(this);
    }

    public static KnltbEmail fromJson(String json) {
        return GsonHelper.getInstance().fromJson(json, KnltbEmail.class);
    }

    /**
     * Adds the operations needed to save this object and its parent objects to {@code ops}. Every object is added
     * only once; {@code relativeSaves} maps each added object to the index of its operation in {@code ops}.
     *
     * @param relativeSaves The objects already added, mapped to the index of their operation
     * @param ops           The operations to be applied on a {@link android.content.ContentProviderClient}
     * @return The index of this operation in the ops array
     */
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> relativeSaves, ArrayList<ContentProviderOperation> ops) {
        return addAllContentOperations(relativeSaves, ops, null, 0, null);
    }

    /**
     * Adds the operations needed to save this object and its parent objects to {@code ops}. Every object is added
     * only once; {@code relativeSaves} maps each added object to the index of its operation in {@code ops}.
     * <p/>
     * Only columns in the list will be saved to the database.
     *
     * @param relativeSaves The objects already added, mapped to the index of their operation
     * @param ops           The operations to be applied on a {@link android.content.ContentProviderClient}
     * @param saveColumns   The columns that are to be saved
     * @return The index of this operation in the ops array
     */
    @Override
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> relativeSaves, ArrayList<ContentProviderOperation> ops, List<String> saveColumns) {
        return this.addAllContentOperations(relativeSaves, ops, null, 0, saveColumns);
    }

    public int addAllContentOperations(HashMap<DatabaseModel, Integer> relativeSaves, ArrayList<ContentProviderOperation> ops, String valueBackReferenceColumnName, int backReferenceIndex, List<String> saveColumns) {
        int backReference;
        ContentProviderOperation.Builder builder;
        // An object already in relativeSaves returns its earlier index and adds no operations.
        // This keeps each object to one operation and stops the recursion when parents refer to
        // one another.
        Integer index = relativeSaves.get(this);
        if (index == null) {
            // This object's own save columns add to the requested ones, in a copy of the list the
            // caller passes.
            if (this.mSaveColumns != null) {
                if (saveColumns == null) {
                    saveColumns = this.mSaveColumns;
                } else {
                    saveColumns = new ArrayList<>(saveColumns);
                    saveColumns.addAll(this.mSaveColumns);
                }
            }
            // Read before the add, so this is the index the operation below gets in ops. Later
            // operations use it to refer to this row.
            backReference = ops.size();
            KnltbEmailContentValues contentValues = this.getContentValues(saveColumns);
            // An _id of 0 means the row is not stored yet, so it is inserted and the database
            // assigns the _id. Otherwise the existing row is updated, matched by _id.
            if (_id == 0L) {
                builder = ContentProviderOperation.newInsert(KnltbEmailColumns.CONTENT_URI)
                .withValues(contentValues.values());
            } else {
                builder = ContentProviderOperation.newUpdate(KnltbEmailColumns.CONTENT_URI)
                .withValues(contentValues.values())
                .withSelection(KnltbEmailColumns._ID + "=?", new String[] { String.valueOf(_id) });
            }
            // When a column name is given, that column takes its value from the result of the
            // operation at backReferenceIndex instead of from contentValues.
            if (valueBackReferenceColumnName != null) {
                builder.withValueBackReference(valueBackReferenceColumnName, backReferenceIndex);
            }
            ops.add(builder.build());
            // Registered before the parents are visited, so a parent that leads back to this
            // object finds it here and does not add it again.
            relativeSaves.put(this, backReference);
            if (parentMember != null) {
                index = parentMember.addAllContentOperations(relativeSaves, ops);
                // While the parent is unsaved, this row's own values hold null for
                // PARENT_MEMBER__ID. The extra update written here fills that column in.
                if (parentMember._id == 0) {
                    // the parent gets its id only when the batch is applied, so link it in a follow-up update
                    builder = ContentProviderOperation.newUpdate(KnltbEmailColumns.CONTENT_URI);
                    // The one-element array is a placeholder argument. The selection back
                    // reference fills it with the _id produced by this object's insert at index
                    // backReference.
                    if (_id == 0L) {
                        builder
                        .withSelection(KnltbEmailColumns._ID + "=?", new String[1])
                        .withSelectionBackReference(0, backReference);
                    } else {
                        builder.withSelection(KnltbEmailColumns._ID + "=?", new String[] { String.valueOf(_id) });
                    }
                    builder.withValueBackReference(KnltbEmailColumns.PARENT_MEMBER__ID, index);
                    ops.add(builder.build());
                }
            }
            if (parentLocation != null) {
                index = parentLocation.addAllContentOperations(relativeSaves, ops);
                // Same linking as for parentMember. PARENT_LOCATION__ID gets its value from the
                // result of the location's operation.
                if (parentLocation._id == 0) {
                    builder = ContentProviderOperation.newUpdate(KnltbEmailColumns.CONTENT_URI);
                    if (_id == 0L) {
                        builder
                        .withSelection(KnltbEmailColumns._ID + "=?", new String[1])
                        .withSelectionBackReference(0, backReference);
                    } else {
                        builder.withSelection(KnltbEmailColumns._ID + "=?", new String[] { String.valueOf(_id) });
                    }
                    builder.withValueBackReference(KnltbEmailColumns.PARENT_LOCATION__ID, index);
                    ops.add(builder.build());
                }
            }
        } else {
            // Already added, so return the existing operation index without adding anything.
            backReference = index;
        }
        return backReference;
    }

    /**
     * This method retrieves the parent object of class KnltbMember.
     *
     * @param contentResolver The content resolver to load the object if needed, can be {@code null} if the KnltbMember
     *                        object has already been loaded.
     * @return An object of class KnltbMember or {@code null} if there is none.
     */
    public KnltbMember getParentMember(@Nullable ContentResolver contentResolver) {
        // This loads the parent lazily and caches it in the field. Nothing is loaded when
        // parentMemberDbId is 0 or no resolver is given. The result is still null if no row has
        // that id.
        if (this.parentMember == null && this.parentMemberDbId != 0 && contentResolver != null) {
            this.parentMember = KnltbMember.getByDbId(contentResolver, this.parentMemberDbId);
        }
        return this.parentMember;
    }

    /**
     * This method retrieves the parent object of class KnltbLocation.
     *
     * @param contentResolver The content resolver to load the object if needed, can be {@code null} if the
     *                        KnltbLocation object has already been loaded.
     * @return An object of class KnltbLocation or {@code null} if there is none.
     */
    public KnltbLocation getParentLocation(@Nullable ContentResolver contentResolver) {
        // This loads the parent lazily and caches it in the field. Nothing is loaded when
        // parentLocationDbId is 0 or no resolver is given.
        if (this.parentLocation == null && this.parentLocationDbId != 0 && contentResolver != null) {
            this.parentLocation = KnltbLocation.getByDbId(contentResolver, this.parentLocationDbId);
        }
        return this.parentLocation;
    }

    /**
     * Saves the object and all of its relative objects in one batch.
     *
     * @param contentResolver The resolver on which all operations are to be executed
     */
    public ContentProviderResult save(ContentResolver contentResolver) {
        return this.save(contentResolver, null);
    }

    /**
     * Saves the object and all of its relative objects in one batch.
     * <p/>
     * Only columns in the list will be saved to the database.
     *
     * @param contentResolver The resolver on which all operations are to be executed
     * @param saveColumns     The columns that are to be saved
     */
    public ContentProviderResult save(ContentResolver contentResolver, List<String> saveColumns) {
        this.onBeforeSave(contentResolver);
        HashMap<DatabaseModel, Integer> relativeSaves = new HashMap<>();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        addAllContentOperations(relativeSaves, ops, saveColumns);
        try {
            // The authority must match the one in KnltbEmailColumns.CONTENT_URI. All operations
            // run as one batch.
            ContentProviderResult[] result = contentResolver.applyBatch("nl.jalrivio.knltb.malden.db", ops);
            int index;
            // Only inserts return a uri, so only newly inserted objects get their database id
            // written back. Updated objects keep the id they had.
            for (DatabaseModel o : relativeSaves.keySet()) {
                index = relativeSaves.get(o);
                if (result[index] != null && result[index].uri != null) {
                    o.setDbId(ContentUris.parseId(result[index].uri));
                }
            }
            // ops was empty when this object was added first, so index 0 is always this object's
            // own insert or update.
            return result[0];
        } catch (RemoteException | OperationApplicationException e) {
            // a failed save returns null
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Saves the object and all of its relative objects on the database handler thread.
     *
     * @param contentResolver The resolver on which all operations are to be executed
     * @param saveCallback    The callback to handle the results of the save()
     */
    public void saveInBackground(final ContentResolver contentResolver, @Nullable final AbstractSkeleton.SaveCallback saveCallback) {
        this.saveInBackground(contentResolver, null, saveCallback);
    }

    /**
     * Saves the object and all of its relative objects on the database handler thread.
     * <p/>
     * Only columns in the list will be saved to the database.
     *
     * @param contentResolver The resolver on which all operations are to be executed
     * @param saveColumns     The columns that are to be saved
     * @param saveCallback    The callback to handle the results of the save()
     */
    public void saveInBackground(final ContentResolver contentResolver, final List<String> saveColumns, @Nullable final AbstractSkeleton.SaveCallback saveCallback) {
        // The callback is posted back to the calling thread's Looper, so that thread must have one
        // whenever a callback is given. The save itself runs on the database handler thread.
        final Handler myHandler = saveCallback == null ? null : new Handler(Looper.myLooper());
        KnltbDbProvider.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                final ContentProviderResult result = save(contentResolver, saveColumns);
                if (myHandler != null && saveCallback != null) {
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            saveCallback.saved(result);
                        }
                    });
                }
            }
        });
    }

    @Override
    public final KnltbEmailContentValues getContentValues() {
        return mSaveColumns == null ? KnltbEmailContentValues.aquire(this)
                : KnltbEmailContentValues.aquire(this, mSaveColumns);
    }

    public final KnltbEmailContentValues getContentValues(List<String> saveColumns) {
        return KnltbEmailContentValues.aquire(this, saveColumns);
    }

    @Override
    public final Uri getContentUri() {
        return KnltbEmailColumns.CONTENT_URI;
    }

    @Override
    public final KnltbEmailSelection newSelectionInstance() {
        return new KnltbEmailSelection();
    }

    @Override
    public final KnltbEmailSelection getUniqueSelection() {
        // The unique selection matches on the id column, not on the _id row key.
        return getUniqueSelection(getContentValues().values());
    }

    public final KnltbEmailSelection getUniqueSelection(ContentValues values) {
        KnltbEmailSelection selection = new KnltbEmailSelection();
        // This uses only values' id entry. Values without that key give a selection on null.
        selection.id(values.getAsString(KnltbEmailColumns.ID));
        return selection;
    }

    public static List<KnltbEmail> getAll(ContentResolver contentResolver) {
        return getAll(contentResolver, 1);
    }

    public static List<KnltbEmail> getAll(ContentResolver contentResolver, int recursionDepth) {
        return getAll(contentResolver, recursionDepth, null);
    }

    public static List<KnltbEmail> getAll(ContentResolver contentResolver, String sortOrder) {
        return getAll(contentResolver, 1, sortOrder);
    }

    public static List<KnltbEmail> getAll(ContentResolver contentResolver, int recursionDepth, String sortOrder) {
        KnltbEmailCursor cursor = null;
        try {
            KnltbEmailSelection selection = new KnltbEmailSelection();
            cursor = new KnltbEmailCursor(contentResolver.query(KnltbEmailColumns.CONTENT_URI,
                    KnltbEmailColumns.FULL_PROJECTION, selection.sel(), selection.args(), sortOrder));
            // The cursor is always closed here. Any failure makes this return null, not an empty
            // list.
            return cursor.getAll(contentResolver, false, recursionDepth);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static KnltbEmail getByDbId(ContentResolver contentResolver, long id) {
        return getByDbId(contentResolver, id, 1);
    }

    public static KnltbEmail getByDbId(ContentResolver contentResolver, long id, int recursionDepth) {
        KnltbEmailSelection selection = new KnltbEmailSelection();
        selection._id(id);
        KnltbEmailCursor cursor = selection.query(contentResolver, KnltbEmailColumns.FULL_PROJECTION);
        try {
            // Only the first row is read. When no row has this _id, reading row 0 throws and null
            // is returned.
            return cursor.get(contentResolver, 0, recursionDepth);
        } catch (CursorIndexOutOfBoundsException e) {
            // no row with this id
            return null;
        } finally {
            cursor.close();
        }
    }
}
