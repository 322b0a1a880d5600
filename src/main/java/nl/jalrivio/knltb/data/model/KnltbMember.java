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
 * Represents a db record from the table {@value nl.jalrivio.knltb.data.model.KnltbMemberColumns#TABLE_NAME}
 */
@JsonPathObject
public class KnltbMember extends KnltbMemberSkeleton implements DatabaseModel {

	private static final String TAG = KnltbMember.class.getSimpleName();

	public long buddySettingsDbId;

	private List<String> mSaveColumns;

	public KnltbClub parentClub;
	public KnltbClubDashboard parentClubDashboard;
	public long parentClubDashboardDbId;
	public long parentClubDbId;
	public KnltbEvent parentEvent;
	public long parentEventDbId;

	@Override
	public void setSaveColumns(List<String> saveColumns){
		mSaveColumns = saveColumns;
	}

	public List<String> getSaveColumns(){
		return mSaveColumns;
	}
	

	public String toJson() {
		return GsonHelper.getInstance().toJson(this);
	}

	public static KnltbMember fromJson(String json) {
		return GsonHelper.getInstance().fromJson(json, KnltbMember.class);
	}

	/**
	 * Add all content operations to insert this item
	 * @param items A map of all items and where their operation is located in the batch, so that reference can be made
	 * @param operations the array of operations
	 * @return the position in the operations array where this operation is added
	 */
	public int addAllContentOperations(HashMap<DatabaseModel, Integer> items, ArrayList<ContentProviderOperation> operations) {
		return addAllContentOperations(items,operations, null, 0, null);
	}

	@Override
	public int addAllContentOperations(HashMap<DatabaseModel, Integer> items, ArrayList<ContentProviderOperation> operations, List<String> selectColumns) {
		return addAllContentOperations(items,operations, null, 0, selectColumns);
	}

	/**
	 * Add all content operations including parent Inserts from this item
	 * @param items A map of all items and where their operation is located in the batch, so that reference can be made
	 * @param operations the array of operations
	 * @param refKey the table and key of the parent table to insert a back reference, or null if there's none
	 * @param parentPosition The position of the parent operation, or 0
	 * @return the position in the operations array where this operation is added
	 */
	public int addAllContentOperations(HashMap<DatabaseModel, Integer> items, ArrayList<ContentProviderOperation> operations, String refKey, int parentPosition, List<String> selectColumns) {
		// A non-null entry means this object already has an operation in the batch, so its
		// position is returned and nothing is added. This stops repeated or circular references
		// from being written twice.
		Integer currentInsert = items.get(this);
		if (currentInsert == null) {

			if(mSaveColumns != null){
				if(selectColumns == null){
					selectColumns = mSaveColumns;
				}else{
					// A copy of the caller's selectColumns list is extended with mSaveColumns.
					selectColumns = new ArrayList<>(selectColumns);
					selectColumns.addAll(mSaveColumns);
				}
			}

				// Read before adding, so this equals the index this object's own operation gets in
				// the batch.
				currentInsert = operations.size();
			KnltbMemberContentValues contentValues = getContentValues(selectColumns);

			ContentProviderOperation.Builder cpo;
			// A zero _id marks a row not yet stored, so it is inserted. Otherwise the existing row
			// is updated by _id.
			if (this._id == 0) {
				cpo = ContentProviderOperation.newInsert(nl.jalrivio.knltb.data.model.KnltbMemberColumns.CONTENT_URI).withValues(contentValues.values());
			} else {
				cpo = ContentProviderOperation.newUpdate(nl.jalrivio.knltb.data.model.KnltbMemberColumns.CONTENT_URI).withValues(contentValues.values()).withSelection(KnltbMemberColumns._ID + "=?", new String[]{"" + _id});
			}
			// The new or updated row takes the id produced by the operation at parentPosition into
			// column refKey.
			if (refKey != null) {
				cpo.withValueBackReference(refKey, parentPosition);
			}
			operations.add(cpo.build());
			// Registered before any related objects are visited, so a relation that points back to
			// this object finds it in the map and stops there.
			items.put(this, currentInsert);
			// The parent's operation comes after this row's, so its key cannot be part of this
			// row's values. When the parent is new, a second update writes its generated id into
			// PARENT_CLUB_DASHBOARD__ID afterwards.
			if (parentClubDashboard != null) {
				int tempParentIndex = parentClubDashboard.addAllContentOperations(items, operations);
				if (parentClubDashboard._id == 0) {
					cpo = ContentProviderOperation.newUpdate(nl.jalrivio.knltb.data.model.KnltbMemberColumns.CONTENT_URI);
					if (_id == 0) {
						// For a new row, selection argument 0 is taken from the result of this
						// object's own insert at currentInsert.
						cpo.withSelection(KnltbMemberColumns._ID + "=?", new String[1]).withSelectionBackReference(0, currentInsert);
					} else {
						cpo.withSelection(KnltbMemberColumns._ID + "=?", new String[]{"" + _id});
					}
					cpo.withValueBackReference(KnltbMemberColumns.PARENT_CLUB_DASHBOARD__ID, tempParentIndex);
					operations.add(cpo.build());
				}
			}
			if (buddySettings != null) {
				int tempParentIndex = buddySettings.addAllContentOperations(items, operations);
				if (buddySettings._id == 0) {
					cpo = ContentProviderOperation.newUpdate(nl.jalrivio.knltb.data.model.KnltbMemberColumns.CONTENT_URI);
					if (_id == 0) {
						cpo.withSelection(KnltbMemberColumns._ID + "=?", new String[1]).withSelectionBackReference(0, currentInsert);
					} else {
						cpo.withSelection(KnltbMemberColumns._ID + "=?", new String[]{"" + _id});
					}
					cpo.withValueBackReference(KnltbMemberColumns.BUDDY_SETTINGS__ID, tempParentIndex);
					operations.add(cpo.build());
				}
			}
			// Each phone back-references this member's operation, so a member inserted in the same
			// batch still gets its generated id into the phone's parent_member__id. A stored member's
			// update result carries no id, so its phones and e-mails take its _id from parentMember.
			String childBackRefKey = _id == 0 ? "parent_member__id" : null;
			if (phones != null) {
				for (nl.jalrivio.knltb.data.model.KnltbPhone item : phones) {
					item.parentMember = this;
					item.addAllContentOperations(items, operations, childBackRefKey, currentInsert, null);
				}

			}
			if (emails != null) {
				for (nl.jalrivio.knltb.data.model.KnltbEmail item : emails) {
					item.parentMember = this;
					item.addAllContentOperations(items, operations, childBackRefKey, currentInsert, null);
				}

			}
			if (parentEvent != null) {
				int tempParentIndex = parentEvent.addAllContentOperations(items, operations);
				if (parentEvent._id == 0) {
					cpo = ContentProviderOperation.newUpdate(nl.jalrivio.knltb.data.model.KnltbMemberColumns.CONTENT_URI);
					if (_id == 0) {
						cpo.withSelection(KnltbMemberColumns._ID + "=?", new String[1]).withSelectionBackReference(0, currentInsert);
					} else {
						cpo.withSelection(KnltbMemberColumns._ID + "=?", new String[]{"" + _id});
					}
					cpo.withValueBackReference(KnltbMemberColumns.PARENT_EVENT__ID, tempParentIndex);
					operations.add(cpo.build());
				}
			}
			if (parentClub != null) {
				int tempParentIndex = parentClub.addAllContentOperations(items, operations);
				if (parentClub._id == 0) {
					cpo = ContentProviderOperation.newUpdate(nl.jalrivio.knltb.data.model.KnltbMemberColumns.CONTENT_URI);
					if (_id == 0) {
						cpo.withSelection(KnltbMemberColumns._ID + "=?", new String[1]).withSelectionBackReference(0, currentInsert);
					} else {
						cpo.withSelection(KnltbMemberColumns._ID + "=?", new String[]{"" + _id});
					}
					cpo.withValueBackReference(KnltbMemberColumns.PARENT_CLUB__ID, tempParentIndex);
					operations.add(cpo.build());
				}
			}
		}
		return currentInsert;
	}

	/**
	 * Get the related {@link KnltbClubDashboard}
	 * @param contentResolver to find the match
	 * @return the related object if found, otherwise null
	 */
	public KnltbClubDashboard getParentClubDashboard(@Nullable ContentResolver contentResolver) {
		if (parentClubDashboard == null && parentClubDashboardDbId != 0 && contentResolver != null) {
			parentClubDashboard = KnltbClubDashboard.getByDbId(contentResolver, parentClubDashboardDbId);
		}
		return parentClubDashboard;
	}

	/**
	 * Get the related {@link KnltbBuddySettings}
	 * @param contentResolver to find the match
	 * @return the related object if found, otherwise null
	 */
	public KnltbBuddySettings getBuddySettings(@Nullable ContentResolver contentResolver) {
		if (buddySettings == null && buddySettingsDbId != 0 && contentResolver != null) {
			buddySettings = KnltbBuddySettings.getByDbId(contentResolver, buddySettingsDbId);
		}
		return buddySettings;
	}

	/**
	 * Get all related {@link KnltbPhone}s
	 * @param contentResolver to find the match
	 * @return the related objects if found, otherwise an empty list
	 */
	public List<KnltbPhone> getPhones(@Nullable ContentResolver contentResolver) {
		return getPhones(contentResolver, 0);
	}

	/**
	 * Get all related {@link KnltbPhone}s
	 * @param contentResolver to find the match
	 * @param recursionDepth the maximum levels of recursive resolved subobjects
	 * @return the related objects if found, otherwise an empty list
	 */
	public List<KnltbPhone> getPhones(@Nullable ContentResolver contentResolver, int recursionDepth) {
		// Loaded once and cached. Later calls return the same list without querying again.
		if (phones == null && contentResolver != null) {
			// The selection ties the phone query to this member's _id.
			phones = new KnltbPhoneSelection().parentMember(_id).query(contentResolver).getAll(contentResolver, true, recursionDepth - 1);
		}
		return phones;
	}

	/**
	 * Get all related {@link KnltbEmail}s
	 * @param contentResolver to find the match
	 * @return the related objects if found, otherwise an empty list
	 */
	public List<KnltbEmail> getEmails(@Nullable ContentResolver contentResolver) {
		return getEmails(contentResolver, 0);
	}

	/**
	 * Get all related {@link KnltbEmail}s
	 * @param contentResolver to find the match
	 * @param recursionDepth the maximum levels of recursive resolved subobjects
	 * @return the related objects if found, otherwise an empty list
	 */
	public List<KnltbEmail> getEmails(@Nullable ContentResolver contentResolver, int recursionDepth) {
		if (emails == null && contentResolver != null) {
			emails = new KnltbEmailSelection().parentMember(_id).query(contentResolver).getAll(contentResolver, true, recursionDepth - 1);
		}
		return emails;
	}

	/**
	 * Get the related {@link KnltbEvent}
	 * @param contentResolver to find the match
	 * @return the related object if found, otherwise null
	 */
	public KnltbEvent getParentEvent(@Nullable ContentResolver contentResolver) {
		if (parentEvent == null && parentEventDbId != 0 && contentResolver != null) {
			parentEvent = KnltbEvent.getByDbId(contentResolver, parentEventDbId);
		}
		return parentEvent;
	}

	/**
	 * Get the related {@link KnltbClub}
	 * @param contentResolver to find the match
	 * @return the related object if found, otherwise null
	 */
	public KnltbClub getParentClub(@Nullable ContentResolver contentResolver) {
		if (parentClub == null && parentClubDbId != 0 && contentResolver != null) {
			parentClub = KnltbClub.getByDbId(contentResolver, parentClubDbId);
		}
		return parentClub;
	}

	/**
	 * Save this item and if any subobjects are set, save them too.
	 * @param contentResolver to revolve the content provider
	 * @return the CPO result
	 */
	public ContentProviderResult save(ContentResolver contentResolver) {

		return save(contentResolver, null);
	}

	public ContentProviderResult save(ContentResolver contentResolver, List<String> saveColumns) {

		onBeforeSave(contentResolver);

		// Stays null when the batch fails, so callers get null rather than an exception.
		ContentProviderResult result = null;
		HashMap<DatabaseModel, Integer> items = new HashMap<>();
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();
		// The batch starts empty, so this object's own operation is at index 0.
		addAllContentOperations(items, operations, null, 0, saveColumns);
		try {
			ContentProviderResult[] results = contentResolver.applyBatch("nl.jalrivio.knltb.malden.db", operations);
			// Only results that carry a uri (inserts) give a new id. Update results leave the
			// object's db id unchanged.
			for (DatabaseModel object : items.keySet()) {
				int pos = items.get(object);
				if (results[pos] != null && results[pos].uri != null) {
					// parseId reads the trailing path segment, e.g. ".../knltb_member/42" gives
					// 42.
					object.setDbId(ContentUris.parseId(results[pos].uri));
				}
			}
			// Index 0 is this item's own operation, see above.
			result = results[0];
		} catch (RemoteException | OperationApplicationException e) {
			Log.e(TAG, "Saving member failed", e);
		}
		return result;
	}

	/**
	 * Save this item and the subobjects (including parent objects) in the background and returns the result to the callback
	 * @param contentResolver to resolve the DB transaction with
	 * @param callback the callback where the object can be returned (on the looper of the calling thread)
	 */
	public void saveInBackground(final ContentResolver contentResolver, @Nullable final AbstractSkeleton.SaveCallback callback) {

			saveInBackground(contentResolver,null, callback);

	}

	public void saveInBackground(final ContentResolver contentResolver, final List<String> saveColumns, @Nullable final AbstractSkeleton.SaveCallback callback){
		// The callback is posted back to the calling thread's looper. With a callback, the calling
		// thread must have a Looper.
		final Handler handler = callback == null ? null : new Handler(Looper.myLooper());
		// The save itself runs on the provider's db handler thread. The callback receives null
		// when the save failed.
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

	/**
	 * Get the ContentValues which represents this object for storage
	 * @return the contentValues
	 */
	@Override
	public final KnltbMemberContentValues getContentValues() {
		// When save columns are set, only those columns are included in the values.
		return mSaveColumns == null ? KnltbMemberContentValues.aquire(this) : KnltbMemberContentValues.aquire(this,mSaveColumns);
	}

	/**
	 * Get the ContentValues which represents this object for storage
	 * @return the contentValues
	 */
	public final KnltbMemberContentValues getContentValues(List<String> saveColumns) {
		return KnltbMemberContentValues.aquire(this,saveColumns);
	}

	/**
	 * Get the content URI
	 * @return the content uri
	 */
	@Override
	public final Uri getContentUri() {
		return KnltbMemberColumns.CONTENT_URI;
	}

	@Override
	public final KnltbMemberSelection newSelectionInstance() {
		return new KnltbMemberSelection();
	}

	/**
	 * Get a unique selection for this item
	 * @return the selection that contains uniques columns from this item
	 */
	@Override
	public final KnltbMemberSelection getUniqueSelection() {
		// The selection matches on the ID column from this object's current values, not on the
		// local _id.
		return getUniqueSelection(getContentValues().values());
	}

	/**
	 * Get a unique selection for this item based on the given contentValues
	 * @return the selection that contains uniques columns from the given values
	 */
	public final KnltbMemberSelection getUniqueSelection(ContentValues values) {
		KnltbMemberSelection selection = new KnltbMemberSelection();
		selection.id(values.getAsString(KnltbMemberColumns.ID));
		return selection;
	}

	/**
	 * Get a list of all objects fresh from the database
	 * @param contentResolver to resolve the database
	 * @return all objects currently known on the database, or null on failure
	 */
	public static List<KnltbMember> getAll(ContentResolver contentResolver) {
		return getAll(contentResolver, 1);
	}

	/**
	 * Get a list of all objects fresh from the database
	 * @param contentResolver to resolve the database
	 * @param recursionDepth the maximum levels of recursive resolved subobjects
	 * @return all objects currently known on the database, or null on failure
	 */
	public static List<KnltbMember> getAll(ContentResolver contentResolver, int recursionDepth) {
		return getAll(contentResolver, recursionDepth, null);
	}

	/**
	 * Get a list of all objects fresh from the database
	 * @param contentResolver to resolve the database
	 * @param ordering the Order by statement, excluding the string 'ORDER BY'
	 * @return all objects currently known on the database, or null on failure
	 */
	public static List<KnltbMember> getAll(ContentResolver contentResolver, String ordering) {
		return getAll(contentResolver, 1, ordering);
	}

	/**
	 * Get a list of all objects fresh from the database
	 * @param contentResolver to resolve the database
	 * @param recursionDepth the maximum levels of recursive resolved subobjects
	 * @param ordering the Order by statement, excluding the string 'ORDER BY'
	 * @return all objects currently known on the database, or null on failure
	 */
	public static List<KnltbMember> getAll(ContentResolver contentResolver, int recursionDepth, String ordering) {
		KnltbMemberSelection selection = new KnltbMemberSelection();
		List<KnltbMember> result = null;
		KnltbMemberCursor c = null;
		try {
			// The selection is built with no conditions, so every row in the table is matched.
			c = new KnltbMemberCursor(contentResolver.query(KnltbMemberColumns.CONTENT_URI, KnltbMemberColumns.FULL_PROJECTION, selection.sel(), selection.args(), ordering));
			result = c.getAll(contentResolver, false, recursionDepth);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	/**
	 * Get an object from storage by its DB id
	 * @param contentResolver the response to use to resolve the database
	 * @param dbId the database id
	 * @return the object which refers to the DB ID, or null of it isn't found
	 */
	public static KnltbMember getByDbId(ContentResolver contentResolver, long dbId) {
		return getByDbId(contentResolver, dbId, 1);
	}

	/**
	 * Get an object from storage by its DB id
	 * @param contentResolver the response to use to resolve the database
	 * @param dbId the database id
	 * @param recursionDepth the maximum levels of recursive resolved subobjects
	 * @return the object which refers to the DB ID, or null of it isn't found
	 */
	public static KnltbMember getByDbId(ContentResolver contentResolver, long dbId, int recursionDepth) {
		KnltbMemberSelection selection = new KnltbMemberSelection();
		selection._id(dbId);
		KnltbMemberCursor cursor = selection.query(contentResolver, KnltbMemberColumns.FULL_PROJECTION);
		try {
			// Row 0 is the only candidate. An empty cursor throws CursorIndexOutOfBoundsException,
			// which is turned into null.
			return cursor.get(contentResolver, 0, recursionDepth);
		} catch (CursorIndexOutOfBoundsException e) {
			return null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Get an object or objects list from storage by its isCurrentUser
	 * @param contentResolver the response to use to resolve the database
	 * @param searchIsCurrentUser the isCurrentUser to look for
	 * @return the objects list if there are any, otherwise an empty list
	 */
	public static List<KnltbMember> getByIsCurrentUser(ContentResolver contentResolver, Boolean searchIsCurrentUser) {
		return getByIsCurrentUser(contentResolver, searchIsCurrentUser, 1);
	}

	/**
	 * Get an object or objects list from storage by its isCurrentUser
	 * @param contentResolver the response to use to resolve the database
	 * @param searchIsCurrentUser the isCurrentUser to look for
	 * @param recursionDepth the maximum levels of recursive resolved subobjects
	 * @return the objects list if there are any, otherwise an empty list
	 */
	public static List<KnltbMember> getByIsCurrentUser(ContentResolver contentResolver, Boolean searchIsCurrentUser, int recursionDepth) {
		KnltbMemberCursor c = null;
		List<KnltbMember> retVal;
		// Unlike getAll, exceptions from the query are not caught here. The cursor is still
		// closed.
		try {
			KnltbMemberSelection selection = new KnltbMemberSelection();
			selection.isCurrentUser(searchIsCurrentUser);
			c = new KnltbMemberCursor(contentResolver.query(KnltbMemberColumns.CONTENT_URI, KnltbMemberColumns.FULL_PROJECTION, selection.sel(), selection.args(), null));
			retVal = c.getAll(contentResolver, false, recursionDepth);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return retVal;
	}

	/**
	 * Writes only last_searched, to every row whose ID matches this object's ID. Returns the
	 * number of rows updated.
	 */
	public int updateLastSearched(ContentResolver contentResolver) {
		KnltbMemberContentValues values = new KnltbMemberContentValues();
		values.putLastSearched(lastSearched);
		return contentResolver.update(KnltbMemberColumns.CONTENT_URI, values.values(), getUniqueSelection().sel(), getUniqueSelection().args());
	}

}
