/*
 * Saves a news item together with its parent club dashboard, parent club and attachments as one
 * content-provider batch, and reads items back through lazy getters and static queries.
 * addAllContentOperations walks the item graph and records the index of each model's operation, so
 * later operations can back-reference ids that earlier inserts produce. save applies the batch and
 * copies new row ids back into the models. saveInBackground runs the same save on the database
 * handler thread and reports to a callback on the caller's looper. JSON conversion uses the shared
 * Gson instance.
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
public class KnltbNewsItem extends KnltbNewsItemSkeleton implements DatabaseModel {

    private static final String TAG = KnltbNewsItem.class.getSimpleName();

    /**
     * Loaded parent object and its stored row id. The getter fills the object from the id on
     * demand, but only while the object is still null.
     */
    public KnltbClubDashboard parentClubDashboard;
    public long parentClubDashboardDbId;

    public KnltbClub parentClub;
    public long parentClubDbId;

    /**
     * Column list set by setSaveColumns. When it is non-null, addAllContentOperations appends it
     * to the list handed to getContentValues, and the no-argument getContentValues passes it to
     * aquire.
     */
    private List<String> mSaveColumns;

    @Override
    public void setSaveColumns(List<String> saveColumns) {
        this.mSaveColumns = saveColumns;
    }

    public List<String> getSaveColumns() {
        return mSaveColumns;
    }

    public String toJson() {
        com.google.gson.Gson gsonHelper = GsonHelper.getInstance();
        return gsonHelper.toJson(this);
    }

    /**
     * Builds a new instance from the JSON text; parse errors from Gson propagate to the caller.
     */
    public static KnltbNewsItem fromJson(String jsonData) {
        com.google.gson.Gson gsonHelper = GsonHelper.getInstance();
        return gsonHelper.fromJson(jsonData, KnltbNewsItem.class);
    }

    /**
     * Entry overloads with no parent back-reference; this one also passes no column list.
     */
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> alreadyDoneItems, ArrayList<ContentProviderOperation> operations) {
        return addAllContentOperations(alreadyDoneItems, operations, null, 0, null);
    }

    @Override
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> alreadyDoneItems, ArrayList<ContentProviderOperation> operations, List<String> excludeColumns) {
        return addAllContentOperations(alreadyDoneItems, operations, null, 0, excludeColumns);
    }

    /**
     * Adds this item's insert or update, then its parent and attachment operations, and returns
     * the index of this item's own operation. An item already in alreadyDoneItems adds nothing and
     * returns its recorded index. Example: a new item with a new dashboard gives index 0 for the
     * item insert and 1 for the dashboard insert. After the dashboard's own operations comes an
     * update that writes the dashboard's new id into this row.
     */
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> alreadyDoneItems, ArrayList<ContentProviderOperation> operations, String parentBackReferenceKey, int parentBackReferencePosition, List<String> excludeColumns) {
        Integer result = alreadyDoneItems.get(this);
        if (result == null) {
            if (mSaveColumns != null) {
                if (excludeColumns == null) {
                    excludeColumns = mSaveColumns;
                } else {
                    // A copy of the caller's list is extended with the save columns.
                    excludeColumns = new ArrayList<>(excludeColumns);
                    excludeColumns.addAll(mSaveColumns);
                }
            }
            // The index this operation takes once it is added below.
            result = operations.size();
            KnltbNewsItemContentValues contentValues = getContentValues(excludeColumns);
            ContentProviderOperation.Builder builder;
            // An _id of 0 marks a row that is not stored yet.
            if (_id == 0) { //Insert
                builder = ContentProviderOperation.newInsert(KnltbNewsItemColumns.CONTENT_URI).withValues(contentValues.values());
            } else { //Update
                builder = ContentProviderOperation.newUpdate(KnltbNewsItemColumns.CONTENT_URI).withValues(contentValues.values()).withSelection("_id=?", new String[]{String.valueOf(_id)});
            }
            // Lets a child take its parent's new id from an earlier insert result in the same
            // batch.
            if (parentBackReferenceKey != null) {
                builder.withValueBackReference(parentBackReferenceKey, parentBackReferencePosition);
            }
            operations.add(builder.build());
            // Recorded before recursing, so a parent or attachment that leads back to this item
            // reuses this index instead of adding the item again.
            alreadyDoneItems.put(this, result);
            if (parentClubDashboard != null) {
                int parentClubDashboardIndex = parentClubDashboard.addAllContentOperations(alreadyDoneItems, operations);
                // The parent's _id is still 0 here, because ids are only copied back after
                // applyBatch. A follow-up update therefore writes the parent's id into this row
                // from the parent's insert result.
                if (parentClubDashboard._id == 0) { //Update parent club dashboard if it was an insert
                    builder = ContentProviderOperation.newUpdate(KnltbNewsItemColumns.CONTENT_URI);
                    if (_id == 0) { //If we are an insert, check for back reference
                        // The empty selection argument 0 is filled from the id produced by this
                        // item's own insert at index result.
                        builder.withSelection("_id=?", new String[1]).withSelectionBackReference(0, result);
                    } else { //Just a normal update (we were also an update), don't use backreference
                        builder.withSelection("_id=?", new String[]{String.valueOf(_id)});
                    }
                    builder.withValueBackReference("parent_club_dashboard__id", parentClubDashboardIndex);
                    operations.add(builder.build());
                }
            }
            if (attachments != null) {
                for (KnltbAttachment item : attachments) {
                    // For an insert, each attachment's parent_news_item__id is taken from this
                    // item's result, which is already in the list at index result. For an update,
                    // whose result carries no id, the attachment takes this item's _id from
                    // parentNewsItem.
                    item.parentNewsItem = this;
                    item.addAllContentOperations(alreadyDoneItems, operations, _id == 0 ? "parent_news_item__id" : null, result, null);
                }
            }
            // Same pattern as the dashboard, but it writes parent_club__id from the parent club's
            // insert result.
            if (parentClub != null) {
                int parentClubIndex = parentClub.addAllContentOperations(alreadyDoneItems, operations);
                if (parentClub._id == 0) { //Update parent club if it was an insert
                    builder = ContentProviderOperation.newUpdate(KnltbNewsItemColumns.CONTENT_URI);
                    if (_id == 0) { //If we are an insert, check for back reference
                        builder.withSelection("_id=?", new String[1]).withSelectionBackReference(0, result);
                    } else { //Just a normal update (we were also an update), don't use backreference
                        builder.withSelection("_id=?", new String[]{String.valueOf(_id)});
                    }
                    builder.withValueBackReference("parent_club__id", parentClubIndex);
                    operations.add(builder.build());
                }
            }
        }
        return result;
    }

    /**
     * Queries only when nothing is cached, the stored id is non-zero and a resolver is given.
     * Otherwise it returns the field as it is, which may be null.
     */
    public KnltbClubDashboard getParentClubDashboard(@Nullable ContentResolver resolver) {
        if (parentClubDashboard == null && parentClubDashboardDbId != 0 && resolver != null) {
            parentClubDashboard = KnltbClubDashboard.getByDbId(resolver, parentClubDashboardDbId);
        }
        return parentClubDashboard;
    }

    public List<KnltbAttachment> getAttachments(@Nullable ContentResolver resolver) {
        return getAttachments(resolver, 0);
    }

    /**
     * Queries the attachments whose parent is this item's _id, once, and caches the list. The
     * depth is passed on one lower, so the one-argument overload passes -1.
     */
    public List<KnltbAttachment> getAttachments(@Nullable ContentResolver resolver, int recursionDepth) {
        if (attachments == null && resolver != null) {
            attachments = new KnltbAttachmentSelection().parentNewsItem(_id).query(resolver).getAll(resolver, true, recursionDepth - 1);
        }
        return attachments;
    }

    public KnltbClub getParentClub(@Nullable ContentResolver resolver) {
        if (parentClub == null && parentClubDbId != 0 && resolver != null) {
            parentClub = KnltbClub.getByDbId(resolver, parentClubDbId);
        }
        return parentClub;
    }

    public ContentProviderResult save(ContentResolver resolver) {
        return save(resolver, null);
    }

    /**
     * Builds the batch from a fresh map and applies it. It then copies the new row id into every
     * model whose result carries a URI, which for provider results means inserts; updates return a
     * count instead. If the batch fails, the error is logged and null is returned.
     */
    public ContentProviderResult save(ContentResolver resolver, List<String> excludeColumns) {
        ContentProviderResult result = null;
        // Runs before any content values are read, so changes it makes are saved.
        onBeforeSave(resolver);
        HashMap<DatabaseModel, Integer> references = new HashMap<>();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        this.addAllContentOperations(references, operations, null, 0, excludeColumns);
        try {
            // This authority is the one in KnltbNewsItemColumns.CONTENT_URI.
            ContentProviderResult[] results = resolver.applyBatch("nl.jalrivio.knltb.malden.db", operations);
            for (DatabaseModel model : references.keySet()) {
                int pos = references.get(model);
                if (results[pos] != null && results[pos].uri != null) {
                    model.setDbId(ContentUris.parseId(results[pos].uri));
                }
            }
            // references starts empty, so this item's own operation is always at index 0.
            result = results[0];
        } catch (RemoteException | OperationApplicationException e) {
            Log.e(TAG, "Saving news item failed", e);
        }
        return result;
    }

    public void saveInBackground(final ContentResolver contentResolver, @Nullable final AbstractSkeleton.SaveCallback callback) {
        saveInBackground(contentResolver, null, callback);
    }

    /**
     * The handler is bound to the calling thread's looper, so the callback runs there, while save
     * runs on the provider's database handler. saveColumns is passed to save as its column list.
     */
    public void saveInBackground(final ContentResolver contentResolver, final List<String> saveColumns, @Nullable final AbstractSkeleton.SaveCallback callback) {
        final Handler handler = callback == null ? null : new Handler(Looper.myLooper());
        KnltbDbProvider.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                final ContentProviderResult result = save(contentResolver, saveColumns);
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
    public final KnltbNewsItemContentValues getContentValues() {
        // Uses the stored column list when one was set, and the one-argument aquire otherwise.
        return mSaveColumns == null ? KnltbNewsItemContentValues.aquire(this) : KnltbNewsItemContentValues.aquire(this, mSaveColumns);
    }

    public final KnltbNewsItemContentValues getContentValues(List<String> columns) {
        return KnltbNewsItemContentValues.aquire(this, columns);
    }

    @Override
    public final Uri getContentUri() {
        return KnltbNewsItemColumns.CONTENT_URI;
    }

    @Override
    public final KnltbNewsItemSelection newSelectionInstance() {
        return new KnltbNewsItemSelection();
    }

    @Override
    public final KnltbNewsItemSelection getUniqueSelection() {
        return getUniqueSelection(getContentValues().values());
    }

    /**
     * Matches on the id column taken from the values, not the local _id row key, so a row can be
     * found before its _id is known.
     */
    public final KnltbNewsItemSelection getUniqueSelection(ContentValues values) {
        KnltbNewsItemSelection selection = new KnltbNewsItemSelection();
        selection.id(values.getAsString(KnltbNewsItemColumns.ID));
        return selection;
    }

    public static List<KnltbNewsItem> getAll(ContentResolver resolver) {
        return getAll(resolver, 1);
    }

    /**
     * Overloads default to depth 1 and a null sort order.
     */
    public static List<KnltbNewsItem> getAll(ContentResolver resolver, int recursionDepth) {
        return getAll(resolver, recursionDepth, null);
    }

    public static List<KnltbNewsItem> getAll(ContentResolver resolver, String sortOrder) {
        return getAll(resolver, 1, sortOrder);
    }

    /**
     * Returns null after printing the stack trace if the query or the read fails. Once the cursor
     * exists, it is closed on every path.
     */
    public static List<KnltbNewsItem> getAll(ContentResolver resolver, int recursionDepth, String sortOrder) {
        KnltbNewsItemCursor cursor = null;
        try {
            KnltbNewsItemSelection selection = new KnltbNewsItemSelection();
            cursor = new KnltbNewsItemCursor(resolver.query(KnltbNewsItemColumns.CONTENT_URI, KnltbNewsItemColumns.FULL_PROJECTION, selection.sel(), selection.args(), sortOrder));
            return cursor.getAll(resolver, false, recursionDepth);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static KnltbNewsItem getByDbId(ContentResolver resolver, long id) {
        return getByDbId(resolver, id, 1);
    }

    /**
     * Reads row 0. When no row matches, the cursor throws CursorIndexOutOfBoundsException, which
     * becomes null.
     */
    public static KnltbNewsItem getByDbId(ContentResolver resolver, long id, int recursionDepth) {
        KnltbNewsItemSelection selection = new KnltbNewsItemSelection();
        selection._id(id);
        KnltbNewsItemCursor cursor = selection.query(resolver, KnltbNewsItemColumns.FULL_PROJECTION);
        try {
            return cursor.get(resolver, 0, recursionDepth);
        } catch (CursorIndexOutOfBoundsException e) {
            return null;
        } finally {
            cursor.close();
        }
    }

}
