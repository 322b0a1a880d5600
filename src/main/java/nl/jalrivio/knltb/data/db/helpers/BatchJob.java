/*
 * Turns a list of database models into content-provider operations and applies them as one batch,
 * either through a ContentProviderClient or through a ContentResolver on this app's authority. The
 * sync variants run on the calling worker thread and throw. The async variants run the batch on
 * the provider's database handler and post the result or the exception back to the thread that
 * called them. A null table list is passed through unchanged to each model.
 */
package nl.jalrivio.knltb.data.db.helpers;

import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jalrivio.knltb.data.db.KnltbDbProvider;
import nl.fenralix.datalayerlib.database.base.DatabaseModel;

public class BatchJob {

    @WorkerThread
    public static ContentProviderResult[] executeSync(ContentProviderClient provider, List<? extends DatabaseModel> databaseModels) throws RemoteException, OperationApplicationException {
        return executeSync(provider, databaseModels, null);
    }

    @WorkerThread
    public static ContentProviderResult[] executeSync(ContentProviderClient provider, List<? extends DatabaseModel> databaseModels, List<String> onlyOperationsWithTable) throws RemoteException, OperationApplicationException {
        ArrayList<ContentProviderOperation> operations = getOperations(databaseModels, onlyOperationsWithTable);
        return provider.applyBatch(operations);
    }

    public static void execute(final ContentProviderClient provider, final List<? extends DatabaseModel> databaseModels, final Callback callback) {
        execute(provider, databaseModels, null, callback);
    }

    public static void execute(final ContentProviderClient provider, final List<? extends DatabaseModel> databaseModels, final List<String> onlyOperationsWithTable, final Callback callback) {
        // Requires a calling thread with a Looper, such as the main thread, because both callback
        // paths are posted back to it.
        final Handler caller = new Handler(Looper.myLooper());
        // Every async batch is queued on the same handler, so batches run one at a time in the
        // order they were posted.
        KnltbDbProvider.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                try{
                    final ContentProviderResult[] result = provider.applyBatch(getOperations(databaseModels, onlyOperationsWithTable));
                    if(callback != null){
                        caller.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.done(result);
                            }
                        });
                    }
                }catch(final Exception e){
                    if(callback != null){
                        caller.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.failure(e);
                            }
                        });
                    }
                }
            }
        });
    }

    @WorkerThread
    public static ContentProviderResult[] executeSync(ContentResolver contentResolver, List<? extends DatabaseModel> databaseModels) throws RemoteException, OperationApplicationException {
        return executeSync(contentResolver, databaseModels, null);
    }

    @WorkerThread
    public static ContentProviderResult[] executeSync(ContentResolver contentResolver, List<? extends DatabaseModel> databaseModels, List<String> onlyOperationsWithTable) throws RemoteException, OperationApplicationException {
        ArrayList<ContentProviderOperation> operations = getOperations(databaseModels, onlyOperationsWithTable);
        // This authority must match the one declared on KnltbDb.
        return contentResolver.applyBatch("nl.jalrivio.knltb.malden.db", operations);
    }

    public static void execute(final ContentResolver contentResolver, final List<? extends DatabaseModel> databaseModels, final Callback callback) {
        execute(contentResolver, databaseModels, null, callback);
    }

    public static void execute(final ContentResolver contentResolver, final List<? extends DatabaseModel> databaseModels, final List<String> onlyOperationsWithTable, final Callback callback) {
        final Handler caller = new Handler(Looper.myLooper());
        KnltbDbProvider.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                try{
                    final ContentProviderResult[] result = contentResolver.applyBatch("nl.jalrivio.knltb.malden.db", getOperations(databaseModels, onlyOperationsWithTable));
                    if(callback != null){
                        caller.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.done(result);
                            }
                        });
                    }
                }catch(final Exception e){
                    if(callback != null){
                        caller.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.failure(e);
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Each model appends its own operations. One map is shared by all models in the list, so their
     * operations build on one another in list order.
     */
    public static ArrayList<ContentProviderOperation> getOperations(List<? extends DatabaseModel> databaseModels, List<String> onlyOperationsWithTable) {
        // The size is only an initial capacity; a model may add any number of operations.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(databaseModels.size());
        HashMap<DatabaseModel, Integer> itemsMap = new HashMap<>(databaseModels.size());

        for(DatabaseModel item : databaseModels){
            item.addAllContentOperations(itemsMap, operations, onlyOperationsWithTable);
        }
        return operations;
    }

    /**
     * For a non-null callback, each async execute calls exactly one of these, on the caller's
     * thread.
     */
    public interface Callback {
        void done(ContentProviderResult[] result);
        void failure(Exception e);
    }
}
