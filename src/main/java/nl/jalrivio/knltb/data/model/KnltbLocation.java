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
 * Database model holding a location. Extends {@link KnltbLocationSkeleton}.
 */
@JsonPathObject
@SuppressWarnings("unused")
public class KnltbLocation extends KnltbLocationSkeleton implements DatabaseModel {

    private static final String TAG = KnltbLocation.class.getSimpleName();

    /**
     * When non-null, this limits which columns are written: getContentValues uses it alone, and
     * addAllContentOperations merges it into the requested columns.
     */
    private List<String> mSaveColumns;

    public KnltbClub parentClub;

    /**
     * Row id of the parent club; getParentClub loads the club from it only while parentClub is
     * still null.
     */
    public long parentClubDbId;

    @Override
    public void setSaveColumns(List<String> saveColumns) {
        mSaveColumns = saveColumns;
    }

    public List<String> getSaveColumns() {
        return mSaveColumns;
    }

    /**
     * @return The object as a JSON string
     */
    public String toJson() {
        return GsonHelper.getInstance().toJson(this);
    }

    /**
     * @param json A JSON string
     * @return A parsed {@link KnltbLocation} object
     */
    public static KnltbLocation fromJson(String json) {
        return GsonHelper.getInstance().fromJson(json, KnltbLocation.class);
    }

