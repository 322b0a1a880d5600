/*
 * Persistence model for a link row that can point at a parent KnltbLocation. It is saved through
 * batched content-provider operations and read back through KnltbLinkSelection and
 * KnltbLinkCursor. save collects operations with addAllContentOperations, applies them in one
 * batch, then writes each new row id back into its model using the operation index recorded in
 * allModels. That map also stops a model from being queued twice. The parent location is fetched
 * lazily from its stored row id, and JSON conversion goes through the shared GsonHelper instance.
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
public class KnltbLink extends KnltbLinkSkeleton implements DatabaseModel {
    public KnltbLocation parentLocation;
    /**
     * Row id of the parent location, used by getParentLocation to load it on demand.
     */
    public long parentLocationDbId;
    /**
     * When set, these columns are added to the columns written on save.
     */
    private List<String> mSaveColumns;

   private static final String TAG = "KnltbLink";

    public void setSaveColumns(List<String> columns) {
        this.mSaveColumns = columns;
    }

    public List<String> getSaveColumns() {
        return this.mSaveColumns;
    }

    public String toJson() {
        return GsonHelper.getInstance().toJson(this);
    }

    public static KnltbLink fromJson(String json) {
        return GsonHelper.getInstance().fromJson(json, KnltbLink.class);
    }

    public int addAllContentOperations(HashMap<DatabaseModel, Integer> allModels, ArrayList<ContentProviderOperation> operations) {
        return this.addAllContentOperations(allModels, operations, null, 0, null);
    }

    public int addAllContentOperations(HashMap<DatabaseModel, Integer> allModels, ArrayList<ContentProviderOperation> operations, List<String> projection) {
        return this.addAllContentOperations(allModels, operations, null, 0, projection);
    }

    /**
     * Returns the index in operations of this link's own insert or update. A link already in
     * allModels adds nothing and returns its earlier index. Example: starting from an empty list,
     * a new link with a new parent gets its insert at 0. The parent's operations follow from 1,
     * and a final update sets parent_location__id from the parent's result.
     */
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> allModels, ArrayList<ContentProviderOperation> operations, String backRefKey, int backRefIndex, List<String> projection) {
        Integer index = allModels.get(this);
        if (index == null) {
            if (this.mSaveColumns != null) {
                if (projection == null) {
                    projection = this.mSaveColumns;
                } else {
                    // This adds to a copy of the caller's projection list.
                    projection = new ArrayList<>(projection);
                    projection.addAll(this.mSaveColumns);
                }
            }

            // The index is taken before the add, so it is exactly the position of this link's
            // operation.
            index = operations.size();
            KnltbLinkContentValues cv = this.getContentValues(projection);
            ContentProviderOperation.Builder builder;
            // An _id of 0 means the row is not stored yet, so it is inserted; otherwise the
            // existing row is updated by _id.
            if (this._id == 0L) {
                builder = ContentProviderOperation.newInsert(KnltbLinkColumns.CONTENT_URI).withValues(cv.values());
            } else {
                builder = ContentProviderOperation.newUpdate(KnltbLinkColumns.CONTENT_URI).withValues(cv.values()).withSelection("_id=?", new String[]{String.valueOf(this._id)});
            }

            if (backRefKey != null) {
                builder.withValueBackReference(backRefKey, backRefIndex);
            }

            operations.add(builder.build());
            // The link is registered before recursing into its parent, so any path back to this
            // link returns the stored index instead of recursing again.
            allModels.put(this, index);
            if (this.parentLocation != null) {
                int parentLocationInsertIndex = this.parentLocation.addAllContentOperations(allModels, operations);
                // A parent inserted in this batch only gets its row id from the batch results,
                // so point the foreign key at it with a back reference.
                if (this.parentLocation._id == 0L) {
                    builder = ContentProviderOperation.newUpdate(KnltbLinkColumns.CONTENT_URI);
                    if (this._id == 0L) {
                        // The one-slot argument array is a placeholder. The back reference fills
                        // it with the row id produced by this link's own insert at index.
                        builder.withSelection("_id=?", new String[1]).withSelectionBackReference(0, index);
                    } else {
                        builder.withSelection("_id=?", new String[]{String.valueOf(this._id)});
                    }

                    builder.withValueBackReference("parent_location__id", parentLocationInsertIndex);
                    operations.add(builder.build());
                }
            }
        }

        return index;
    }

    public KnltbLocation getParentLocation(@Nullable ContentResolver resolver) {
        // Loads the parent only when it is not in memory, a row id is known and a resolver is
        // given; otherwise it returns the current field, which may be null.
        if (this.parentLocation == null && this.parentLocationDbId != 0L && resolver != null) {
            this.parentLocation = KnltbLocation.getByDbId(resolver, this.parentLocationDbId);
        }

        return this.parentLocation;
    }

    public ContentProviderResult save(ContentResolver resolver) {
        return this.save(resolver, null);
    }

    public ContentProviderResult save(ContentResolver resolver, List<String> projection) {
        ContentProviderResult result = null;
        // onBeforeSave runs before the content values are built, so changes it makes are saved.
        this.onBeforeSave(resolver);
        HashMap<DatabaseModel, Integer> allModels = new HashMap<>();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        this.addAllContentOperations(allModels, operations, null, 0, projection);

        try {
            // Results come back in the same order as operations, which is why the indexes in
            // allModels can look them up.
            ContentProviderResult[] results = resolver.applyBatch("nl.jalrivio.knltb.malden.db", operations);
            for (DatabaseModel model : allModels.keySet()) {
                int index = allModels.get(model);
                // Only inserts return a URI, so only newly inserted models receive a row id here.
                if (results[index] != null && results[index].uri != null) {
                    model.setDbId(ContentUris.parseId(results[index].uri));
                }
            }

            // This link's operation was added first to an empty list, so results[0] is its own
            // result.
            result = results[0];
        } catch (RemoteException | OperationApplicationException e) {
            // On failure the method returns null and no model's row id is changed.
            Log.e(TAG, "Saving link failed", e);
        }

        return result;
    }

    public void saveInBackground(final ContentResolver resolver, @Nullable final AbstractSkeleton.SaveCallback callback) {
        this.saveInBackground(resolver, null, callback);
    }

    public void saveInBackground(final ContentResolver resolver, final List<String> projection, @Nullable final AbstractSkeleton.SaveCallback callback) {
        // The handler is bound to the calling thread's looper, so the callback runs back on the
        // thread that asked for the save.
        final Handler handler = callback == null ? null : new Handler(Looper.myLooper());
        // The save itself runs on the provider's database handler thread.
        KnltbDbProvider.getDbHandler().post(new Runnable() {
            public void run() {
                final ContentProviderResult result = KnltbLink.this.save(resolver, projection);
                if (handler != null && callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.saved(result);
                        }
                    });
                }

            }
        });
    }

    public final KnltbLinkContentValues getContentValues() {
        // Without an explicit projection, mSaveColumns chooses the columns when it is set.
        return this.mSaveColumns == null ? KnltbLinkContentValues.aquire(this) : KnltbLinkContentValues.aquire(this, this.mSaveColumns);
    }

    public final KnltbLinkContentValues getContentValues(List<String> projection) {
        return KnltbLinkContentValues.aquire(this, projection);
    }

    public final Uri getContentUri() {
        return KnltbLinkColumns.CONTENT_URI;
    }

    public final KnltbLinkSelection newSelectionInstance() {
        return new KnltbLinkSelection();
    }

    public final KnltbLinkSelection getUniqueSelection() {
        return this.getUniqueSelection(this.getContentValues().values());
    }

    public final KnltbLinkSelection getUniqueSelection(ContentValues contentValues) {
        KnltbLinkSelection selection = new KnltbLinkSelection();
        return selection;
    }

    public static List<KnltbLink> getAll(ContentResolver resolver) {
        return getAll(resolver, 1);
    }

    public static List<KnltbLink> getAll(ContentResolver resolver, int recursionDepth) {
        return getAll(resolver, recursionDepth, null);
    }

    public static List<KnltbLink> getAll(ContentResolver resolver, String sortOrder) {
        return getAll(resolver, 1, sortOrder);
    }

    public static List<KnltbLink> getAll(ContentResolver resolver, int recursionDepth, String sortOrder) {
        // Any exception is printed and null is returned. The cursor is closed in every case.
        KnltbLinkCursor cursor = null;
        List<KnltbLink> result = null;

        try {
            KnltbLinkSelection selection = new KnltbLinkSelection();
            cursor = new KnltbLinkCursor(resolver.query(KnltbLinkColumns.CONTENT_URI, KnltbLinkColumns.FULL_PROJECTION, selection.sel(), selection.args(), sortOrder));
            result = cursor.getAll(resolver, false, recursionDepth);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return result;
    }

    public static KnltbLink getByDbId(ContentResolver resolver, long dbId) {
        return getByDbId(resolver, dbId, 1);
    }

    /**
     * An empty result shows up as CursorIndexOutOfBoundsException when reading position 0 and is
     * returned as null. The cursor is closed either way.
     */
    public static KnltbLink getByDbId(ContentResolver resolver, long dbId, int recursionDepth) {
        KnltbLinkSelection selection = new KnltbLinkSelection();
        selection._id(dbId);
        KnltbLinkCursor cursor = selection.query(resolver, KnltbLinkColumns.FULL_PROJECTION);

        try {
            return cursor.get(resolver, 0, recursionDepth);
        } catch (CursorIndexOutOfBoundsException e) {
            return null;
        } finally {
            cursor.close();
        }
    }
}
