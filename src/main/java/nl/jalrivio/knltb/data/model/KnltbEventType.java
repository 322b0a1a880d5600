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

/**
 * Event type model. Saving it also rewrites its many-to-many links to events in the
 * RefKnltbEventTags table.
 */
@JsonPathObject
public class KnltbEventType extends KnltbEventTypeSkeleton implements DatabaseModel  {

    private static final String TAG = "KnltbEventType";
    public ArrayList<KnltbEvent> events;

    private List<String> mSaveColumns;

    @Override
    public void setSaveColumns(List<String> saveColumns) {
        mSaveColumns = saveColumns;
    }

    public List<String> getSaveColumns() {
        return mSaveColumns;
    }

    /**
     * Convert the content of this object to a JSON string.
     * @return JSON representation of this object
     */
    public String toJson() {
        return GsonHelper.getInstance().toJson(this);
    }

    /**
     * Use this function to deserialize a string to reconstruct this class, see
     * {@link #toJson()}
     * @param json JSON representation of a KnltbEventType
     * @return the deserialized object
     */
    public static KnltbEventType fromJson(String json) {
        return GsonHelper.getInstance().fromJson(json, KnltbEventType.class);
    }

    public int addAllContentOperations(HashMap<DatabaseModel, Integer> refs, ArrayList<ContentProviderOperation> operations) {
        return this.addAllContentOperations(refs, operations, null, 0 , null);
    }

    @Override
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> refs, ArrayList<ContentProviderOperation> operations, List<String> onlyColumns) {
        return this.addAllContentOperations(refs, operations, null, 0 , onlyColumns);
    }

    /**
     * Appends this object's insert or update, plus its event links, to operations and returns that
     * operation's index. refs maps each model to its operation index. A model already in refs is
     * not added again and only its index is returned, which stops the endless loop between event
     * types and their events.
     */
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> refs, ArrayList<ContentProviderOperation> operations, String parentReference, int parentPosition, List<String> onlyColumns) {
        Integer refIndex = refs.get(this);
        if (refIndex == null) {
            // mSaveColumns is merged into onlyColumns. A caller-supplied list is copied first.
            if (mSaveColumns != null) {
                if (onlyColumns == null) {
                    onlyColumns = mSaveColumns;
                } else {
                    onlyColumns = new ArrayList<>(onlyColumns);
                    onlyColumns.addAll(mSaveColumns);
                }
            }
            // Taken before the add, so it equals the position of this object's own operation.
            refIndex = operations.size();
            KnltbEventTypeContentValues values = getContentValues(onlyColumns);
            ContentProviderOperation.Builder builder;
            // An _id of 0 means the row is not stored yet, so it is inserted; otherwise the row
            // with that _id is updated.
            if (_id == 0L) {
                builder = ContentProviderOperation.newInsert(KnltbEventTypeColumns.CONTENT_URI).withValues(values.values());
            } else {
                builder = ContentProviderOperation.newUpdate(KnltbEventTypeColumns.CONTENT_URI).withValues(values.values())
                        .withSelection(KnltbEventTypeColumns._ID + "=?", new String[]{String.valueOf(_id)});
            }
            // The parentReference column is filled with the id produced by the operation at
            // parentPosition.
            if (parentReference != null) {
                builder.withValueBackReference(parentReference, parentPosition);
            }
            operations.add(builder.build());
            // Registered before walking the events, so events that refer back to this object find
            // it in refs.
            refs.put(this, refIndex);
	        
            // A null events list means the relation was never loaded, and the stored links are
            // left alone. A non-null list, even an empty one, replaces all link rows: delete
            // first, then insert one row per event.
            if (events != null) {
                builder = ContentProviderOperation.newDelete(RefKnltbEventTagsColumns.CONTENT_URI);
                builder.withSelection("parent_id=?", new String[]{String.valueOf(_id)});

                if (_id == 0L) {
                    // While _id is still 0, selection argument 0 is replaced with the id returned
                    // by this object's insert.
                    builder.withSelectionBackReference(0, refIndex);
                }

                operations.add(builder.build());
                for (KnltbEvent item : events) {
                    // The event's own operation index, or its earlier index if it was already
                    // queued.
                    int index = item.addAllContentOperations(refs, operations);

                    builder = ContentProviderOperation.newInsert(RefKnltbEventTagsColumns.CONTENT_URI);

                    // New rows are referenced through their operation's result, because their _id
                    // is not known until the batch runs.
                    if (_id == 0L) {
                        builder.withValueBackReference("parent_id", refIndex);
                    } else {
                        builder.withValue("parent_id", _id);
                    }

                    if (item._id == 0L) {
                        builder.withValueBackReference("child_id", index);
                    } else {
                        builder.withValue("child_id", item._id);
                    }
                    operations.add(builder.build());
                }
            }
        }
        return refIndex;
    }

    /**
     * Get the relation field events
     * @param contentResolver The resolver from which the record will be fetched
     * @return ArrayList of KnltbEvent relations
     */
    public ArrayList<KnltbEvent> getEvents(@Nullable  ContentResolver contentResolver) {
        return getEvents(contentResolver, 0);
    }

    /**
     * Get the relation field events
     * @param contentResolver The resolver from which the record will be fetched
     * @param recursionDepth Max depth to which the relations are fetched
     * @return ArrayList of KnltbEvent relations
     */
    public ArrayList<KnltbEvent> getEvents(@Nullable ContentResolver contentResolver, int recursionDepth) {
        // Queried only once per instance; later calls return the cached list. The resolver is used
        // only on that first call; without one nothing is loaded.
        if (this.events == null && contentResolver != null) {
            Uri.Builder uri = KnltbEventColumns.CONTENT_URI.buildUpon();
            uri.appendQueryParameter("ref_" + "knltb_event" + "_tags_child_id", String.valueOf(_id));
            KnltbEventCursor c = new KnltbEventCursor(contentResolver.query(uri.build(),
                    KnltbEventColumns.FULL_PROJECTION, null, null, null));
            // The depth drops by one for each nested level of relations.
            this.events = c.getAll(contentResolver, true, recursionDepth-1);
        }
        return this.events;
    }

    /**
     * Helper function for saving this object to a content provider
     * @param resolver to use to save
     * @return ContentProviderResult
     */
    public ContentProviderResult save(ContentResolver resolver) {
        return save(resolver, null);
    }

