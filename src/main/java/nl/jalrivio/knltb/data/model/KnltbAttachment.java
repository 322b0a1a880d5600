/*
 * Persists attachment rows through the content provider and loads them back.
 * addAllContentOperations builds a batch of ContentProviderOperations: an insert or update for
 * this attachment, then recursion into any set parent location, news item or event. It also adds
 * follow-up updates that fill parent foreign keys from back references. save applies that batch
 * and writes generated ids back into every inserted model, while a map from model to operation
 * index limits each model to one entry per batch. Parents load lazily from stored database ids,
 * and the static getAll and getByDbId read rows through the cursor class.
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

/**
 * A {@code knltb_attachment} object.
 */
@JsonPathObject
public class KnltbAttachment extends KnltbAttachmentSkeleton implements DatabaseModel {
    private static final String TAG = "KnltbAttachment";

    /**
     * Optional list of columns to write; when null, getContentValues uses the overload without a
     * column list, and when set it is merged into any list passed to addAllContentOperations.
     */
    private List<String> mSaveColumns;
    /**
     * Each parent has an object reference and a database id; the matching getParent method fills
     * the object lazily from the id, and saving writes a link only for a parent whose object is
     * set.
     */
    public KnltbLocation parentLocation;
    public long parentLocationDbId;
    public KnltbNewsItem parentNewsItem;
    public long parentNewsItemDbId;
    public KnltbEvent parentEvent;
    public long parentEventDbId;

    @Override
    public void setSaveColumns(List<String> saveColumns) {
        mSaveColumns = saveColumns;
    }

    public List<String> getSaveColumns() {
        return mSaveColumns;
    }

    public String toJson() {
        return GsonHelper.getInstance().toJson(this);
    }

    public static KnltbAttachment fromJson(String json) {
        return GsonHelper.getInstance().fromJson(json, KnltbAttachment.class);
    }

