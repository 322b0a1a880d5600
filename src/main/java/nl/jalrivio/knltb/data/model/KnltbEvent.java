package nl.jalrivio.knltb.data.model;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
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
 * A single KNLTB event.
 */
@JsonPathObject
public class KnltbEvent extends KnltbEventSkeleton implements DatabaseModel {

    @SuppressWarnings("unused")
    private final static String TAG = KnltbEvent.class.getSimpleName();

    public long parentClubDashboardDbId;

    /**
     * A pointer to this model's parent club dashboard.
     */
	public KnltbClubDashboard parentClubDashboard;

    /**
     * The database id of the club that holds the event.
     */
	public long parentClubDbId;

    /**
     * The club that holds the event.
     */
	public KnltbClub parentClub;

	private List<String> mSaveColumns;

	@Override
	public void setSaveColumns(List<String> saveColumns) {
		mSaveColumns = saveColumns;
	}

	public List<String> getSaveColumns() {
		return mSaveColumns;
	}

    /**
     * Convert this object to JSON representation.
     * @return a JSON string with this object's data.
     */
    public String toJson() {
        return GsonHelper.getInstance().toJson(this);
    }

    /**
     * Construct a model object from a JSON representation.
     * @param json A JSON representation of this model.
     * @return the model object from the JSON string.
     */
    public static KnltbEvent fromJson(String json) {
        return GsonHelper.getInstance().fromJson(json, KnltbEvent.class);
    }

    /**
     * Should not be called directly, recommended to use save() or saveInBackground() on this model object instead.
     * Only use this function if you know what to do with the result!
     * @param items item - operation index map
     * @param operations List of operations
     * @return the index of the operation that saves this model.
     */
	public int addAllContentOperations(HashMap<DatabaseModel, Integer> items, ArrayList<ContentProviderOperation> operations) {
		return addAllContentOperations(items, operations, null, 0, null);
	}

    /**
     * Should not be called directly, recommended to use save() or saveInBackground() on this model object instead.
     * Only use this function if you know what to do with the result!
     * @param items item - operation index map
     * @param operations List of operations
     * @return the index of the operation that saves this model.
     */
	@Override
	public int addAllContentOperations(HashMap<DatabaseModel, Integer> items, ArrayList<ContentProviderOperation> operations, List<String> saveOnlyColumns) {
		return addAllContentOperations(items, operations, null, 0, saveOnlyColumns);
	}

