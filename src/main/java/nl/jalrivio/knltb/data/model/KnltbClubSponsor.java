/*
 * Maps one club sponsor record to and from the content provider. Instances serialize to JSON
 * through a shared Gson helper, become a single insert or update operation in a batch, and are
 * read back through a cursor wrapper. addAllContentOperations records each model's batch position
 * in a shared map, so a model is queued once and results can later be matched back to it. save
 * applies the batch and copies new row ids onto the models, and saveInBackground runs the same
 * save on the database handler thread and reports back on the caller's thread. An optional list of
 * save columns held on the instance narrows which fields get written.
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
public class KnltbClubSponsor extends KnltbClubSponsorSkeleton implements DatabaseModel {

    private static final String TAG    = "KnltbClubSponsor";
    /**
     * When non-null, these names are merged into any column list given to addAllContentOperations
     * and are used by getContentValues() to limit the written fields.
     */
    private List<String> mSaveColumns;

    public KnltbClubSponsor() {
    }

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

    public static KnltbClubSponsor fromJson(String json) {

        return GsonHelper.getInstance().fromJson(json, KnltbClubSponsor.class);
    }

    public int addAllContentOperations(HashMap<DatabaseModel, Integer> relationshipMap, ArrayList<ContentProviderOperation> batch) {
        // No back-reference key is passed, so the operation does not take a value from an earlier
        // result.
        return addAllContentOperations(relationshipMap, batch, null, 0, null);
    }

    @Override
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> relationshipMap, ArrayList<ContentProviderOperation> batch, List<String> columns) {
        return addAllContentOperations(relationshipMap, batch, null, 0, columns);
    }

    public int addAllContentOperations(HashMap<DatabaseModel, Integer> relationshipMap, ArrayList<ContentProviderOperation> batch, String backRefKey, int backRefPosition, List<String> columns) {

        // A model that already has a position in this batch gets no second operation and keeps its
        // first position, so a model reached twice is written once.
        Integer myBackRefPosition = relationshipMap.get(this);
        if (myBackRefPosition == null) {
            if (this.mSaveColumns != null) {
                // With no caller list the instance list is used as is; with neither list, null
                // goes on to getContentValues.
                if (columns == null) {
                    columns = this.mSaveColumns;
                }
                else {
                    // A copy of the caller's list is extended with this object's save columns.
                    // Values are then filtered with contains(), so duplicate names have no effect.
                    columns = new ArrayList<>(columns);
                    columns.addAll(this.mSaveColumns);
                }
            }

            // This is the index of the operation about to be appended. With 3 operations already
            // in the batch it lands at index 3, and 3 is what gets stored and returned.
            myBackRefPosition = batch.size();

            KnltbClubSponsorContentValues values = getContentValues(columns);

            ContentProviderOperation.Builder builder;
            // A zero _id means the row is not stored yet, so an insert is built; any other value
            // updates the row whose _id matches.
            if (_id == 0) {
                builder = ContentProviderOperation.newInsert(KnltbClubSponsorColumns.CONTENT_URI).withValues(values.values());

            }
            else {
                builder = ContentProviderOperation.newUpdate(KnltbClubSponsorColumns.CONTENT_URI).withValues(values.values()).withSelection(KnltbClubSponsorColumns._ID + "=?", new String[]{String.valueOf(_id)});
            }

            // Fills the backRefKey column with the id produced by the operation at
            // backRefPosition, so this row can point at a parent queued earlier in the same batch.
            if (backRefKey != null) {
                builder.withValueBackReference(backRefKey, backRefPosition);
            }

            batch.add(builder.build());
            // The position is recorded only after the add, so the map always names this object's
            // own operation.
            relationshipMap.put(this, myBackRefPosition);
        }

        return myBackRefPosition;
    }

    public ContentProviderResult save(ContentResolver contentResolver) {

        return save(contentResolver, null);
    }

    public ContentProviderResult save(ContentResolver contentResolver, List<String> columns) {
        ContentProviderResult result = null;

        // Runs before any operation is built, so changes it makes to fields are included in the
        // saved values.
        onBeforeSave(contentResolver);

        // Because the map starts empty, this object is always queued first, at index 0.
        HashMap<DatabaseModel, Integer> relationshipMap = new HashMap<>();
        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        addAllContentOperations(relationshipMap, batch, null, 0, columns);

        try {
            // Results come back in batch order, so a stored position indexes the result of that
            // model's operation.
            ContentProviderResult[] results = contentResolver.applyBatch("nl.jalrivio.knltb.malden.db", batch);
            for (DatabaseModel model : relationshipMap.keySet()) {
                int position = relationshipMap.get(model);
                // Only inserts return a URI; update results carry a count, so updated models keep
                // their id. Example: a result URI ending in /42 sets the model's db id to 42.
                if (results[position] != null && results[position].uri != null) {
                    model.setDbId(ContentUris.parseId(results[position].uri));
                }
            }

            // Index 0 is this object's own operation, since it was queued first.
            result = results[0];
        }
        catch (RemoteException e) {
            // Failures are logged and null is returned, so callers must check the result for null
            // rather than catch an exception.
            Log.e(TAG, "Saving KnltbClubSponsor failed", e);
        }
        catch (OperationApplicationException e) {
            Log.e(TAG, "Saving KnltbClubSponsor failed", e);
        }

        return result;
    }

    public void saveInBackground(final ContentResolver contentResolver, @Nullable final AbstractSkeleton.SaveCallback callback) {
        saveInBackground(contentResolver, null, callback);
    }

    public void saveInBackground(final ContentResolver contentResolver, final List<String> columns, @Nullable final AbstractSkeleton.SaveCallback callback) {
        // The handler binds to the calling thread's Looper, so a caller that passes a callback
        // must be on a thread that has one. Without a callback, no handler is made.
        final Handler handler = (callback == null) ? null : new Handler(Looper.myLooper());
        KnltbDbProvider.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                // The save itself runs on the database handler's thread, not the caller's.
                final ContentProviderResult result = KnltbClubSponsor.this.save(contentResolver, columns);

                if (handler != null && callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Delivered on the caller's thread; result is null when the save
                            // failed.
                            callback.saved(result);
                        }
                    });
                }
            }
        });
    }

    @Override
    public final KnltbClubSponsorContentValues getContentValues() {

        // Falls back to every field when the instance has no save columns set.
        return mSaveColumns == null ? KnltbClubSponsorContentValues.aquire(this) : KnltbClubSponsorContentValues.aquire(this, this.mSaveColumns);
    }

    public final KnltbClubSponsorContentValues getContentValues(List<String> columns) {

        return KnltbClubSponsorContentValues.aquire(this, columns);
    }

    @Override
    public final Uri getContentUri() {
        return KnltbClubSponsorColumns.CONTENT_URI;
    }

    @Override
    public final KnltbClubSponsorSelection newSelectionInstance() {

        return new KnltbClubSponsorSelection();
    }

    @Override
    public final KnltbClubSponsorSelection getUniqueSelection() {

        return getUniqueSelection(getContentValues().values());
    }

    public final KnltbClubSponsorSelection getUniqueSelection(ContentValues values) {
        KnltbClubSponsorSelection selection = new KnltbClubSponsorSelection();
        return selection;
    }

    public static List<KnltbClubSponsor> getAll(ContentResolver contentResolver) {

        // The defaults are depth 1 and a null order.
        return KnltbClubSponsor.getAll(contentResolver, 1);
    }

    public static List<KnltbClubSponsor> getAll(ContentResolver contentResolver, int depth) {
        return KnltbClubSponsor.getAll(contentResolver, depth, null);
    }

    public static List<KnltbClubSponsor> getAll(ContentResolver contentResolver, String order) {
        return KnltbClubSponsor.getAll(contentResolver, 1, order);
    }

    public static List<KnltbClubSponsor> getAll(ContentResolver contentResolver, int depth, String order) {
        List<KnltbClubSponsor> allClubSponsors = null;
        KnltbClubSponsorCursor cursor = null;
        try {
            KnltbClubSponsorSelection selection = new KnltbClubSponsorSelection();
            // The selection has no conditions added, so the query is not narrowed; a null order
            // leaves ordering to the provider.
            cursor = new KnltbClubSponsorCursor(contentResolver.query(KnltbClubSponsorColumns.CONTENT_URI, KnltbClubSponsorColumns.FULL_PROJECTION, selection.sel(), selection.args(), order));
            allClubSponsors = cursor.getAll(contentResolver, false, depth);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return allClubSponsors;
    }

    public static KnltbClubSponsor getByDbId(ContentResolver contentResolver,
                                               long dbId) {

        return KnltbClubSponsor.getByDbId(contentResolver, dbId, 1);
    }

    public static KnltbClubSponsor getByDbId(ContentResolver contentResolver,
                                               long dbId, int depth) {

        KnltbClubSponsor obj = null;

        KnltbClubSponsorSelection selection = new KnltbClubSponsorSelection();
        selection._id(dbId);

        KnltbClubSponsorCursor cursor = selection.query(contentResolver, KnltbClubSponsorColumns.FULL_PROJECTION);
        try {
            // Reads the first row. With no matching row the cursor throws
            // CursorIndexOutOfBoundsException, which is caught, so null is returned.
            obj = cursor.get(contentResolver, 0, depth);
        }
        catch (CursorIndexOutOfBoundsException e) {
            // no row with this id
        }
        finally {
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }

        return obj;
    }
}