    /**
     * Adds operations to the given list
     * @return the index of the item that represents the added operations
     */
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> operationsWithReferenceIndex,
                                          ArrayList<ContentProviderOperation> operations) {
        // Starts a save chain with no back reference and no inherited save columns.
        return addAllContentOperations(operationsWithReferenceIndex, operations, null, 0, null);
    }

    @Override
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> operationsWithReferenceIndex,
            ArrayList<ContentProviderOperation> operations, List<String> currentSaveColumns) {
        return addAllContentOperations(operationsWithReferenceIndex, operations, null, 0, currentSaveColumns);
    }

    /**
     * Adds operations to the given list
     * @return the index of the item that represents the added operations
     */
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> operationsWithReferenceIndex,
            ArrayList<ContentProviderOperation> operations, String backRefKey, int backRefValue,
                                          List<String> currentSaveColumns) {
        // A model already in the map already has its operations in the list, so its stored index
        // is returned and nothing is added; this prevents duplicate operations and endless
        // recursion when the object graph loops back.
        Integer operationIndex = operationsWithReferenceIndex.get(this);
        if (operationIndex == null) {
            // This model's save columns are added to those inherited from the caller, and the
            // caller's list is copied rather than changed; the combined list shapes only this
            // model's values, since parents are called without it.
            if (mSaveColumns != null) {
                if (currentSaveColumns == null) {
                    currentSaveColumns = mSaveColumns;
                } else {
                    // The caller's list is copied first, so it stays as the caller passed it.
                    currentSaveColumns = new ArrayList<>(currentSaveColumns);
                    currentSaveColumns.addAll(mSaveColumns);
                }
            }
            // Taken before the add, so it is the index the new operation will occupy and the index
            // whose result is read back after the batch.
            operationIndex = operations.size();
            ContentValues contentValues = getContentValues(currentSaveColumns).values();
            ContentProviderOperation.Builder builder;
            // An _id of 0 marks a row not yet in the database, so it is inserted; any other value
            // updates the existing row matched by _id.
            if (_id == 0) {
                builder = ContentProviderOperation
                        .newInsert(KnltbAttachmentColumns.CONTENT_URI)
                        .withValues(contentValues);
            } else {
                builder = ContentProviderOperation
                        .newUpdate(KnltbAttachmentColumns.CONTENT_URI)
                        .withValues(contentValues)
                        .withSelection("_id=?", new String[]{String.valueOf
                                (_id)});
            }
            // Lets a caller fill column backRefKey of this row from the result of the earlier
            // operation at index backRefValue.
            if (backRefKey != null) {
                builder.withValueBackReference(backRefKey, backRefValue);
            }
            operations.add(builder.build());
            // Registered before the parents are visited, so a loop that reaches this model again
            // gets operationIndex back instead of recursing.
            operationsWithReferenceIndex.put(this, operationIndex);
            if (parentLocation != null) {
                int refIndex = parentLocation.addAllContentOperations(operationsWithReferenceIndex, operations);
                // A new parent's id exists only after its insert, so the link is written by a
                // separate update afterwards. Take an empty list, a new attachment and a new
                // location that adds one operation: attachment insert at 0, location insert at 1,
                // then this update at 2. Its selection argument takes the id from result 0 and its
                // parent_location__id takes the id from result 1.
                if (parentLocation._id == 0) {
                    builder = ContentProviderOperation.newUpdate(KnltbAttachmentColumns.CONTENT_URI);
                    if (_id == 0) {
                        // The attachment has no id yet, so a one-element array is filled at
                        // selection argument 0 from the result of its own insert.
                        builder.withSelection("_id=?", new String[1])
                                .withSelectionBackReference(0, operationIndex);
                    } else {
                        builder.withSelection("_id=?", new String[]{String.valueOf(_id)});
                    }
                    builder.withValueBackReference("parent_location__id", refIndex);
                    operations.add(builder.build());
                }
            }
            if (parentNewsItem != null) {
                // Same pattern as the location link, writing parent_news_item__id.
                int refIndex = parentNewsItem.addAllContentOperations(operationsWithReferenceIndex, operations);
                if (parentNewsItem._id == 0) {
                    builder = ContentProviderOperation.newUpdate(KnltbAttachmentColumns.CONTENT_URI);
                    if (_id == 0) {
                        builder.withSelection("_id=?", new String[1])
                                .withSelectionBackReference(0, operationIndex);
                    } else {
                        builder.withSelection("_id=?", new String[]{String.valueOf(_id)});
                    }
                    builder.withValueBackReference("parent_news_item__id", refIndex);
                    operations.add(builder.build());
                }
            }
            if (parentEvent != null) {
                // Same pattern again, writing parent_event__id.
                int refIndex = parentEvent.addAllContentOperations(operationsWithReferenceIndex, operations);
                if (parentEvent._id == 0) {
                    builder = ContentProviderOperation.newUpdate(KnltbAttachmentColumns.CONTENT_URI);
                    if (_id == 0) {
                        builder.withSelection("_id=?", new String[1])
                                .withSelectionBackReference(0, operationIndex);
                    } else {
                        builder.withSelection("_id=?", new String[]{String.valueOf(_id)});
                    }
                    builder.withValueBackReference("parent_event__id", refIndex);
                    operations.add(builder.build());
                }
            }
        }
        return operationIndex;
    }

    public KnltbLocation getParentLocation(@Nullable ContentResolver resolver) {
        // Loads the parent only once: a cached object, a zero id or a missing resolver all return
        // the current value unchanged, which may be null.
        if (parentLocation == null && parentLocationDbId != 0 && resolver != null) {
            parentLocation = KnltbLocation.getByDbId(resolver, parentLocationDbId);
        }
        return parentLocation;
    }

    public KnltbNewsItem getParentNewsItem(@Nullable ContentResolver resolver) {
        if (parentNewsItem == null && parentNewsItemDbId != 0 && resolver != null) {
            parentNewsItem = KnltbNewsItem.getByDbId(resolver, parentNewsItemDbId);
        }
        return parentNewsItem;
    }

    public KnltbEvent getParentEvent(@Nullable ContentResolver resolver) {
        if (parentEvent == null && parentEventDbId != 0 && resolver != null) {
            parentEvent = KnltbEvent.getByDbId(resolver, parentEventDbId);
        }
        return parentEvent;
    }

    public ContentProviderResult save(ContentResolver resolver) {
        // Saves using this model's own save columns only.
        return save(resolver, null);
    }

    public ContentProviderResult save(ContentResolver resolver, List<String> currentSaveColumns) {
        ContentProviderResult result = null;
        // Runs before the batch is built, so whatever it changes is captured in the operations.
        onBeforeSave(resolver);
        HashMap<DatabaseModel, Integer> references = new HashMap<>();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        addAllContentOperations(references, operations, null, 0, currentSaveColumns);
        try {
            ContentProviderResult[] results = resolver.applyBatch("nl.jalrivio.knltb.malden.db", operations);
            // An applied insert returns the new row's URI while an applied update does not, so
            // only newly inserted models receive an id parsed from their result URI.
            for (DatabaseModel model : references.keySet()) {
                int i = references.get(model);
                if (results[i] != null && results[i].uri != null) {
                    model.setDbId(ContentUris.parseId(results[i].uri));
                }
            }
            // This attachment's own operation was the first one added to a list that started
            // empty, so result 0 belongs to it.
            result = results[0];
        } catch (RemoteException | OperationApplicationException e) {
            // On failure the method returns null and no model receives a new id, because the id
            // loop never ran.
            Log.e(TAG, "Saving KnltbAttachment failed", e);
        }
        return result;
    }

    public void saveInBackground(final ContentResolver resolver, @Nullable final AbstractSkeleton.SaveCallback
            callback) {
        saveInBackground(resolver, null, callback);
    }

    public void saveInBackground(final ContentResolver resolver,
                                 final List<String> currentSaveColumns,
                                 @Nullable final AbstractSkeleton.SaveCallback callback) {
        // The handler binds to the calling thread's Looper so that the callback runs back on that
        // thread; passing a callback therefore requires a Looper on the caller's thread, and
        // without a callback no handler is made.
        final Handler handler;
        if (callback == null) {
            handler = null;
        } else {
            handler = new Handler(Looper.myLooper());
        }

        // The save itself runs on the provider's database handler, off the caller's thread.
        KnltbDbProvider.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                final ContentProviderResult result = save(resolver, currentSaveColumns);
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
    public final KnltbAttachmentContentValues getContentValues() {
        // When save columns are set, only those columns go into the values.
        if (mSaveColumns == null) {
            return KnltbAttachmentContentValues.aquire(this);
        } else {
            return KnltbAttachmentContentValues.aquire(this, mSaveColumns);
        }
    }

    public final KnltbAttachmentContentValues getContentValues(List<String> saveColumns) {
        return KnltbAttachmentContentValues.aquire(this, saveColumns);
    }

    @Override
    public final Uri getContentUri() {
        return KnltbAttachmentColumns.CONTENT_URI;
    }

    @Override
    public final KnltbAttachmentSelection newSelectionInstance() {
        return new KnltbAttachmentSelection();
    }

    @Override
    public final KnltbAttachmentSelection getUniqueSelection() {
        // Uniqueness is decided by the textual id column alone, read from this model's current
        // content values.
        return getUniqueSelection(getContentValues().values());
    }

    public final KnltbAttachmentSelection getUniqueSelection(ContentValues contentValues) {
        KnltbAttachmentSelection selection = new KnltbAttachmentSelection();
        selection.id(contentValues.getAsString("id"));
        return selection;
    }

    /**
     * Get all rows from the KnltbAttachment table, instantiating children one level deep.
     * @return the rows, or {@code null} when the query failed
     */
    public static List<KnltbAttachment> getAll(ContentResolver resolver) {
        return getAll(resolver, 1);
    }

    /**
     * Get all rows from the KnltbAttachment table, instantiating children up to the given depth.
     * @return the rows, or {@code null} when the query failed
     */
    public static List<KnltbAttachment> getAll(ContentResolver resolver, int expandDepth) {
        return getAll(resolver, expandDepth, null);
    }

    /**
     * Get all rows from the KnltbAttachment table in the given order, instantiating children one
     * level deep.
     * @return the rows, or {@code null} when the query failed
     */
    public static List<KnltbAttachment> getAll(ContentResolver resolver, String order) {
        return getAll(resolver, 1, order);
    }

    /**
     * Get all rows from the KnltbAttachment table in the given order, instantiating children up to
     * the given depth.
     * @return the rows, or {@code null} when the query failed
     */
    public static List<KnltbAttachment> getAll(ContentResolver resolver, int expandDepth, String order) {
        // An empty selection matches every row. Any exception is printed and leaves result null,
        // and the cursor is closed in finally whether or not reading succeeded.
        KnltbAttachmentCursor c = null;
        List<KnltbAttachment> result = null;
        try {
            KnltbAttachmentSelection selection = new KnltbAttachmentSelection();
            c = new KnltbAttachmentCursor(resolver.query(KnltbAttachmentColumns.CONTENT_URI, KnltbAttachmentColumns.FULL_PROJECTION,
                    selection.sel(), selection.args(), order));
            result = c.getAll(resolver, false, expandDepth);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }


    public static KnltbAttachment getByDbId(ContentResolver resolver, long dbId) {
        return getByDbId(resolver, dbId, 1);
    }

    public static KnltbAttachment getByDbId(ContentResolver resolver, long dbId, int expandDepth) {
        KnltbAttachment result = null;
        KnltbAttachmentSelection selection = new KnltbAttachmentSelection();
        selection._id(dbId);
        // The cursor is restricted to this _id. Reading row 0 of an empty cursor throws
        // CursorIndexOutOfBoundsException, which here means no row has this id, so null is
        // returned.
        KnltbAttachmentCursor cursor = selection.query(resolver, KnltbAttachmentColumns.FULL_PROJECTION);
        try {
            result = cursor.get(resolver, 0, expandDepth);
        } catch (CursorIndexOutOfBoundsException e) {
            // No row with this id
        } finally {
            cursor.close();
        }

        return result;
    }
}
