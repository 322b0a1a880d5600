/*
 * Persists a club and the rows that hang off it through the app's content provider.
 * addAllContentOperations walks the club and then its dashboard, event, member, news item and
 * location lists, appending one insert or update per object to a shared operation list. A map
 * records where each object's operation sits, so an object is queued only once. save applies that
 * batch in one applyBatch call and writes returned row ids back into the models, and
 * saveInBackground runs save on the provider's db handler. The child getters lazily query rows by
 * this club's _id and cache the result in their fields.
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
import android.util.Log;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jalrivio.knltb.data.db.KnltbDbProvider;
import nl.jalrivio.knltb.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.base.DatabaseModel;
import nl.fenralix.datalayerlib.json.annotations.JsonPathObject;

@JsonPathObject
public class KnltbClub extends KnltbClubSkeleton implements DatabaseModel {
    private static final String TAG = "KnltbClub";
    /**
     * Optional column list used by getContentValues() and appended to the columns passed to
     * addAllContentOperations; null leaves the caller's columns as they are.
     */
    private List<String> mSaveColumns;
    /**
     * Dashboards that reference this club; null until getParentClubDashboard loads them or a
     * caller assigns them, and when non-null each entry is queued along with this club.
     */
    public ArrayList<KnltbClubDashboard> parentClubDashboard;

    @Override
    public void setSaveColumns(List<String> columns) {
        this.mSaveColumns = columns;
    }

    public List<String> getSaveColumns() {
        return mSaveColumns;
    }

    public String toJson() {
        return GsonHelper.getInstance().toJson(this);
    }

    public static KnltbClub fromJson(String json) {
        return GsonHelper.getInstance().fromJson(json, KnltbClub.class);
    }

    /**
     * Entry point for a club with no parent link and no column list of its own.
     */
    public int addAllContentOperations (
            HashMap<DatabaseModel, Integer> base,
            ArrayList<ContentProviderOperation> ops) {
        return addAllContentOperations(base, ops, null, 0, null);
    }

    @Override
    public int addAllContentOperations(
            HashMap<DatabaseModel, Integer> base,
            ArrayList<ContentProviderOperation> ops,
            List<String> columns) {
        return addAllContentOperations(base, ops, null, 0, columns);
    }

    /**
     * Returns the position of this club's operation in ops, which is what a child's back reference
     * and save's result lookup both use. The entry is put in base before any child is queued, so a
     * later call on this same object during the walk finds it and returns the stored index without
     * queueing it again.
     */
    public int addAllContentOperations(
            HashMap<DatabaseModel, Integer> base,
            ArrayList<ContentProviderOperation> ops,
            String parentKey,
            int parentIndex,
            List<String> columns) {

        Integer index = base.get(this);

        if(index == null) {
            // Any mSaveColumns are appended to a copy of the caller's list when one is given.
            if(mSaveColumns != null) {
                if(columns == null) {
                    columns = mSaveColumns;
                } else {
                    columns = new ArrayList<>(columns);
                    columns.addAll(mSaveColumns);
                }
            }
            // The operation is about to be appended, so its position equals the current size; with
            // three operations already queued, this club's operation is index 3 and children refer
            // back to result 3.
            index = ops.size();

            KnltbClubContentValues values = getContentValues(columns);

            ContentProviderOperation.Builder op;
            // A zero _id marks a club with no row yet, so it gets an insert instead of an update
            // matched on _id.
            if(_id == 0) {
                // This doesn't exist in our db
                op = ContentProviderOperation.newInsert(
                        KnltbClubColumns.CONTENT_URI)
                        .withValues(values.values());
            } else {
                // Update the current entry
                op = ContentProviderOperation.newUpdate(
                        KnltbClubColumns.CONTENT_URI)
                        .withValues(values.values())
                        .withSelection(KnltbClubColumns._ID + "=?", new String[] {String.valueOf(_id)});
            }

            // The parentKey column of this row is filled when the batch runs, from the result of
            // the operation at parentIndex, whose row id is not known while the list is built.
            if(parentKey != null) {
                // Add reference to parent
                op.withValueBackReference(parentKey, parentIndex);
            }
            ops.add(op.build());

            // Registered before the children are walked; see the method comment above.
            base.put(this, index);

            // For a new club each child references this club's index. For a stored club, whose
            // update result carries no id, the children take its row id from the in-memory link,
            // which is therefore set before the child is queued.
            if(parentClubDashboard != null) {
                for(KnltbClubDashboard child : parentClubDashboard) {
                    child.club = this;
                    child.addAllContentOperations(base, ops, _id == 0 ? "club__id" : null, index, null);
                }
            }

            // The other child lists follow the same rule as the dashboards, each using the
            // parent_club__id column as its back-reference key.
            String childKey = _id == 0 ? "parent_club__id" : null;
            if(clubEvents != null) {
                for(KnltbEvent child : clubEvents) {
                    child.parentClub = this;
                    child.addAllContentOperations(base, ops, childKey, index, null);
                }
            }

            if(clubMembers != null) {
                for(KnltbMember child : clubMembers) {
                    child.parentClub = this;
                    child.addAllContentOperations(base, ops, childKey, index, null);
                }
            }

            if(newsItems != null) {
                for(KnltbNewsItem child : newsItems) {
                    child.parentClub = this;
                    child.addAllContentOperations(base, ops, childKey, index, null);
                }
            }

            if(locations != null) {
                for(KnltbLocation child : locations) {
                    child.parentClub = this;
                    child.addAllContentOperations(base, ops, childKey, index, null);
                }
            }

        }

        return index;
    }


    public ArrayList<KnltbClubDashboard> getParentClubDashboard(
            @Nullable ContentResolver resolver) {
        return getParentClubDashboard(resolver, 0);
    }

    public ArrayList<KnltbClubDashboard> getParentClubDashboard(
            @Nullable ContentResolver resolver,
            int depth) {
        // Loads only when nothing is cached and a resolver is given; afterwards the cached list is
        // returned even if the table has changed, and a null resolver returns the field as it
        // stands, possibly null. The depth passed on is one less than the depth received.
        if(parentClubDashboard == null && resolver != null) {
            parentClubDashboard = new KnltbClubDashboardSelection().club(this._id).query(resolver).getAll(resolver, true, depth - 1);
        }

        return parentClubDashboard;
    }

    public List<KnltbEvent> getClubEvents(
            @Nullable ContentResolver resolver) {
        return getClubEvents(resolver, 0);
    }

    public List<KnltbEvent> getClubEvents(
            @Nullable ContentResolver resolver,
            int depth) {
        // Same lazy load-and-cache rule as getParentClubDashboard, filtered on parentClub.
        if(clubEvents == null && resolver != null) {
            clubEvents = new KnltbEventSelection().parentClub(this._id).query(resolver).getAll(resolver, true, depth - 1);
        }

        return clubEvents;
    }

    public List<KnltbMember> getClubMembers(
            @Nullable ContentResolver resolver) {
        return getClubMembers(resolver, 0);
    }

    public List<KnltbMember> getClubMembers(
            @Nullable ContentResolver resolver,
            int depth) {
        if(clubMembers == null && resolver != null) {
            clubMembers = new KnltbMemberSelection().parentClub(this._id).query(resolver).getAll(resolver, true, depth - 1);
        }

        return clubMembers;
    }

    public List<KnltbNewsItem> getNewsItems(
            @Nullable ContentResolver resolver) {
        return getNewsItems(resolver, 0);
    }

    public List<KnltbNewsItem> getNewsItems(
            @Nullable ContentResolver resolver,
            int depth) {
        if(newsItems == null && resolver != null) {
            newsItems = new KnltbNewsItemSelection().parentClub(this._id).query(resolver).getAll(resolver, true, depth - 1);
        }

        return newsItems;
    }

    public List<KnltbLocation> getLocations(
            @Nullable ContentResolver resolver) {
        return getLocations(resolver, 0);
    }

    public List<KnltbLocation> getLocations(
            @Nullable ContentResolver resolver,
            int depth) {
        if(locations == null && resolver != null) {
            locations = new KnltbLocationSelection().parentClub(this._id).query(resolver).getAll(resolver, true, depth - 1);
        }

        return locations;
    }


    public ContentProviderResult save(ContentResolver resolver) {
        return save(resolver, null);
    }

    public ContentProviderResult save(ContentResolver resolver, List<String> columns) {
        ContentProviderResult retVal = null;
        onBeforeSave(resolver);
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        HashMap<DatabaseModel, Integer> base = new HashMap<>();
        // The club is queued first and without a parent, so its own operation is always at index
        // 0.
        addAllContentOperations(base, ops, null, 0, columns);
        try {
            // The authority matches the one in KnltbClubColumns.CONTENT_URI; operations run in
            // list order, so every back reference points to an earlier result.
            ContentProviderResult[] results = resolver.applyBatch("nl.jalrivio.knltb.malden.db", ops);
            for (DatabaseModel model : base.keySet()) {
                Integer index = base.get(model);
                // Only results carrying a uri, as inserts return, yield a new row id; update
                // results leave the model's id unchanged.
                if (results[index] != null && results[index].uri != null) {
                    model.setDbId(ContentUris.parseId(results[index].uri));
                }
            }

            // Index 0 is this club's own operation, as queued above.
            retVal =  results[0];
        } catch (RemoteException ex) {
            // On failure the models keep their old ids and save returns null.
            Log.e(TAG, "Batch save failed", ex);
        } catch (OperationApplicationException ex) {
            Log.e(TAG, "Batch save failed", ex);
        }

        return retVal;
    }

    public void saveInBackground(
            final ContentResolver resolver,
            @Nullable final AbstractSkeleton.SaveCallback callback) {
        saveInBackground(resolver, null, callback);
    }

    public void saveInBackground(
            final ContentResolver resolver,
            final List<String> columns,
            @Nullable final AbstractSkeleton.SaveCallback callback) {
        // The handler is bound to the calling thread's looper, so the callback runs on the thread
        // that called saveInBackground, not on the db thread.
        final Handler handler = callback == null ? null : new Handler(Looper.myLooper());
        KnltbDbProvider.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                // save runs on the provider's db handler thread, and its result, possibly null, is
                // handed to the callback.
                final ContentProviderResult result = save(resolver, columns);
                if(handler != null && callback != null)
                {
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
    public final KnltbClubContentValues getContentValues() {
        // Without mSaveColumns every value is taken; with it, only the listed columns are.
        return mSaveColumns == null ? KnltbClubContentValues.aquire(this) : KnltbClubContentValues.aquire(this, mSaveColumns);
    }

    public final KnltbClubContentValues getContentValues(List<String> columns) {
        return KnltbClubContentValues.aquire(this, columns);
    }

    @Override
    public final Uri getContentUri() {
        return KnltbClubColumns.CONTENT_URI;
    }

    @Override
    public final KnltbClubSelection newSelectionInstance() {
        return new KnltbClubSelection();
    }

    @Override
    public final KnltbClubSelection getUniqueSelection() {
        // Matches on the "id" column taken from the current content values, not on the local _id.
        return getUniqueSelection(getContentValues().values());
    }

    /**
     * values.getAsString returns null when "id" is absent from the given values.
     */
    public final KnltbClubSelection getUniqueSelection(ContentValues values) {
        KnltbClubSelection r = new KnltbClubSelection();
        r.id(values.getAsString("id"));
        return r;

    }

    /**
     * Static loads default to depth 1, while the child getters default to 0.
     */
    public static List<KnltbClub> getAll(ContentResolver resolver) {
        return getAll(resolver, 1);
    }

    public static List<KnltbClub> getAll(ContentResolver resolver, int depth) {
        return getAll(resolver, depth, null);
    }

    public static List<KnltbClub> getAll(ContentResolver resolver, String orderBy) {
        return getAll(resolver, 1, orderBy);
    }

    /**
     * Reads every club through an unfiltered selection with the full projection. Any exception is
     * printed and yields null, and the cursor is closed in every case.
     */
    public static List<KnltbClub> getAll(ContentResolver resolver, int depth, String orderBy) {
        List<KnltbClub> output = null;
        KnltbClubCursor cursor = null;
        try {
            KnltbClubSelection selection = new KnltbClubSelection();
            cursor = new KnltbClubCursor(resolver.query(
                    KnltbClubColumns.CONTENT_URI,
                    KnltbClubColumns.FULL_PROJECTION,
                    selection.sel(),
                    selection.args(),
                    orderBy));
            output = cursor.getAll(resolver, false, depth);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return output;
    }

    public static KnltbClub getByDbId(ContentResolver resolver, long id) {
        return getByDbId(resolver, id, 1);
    }

    /**
     * An empty result makes cursor.get throw CursorIndexOutOfBoundsException, which is turned into
     * null.
     */
    public static KnltbClub getByDbId(ContentResolver resolver, long id, int depth) {
        KnltbClubSelection selection = new KnltbClubSelection();
        selection._id(id);
        KnltbClubCursor cursor = selection.query(resolver, KnltbClubColumns.FULL_PROJECTION);
        try{
            return cursor.get(resolver, 0, depth);
        } catch (CursorIndexOutOfBoundsException ex) {
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Writes only the color column, on rows matched by this club's "id" value, and returns the
     * number of rows the resolver reports as updated. updateAppCode and updateAppEndpoint follow
     * the same pattern.
     */
    public int updateColor(ContentResolver resolver) {
        KnltbClubContentValues values = new KnltbClubContentValues();
        values.putColor(this.color);
        return resolver.update(KnltbClubColumns.CONTENT_URI, values.values(), getUniqueSelection().sel(), getUniqueSelection().args());
    }

    public int updateAppCode(ContentResolver resolver) {
        KnltbClubContentValues values = new KnltbClubContentValues();
        values.putAppCode(this.appCode);
        return resolver.update(KnltbClubColumns.CONTENT_URI, values.values(), getUniqueSelection().sel(), getUniqueSelection().args());
    }

    public int updateAppEndpoint(ContentResolver resolver) {
        KnltbClubContentValues values = new KnltbClubContentValues();
        values.putAppEndpoint(this.appEndpoint);
        return resolver.update(KnltbClubColumns.CONTENT_URI, values.values(), getUniqueSelection().sel(), getUniqueSelection().args());
    }

}