/**
     * Helper function for saving this object to a content provider
     * @param resolver to use to save
     * @param onlyColumns list of columns (without TABLE prefix) to save
     * @return ContentProviderResult
     */
    public ContentProviderResult save(ContentResolver resolver, List<String> onlyColumns) {
        ContentProviderResult result = null;
        onBeforeSave(resolver);
        // refs and ops start empty, so this object's own operation lands at index 0.
        HashMap<DatabaseModel, Integer> refs = new HashMap<>();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        addAllContentOperations(refs, ops, null, 0, onlyColumns);
        try {
            ContentProviderResult[] results = resolver.applyBatch("nl.jalrivio.knltb.malden.db", ops);
            // Writes the new database id back into every model that was inserted. Update results
            // carry no uri, so those models keep their id.
            for (DatabaseModel model : refs.keySet()) {
                int index = refs.get(model);
		if (results[index] != null && results[index].uri != null) {
                    model.setDbId(ContentUris.parseId(results[index].uri));
                }
            }
            result = results[0];
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
        // Null when the batch failed.
        return result;
    }

    /**
     * Helper function for saving this object to a content provider in a background thread
     * @param resolver to use to save
     * @param callback when saved
     */
    public void saveInBackground(final ContentResolver resolver, @Nullable final AbstractSkeleton.SaveCallback callback) {
        saveInBackground(resolver, null, callback);
    }

    /**
     * Helper function for saving this object to a content provider in a background thread
     * @param resolver to use to save
     * @param onlyColumns list of columns (without TABLE prefix) to save
     * @param callback when saved
     */
    public void saveInBackground(final ContentResolver resolver, final List<String> onlyColumns, @Nullable final AbstractSkeleton.SaveCallback callback) {
        // The callback is posted to the calling thread's Looper. When a callback is given, the
        // calling thread must have a Looper.
        final Handler handler = callback == null ? null : new Handler(Looper.myLooper());
        // The save itself runs on the database handler's thread.
        KnltbDbProvider.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                final ContentProviderResult result = save(resolver, onlyColumns);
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
    public final KnltbEventTypeContentValues getContentValues() {
        // Honours mSaveColumns: when it is set, only those columns are written.
        return mSaveColumns == null ? KnltbEventTypeContentValues.aquire(KnltbEventType.this) :
                KnltbEventTypeContentValues.aquire(KnltbEventType.this, mSaveColumns);
    }

    public final KnltbEventTypeContentValues getContentValues(List<String> onlyColumns) {
        return KnltbEventTypeContentValues.aquire(KnltbEventType.this, onlyColumns);
    }

    @Override
    public final Uri getContentUri() {
        return KnltbEventTypeColumns.CONTENT_URI;
    }

    @Override
    public final KnltbEventTypeSelection newSelectionInstance() {
        return new KnltbEventTypeSelection();
    }

    @Override
    public final KnltbEventTypeSelection getUniqueSelection() {
        return getUniqueSelection(getContentValues().values());
    }

    /**
     * Uniqueness is decided only by the CODE column.
     */
    public final KnltbEventTypeSelection getUniqueSelection(ContentValues values) {
        KnltbEventTypeSelection selection = new KnltbEventTypeSelection();
        selection.code(values.getAsString(KnltbEventTypeColumns.CODE));
        return selection;
    }

    /**
     * Get all models of type KnltbEventType
     * @param contentResolver to use for querying
     * @return list of all items in the database;
     */
    public static List<KnltbEventType> getAll(ContentResolver contentResolver) {
        return getAll(contentResolver, 1);
    }

    /**
     * Get all models of type KnltbEventType
     * @param contentResolver to use for querying
     * @param recursionDepth Max depth to which the relations are fetched
     * @return list of all items in the database;
     */
    public static List<KnltbEventType> getAll(ContentResolver contentResolver, int recursionDepth) {
        return getAll(contentResolver, recursionDepth, null);
    }

    /**
     * Get all models of type KnltbEventType
     * @param contentResolver to use for querying
     * @param sortOrder optional order in which the rows are returned
     * @return list of all items in the database;
     */
    public static List<KnltbEventType> getAll(ContentResolver contentResolver, String sortOrder) {
        return getAll(contentResolver, 1, sortOrder);
    }

    /**
     * Get all models of type KnltbEventType
     * @param contentResolver to use for querying
     * @param recursionDepth Max depth to which the relations are fetched
     * @param sortOrder optional order in which the rows are returned
     * @return list of all items in the database;
     */
    public static List<KnltbEventType> getAll(ContentResolver contentResolver, int recursionDepth, String sortOrder) {
        // Null if anything throws; an empty list if there are no rows.
        List<KnltbEventType> items = null;
        KnltbEventTypeCursor c = null;
        try {
            KnltbEventTypeSelection selection = new KnltbEventTypeSelection();
            c = new KnltbEventTypeCursor(contentResolver.query(KnltbEventTypeColumns.CONTENT_URI,
                    KnltbEventTypeColumns.FULL_PROJECTION, selection.sel(), selection.args(), sortOrder));
            items = c.getAll(contentResolver, false, recursionDepth);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
        return items;
    }

    /**
     * Get a record from the database based on its id
     * @param contentResolver To database to use for fetching
     * @param dbId of the item
     * @return the item, or null if it was not found
     */
    public static KnltbEventType getByDbId(ContentResolver contentResolver, long dbId) {
        return getByDbId(contentResolver, dbId, 1);
    }

    /**
     * Get a record from the database based on its id
     * @param contentResolver To database to use for fetching
     * @param dbId of the item
     * @param recursionDepth Max depth to which the relations are fetched
     * @return the item, or null if it was not found
     */
    public static KnltbEventType getByDbId(ContentResolver contentResolver, long dbId, int recursionDepth) {
        KnltbEventTypeSelection selection = new KnltbEventTypeSelection();
        selection._id(dbId);
        KnltbEventTypeCursor c = selection.query(contentResolver, KnltbEventTypeColumns.FULL_PROJECTION);
        try {
            // Null when no row exists for dbId.
            return c.get(contentResolver, 0, recursionDepth);
        } catch (CursorIndexOutOfBoundsException e) {
            return null;
        } finally {
            c.close();
        }
    }


}