    /**
     * Adds the operations to save this object and sub entities to the database
     * @param items A hashmap to store the object and it's position in the operations list
     * @param operations When adding, the operation is added to this list
     * @return The position in the operations list
     */
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> items, ArrayList<ContentProviderOperation> operations) {
        return addAllContentOperations(items, operations, null, 0, null);
    }

    /**
     * Adds the operations to save this object and sub entities to the database
     * @param items A hashmap to store the object and it's position in the operations list
     * @param operations When adding, the operation is added to this list
     * @param columns The list of columns to update
     * @return The position in the operations list
     */
    @Override
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> items, ArrayList<ContentProviderOperation> operations, List<String> columns) {
        return addAllContentOperations(items, operations, null, 0, columns);
    }

    /**
     * Adds the operations to save this object and sub entities to the database
     * @param items A hashmap to store the object and it's position in the operations list
     * @param operations When adding, the operation is added to this list
     * @param backRefKey The field to do a back references to
     * @param backRefPosition The position in the operations list to do a back reference to
     * @param columns The list of columns to update
     * @return The position in the operations list
     */
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> items, ArrayList<ContentProviderOperation> operations, String backRefKey, int backRefPosition, List<String> columns) {
        // Each model is queued at most once per batch. A model already in items returns its
        // earlier index and adds nothing, which also ends loops through parent and child
        // references.
        Integer position = items.get(this);
        if (position == null) {
            // With no columns given, the saved columns are used as they are. Otherwise they are
            // appended to a copy of the given list.
            if (mSaveColumns != null) {
                if (columns == null) {
                    columns = mSaveColumns;
                } else {
                    columns = new ArrayList<>(columns);
                    columns.addAll(mSaveColumns);
                }
            }

            // This is the index the operation will have once added; children and the later club
            // update back-reference it.
            position = operations.size();
            ContentProviderOperation.Builder builder;

            KnltbLocationContentValues values = getContentValues(columns);
            // An _id of 0 means the row is not stored yet, so it is inserted and the database
            // assigns the row id. Otherwise the row with that _id is updated.
            if (_id == 0) {
                builder = ContentProviderOperation.newInsert(KnltbLocationColumns.CONTENT_URI)
                        .withValues(values.values());
            } else {
                builder = ContentProviderOperation.newUpdate(KnltbLocationColumns.CONTENT_URI)
                        .withValues(values.values())
                        .withSelection(KnltbLocationColumns._ID + "=?", new String[]{String.valueOf(_id)});
            }

            // Fills backRefKey with the id produced by the operation at backRefPosition, which
            // must already be earlier in the list.
            if (backRefKey != null) {
                builder.withValueBackReference(backRefKey, backRefPosition);
            }

            operations.add(builder.build());
            // Recorded before the children are queued, so any path back to this location finds its
            // index instead of queuing it again.
            items.put(this, position);

            // Children come after this operation so that their parent_location__id back reference
            // points backwards. They are saved with all columns. For a stored location the
            // children take its row id from parentLocation instead.
            String childBackRefKey = _id == 0 ? "parent_location__id" : null;
            if (addresses != null) {
                for (KnltbAddress address : addresses) {
                    address.parentLocation = this;
                    address.addAllContentOperations(items, operations, childBackRefKey, position, null);
                }
            }
            if (assets != null) {
                for (KnltbAttachment asset : assets) {
                    asset.parentLocation = this;
                    asset.addAllContentOperations(items, operations, childBackRefKey, position, null);
                }
            }
            if (emails != null) {
                for (KnltbEmail email : emails) {
                    email.parentLocation = this;
                    email.addAllContentOperations(items, operations, childBackRefKey, position, null);
                }
            }
            if (links != null) {
                for (KnltbLink link : links) {
                    link.parentLocation = this;
                    link.addAllContentOperations(items, operations, childBackRefKey, position, null);
                }
            }
            if (phones != null) {
                for (KnltbPhone phone : phones) {
                    phone.parentLocation = this;
                    phone.addAllContentOperations(items, operations, childBackRefKey, position, null);
                }
            }
            // The club's operations are queued after this one, so this row cannot back-reference
            // them when first written. For an unsaved club the content values hold null here, and
            // the follow-up update below sets the link. A club that already has an _id is written
            // directly by the content values when that column is saved.
            if (parentClub != null) {
                int referenceIndex = parentClub.addAllContentOperations(items, operations);
                if (parentClub._id == 0) {
                    // Link the parent club once its insert has produced an id
                    builder = ContentProviderOperation.newUpdate(KnltbLocationColumns.CONTENT_URI);
                    if (_id == 0) {
                        // The single selection argument is filled from the result of this
                        // location's own insert at position.
                        builder.withSelection(KnltbLocationColumns._ID + "=?", new String[1])
                                .withSelectionBackReference(0, position);
                    } else {
                        builder.withSelection(KnltbLocationColumns._ID + "=?", new String[]{String.valueOf(_id)});
                    }
                    builder.withValueBackReference(KnltbLocationColumns.PARENT_CLUB__ID, referenceIndex);
                    operations.add(builder.build());
                }
            }
        }

        // Index of this object's own operation, or its earlier index if it was already queued.
        return position;
    }

    /**
     * Get all the addresses from the content provider.
     * @param resolver The resolver to use
     * @return The object list
     */
    public List<KnltbAddress> getAddresses(@Nullable ContentResolver resolver) {
        return getAddresses(resolver, 0);
    }

    /**
     * Get all the addresses from the content provider.
     * @param resolver The resolver to use
     * @param depth The recursion depth
     * @return The object list
     */
    public List<KnltbAddress> getAddresses(@Nullable ContentResolver resolver, int depth) {
        // Loaded once and cached, so a non-null list, even an empty one, is never queried again.
        // The resolver is used only on that first load. Children are loaded one level shallower
        // than depth.
        if (addresses == null && resolver != null) {
            addresses = new KnltbAddressSelection().parentLocation(_id).query(resolver).getAll(resolver, true, depth - 1);
        }
        return addresses;
    }

    /**
     * Get all the assets from the content provider.
     * @param resolver The resolver to use
     * @return The object list
     */
    public List<KnltbAttachment> getAssets(@Nullable ContentResolver resolver) {
        return getAssets(resolver, 0);
    }

    /**
     * Get all the assets from the content provider.
     * @param resolver The resolver to use
     * @param depth The recursion depth
     * @return The object list
     */
    public List<KnltbAttachment> getAssets(@Nullable ContentResolver resolver, int depth) {
        // Same lazy loading as getAddresses, filtered on this location's _id.
        if (assets == null && resolver != null) {
            assets = new KnltbAttachmentSelection().parentLocation(_id).query(resolver).getAll(resolver, true, depth - 1);
        }
        return assets;
    }

    /**
     * Get all the emails from the content provider.
     * @param resolver The resolver to use
     * @return The object list
     */
    public List<KnltbEmail> getEmails(@Nullable ContentResolver resolver) {
        return getEmails(resolver, 0);
    }

    /**
     * Get all the emails from the content provider.
     * @param resolver The resolver to use
     * @param depth The recursion depth
     * @return The object list
     */
    public List<KnltbEmail> getEmails(@Nullable ContentResolver resolver, int depth) {
        if (emails == null && resolver != null) {
            emails = new KnltbEmailSelection().parentLocation(_id).query(resolver).getAll(resolver, true, depth - 1);
        }
        return emails;
    }

    /**
     * Get all the links from the content provider.
     * @param resolver The resolver to use
     * @return The object list
     */
    public List<KnltbLink> getLinks(@Nullable ContentResolver resolver) {
        return getLinks(resolver, 0);
    }

    /**
     * Get all the links from the content provider.
     * @param resolver The resolver to use
     * @param depth The recursion depth
     * @return The object list
     */
    public List<KnltbLink> getLinks(@Nullable ContentResolver resolver, int depth) {
        if (links == null && resolver != null) {
            links = new KnltbLinkSelection().parentLocation(_id).query(resolver).getAll(resolver, true, depth - 1);
        }
        return links;
    }

    /**
     * Get all the phones from the content provider.
     * @param resolver The resolver to use
     * @return The object list
     */
    public List<KnltbPhone> getPhones(@Nullable ContentResolver resolver) {
        return getPhones(resolver, 0);
    }

    /**
     * Get all the phones from the content provider.
     * @param resolver The resolver to use
     * @param depth The recursion depth
     * @return The object list
     */
    public List<KnltbPhone> getPhones(@Nullable ContentResolver resolver, int depth) {
        if (phones == null && resolver != null) {
            phones = new KnltbPhoneSelection().parentLocation(_id).query(resolver).getAll(resolver, true, depth - 1);
        }
        return phones;
    }

    /**
     * Retrieves parent object if {@link #parentClubDbId} is set
     * @param resolver Resolver to use
     * @return Retrieved object or null
     */
    public KnltbClub getParentClub(@Nullable ContentResolver resolver) {
        // Loads the club only once. The load is skipped when the club is already cached, when no
        // club id is stored (0), or when there is no resolver; then the cached value or null is
        // returned.
        if (parentClub == null && parentClubDbId != 0 && resolver != null) {
            parentClub = KnltbClub.getByDbId(resolver, parentClubDbId);
        }
        return parentClub;
    }

    /**
     * Save one single entry.
     *
     * @param resolver The resolver to use
     *
     * @return Null on failure, a result object when success
     */
    public ContentProviderResult save(ContentResolver resolver) {
        return save(resolver, null);
    }

    /**
     * Save one single entry.
     *
     * @param resolver The resolver to use
     * @param columns The columns to update
     *
     * @return Null on failure, a result object when success
     */
    public ContentProviderResult save(ContentResolver resolver, List<String> columns) {
        // Runs before any content values are built, so changes it makes are included in the save.
        onBeforeSave(resolver);

        ContentProviderResult result = null;
        // A fresh map and list make this object the first operation, so its own result is data[0].
        HashMap<DatabaseModel, Integer> items = new HashMap<>();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        addAllContentOperations(items, operations, null, 0, columns);

        // On RemoteException or OperationApplicationException the error is logged, nothing is
        // rethrown and null is returned.
        try {
            // Every queued operation must go to this authority, which matches the one in
            // CONTENT_URI.
            ContentProviderResult[] data = resolver.applyBatch("nl.jalrivio.knltb.malden.db", operations);

            // Only inserts return a uri, so only newly inserted models receive their row id;
            // updated models keep theirs. The follow-up club update is not in items and is ignored
            // here.
            for (DatabaseModel model : items.keySet()) {
                int position = items.get(model);
                if (data[position] != null) {
                    if (data[position].uri != null) {
                        model.setDbId(ContentUris.parseId(data[position].uri));
                    }
                }
            }

            result = data[0];
        } catch (RemoteException | OperationApplicationException e) {
            Log.e(TAG, "Saving location failed", e);
        }

        return result;
    }

    /**
     * Save this object on a background thread
     * @param resolver Resolver to use
     * @param callback The callback to execute
     */
    public void saveInBackground(final ContentResolver resolver, @Nullable final AbstractSkeleton.SaveCallback callback)  {
        saveInBackground(resolver, null, callback);
    }

    /**
     * Save this object on a background thread
     * @param resolver Resolver to use
     * @param columns The columns to update
     * @param callback The callback to execute
     */
    public void saveInBackground(final ContentResolver resolver, final List<String> columns, @Nullable final AbstractSkeleton.SaveCallback callback)  {
        // The callback is posted to the calling thread's looper, so with a callback this must be
        // called from a thread that has one. Without a callback no handler is made.
        final Handler handler = callback == null ? null : new Handler(Looper.myLooper());

        KnltbDbProvider.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                // Runs on the database handler thread; a failed save hands null to the callback.
                final ContentProviderResult result = save(resolver, columns);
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
    public final KnltbLocationContentValues getContentValues() {
        // Returns a pooled instance; when saved columns are set, only those are filled.
        return mSaveColumns == null ? KnltbLocationContentValues.aquire(this) : KnltbLocationContentValues.aquire(this, mSaveColumns);
    }

    public final KnltbLocationContentValues getContentValues(List<String> columns) {
        return KnltbLocationContentValues.aquire(this, columns);
    }

    @Override
    public final Uri getContentUri() {
        return KnltbLocationColumns.CONTENT_URI;
    }

    @Override
    public final KnltbLocationSelection newSelectionInstance() {
        return new KnltbLocationSelection();
    }

    @Override
    public final KnltbLocationSelection getUniqueSelection() {
        // Matches on the ID column, not the row _id. If the saved columns exclude ID, the value
        // passed is null.
        return getUniqueSelection(getContentValues().values());
    }

    public final KnltbLocationSelection getUniqueSelection(ContentValues values) {
        KnltbLocationSelection where = new KnltbLocationSelection();
        where.id(values.getAsString(KnltbLocationColumns.ID));
        return where;
    }

    /**
     * Gets all {@link KnltbLocation} entries
     * @param resolver The resolver
     * @return The object list
     */
    public static List<KnltbLocation> getAll(ContentResolver resolver) {
        // Defaults to a depth of one.
        return getAll(resolver, 1);
    }

    /**
     * Gets all {@link KnltbLocation} entries
     * @param resolver The resolver
     * @param depth The maximum recursion depth
     * @return The object list
     */
    public static List<KnltbLocation> getAll(ContentResolver resolver, int depth) {
        return getAll(resolver, depth, null);
    }

    /**
     * Gets all {@link KnltbLocation} entries
     * @param resolver The resolver
     * @param sortOrder Sorts the entries
     * @return The object list
     */
    public static List<KnltbLocation> getAll(ContentResolver resolver, String sortOrder) {
        return getAll(resolver, 1, sortOrder);
    }

    /**
     * Gets all {@link KnltbLocation} entries
     * @param resolver The resolver
     * @param depth The maximum recursion depth
     * @param sortOrder Sorts the entries
     * @return The object list
     */
    public static List<KnltbLocation> getAll(ContentResolver resolver, int depth, String sortOrder) {
        List<KnltbLocation> returnData = null;
        KnltbLocationCursor cursor = null;

        // Any failure is printed and null is returned rather than an empty list; the cursor is
        // closed either way.
        try {
            KnltbLocationSelection where = new KnltbLocationSelection();
            cursor = new KnltbLocationCursor(resolver.query(KnltbLocationColumns.CONTENT_URI, KnltbLocationColumns.FULL_PROJECTION, where.sel(), where.args(), sortOrder));
            returnData = cursor.getAll(resolver, false, depth);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return returnData;
    }

    public static KnltbLocation getByDbId(ContentResolver resolver, long dbId) {
        // Defaults to a depth of one.
        return getByDbId(resolver, dbId, 1);
    }

    /**
     * Get location with given id
     * @param resolver The resolver
     * @param dbId The id to search for
     * @param depth The maximum recursion depth
     * @return The element,or null when nothing was found
     */
    public static KnltbLocation getByDbId(ContentResolver resolver, long dbId, int depth) {
        KnltbLocationSelection where = new KnltbLocationSelection();
        where._id(dbId);
        KnltbLocationCursor cursor = where.query(resolver, KnltbLocationColumns.FULL_PROJECTION);
        try {
            // An empty result makes reading position 0 throw, which is turned into null. The
            // finally block closes the cursor after the value is read.
            return cursor.get(resolver, 0, depth);
        } catch (CursorIndexOutOfBoundsException e) {
            return null;
        } finally {
            cursor.close();
        }
    }
}