    /**
     * Should not be called directly, recommended to use save() or saveInBackground() on this model object instead.
     * Only use this function if you know what to do with the result!
     * @param items item - operation index map
     * @param operations List of operations
     * @return the index of the operation that saves this model.
     */
	public int addAllContentOperations(HashMap<DatabaseModel, Integer> items, ArrayList<ContentProviderOperation> operations, String backRefKey, int backRefPosition, List<String> saveOnlyColumns) {
		// If this model is already queued, its existing index is returned and nothing is added
		// again. This keeps shared models from being written twice and stops the recursion when a
		// child links back to this event.
		Integer operationIndex = items.get(this);
		if (null == operationIndex) {
			if (null != mSaveColumns) {
				if (null == saveOnlyColumns) {
					saveOnlyColumns = mSaveColumns;
				} else {
					// mSaveColumns is appended to a copy of the caller's list.
					saveOnlyColumns = new ArrayList<>(saveOnlyColumns);
					saveOnlyColumns.addAll(mSaveColumns);
				}
			}
			// This is taken before the add below, so it is the position this model's own insert or
			// update will occupy. Later back references in the same batch point at it.
			operationIndex = operations.size();
			KnltbEventContentValues values = getContentValues(saveOnlyColumns);
			ContentProviderOperation.Builder builder;
			// An _id of 0 means the row does not exist yet, so it is inserted. Any other value
			// updates the row with that _id.
			if (0L == _id) {
				builder = ContentProviderOperation.newInsert(KnltbEventColumns.CONTENT_URI).withValues(values.values());
			} else {
				builder = ContentProviderOperation.newUpdate(KnltbEventColumns.CONTENT_URI).withValues(values.values())
						.withSelection(KnltbEventColumns._ID + "=?", new String[]{String.valueOf(_id)});
			}
			// This fills the column named by backRefKey with the id produced by the operation at
			// backRefPosition, such as the parent event's insert.
			if (backRefKey != null) {
				builder.withValueBackReference(backRefKey, backRefPosition);
			}

			operations.add(builder.build());
			// The index is recorded before the relations are queued, so a relation that reaches
			// this model again gets this index instead of recursing.
			items.put(this, operationIndex);

			if (null != parentClubDashboard) {
				int itemOperationIndex = parentClubDashboard.addAllContentOperations(items, operations);
				// A new dashboard has no row id until the batch runs. A second update therefore
				// copies its generated id into this event's foreign key once both rows exist.
				if (0L == parentClubDashboard._id) {
					builder = ContentProviderOperation.newUpdate(KnltbEventColumns.CONTENT_URI);
					if (0L == _id) {
						// The single placeholder argument is replaced by the id from this event's
						// own insert, so the update finds the new row.
						builder.withSelection(KnltbEventColumns._ID + "=?", new String[1]).withSelectionBackReference(0, operationIndex);
					} else {
						builder.withSelection(KnltbEventColumns._ID + "=?", new String[]{String.valueOf(_id)});
					}
					builder.withValueBackReference(KnltbEventColumns.PARENT_CLUB_DASHBOARD__ID, itemOperationIndex);
					operations.add(builder.build());
				}
			}

			if (null != organizers) {
				// For a new event, each organizer's parent_event__id is filled from this event's
				// insert result. For a stored event, whose update result carries no id, a follow-up
				// update writes its _id. An organizer carries only its id, number, names and avatar,
				// so only these are written over a stored member.
				List<String> organizerColumns = KnltbMemberColumns.getColumns("id", "federation_membership_number",
						"first_name", "infix", "last_name", "prefix", "display_name", "full_name", "avatar_url");
				for (KnltbMember model : organizers) {
					int itemOperationIndex = model.addAllContentOperations(items, operations, 0L == _id ? "parent_event__id" : null, operationIndex, organizerColumns);
					if (0L != _id) {
						builder = ContentProviderOperation.newUpdate(KnltbMemberColumns.CONTENT_URI).withValue(KnltbMemberColumns.PARENT_EVENT__ID, _id);
						if (0L == model._id) {
							builder.withSelection(KnltbMemberColumns._ID + "=?", new String[1]).withSelectionBackReference(0, itemOperationIndex);
						} else {
							builder.withSelection(KnltbMemberColumns._ID + "=?", new String[]{String.valueOf(model._id)});
						}
						operations.add(builder.build());
					}
					model.parentEvent = this;
				}
			}

			if (null != attachments) {
				// For a stored event the attachments take its row id from parentEvent instead.
				for (KnltbAttachment model : attachments) {
					model.parentEvent = this;
					model.addAllContentOperations(items, operations, 0L == _id ? "parent_event__id" : null, operationIndex, null);
				}
			}

			// Tag links are rebuilt from scratch. Existing join rows for this event are deleted
			// first, and then one row is inserted per tag. The delete has to come before the
			// inserts in the list, or it would remove the new links.
			if (null != tags) {
				// First clear the references in the database to be ready for update
				builder = ContentProviderOperation.newDelete(RefKnltbEventTagsColumns.CONTENT_URI);
				builder.withSelection("parent_id=?", new String[]{String.valueOf(_id)});
				// For a new event the "0" argument is replaced by the id from this event's insert.
				if (0L == _id) {
					builder.withSelectionBackReference(0, operationIndex);
				}
				operations.add(builder.build());

				for (KnltbEventType model : tags) {
					int itemOperationIndex = model.addAllContentOperations(items, operations);
					builder = ContentProviderOperation.newInsert(RefKnltbEventTagsColumns.CONTENT_URI);
					if (0L == _id) {
						builder.withValueBackReference("parent_id", operationIndex);
					} else {
						builder.withValue("parent_id", _id);
					}
					if (0L == model._id) {
						builder.withValueBackReference("child_id", itemOperationIndex);
					} else {
						builder.withValue("child_id", model._id);
					}
					operations.add(builder.build());
				}
			}

			// This follows the same pattern as the club dashboard above. A new club gets its id
			// linked into parent_club__id by a follow-up update.
			if (null != parentClub) {
				int itemOperationIndex = parentClub.addAllContentOperations(items, operations);
				if (0L == parentClub._id) {
					builder = ContentProviderOperation.newUpdate(KnltbEventColumns.CONTENT_URI);
					if (0L == _id) {
						builder.withSelection(KnltbEventColumns._ID + "=?", new String[1]).withSelectionBackReference(0, operationIndex);
					} else {
						builder.withSelection(KnltbEventColumns._ID + "=?", new String[]{String.valueOf(_id)});
					}
					builder.withValueBackReference(KnltbEventColumns.PARENT_CLUB__ID, itemOperationIndex);
					operations.add(builder.build());
				}
			}

		}
        // This is either the freshly assigned index or the one found in items at entry.
        return operationIndex;
	}

