/*
 * Maps one phone record to JSON and to the content provider, and builds batched insert or update
 * operations that also save a linked member and location. save() has addAllContentOperations fill
 * an operation list and a map from each model to its operation index, so each model is written
 * once even when models refer to each other. After applyBatch, every model whose result carries a
 * uri takes its new database id from that uri. When a parent has no id yet, an extra update links
 * the phone to the parent's insert through back references. saveInBackground runs save on the
 * provider's db handler and posts the callback to the calling thread's looper.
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
public class KnltbPhone extends KnltbPhoneSkeleton implements DatabaseModel {
	/**
	 * Log tag; save failures are logged under it.
	 */
	private static final String TAG = KnltbPhone.class.getSimpleName();

	/**
	 * Linked member object; when it is non-null, addAllContentOperations also saves it and
	 * setValues takes the parent column from its _id.
	 */
	public KnltbMember parentMember;
	/**
	 * Stored foreign key, used by getParentMember to load the member lazily when parentMember is
	 * null.
	 */
	public long parentMemberDbId;

	public KnltbLocation parentLocation;
	public long parentLocationDbId;

	/**
	 * When non-null, limits the columns that getContentValues() writes, and is added to the
	 * columns passed to addAllContentOperations.
	 */
	private List<String> mSaveColumns;

	@Override
	public void setSaveColumns(List<String> saveColumns) {
		mSaveColumns = saveColumns;
	}

	public List<String> getSaveColumns() {
		return mSaveColumns;
	}

	public String toJson() {
		return GsonHelper.getInstance().toJson(this);
	}

	public static KnltbPhone fromJson(String json) {
		return GsonHelper.getInstance().fromJson(json, KnltbPhone.class);
	}

	/**
	 * Saves every column unless mSaveColumns is set, with no back reference.
	 */
	public int addAllContentOperations(HashMap<DatabaseModel, Integer> items, ArrayList<ContentProviderOperation> operations) {
		return addAllContentOperations(items, operations, null, 0, null);
	}

	@Override
	public int addAllContentOperations(HashMap<DatabaseModel, Integer> items, ArrayList<ContentProviderOperation> operations, List<String> columns) {
		return addAllContentOperations(items, operations, null, 0, columns);
	}

	/**
	 * Returns the index in operations of this phone's own insert or update. If items already holds
	 * this phone, nothing is added and the stored index is returned, which stops loops and
	 * duplicate writes.
	 */
	public int addAllContentOperations(HashMap<DatabaseModel, Integer> items, ArrayList<ContentProviderOperation> operations, String backRefKey, int backRefPosition, List<String> columns) {
		Integer operationIndex = items.get(this);
		if (operationIndex == null) {
			// mSaveColumns is appended to a copy of the caller's columns list.
			if (mSaveColumns != null) {
				if (columns == null) {
					// With no caller list, mSaveColumns is used as it is, not copied.
					columns = mSaveColumns;
				} else {
					columns = new ArrayList<>(columns);
					columns.addAll(mSaveColumns);
				}
			}

			// Read before the add, so it equals the position the new operation takes; with an
			// empty list it is 0.
			operationIndex = operations.size();

			KnltbPhoneContentValues contentValues = getContentValues(columns);
			ContentProviderOperation.Builder builder;
			// _id 0 marks a row not yet stored, so it is inserted and the database assigns the id;
			// otherwise the row with that _id is updated.
			if (_id == 0) {
				builder = ContentProviderOperation.newInsert(KnltbPhoneColumns.CONTENT_URI).withValues(contentValues.values());
			} else {
				builder = ContentProviderOperation.newUpdate(KnltbPhoneColumns.CONTENT_URI).withValues(contentValues.values())
						.withSelection("_id=?", new String[]{String.valueOf(_id)});
			}

			// Fills backRefKey from the result of the operation at backRefPosition, so a value can
			// come from an insert earlier in the same batch.
			if (backRefKey != null) {
				builder.withValueBackReference(backRefKey, backRefPosition);
			}

			operations.add(builder.build());

			// Registered before the parents are visited, so a parent that leads back to this phone
			// finds it in items and stops.
			items.put(this, operationIndex);

			if (parentMember != null) {
				// Gives the index of the member's own operation, whether just added or already
				// queued.
				int itemOperationIndex = parentMember.addAllContentOperations(items, operations);

				// An unstored member made setValues write null for the parent column, so this
				// update fills it from the member's insert. Example: phone insert at 0, member
				// insert at 1, this update at 2 selects the _id made by result 0 and sets
				// parent_member__id from result 1.
				if (parentMember._id == 0) {
					builder = ContentProviderOperation.newUpdate(KnltbPhoneColumns.CONTENT_URI);

					if (_id == 0) {
						// The one-slot argument array is filled by the back reference with the id
						// returned by this phone's insert.
						builder.withSelection("_id=?", new String[1]).withSelectionBackReference(0, operationIndex);
					} else {
						builder.withSelection("_id=?", new String[]{String.valueOf(_id)});
					}

					builder.withValueBackReference(KnltbPhoneColumns.PARENT_MEMBER__ID, itemOperationIndex);

					operations.add(builder.build());
				}
			}

			// Same linking as for the member, for the location column.
			if (parentLocation != null) {
				int itemOperationIndex = parentLocation.addAllContentOperations(items, operations);

				if (parentLocation._id == 0) {
					builder = ContentProviderOperation.newUpdate(KnltbPhoneColumns.CONTENT_URI);

					if (_id == 0) {
						builder.withSelection("_id=?", new String[1]).withSelectionBackReference(0, operationIndex);
					} else {
						builder.withSelection("_id=?", new String[]{String.valueOf(_id)});
					}

					builder.withValueBackReference(KnltbPhoneColumns.PARENT_LOCATION__ID, itemOperationIndex);

					operations.add(builder.build());
				}
			}
		}
		// Returns the index already stored in items when this phone was queued before.
		return operationIndex;
	}

	/**
	 * Loads the member only once, and only when a stored id and a resolver exist; otherwise
	 * returns whatever parentMember holds, possibly null.
	 */
	public KnltbMember getParentMember(@Nullable ContentResolver contentResolver) {
		if (parentMember == null && parentMemberDbId != 0 && contentResolver != null) {
			parentMember = KnltbMember.getByDbId(contentResolver, parentMemberDbId);
		}
		return parentMember;
	}

	/**
	 * Same lazy load as getParentMember, for the location.
	 */
	public KnltbLocation getParentLocation(@Nullable ContentResolver contentResolver) {
		if (parentLocation == null && parentLocationDbId != 0 && contentResolver != null) {
			parentLocation = KnltbLocation.getByDbId(contentResolver, parentLocationDbId);
		}
		return parentLocation;
	}

	public ContentProviderResult save(ContentResolver contentResolver) {
		return save(contentResolver, null);
	}

	/**
	 * Returns the result of this phone's own operation, or null when the batch fails; the failure
	 * is logged, not thrown.
	 */
	public ContentProviderResult save(ContentResolver contentResolver, List<String> columns) {
		ContentProviderResult result = null;

			onBeforeSave(contentResolver);

			// Fresh map and list, so this phone's operation lands at index 0.
			HashMap<DatabaseModel, Integer> items = new HashMap<>();
			ArrayList<ContentProviderOperation> operations = new ArrayList<>();
			addAllContentOperations(items, operations, null, 0, columns);

			try {
				ContentProviderResult[] results = contentResolver.applyBatch("nl.jalrivio.knltb.malden.db", operations);

				// Update results carry no uri, so models that were already stored keep their ids.
				for (DatabaseModel item : items.keySet()) {
					int index = items.get(item);
					if (results[index] != null && results[index].uri != null) {
						item.setDbId(ContentUris.parseId(results[index].uri));
					}
				}

				// Index 0 is this phone's own insert or update because the list started empty.
				result = results[0];
			} catch (RemoteException|OperationApplicationException e) {
				Log.e(TAG, "Saving phone failed", e);
			}

		return result;
	}

	public void saveInBackground(final ContentResolver contentResolver, @Nullable final AbstractSkeleton.SaveCallback callback) {
		saveInBackground(contentResolver, null, callback);
	}

	public void saveInBackground(final ContentResolver contentResolver, final List<String> columns, @Nullable final AbstractSkeleton.SaveCallback callback) {
		// A handler is made only when there is a callback, bound to the looper of the calling
		// thread so the callback runs there.
		final Handler myHandler = callback == null ? null : new Handler(Looper.myLooper());
		final Handler handler = myHandler;

		final Runnable saveRunnable = new Runnable() {
			@Override
			public void run() {
				final ContentProviderResult result = save(contentResolver, columns);
				if (handler != null && callback != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.saved(result);
						}
					});
				}
			}
		};

		// The save itself runs on the provider's db handler, not on the calling thread.
		KnltbDbProvider.getDbHandler().post(saveRunnable);
	}

	@Override
	public final KnltbPhoneContentValues getContentValues() {
		// Honours mSaveColumns when set; otherwise every column is written.
		return mSaveColumns == null ? KnltbPhoneContentValues.aquire(this) : KnltbPhoneContentValues.aquire(this, mSaveColumns);
	}

	public final KnltbPhoneContentValues getContentValues(List<String> columns) {
		return KnltbPhoneContentValues.aquire(this, columns);
	}

	@Override
	public final Uri getContentUri() {
		return KnltbPhoneColumns.CONTENT_URI;
	}

	@Override
	public final KnltbPhoneSelection newSelectionInstance() {
		return new KnltbPhoneSelection();
	}

	@Override
	public final KnltbPhoneSelection getUniqueSelection() {
		// Matches on the "id" column, not on the database _id.
		return getUniqueSelection(getContentValues().values());
	}

	public final KnltbPhoneSelection getUniqueSelection(ContentValues values) {
		KnltbPhoneSelection selection = new KnltbPhoneSelection();
		selection.id(values.getAsString(KnltbPhoneColumns.ID));
		return selection;
	}

	/**
	 * Loads with recursion depth 1 and no sort order.
	 */
	public static List<KnltbPhone> getAll(ContentResolver contentResolver) {
		return getAll(contentResolver, 1);
	}

	public static List<KnltbPhone> getAll(ContentResolver contentResolver, int recursionDepth) {
		return getAll(contentResolver, recursionDepth, null);
	}

	public static List<KnltbPhone> getAll(ContentResolver contentResolver, String sortOrder) {
		return getAll(contentResolver, 1, sortOrder);
	}

	/**
	 * Returns null on any exception instead of throwing; the cursor is closed in every case.
	 */
	public static List<KnltbPhone> getAll(ContentResolver contentResolver, int recursionDepth, String sortOrder) {
		KnltbPhoneCursor c = null;
		try {
			KnltbPhoneSelection selection = new KnltbPhoneSelection();
			c = new KnltbPhoneCursor(contentResolver.query(KnltbPhoneColumns.CONTENT_URI, KnltbPhoneColumns.FULL_PROJECTION,
					selection.sel(), selection.args(), sortOrder));
			return c.getAll(contentResolver, false, recursionDepth);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public static KnltbPhone getByDbId(ContentResolver contentResolver, long id) {
		return getByDbId(contentResolver, id, 1);
	}

	/**
	 * Returns null when no row has this _id, since reading position 0 of an empty cursor throws
	 * CursorIndexOutOfBoundsException.
	 */
	public static KnltbPhone getByDbId(ContentResolver contentResolver, long id, int recursionDepth) {
		KnltbPhoneSelection selection = new KnltbPhoneSelection();
		selection._id(id);
		KnltbPhoneCursor cursor = selection.query(contentResolver, KnltbPhoneColumns.FULL_PROJECTION);
		try {
			return cursor.get(contentResolver, 0, recursionDepth);
		} catch (CursorIndexOutOfBoundsException e) {
			return null;
		} finally {
			cursor.close();
		}
	}

}
