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
 * A stored weather row, linked to up to three addresses as their morning, afternoon or evening
 * weather. An `_id` of 0 means the row has not been stored yet.
 */
@JsonPathObject
public class KnltbWeather extends KnltbWeatherSkeleton implements DatabaseModel {

    private static final String TAG = "KnltbWeather";
    /**
     * When set, this limits which columns are written. It is used by getContentValues() and merged
     * into the saveColumns given to addAllContentOperations.
     */
    private List<String> mSaveColumns;
    public KnltbAddress parentAddressMorning;
    public KnltbAddress parentAddressAfternoon;
    public KnltbAddress parentAddressEvening;

    public void setSaveColumns(List<String> columns) {
        mSaveColumns = columns;
    }

    public List<String> getSaveColumns() {
        return mSaveColumns;
    }

    public String toJson() {
        return GsonHelper.getInstance().toJson(this);
    }

    public static KnltbWeather fromJson(String json) {
        return GsonHelper.getInstance().fromJson(json, KnltbWeather.class);
    }

    public int addAllContentOperations(HashMap<DatabaseModel, Integer> contentOpReferences, ArrayList<ContentProviderOperation> operations) {
        return addAllContentOperations(contentOpReferences, operations, null, 0, null);
    }

    public int addAllContentOperations(HashMap<DatabaseModel, Integer> contentOpReferences, ArrayList<ContentProviderOperation> operations, List<String> saveColumns) {
        return addAllContentOperations(contentOpReferences, operations, null, 0, saveColumns);
    }

