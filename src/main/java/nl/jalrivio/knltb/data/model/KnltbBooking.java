/*
 * Saves bookings to the app's content provider and reads them back. save() starts with a fresh
 * operation map and list, and addAllContentOperations() appends one insert or update for this
 * booking and records its position. applyBatch() then runs the batch, and each inserted model
 * receives the row id parsed from its result URI. saveInBackground() runs the same save on the
 * provider's database handler and posts the result to the caller's looper. An optional list in
 * mSaveColumns narrows which columns are written, and the static getters query the full projection
 * and turn rows into objects through KnltbBookingCursor.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jalrivio.knltb.data.db.KnltbDbProvider;
import nl.jalrivio.knltb.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.base.DatabaseModel;
import nl.fenralix.datalayerlib.json.annotations.JsonPathObject;

@SuppressWarnings({"unused", "WeakerAccess"})
@JsonPathObject
public class KnltbBooking extends KnltbBookingSkeleton implements DatabaseModel
{
    @SuppressWarnings("unused")
    private static final String TAG = "KnltbBooking";

    // Columns that a save always writes, on top of any list passed in; null means no fixed set,
    // and getContentValues() then copies every field.
    private List<String> mSaveColumns;

    @Override
    public void setSaveColumns(List<String> saveColumns)
    {
        this.mSaveColumns = saveColumns;
    }

    public List<String> getSaveColumns()
    {
        return mSaveColumns;
    }

    /*
        All of the JSON helper methods.
     */
    public String toJson()
    {
        // Goes through the shared GsonHelper instance, so fromJson() reads back what this writes
        // using the same configuration.
        return GsonHelper.getInstance().toJson(this);
    }

    public static KnltbBooking fromJson(String json)
    {
        return GsonHelper.getInstance().fromJson(json, KnltbBooking.class);
    }

    /*
        DatabaseModel interface implementation
     */
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> items, ArrayList<ContentProviderOperation> operations)
    {
        // Entry point without a back-reference: the null key skips withValueBackReference, so the
        // position 0 passed along is never read.
        return this.addAllContentOperations(items, operations, null, 0, null);
    }

    @Override
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> items, ArrayList<ContentProviderOperation> operations, List<String> columns)
    {
        return this.addAllContentOperations(items, operations, null, 0, columns);
    }

    // Appends at most one operation per model to operations and returns its index there. The items
    // map, keyed by model, makes a second call for the same model return the stored index instead
    // of adding a duplicate, which lets several models share one batch and refer to each other's
    // results.
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> items,
            ArrayList<ContentProviderOperation> operations,
            String backRefKey, int backRefPosition,
            List<String> columns)
    {
        Integer opPosition = items.get(this);
        // This operation is not yet handled, do the entire thing
        if(opPosition == null)
        {
            // Example: a passed list [date] with mSaveColumns [court_name] writes [date,
            // court_name]; with no passed list, mSaveColumns itself is used.
            if(mSaveColumns != null)
            {
                // A passed list is copied before it is extended. Repeated names do no harm,
                // since the values are picked by contains().
                if(columns == null) columns = mSaveColumns;
                else {
                    columns = new ArrayList<>(columns);
                    columns.addAll(mSaveColumns);
                }
            }
            // The new operation's index is the list size before adding it, so on an empty list
            // this booking gets 0, the index save() later reads as its own result.
            opPosition = operations.size();
            KnltbBookingContentValues contentValues = getContentValues(columns);
            ContentProviderOperation.Builder operationBuilder;
            if(_id == 0)
            {
                // _id = 0: No database id yet, this was never saved, Insert it
                operationBuilder = ContentProviderOperation.newInsert(KnltbBookingColumns.CONTENT_URI)
                        .withValues(contentValues.values());
            }
            else
            {
                // Otherwise we already have a database id, so just update the row with that id
                operationBuilder = ContentProviderOperation.newUpdate(KnltbBookingColumns.CONTENT_URI)
                        .withValues(contentValues.values())
                        .withSelection(KnltbBookingColumns._ID + "=?", new String[]{String.valueOf(_id)});
            }
            // If we are adding this operation in the context of a
            // backreference, set that relationship here
            if(backRefKey != null)
                operationBuilder.withValueBackReference(backRefKey, backRefPosition);
            // Add our operation
            operations.add(operationBuilder.build());
            // And save the operation's position so we can look up
            // the resulting URI or an existing one in the future
            items.put(this, opPosition);
        }
        // Returns the index of the existing or newly added operation, for use as a back-reference
        // position or to find this model's entry in the batch results.
        return opPosition;
    }

    public ContentProviderResult save(ContentResolver cr)
    {
        return save(cr, null);
    }

    // Runs synchronously through the ContentResolver and blocks the calling thread until the batch
    // finishes; saveInBackground() moves this work to the database handler.
    public ContentProviderResult save(ContentResolver cr, List<String> columns)
    {
        ContentProviderResult result = null;
        // Called before any values are read, so field changes made by onBeforeSave end up in the
        // saved row.
        this.onBeforeSave(cr);
        HashMap<DatabaseModel, Integer> databaseReferences = new HashMap<>();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        this.addAllContentOperations(databaseReferences, operations, null, 0, columns);
        try
        {
            // This authority equals the host of KnltbBookingColumns.CONTENT_URI, and the provider
            // applies the whole operation list as one batch.
            ContentProviderResult[] results = cr.applyBatch("nl.jalrivio.knltb.malden.db", operations);
            for(DatabaseModel model : databaseReferences.keySet())
            {
                int position = databaseReferences.get(model);
                // Update operations yield a count rather than a URI, so only models that were
                // inserted get a database id written back here.
                if(results[position] != null && results[position].uri != null)
                    model.setDbId(ContentUris.parseId(results[position].uri));
            }
            // Index 0 is this booking's own operation, because it was added first to an empty
            // list; if the batch throws, null is returned instead.
            result = results[0];
        }
        catch (RemoteException | OperationApplicationException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /*
        This method saves the model in the background, and runs the optional SaveCallback on the
        Looper of the thread that called it
     */
    public void saveInBackground(final ContentResolver cr, @Nullable final AbstractSkeleton.SaveCallback callback)
    {
        saveInBackground(cr, null, callback);
    }
    public void saveInBackground(final ContentResolver cr, final List<String> columns, @Nullable final AbstractSkeleton.SaveCallback callback)
    {
        // The Handler is bound to the calling thread's looper so the callback runs back on that
        // thread, which means a caller passing a callback must be on a thread with a looper.
        // Without a callback no handler is created and nothing is posted back.
        final Handler handler = callback == null ? null : new Handler(Looper.myLooper());
        KnltbDbProvider.getDbHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on the thread behind KnltbDbProvider.getDbHandler(), so saves posted from
                // several callers run one after another in posting order.
                final ContentProviderResult result = save(cr, columns);
                if(handler != null && callback != null)
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Receives null when the batch failed, since save() then returns null.
                            callback.saved(result);
                        }
                    });
                }
            }
        });
    }

    // Honours mSaveColumns when set, so getUniqueSelection() sees the same subset that a save
    // without an explicit column list writes.
    @Override
    public final KnltbBookingContentValues getContentValues()
    {
        return mSaveColumns == null ? KnltbBookingContentValues.aquire(this) :
                KnltbBookingContentValues.aquire(this, mSaveColumns);
    }

    public final KnltbBookingContentValues getContentValues(List<String> columns)
    {
        return KnltbBookingContentValues.aquire(this, columns);
    }

    @Override
    public final Uri getContentUri()
    {
        return KnltbBookingColumns.CONTENT_URI;
    }

    @Override
    public final KnltbBookingSelection newSelectionInstance()
    {
        return new KnltbBookingSelection();
    }

    @Override
    public final KnltbBookingSelection getUniqueSelection()
    {
        return getUniqueSelection(getContentValues().values());
    }

    // Matches on the ID column rather than the local _ID, taking its value as a string from the
    // given values.
    public final KnltbBookingSelection getUniqueSelection(ContentValues values)
    {
        KnltbBookingSelection selection = new KnltbBookingSelection();
        selection.id(values.getAsString(KnltbBookingColumns.ID));
        return selection;
    }

    /*
        Getter methods, call these to get database items directly from the database
     */
    public static List<KnltbBooking> getAll(ContentResolver cr)
    {
        // Defaults to one layer, which is handed on unchanged to KnltbBookingCursor.getAll().
        return getAll(cr, 1);
    }

    public static List<KnltbBooking> getAll(ContentResolver cr, int layers)
    {
        return getAll(cr, layers, null);
    }

    public static List<KnltbBooking> getAll(ContentResolver cr, String sortColumn)
    {
        return getAll(cr, 1, sortColumn);
    }

    // sortColumn goes straight into the query's sort order, and a null value leaves the ordering
    // to the provider.
    public static List<KnltbBooking> getAll(ContentResolver cr, int layers, String sortColumn)
    {
        List<KnltbBooking> bookingList = null;
        KnltbBookingCursor cursor = null;
        try
        {
            KnltbBookingSelection selection = new KnltbBookingSelection();
            cursor = new KnltbBookingCursor(cr.query(KnltbBookingColumns.CONTENT_URI,
                    KnltbBookingColumns.FULL_PROJECTION,
                    selection.sel(),
                    selection.args(),
                    sortColumn));
            bookingList = cursor.getAll(cr, false, layers);
        }
        catch (Exception e)
        {
            // Any exception, including a failed query, is only logged, so the method then returns
            // null rather than an empty list; the cursor is still closed in finally.
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null) cursor.close();
        }

        return bookingList;
    }

    public static KnltbBooking getByDbId(ContentResolver cr, long dbId)
    {
        return getByDbId(cr, dbId, 1);
    }

    // Looks up a single row by its local _ID and converts row 0 into a booking. A
    // CursorIndexOutOfBoundsException from that read is swallowed, and the method then returns
    // null.
    public static KnltbBooking getByDbId(ContentResolver cr, long dbId, int layers)
    {
        KnltbBooking inst = null;

        KnltbBookingSelection selection = new KnltbBookingSelection();
        selection._id(dbId);
        KnltbBookingCursor cursor = selection.query(cr, KnltbBookingColumns.FULL_PROJECTION);
        try
        {
            inst = cursor.get(cr, 0, layers);
        }
        catch(CursorIndexOutOfBoundsException ignored) { }
        finally
        {
            cursor.close();
        }
        return inst;
    }
}
