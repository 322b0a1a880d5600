/*
 * Maps a club dashboard row to a model object and writes it, its club and its five child lists
 * back through the content provider in one batch. save collects operations through
 * addAllContentOperations, which records each visited model's operation index in insertedItems so
 * later operations can back-reference inserted ids; it then applies the batch and copies new ids
 * onto models whose result carries a uri. The getters lazily load related rows through a
 * ContentResolver and cache them in fields, and the static queries build models from a cursor.
 * saveInBackground runs save on the provider's database handler and reports back on the caller's
 * looper.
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
public class KnltbClubDashboard extends KnltbClubDashboardSkeleton implements DatabaseModel {

	private static final String TAG = "KnltbClubDashboard";

	// Columns to save when no explicit columns are given
	private List<String> mSaveColumns;

	/**
	 * Columns set here are merged into every addAllContentOperations call and also used by
	 * getContentValues().
	 */
	@Override
	public void setSaveColumns(List<String> columns) {
		mSaveColumns = columns;
	}
	public List<String> getSaveColumns() {
		return mSaveColumns;
	}

	public String toJson() {
		return GsonHelper.getInstance().toJson(this);
	}
	public static KnltbClubDashboard fromJson(String json) {
		return GsonHelper.getInstance().fromJson(json, KnltbClubDashboard.class);
	}

	/* CONTENT OPERATIONS */

	// Do saves
	public int addAllContentOperations(HashMap<DatabaseModel, Integer> insertedItems, ArrayList<ContentProviderOperation> operations) {
		return addAllContentOperations(insertedItems, operations, null, 0, null);
	}
	@Override
	public int addAllContentOperations(HashMap<DatabaseModel, Integer> insertedItems, ArrayList<ContentProviderOperation> operations, List<String> saveColumns) {
		return addAllContentOperations(insertedItems, operations, null, 0, saveColumns);
	}
	/**
	 * Appends this dashboard's operations to operations and returns the index of its own insert or
	 * update there, which callers use as a back-reference. A model already in insertedItems
	 * returns its first index and adds nothing, so a model reached twice gets one operation. This
	 * row's operation comes first, then the club's, then the children's, so every back-reference
	 * points to an earlier index.
	 */
	public int addAllContentOperations(HashMap<DatabaseModel, Integer> insertedItems, ArrayList<ContentProviderOperation> operations, String backReferenceColumnName, int backReferenceIndex, List<String> saveColumns) {
		Integer operationId = insertedItems.get(this);
		if (operationId == null) {

			// Merge the model's own save columns
			if (mSaveColumns != null) {
				if (saveColumns == null) {
					saveColumns = mSaveColumns;
				} else {
					// Appends to a copy of the passed list, so the caller's list stays as it was.
					saveColumns = new ArrayList<>(saveColumns);
					saveColumns.addAll(mSaveColumns);
				}
			}

			// Index of this item's operation
			operationId = operations.size();

			// Values for only the chosen columns; when club__id is among them, a club without an
			// _id is written as null here and patched by the update further down.
			KnltbClubDashboardContentValues contentValues = getContentValues(saveColumns);

			// Do insert or update
			ContentProviderOperation.Builder builder;
			// An _id of 0 marks a row that is not stored yet, so it is inserted; otherwise the
			// existing row is updated, matched by its _id.
			if (_id == 0) {
				builder = ContentProviderOperation.newInsert(KnltbClubDashboardColumns.CONTENT_URI)
					.withValues(contentValues.values());
			} else {
				builder = ContentProviderOperation.newUpdate(KnltbClubDashboardColumns.CONTENT_URI)
					.withValues(contentValues.values())
					.withSelection(KnltbClubDashboardColumns._ID + "=?", new String[] { String.valueOf(_id) });
			}

			// Add back-reference to parent item
			if (backReferenceColumnName != null) {
				// back-reference
				builder.withValueBackReference(backReferenceColumnName, backReferenceIndex);
			}

			operations.add(builder.build());
			// Recorded before the club and children are visited, so a path that leads back to this
			// dashboard finds it here and stops.
			insertedItems.put(this, operationId);

			// Do related items
			if (club != null) {
				// Add operations for the related item
				int relatedRefId;
				// relatedRefId is the index the club's operation has in the batch, whether it was
				// added now or earlier.
				relatedRefId = club.addAllContentOperations(insertedItems, operations);

				// If this new reference was not saved, add an operation to save it
				if (club._id == 0) {
					// Build the operation
					builder = ContentProviderOperation.newUpdate(KnltbClubDashboardColumns.CONTENT_URI);

					// Set parent id to the proper reference
					if(_id == 0) {
						// For a new dashboard the row id is not known yet, so the single selection
						// arg is filled from the insert result at operationId. Example: from an
						// empty batch the dashboard insert is at 0; if the club adds only its own
						// insert it sits at 1, and this update at 2 sets club__id from result 1 on
						// the row whose _id is result 0.
						builder.withSelection(KnltbClubDashboardColumns._ID + "=?", new String[1])
							.withSelectionBackReference(0, operationId);
					} else {
						// A stored dashboard is matched by its own _id; only club__id comes from a
						// back-reference.
						builder.withSelection(KnltbClubDashboardColumns._ID + "=?", new String[] { String.valueOf(_id) });
					}

					// Add back references
					builder.withValueBackReference(KnltbClubDashboardColumns.CLUB__ID, relatedRefId);
					// Needed because the values above stored null for a club that had no _id yet.
					operations.add(builder.build());
				}
			}
			// For a new dashboard each child's parent_club_dashboard__id is taken from this
			// dashboard's insert result. For a stored dashboard the children take its row id from
			// parentClubDashboard instead.
			String childBackReferenceColumnName = _id == 0 ? "parent_club_dashboard__id" : null;
			// Each child is pointed at this dashboard before it builds its operations and gets
			// operationId as its back-reference index; children are passed null save columns, so
			// the columns given to this call do not reach them.
			if (buddies != null) {
				for (KnltbMember childMember : buddies) {
					childMember.parentClubDashboard = this;
					childMember.addAllContentOperations(insertedItems, operations, childBackReferenceColumnName, operationId, null);
				}
			}
			if (clubNews != null) {
				for (KnltbNewsItem childKnltbNewsItem : clubNews) {
					childKnltbNewsItem.parentClubDashboard = this;
					childKnltbNewsItem.addAllContentOperations(insertedItems, operations, childBackReferenceColumnName, operationId, null);
				}
			}
			if (clubEvents != null) {
				for (KnltbEvent childKnltbEvent : clubEvents) {
					childKnltbEvent.parentClubDashboard = this;
					childKnltbEvent.addAllContentOperations(insertedItems, operations, childBackReferenceColumnName, operationId, null);
				}
			}
			if (federationNews != null) {
				for (KnltbNewsItem childKnltbNewsItem : federationNews) {
					childKnltbNewsItem.parentClubDashboard = this;
					childKnltbNewsItem.addAllContentOperations(insertedItems, operations, childBackReferenceColumnName, operationId, null);
				}
			}
			if (federationEvents != null) {
				for (KnltbEvent childKnltbEvent : federationEvents) {
					childKnltbEvent.parentClubDashboard = this;
					childKnltbEvent.addAllContentOperations(insertedItems, operations, childBackReferenceColumnName, operationId, null);
				}
			}
		}
		// Either the index just assigned or the one already found in insertedItems.
		return operationId;
	}

	/*
	 * GETTERS
	 */

	// Foreign key(s) (down)
	public long clubDbId;

	/* Foreign references */
	public KnltbClub getClub(@Nullable ContentResolver contentResolver) {
		// Loads the club once, and only when none is cached, a nonzero clubDbId is known and a
		// resolver is given; otherwise returns the cached value, which may be null.
		if (club == null && clubDbId != 0 && contentResolver != null) {
			club = KnltbClub.getByDbId(contentResolver, clubDbId);
		}
		return club;
	}
	public List<KnltbMember> getBuddies(@Nullable ContentResolver contentResolver) {
		// Depth 0 here reaches the query as -1.
		return getBuddies(contentResolver, 0);
	}
	public List<KnltbMember> getBuddies(@Nullable ContentResolver contentResolver, int recursionDepth) {
		
		// If we don't have this yet, retrieve it
		if (buddies == null && contentResolver != null) {
			// Children whose parent dashboard equals this _id, loaded one level shallower than
			// this call; the list stays cached, so a later call with another depth returns the
			// same list.
			buddies = new KnltbMemberSelection().parentClubDashboard(_id).query(contentResolver).getAll(contentResolver, true, recursionDepth - 1);
		}

		// Return the result
		return buddies;
	}
	public List<KnltbNewsItem> getClubNews(@Nullable ContentResolver contentResolver) {
		return getClubNews(contentResolver, 0);
	}
	public List<KnltbNewsItem> getClubNews(@Nullable ContentResolver contentResolver, int recursionDepth) {
		
		// If we don't have this yet, retrieve it
		if (clubNews == null && contentResolver != null) {
			// Same lazy load as getBuddies, for news items linked to this dashboard.
			clubNews = new KnltbNewsItemSelection().parentClubDashboard(_id).query(contentResolver).getAll(contentResolver, true, recursionDepth - 1);
		}

		// Return the result
		return clubNews;
	}
	public List<KnltbEvent> getClubEvents(@Nullable ContentResolver contentResolver) {
		return getClubEvents(contentResolver, 0);
	}
	public List<KnltbEvent> getClubEvents(@Nullable ContentResolver contentResolver, int recursionDepth) {
		
		// If we don't have this yet, retrieve it
		if (clubEvents == null && contentResolver != null) {
			// Same lazy load as getBuddies, for events linked to this dashboard.
			clubEvents = new KnltbEventSelection().parentClubDashboard(_id).query(contentResolver).getAll(contentResolver, true, recursionDepth - 1);
		}

		// Return the result
		return clubEvents;
	}
	public List<KnltbNewsItem> getFederationNews(@Nullable ContentResolver contentResolver) {
		return getFederationNews(contentResolver, 0);
	}
	public List<KnltbNewsItem> getFederationNews(@Nullable ContentResolver contentResolver, int recursionDepth) {
		
		// If we don't have this yet, retrieve it
		if (federationNews == null && contentResolver != null) {
			federationNews = new KnltbNewsItemSelection().parentClubDashboard(_id).query(contentResolver).getAll(contentResolver, true, recursionDepth - 1);
		}

		// Return the result
		return federationNews;
	}
	public List<KnltbEvent> getFederationEvents(@Nullable ContentResolver contentResolver) {
		return getFederationEvents(contentResolver, 0);
	}
	public List<KnltbEvent> getFederationEvents(@Nullable ContentResolver contentResolver, int recursionDepth) {
		
		// If we don't have this yet, retrieve it
		if (federationEvents == null && contentResolver != null) {
			federationEvents = new KnltbEventSelection().parentClubDashboard(_id).query(contentResolver).getAll(contentResolver, true, recursionDepth - 1);
		}

		// Return the result
		return federationEvents;
	}

	/*
	 * SAVE CALLS
	 */

	public ContentProviderResult save(ContentResolver contentResolver) {
		return save(contentResolver, null);
	}
	/**
	 * Builds one batch for this dashboard and everything reachable from it, applies it, then
	 * writes generated ids back. Returns the result of operation 0, which is this dashboard's own
	 * insert or update because the list starts empty; returns null if the batch throws.
	 */
	public ContentProviderResult save(ContentResolver contentResolver, List<String> saveColumns) {
		ContentProviderResult firstResult = null;

		// Call the item's presave method
		onBeforeSave(contentResolver);

		// Get the operations you need
		HashMap<DatabaseModel, Integer> insertedItems = new HashMap<>();
		// insertedItems maps each model to its position in operations, which is also its position
		// in the results array.
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();
		addAllContentOperations(insertedItems, operations, null, 0, saveColumns);
		
		// Perform the actions
		try {
			// The authority must match the one in KnltbClubDashboardColumns.CONTENT_URI. If the
			// batch fails, the exception is logged and null is returned.
			ContentProviderResult[] results = contentResolver.applyBatch("nl.jalrivio.knltb.malden.db", operations);

			// Store all inserted id's
			for (DatabaseModel item : insertedItems.keySet()) {
				// Only results with a uri, as inserts give, carry a new id; for updated rows the
				// model keeps the id it had.
				int pos = insertedItems.get(item);
				if (results[pos] != null && results[pos].uri != null) {
					item.setDbId(ContentUris.parseId(results[pos].uri));
				}
			}

			// Get the correct result
			firstResult = results[0];

		} catch (RemoteException e) {
			Log.e(TAG, "Saving club dashboard failed", e);
		} catch (OperationApplicationException e) {
			Log.e(TAG, "Saving club dashboard failed", e);
		}

		return firstResult;
	}

	public void saveInBackground(final ContentResolver contentResolver, @Nullable final AbstractSkeleton.SaveCallback callback) {
		saveInBackground(contentResolver, null, callback);
	}
	/**
	 * The save runs on the provider's database handler. A Handler on the calling thread's looper
	 * is made only when a callback exists, so saved(result) is delivered back on the caller's
	 * thread; result is null if the batch failed.
	 */
	public void saveInBackground(final ContentResolver contentResolver, final List<String> saveColumns, @Nullable final AbstractSkeleton.SaveCallback callback) {

		// Try to get a handler
		final Handler myHandler = (callback == null ? null : new Handler(Looper.myLooper()));

		KnltbDbProvider.getDbHandler().post(new Runnable() {
			public void run() {
				// Save
				final ContentProviderResult result = save(contentResolver, saveColumns);

				// Inform callback that we're done
				if(myHandler != null && callback != null) {
					myHandler.post(new Runnable() {
						public void run() {
							callback.saved(result);
						}
					});
				}
			}
		});
	}

	/*
	 * CONTENT VALUES AND SELECTIONS
	 */

	@Override
	public final KnltbClubDashboardContentValues getContentValues() {
		// Uses the model's own save columns when set, else all columns.
		return mSaveColumns == null ? KnltbClubDashboardContentValues.aquire(this)
			: KnltbClubDashboardContentValues.aquire(this, mSaveColumns);
	}
	public final KnltbClubDashboardContentValues getContentValues(List<String> columns) {
		return KnltbClubDashboardContentValues.aquire(this, columns);
	}

	@Override
	public final Uri getContentUri() {
		return KnltbClubDashboardColumns.CONTENT_URI;
	}

	@Override
	public final KnltbClubDashboardSelection newSelectionInstance() {
		return new KnltbClubDashboardSelection();
	}

	@Override
	public final KnltbClubDashboardSelection getUniqueSelection() {
		return getUniqueSelection(getContentValues().values());
	}
	public final KnltbClubDashboardSelection getUniqueSelection(ContentValues values) {
		// This model has no unique columns
		KnltbClubDashboardSelection selection = new KnltbClubDashboardSelection();
		return selection;
	}

	/*
	 * QUERIES
	 */

	public static List<KnltbClubDashboard> getAll(ContentResolver contentResolver) {
		return getAll(contentResolver, 1);
	}
	public static List<KnltbClubDashboard> getAll(ContentResolver contentResolver, int recursionDepth) {
		return getAll(contentResolver, recursionDepth, null);
	}
	public static List<KnltbClubDashboard> getAll(ContentResolver contentResolver, String sortOrder) {
		return getAll(contentResolver, 1, sortOrder);
	}
	/**
	 * Reads every row with the full projection and builds models down to recursionDepth (1 from
	 * the shorter overloads). Any exception is printed and gives null rather than an empty list;
	 * the cursor is closed either way.
	 */
	public static List<KnltbClubDashboard> getAll(ContentResolver contentResolver, int recursionDepth, String sortOrder) {
		KnltbClubDashboardCursor cursor = null;
		try {
			KnltbClubDashboardSelection selection = new KnltbClubDashboardSelection();
			cursor = new KnltbClubDashboardCursor(contentResolver.query(KnltbClubDashboardColumns.CONTENT_URI,
				KnltbClubDashboardColumns.FULL_PROJECTION, selection.sel(), selection.args(), sortOrder));
			return cursor.getAll(contentResolver, false, recursionDepth);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static KnltbClubDashboard getByDbId(ContentResolver contentResolver, long id) {
		return getByDbId(contentResolver, id, 1);
	}
	/**
	 * Reads row 0 of the _id match; a missing row surfaces as CursorIndexOutOfBoundsException and
	 * is returned as null, and the cursor is closed in both cases.
	 */
	public static KnltbClubDashboard getByDbId(ContentResolver contentResolver, long id, int recursionDepth) {
		KnltbClubDashboardSelection selection = new KnltbClubDashboardSelection();
		selection._id(id);
		KnltbClubDashboardCursor cursor = selection.query(contentResolver, KnltbClubDashboardColumns.FULL_PROJECTION);
		try {
			return cursor.get(contentResolver, 0, recursionDepth);
		} catch (CursorIndexOutOfBoundsException e) {
			return null;
		} finally {
			cursor.close();
		}
	}
}