    /**
     * Get the related KnltbClubDashboard.
     * @param contentResolver the content resolver to query.
     * @return the related KnltbClubDashboard.
     */
	public KnltbClubDashboard getParentClubDashboard(@Nullable ContentResolver contentResolver) {
		// The dashboard is loaded at most once, and only when a db id is set and a resolver is
		// given. Otherwise the cached value, possibly null, is returned.
		if (null == parentClubDashboard && 0L != parentClubDashboardDbId && null != contentResolver) {
			parentClubDashboard = KnltbClubDashboard.getByDbId(contentResolver, parentClubDashboardDbId);
		}
		return parentClubDashboard;
	}

    /**
     * Get the related List of KnltbMembers.
     * @param contentResolver the content resolver to query.
     * @return the related List of KnltbMembers.
     */
	public List<KnltbMember> getOrganizers(@Nullable ContentResolver contentResolver) {
		return getOrganizers(contentResolver, 0);
	}

    /**
     * Get the related List of KnltbMembers.
     * @param contentResolver the content resolver to query.
     * @return the related List of KnltbMembers.
     */
	public List<KnltbMember> getOrganizers(@Nullable ContentResolver contentResolver, int depth) {
		// The query runs only while the list is unset; once loaded, the list is reused, even if
		// empty. The depth passed on is one less, so the default of 0 gives the children -1.
		if (null == organizers && null != contentResolver) {
			organizers = new KnltbMemberSelection().parentEvent(_id).query(contentResolver).getAll(contentResolver, true, depth - 1);
		}
		return organizers;
	}

    /**
     * Get the related List of KnltbAttachments.
     * @param contentResolver the content resolver to query.
     * @return the related List of KnltbAttachments.
     */
	public List<KnltbAttachment> getAttachments(@Nullable ContentResolver contentResolver) {
		return getAttachments(contentResolver, 0);
	}

    /**
     * Get the related List of KnltbAttachments.
     * @param contentResolver the content resolver to query.
     * @return the related List of KnltbAttachments.
     */
	public List<KnltbAttachment> getAttachments(@Nullable ContentResolver contentResolver, int depth) {
		if (null == attachments && null != contentResolver) {
			attachments = new KnltbAttachmentSelection().parentEvent(_id).query(contentResolver).getAll(contentResolver, true, depth - 1);
		}
		return attachments;
	}

	/**
	 * Get the related List of KnltbEventTypes.
	 * @param contentResolver the content resolver to query.
	 * @return the related List of KnltbEventTypes.
	 */
	public List<KnltbEventType> getTags(@Nullable ContentResolver contentResolver) {
		return getTags(contentResolver, 0);
	}

	/**
	 * Get the related List of KnltbEventTypes.
	 * @param contentResolver the content resolver to query.
	 * @return the related List of KnltbEventTypes.
	 */
	public List<KnltbEventType> getTags(@Nullable ContentResolver contentResolver, int depth) {
		if (null == tags && null != contentResolver) {
			Cursor cursor = contentResolver.query(KnltbEventTypeColumns.CONTENT_URI.buildUpon()
					.appendQueryParameter("ref_knltb_event_tags_parent_id", String.valueOf(_id))
					.build(), KnltbEventTypeColumns.FULL_PROJECTION, null, null, null);
			tags = (new KnltbEventTypeCursor(cursor)).getAll(contentResolver, true, depth - 1);
		}
		return tags;
	}

    /**
     * Get the related KnltbClub.
     * @param contentResolver the content resolver to query.
     * @return the related KnltbClub.
     */
	public KnltbClub getParentClub(@Nullable ContentResolver contentResolver) {
		if (null == parentClub && 0L != parentClubDbId && null != contentResolver) {
			parentClub = KnltbClub.getByDbId(contentResolver, parentClubDbId);
		}
		return parentClub;
	}

	/**
	 * Saves this model to the database. If this model was previously loaded from a cursor
	 * that contained related models, those related models will be saved too.
	 *
	 * @param contentResolver the content resolver to save with.
	 */
	public ContentProviderResult save(ContentResolver contentResolver) {
		return save(contentResolver, null);
	}