    /**
     * Appends this object's insert or update to the batch, then the operations of its linked
     * addresses, and returns the batch index of this object's own operation. contentOpReferences
     * holds each model at most once, so a second call for the same object only returns the stored
     * index.
     */
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> contentOpReferences, ArrayList<ContentProviderOperation> operations, String backReferenceColumn, int backReferenceNumber, List<String> saveColumns) {
        Integer ret = contentOpReferences.get(this);
        if(ret == null) {
            if(mSaveColumns != null) {
                // With both lists present, mSaveColumns is appended to a copy of the caller's list.
                if(saveColumns == null) saveColumns = mSaveColumns;
                else {
                    saveColumns = new ArrayList<>(saveColumns);
                    saveColumns.addAll(mSaveColumns);
                }
            }
            // The size before the add is the index this operation will take. In a fresh batch that
            // is 0.
            ret = operations.size();
            KnltbWeatherContentValues cv = getContentValues(saveColumns);
            
            ContentProviderOperation.Builder builder;
            // An unstored object is inserted and the database assigns its id. A stored one is
            // updated by its `_id`.
            if(_id == 0) {
                builder = ContentProviderOperation.newInsert(KnltbWeatherColumns.CONTENT_URI).withValues(cv.values());
            } else {
                builder = ContentProviderOperation.newUpdate(KnltbWeatherColumns.CONTENT_URI).withValues(cv.values())
                        .withSelection(KnltbWeatherColumns._ID + "=?", new String[]{String.valueOf(_id)});
            }
            // The provider fills backReferenceColumn from the result of the operation at index
            // backReferenceNumber, which must already be in the batch.
            if(backReferenceColumn != null) {
                builder.withValueBackReference(backReferenceColumn, backReferenceNumber);
            }
            operations.add(builder.build());
            // This must happen before the addresses are added. If the addresses lead back to this
            // weather, the map entry returns the existing index instead of queuing this row twice.
            contentOpReferences.put(this, ret);
            
            // The back link is set first, so the address sees this weather while its own
            // operations are being built.
            if(parentAddressMorning != null) {
                parentAddressMorning.weatherMorning = this;
                parentAddressMorning.addAllContentOperations(contentOpReferences, operations);
            }
            if(parentAddressAfternoon != null) {
                parentAddressAfternoon.weatherAfternoon = this;
                parentAddressAfternoon.addAllContentOperations(contentOpReferences, operations);
            }
            if(parentAddressEvening != null) {
                parentAddressEvening.weatherEvening = this;
                parentAddressEvening.addAllContentOperations(contentOpReferences, operations);
            }
        }
        return ret;
    }

    /**
     * Loads lazily and caches the result. A query runs only when nothing is cached, the row is
     * stored and a resolver is given. Otherwise the cached value, possibly null, is returned. The
     * first match is read without further recursion and its cursor is closed.
     */
    public KnltbAddress getParentAddressMorning(@Nullable ContentResolver contentResolver) {
        if(parentAddressMorning == null && _id != 0 && contentResolver != null) {
            parentAddressMorning = new KnltbAddressSelection().weatherMorning(_id).query(contentResolver).get(null, 0, true, 0);
        }
        return parentAddressMorning;
    }

    public KnltbAddress getParentAddressAfternoon(@Nullable ContentResolver contentResolver) {
        if(parentAddressAfternoon == null && _id != 0 && contentResolver != null) {
            parentAddressAfternoon = new KnltbAddressSelection().weatherAfternoon(_id).query(contentResolver).get(null, 0, true, 0);
        }
        return parentAddressAfternoon;
    }

    public KnltbAddress getParentAddressEvening(@Nullable ContentResolver contentResolver) {
        if(parentAddressEvening == null && _id != 0 && contentResolver != null) {
            parentAddressEvening = new KnltbAddressSelection().weatherEvening(_id).query(contentResolver).get(null, 0, true, 0);
        }
        return parentAddressEvening;
    }

    /**
     * This will open a connection to a ContentProvider to store this object and its children in the database.
     * This method should always be called on a thread other than the UI-thread.
     *
     * @param contentResolver  The ContentResolver from a context to use to communicate with the ContentProvider.
     */
    public ContentProviderResult save(ContentResolver contentResolver) {
        return save(contentResolver, null);
    }

    /**
     * This will open a connection to a ContentProvider to store this object and its children in the database.
     * This method should always be called on a thread other than the UI-thread.
     *
     * @param contentResolver  The ContentResolver from a context to use to communicate with the ContentProvider.
     */
    public ContentProviderResult save(ContentResolver contentResolver, List<String> saveColumns) {
        // Order matters. The hook runs before the batch is built, so changes it makes are saved.
        onBeforeSave(contentResolver);
        ContentProviderResult result = null;
        HashMap<DatabaseModel, Integer> contentOpReferences = new HashMap<>();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        addAllContentOperations(contentOpReferences, operations, saveColumns);
        try {
            // The authority must be the one in KnltbWeatherColumns.CONTENT_URI, or the operations
            // will not reach this provider.
            ContentProviderResult[] results = contentResolver.applyBatch("nl.jalrivio.knltb.malden.db", operations);
            // Inserts return the URI of the new row, whose last segment is its id, and that id is
            // written back to the model. Updates return a count with no URI, so their ids stay as
            // they are.
            for(DatabaseModel databaseModel : contentOpReferences.keySet()) {
                int ref = contentOpReferences.get(databaseModel);
                if(results[ref] != null && results[ref].uri != null) {
                    databaseModel.setDbId(ContentUris.parseId(results[ref].uri));
                }
            }
            // This object's operation is always the first in the fresh batch, so index 0 holds its
            // own result.
            result = results[0];
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This will asynchronously open a connection to a ContentProvider to save this object and its children in the database.
     * If a Callback is set, it will be posted to the current thread after the asynchronous operation is finished.
     *
     * @param contentResolver The ContentResolver from a context to use to communicate with the ContentProvider.
     * @param callback        A Callback implementation to receive the result of this asynchronous operation.
     */
    public void saveInBackground(final ContentResolver contentResolver, @Nullable final AbstractSkeleton.SaveCallback callback) {
        saveInBackground(contentResolver, null, callback);
    }

    /**
     * This will asynchronously open a connection to a ContentProvider to save this object and its children in the database.
     * If a Callback is set, it will be posted to the current thread after the asynchronous operation is finished.
     *
     * @param contentResolver The ContentResolver from a context to use to communicate with the ContentProvider.
     * @param callback        A Callback implementation to receive the result of this asynchronous operation.
     */
    public void saveInBackground(final ContentResolver contentResolver, final List<String> saveColumns, @Nullable final AbstractSkeleton.SaveCallback callback) {
        // The callback runs on the calling thread. With a callback, that thread must have a
        // Looper, or no Handler can be made for it.
        final Handler handler = (callback == null) ? null : new Handler(Looper.myLooper());
        // The save itself runs on the provider's database handler thread, never on the caller's
        // thread.
        KnltbDbProvider.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                final ContentProviderResult contentProviderResult = save(contentResolver, saveColumns);
                if (handler != null && callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.saved(contentProviderResult);
                        }
                    });
                }
            }
        });
    }

    @Override
    public final KnltbWeatherContentValues getContentValues() {
        // The result comes from a pool. Calling release() hands it back for reuse.
        return mSaveColumns == null ? KnltbWeatherContentValues.aquire(this) : KnltbWeatherContentValues.aquire(this, mSaveColumns);
    }

    /**
     * In most cases, this method is not necessary and getContentValues() is sufficient.
     * If this object was composed by a query projection that did not contain all columns, some columns will be null.
     * So in order to prevent an update query from nulling all columns you didn't query, you can use
     * this method get the ContentValues of only those columns in the query projection.
     * @param projection A valid query projection for this object's table.
     * @return ContentValues with a content provider uri of KnltbWeatherColumns.
     */
    public final KnltbWeatherContentValues getContentValues(List<String> projection) {
        return KnltbWeatherContentValues.aquire(this, projection);
    }

    @Override
    public final Uri getContentUri() {
        return KnltbWeatherColumns.CONTENT_URI;
    }

    @Override
    public final KnltbWeatherSelection newSelectionInstance() {
        return new KnltbWeatherSelection();
    }

    @Override
    public final KnltbWeatherSelection getUniqueSelection() {
        return getUniqueSelection(getContentValues().values());
    }

    public final KnltbWeatherSelection getUniqueSelection(ContentValues contentValues) {
        KnltbWeatherSelection selection = new KnltbWeatherSelection();
        return selection;
    }

    public static List<KnltbWeather> getAll(ContentResolver contentResolver) {
        return getAll(contentResolver, 1);
    }

    public static List<KnltbWeather> getAll(ContentResolver contentResolver, int recursion) {
        return getAll(contentResolver, recursion, null);
    }

    public static List<KnltbWeather> getAll(ContentResolver contentResolver, String order) {
        return getAll(contentResolver, 1, order);
    }

    /**
     * Returns null if the query throws, and an empty list if there are no rows. The cursor is
     * closed in every case.
     */
    public static List<KnltbWeather> getAll(ContentResolver contentResolver, int recursion, String order) {
        KnltbWeatherCursor cursor = null;
        List<KnltbWeather> list = null;
        try {
            KnltbWeatherSelection selection = new KnltbWeatherSelection();
            cursor = new KnltbWeatherCursor(contentResolver.query(KnltbWeatherColumns.CONTENT_URI, KnltbWeatherColumns.FULL_PROJECTION, selection.sel(), selection.args(), order));
            list = cursor.getAll(contentResolver, false, recursion);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
        }
        return list;
    }

    public static KnltbWeather getByDbId(ContentResolver contentResolver, long id) {
        return getByDbId(contentResolver, id, 1);
    }

    /**
     * Returns null when no row has this id. With recursion above 0 (the default is 1), the three
     * linked addresses are loaded too.
     */
    public static KnltbWeather getByDbId(ContentResolver contentResolver, long id, int recursion) {
        KnltbWeatherSelection selection = new KnltbWeatherSelection();
        selection._id(id);
        KnltbWeatherCursor cursor = selection.query(contentResolver, KnltbWeatherColumns.FULL_PROJECTION);
        KnltbWeather item = null;
        try{
            item = cursor.get(contentResolver, 0, recursion);
        } catch(CursorIndexOutOfBoundsException ignore) {
        } finally {
            cursor.close();
        }
        return item;
    }
}
