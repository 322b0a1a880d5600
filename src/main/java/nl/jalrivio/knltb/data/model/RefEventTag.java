/*
 * Saves and loads a tag row that links to an event through the content provider. Saving builds one
 * batch of ContentProviderOperations in addAllContentOperations. That batch also takes in the
 * linked KnltbEvent's operations and, when that event is new, adds an update that fills event__id
 * by back reference. save applies the batch and copies the generated ids back onto the inserted
 * models. Reads go through RefEventTagSelection and RefEventTagCursor, where recursionLevel sets
 * how deep linked events are loaded.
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
public class RefEventTag extends RefEventTagSkeleton implements DatabaseModel {

    /**
     * Columns that every save of this instance writes in addition to any passed for a single call;
     * null means no standing list.
     */
    private List<String> mSaveColumns;

    @Override
    public void setSaveColumns(List<String> columnList) {
        mSaveColumns = columnList;
    }

    public List<String> getSaveColumns() {
        return mSaveColumns;
    }

    private static final String TAG = "RefEventTag";

    /**
     * Event row id as read from the database or JSON. getEvent uses it to load the event lazily,
     * while saving takes event__id from the event object and not from this field.
     */
    public long eventDbId;

    public String toJson() {
        return GsonHelper.getInstance().toJson(this);
    }

    public static RefEventTag fromJson(String json) {
        return GsonHelper.getInstance().fromJson(json, RefEventTag.class);
    }

    public int addAllContentOperations(HashMap<DatabaseModel, Integer> operationsMap, ArrayList<ContentProviderOperation> operationList) {
        return addAllContentOperations(operationsMap, operationList, null, 0, null);
    }

    @Override
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> operationsMap, ArrayList<ContentProviderOperation> operationList, List<String> saveColumns) {
        return addAllContentOperations(operationsMap, operationList, null, 0, saveColumns);
    }

    /**
     * Appends this tag's operations to operationList and returns the index of its own insert or
     * update there. operationsMap records that index for each model. When backReferenceColumn is
     * given, that column takes its value from the result at backReferencePosition.
     */
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> operationsMap, ArrayList<ContentProviderOperation> operationList, String backReferenceColumn, int backReferencePosition, List<String> saveColumns) {
        // A model already in the map just returns its recorded index, so shared or cyclic links
        // never add its operations twice.
        Integer existing = operationsMap.get(this);
        if (existing == null) {
            // Columns set through setSaveColumns are merged into a copy of the requested ones.
            if (mSaveColumns != null) {
                if (saveColumns == null) {
                    saveColumns = mSaveColumns;
                } else {
                    saveColumns = new ArrayList<>(saveColumns);
                    saveColumns.addAll(mSaveColumns);
                }
            }

            // The index is read before adding, so it is the position this tag's operation will
            // take, e.g. 0 on an empty list.
            existing = operationList.size();
            RefEventTagContentValues cv = getContentValues(saveColumns);
            ContentProviderOperation.Builder builder;
            // An id of 0 means the row is not stored yet, so it is inserted; otherwise the row
            // with that id is updated.
            if (_id == 0) {
                builder = ContentProviderOperation
                        .newInsert(RefEventTagColumns.CONTENT_URI)
                        .withValues(cv.values());
            } else {
                builder = ContentProviderOperation
                        .newUpdate(RefEventTagColumns.CONTENT_URI)
                        .withValues(cv.values())
                        .withSelection("_id=?", new String[]{String.valueOf(_id)});
            }

            if (backReferenceColumn != null) {
                builder.withValueBackReference(backReferenceColumn, backReferencePosition);
            }

            operationList.add(builder.build());

            // Registered before recursing into the event, so a path that leads back to this tag
            // finds it in the map instead of looping.
            operationsMap.put(this, existing);

            if (event != null) {
                int backRef = event.addAllContentOperations(operationsMap, operationList);

                if (event._id == 0) {
                    // The event is inserted in this batch, so link to it through a back reference.
                    builder = ContentProviderOperation
                            .newUpdate(RefEventTagColumns.CONTENT_URI);

                    // When this tag is new as well, its id is not known yet, so the selection
                    // argument is filled from the id that its own insert returns.
                    if (_id == 0) {
                        builder.withSelection("_id=?", new String[1])
                                .withSelectionBackReference(0, existing);
                    } else {
                        builder.withSelection("_id=?", new String[]{String.valueOf(_id)});
                    }

                    // Example: on an empty list a new tag takes index 0. If the new event's insert
                    // lands at index 1, this update goes at index 2, matching _id from result 0
                    // and setting event__id from result 1.
                    builder.withValueBackReference(RefEventTagColumns.EVENT__ID, backRef);
                    operationList.add(builder.build());
                }
            }
        }
        return existing;
    }

    /**
     * Loads the event once from eventDbId and caches it in event. With a null resolver or no
     * stored id it returns whatever event is already set, possibly null.
     */
    public KnltbEvent getEvent(@Nullable ContentResolver resolver) {
        if (event == null && eventDbId != 0 && resolver != null) {
            event = KnltbEvent.getByDbId(resolver, eventDbId);
        }
        return event;
    }

    public ContentProviderResult save(ContentResolver resolver) {
        return save(resolver, null);
    }

    /**
     * Runs onBeforeSave, then builds the batch from a fresh map, so this tag's own operation sits
     * at index 0, and applies it in one call to the provider authority. Returns that first result,
     * or null when the batch fails with a remote or operation error, which is logged.
     */
    public ContentProviderResult save(ContentResolver resolver, List<String> saveColumns) {
        onBeforeSave(resolver);
        ContentProviderResult result = null;
        HashMap<DatabaseModel, Integer> operationsMap = new HashMap<>();
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        addAllContentOperations(operationsMap, operationList, null, 0, saveColumns);
        try {
            ContentProviderResult[] results = resolver.applyBatch("nl.jalrivio.knltb.malden.db", operationList);

            // Insert results carry the new row URI, so each inserted model gets its parsed id;
            // update results have no URI and leave ids as they are.
            for (DatabaseModel key : operationsMap.keySet()) {
                int index = operationsMap.get(key);
                if (results[index] != null && results[index].uri != null) {
                    key.setDbId(ContentUris.parseId(results[index].uri));
                }
            }

            result = results[0];
        } catch (RemoteException | OperationApplicationException e) {
            Log.e(TAG, "Saving event tag failed", e);
        }

        return result;
    }

    public void saveInBackground(final ContentResolver resolver, @Nullable final AbstractSkeleton.SaveCallback callback) {
        saveInBackground(resolver, null, callback);
    }

    /**
     * Runs save on the database handler's thread. When a callback is given, it posts the result
     * back to the calling thread's Looper, so that thread needs a Looper in that case; without a
     * callback nothing is reported.
     */
    public void saveInBackground(final ContentResolver resolver, final List<String> saveColumns, @Nullable final AbstractSkeleton.SaveCallback callback) {
        final Handler handler = callback == null ? null : new Handler(Looper.myLooper());

        KnltbDbProvider.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                final ContentProviderResult result = save(resolver, saveColumns);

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
    public final RefEventTagContentValues getContentValues() {
        // Uses the columns from setSaveColumns when set, otherwise writes every column.
        return mSaveColumns == null ? RefEventTagContentValues.aquire(this) : RefEventTagContentValues.aquire(this, mSaveColumns);
    }

    public final RefEventTagContentValues getContentValues(List<String> saveFields) {
        return RefEventTagContentValues.aquire(this, saveFields);
    }

    @Override
    public final Uri getContentUri() {
        return RefEventTagColumns.CONTENT_URI;
    }

    @Override
    public final RefEventTagSelection newSelectionInstance() {
        return new RefEventTagSelection();
    }

    @Override
    public final RefEventTagSelection getUniqueSelection() {
        return getUniqueSelection(getContentValues().values());
    }

    public static RefEventTag getByDbId(ContentResolver resolver, long dbId) {
        return getByDbId(resolver, dbId, 1);
    }

    /**
     * Queries the row with this id and builds the object from the first result row; a missing row
     * yields null. recursionLevel 1 also loads the linked event, while 0 leaves only eventDbId.
     */
    public static RefEventTag getByDbId(ContentResolver resolver, long dbId, int recursionLevel) {
        RefEventTagSelection where = new RefEventTagSelection();
        where._id(dbId);

        RefEventTagCursor cursor = where.query(resolver, RefEventTagColumns.FULL_PROJECTION);
        RefEventTag result;
        try {
            result = cursor.get(resolver, 0, recursionLevel);
        } catch (CursorIndexOutOfBoundsException e) {
            result = null;
        } finally {
            cursor.close();
        }

        return result;
    }

    public final RefEventTagSelection getUniqueSelection(ContentValues values) {
        RefEventTagSelection selection = new RefEventTagSelection();

        return selection;
    }

    public static List<RefEventTag> getAll(ContentResolver resolver) {
        return getAll(resolver, 1);
    }

    public static List<RefEventTag> getAll(ContentResolver resolver, int recursionLevel) {
        return getAll(resolver, recursionLevel, null);
    }

    public static List<RefEventTag> getAll(ContentResolver resolver, String sortOrder) {
        return getAll(resolver, 1, sortOrder);
    }

    /**
     * Loads every row in sortOrder; a null order leaves the order to the provider. Any exception
     * is printed and the method then returns null rather than an empty list. The cursor is closed
     * in every case.
     */
    public static List<RefEventTag> getAll(ContentResolver resolver, int recursionLevel, String sortOrder) {
        ArrayList<RefEventTag> result = null;
        RefEventTagCursor cursor = null;
        try {
            RefEventTagSelection selection = new RefEventTagSelection();
            cursor = new RefEventTagCursor(resolver.query(RefEventTagColumns.CONTENT_URI,
                    RefEventTagColumns.FULL_PROJECTION, selection.sel(), selection.args(), sortOrder));
            result = cursor.getAll(resolver, false, recursionLevel);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

}