	/**
	 * Saves this model to the database. If this model was previously loaded from a cursor
	 * that contained related models, those related models will be saved too.
	 *
	 * @param contentResolver the content resolver to save with.
	 */
	public ContentProviderResult save(ContentResolver contentResolver, List<String> saveOnlyColumns) {
		ContentProviderResult result = null;
		onBeforeSave(contentResolver);
		// Process content operations for this model
		HashMap<DatabaseModel, Integer> items = new HashMap<>();
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();
		addAllContentOperations(items, operations, saveOnlyColumns);
		try {
			// Execute the operations
			ContentProviderResult[] results = contentResolver.applyBatch("nl.jalrivio.knltb.malden.db", operations);
			// Only operations that return a uri, such as inserts, give a new id. Models that were
			// updated keep the id they had.
			for (DatabaseModel item : items.keySet()) {
				int index = items.get(item);
				if (null != results[index] && null != results[index].uri) {
					item.setDbId(ContentUris.parseId(results[index].uri));
				}
			}

			// Return the result of the save operation for this model object.
			result = results[0];
		} catch (RemoteException | OperationApplicationException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Saves this model to the database in the background. If this model was previously loaded from a cursor
	 * that contained related models, those related models will be saved too.
	 *
	 * @param contentResolver the content resolver to save with.
	 * @param callback Callback to be called after saving.
	 */
	public void saveInBackground(final ContentResolver contentResolver, @Nullable final AbstractSkeleton.SaveCallback callback) {
		saveInBackground(contentResolver, null, callback);
	}

	/**
	 * Saves this model to the database in the background. If this model was previously loaded from a cursor
	 * that contained related models, those related models will be saved too.
	 *
	 * @param contentResolver the content resolver to save with.
	 * @param callback Callback to be called after saving.
	 */
	public void saveInBackground(final ContentResolver contentResolver, final List<String> saveOnlyColumns, @Nullable final AbstractSkeleton.SaveCallback callback) {
		// The callback is posted to the calling thread's looper, so that thread must have a Looper
		// when a callback is given. Without a callback, no Handler is made.
		final Handler myHandler = null == callback ? null : new Handler(Looper.myLooper());
		final Handler handler = myHandler;
		// The save itself runs on the provider's database handler, not on the calling thread.
		KnltbDbProvider.getDbHandler().post(new Runnable() {
			@Override
			public void run() {

				ContentProviderResult result = save(contentResolver, saveOnlyColumns);
				if (null != handler && null != callback) {
					handler.post(() -> callback.saved(result));
				}
			}
		});
	}

	@Override
	public final KnltbEventContentValues getContentValues() {
		// When save columns were set on this model, only those columns are put into the values.
		return (null == mSaveColumns) ? KnltbEventContentValues.aquire(this) : KnltbEventContentValues.aquire(this, mSaveColumns);
	}

	public final KnltbEventContentValues getContentValues(List<String> saveOnlyColumns) {
		return KnltbEventContentValues.aquire(this, saveOnlyColumns);
	}

	@Override
	public final Uri getContentUri() {
		return KnltbEventColumns.CONTENT_URI;
	}

	@Override
	public final KnltbEventSelection newSelectionInstance() {
		return new KnltbEventSelection();
	}

	@Override
	public final KnltbEventSelection getUniqueSelection() {
		// Uniqueness is matched on the "id" column, not on the local _id.
		return getUniqueSelection(getContentValues().values());
	}

	public final KnltbEventSelection getUniqueSelection(ContentValues contentValues) {
		KnltbEventSelection selection = new KnltbEventSelection();
		selection.id(contentValues.getAsString(KnltbEventColumns.ID));
		return selection;
	}

	public static List<KnltbEvent> getAll(ContentResolver contentResolver) {
		return getAll(contentResolver, 1);
	}

	public static List<KnltbEvent> getAll(ContentResolver contentResolver, int depth) {
		return getAll(contentResolver, depth, null);
	}

	public static List<KnltbEvent> getAll(ContentResolver contentResolver, String order) {
		return getAll(contentResolver, 1, order);
	}

	public static List<KnltbEvent> getAll(ContentResolver contentResolver, int depth, String order) {
		List<KnltbEvent> returnObject = null;
		KnltbEventCursor cursor = null;
		try {
			KnltbEventSelection selection = new KnltbEventSelection();
			cursor = new KnltbEventCursor(contentResolver.query(KnltbEventColumns.CONTENT_URI, KnltbEventColumns.FULL_PROJECTION, selection.sel(), selection.args(), order));
			returnObject = cursor.getAll(contentResolver, false, depth);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return returnObject;
	}

	public static KnltbEvent getByDbId(ContentResolver contentResolver, long dbId) {
		return getByDbId(contentResolver, dbId, 1);
	}

	public static KnltbEvent getByDbId(ContentResolver contentResolver, long dbId, int depth) {
		KnltbEventSelection selection = new KnltbEventSelection();
		selection._id(dbId);
		KnltbEventCursor cursor = selection.query(contentResolver, KnltbEventColumns.FULL_PROJECTION);
		try {
			// No matching row shows up here as an out-of-bounds read, which is mapped to null.
			return cursor.get(contentResolver, 0, depth);
		} catch (CursorIndexOutOfBoundsException e) {
			return null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Only member_dashboard is written, to the rows that match this event's "id". The return value
	 * is the number of rows changed.
	 */
	public int updateMemberDashboard(ContentResolver resolver) {
		KnltbEventContentValues values = new KnltbEventContentValues();
		values.putMemberDashboard(memberDashboard);
		return resolver.update(
				KnltbEventColumns.CONTENT_URI,
				values.values(),
				getUniqueSelection().sel(),
				getUniqueSelection().args());
	}
}
