/*
 * Saves an address, together with its parent location and its morning, afternoon and evening
 * weather, through the app's content provider, and loads addresses back. Saving walks the address
 * and its related models into one list of ContentProviderOperations. A shared handled map keeps
 * any model from being written twice, and new rows get their keys through back-references. The
 * list is then applied as a single batch and the generated ids are copied back. Related models can
 * be loaded lazily from their stored db ids, and static getters read addresses by db id or all at
 * once through a cursor.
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
public class KnltbAddress extends KnltbAddressSkeleton implements DatabaseModel {
	private static final String TAG = "KnltbAddress";
	/**
	 * When set, these columns are added to the column list of every save and are used by
	 * getContentValues().
	 */
	private List<String> mSaveColumns;
	/**
	 * Stored foreign key values; the lazy getters below use them to load the related objects while
	 * the object fields are still null.
	 */
	public long parentLocationDbId;
	public KnltbLocation parentLocation;
	public long weatherMorningDbId;
	public long weatherAfternoonDbId;
	public long weatherEveningDbId;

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

	public static KnltbAddress fromJson(String json) {
		return GsonHelper.getInstance().fromJson(json, KnltbAddress.class);
	}

	public int addAllContentOperations(HashMap<DatabaseModel, Integer> handled,
									   ArrayList<ContentProviderOperation> operations) {
		return addAllContentOperations(handled, operations, null, 0, null);
	}

	@Override
	public int addAllContentOperations(HashMap<DatabaseModel, Integer> handled,
									   ArrayList<ContentProviderOperation> operations,
									   List<String> saveColumns) {
		return addAllContentOperations(handled, operations, null, 0, saveColumns);
	}

	/**
	 * Returns the index of this address's own operation in the list; operations refer to each
	 * other's results by such indexes.
	 */
	public int addAllContentOperations(HashMap<DatabaseModel, Integer> handled,
									   ArrayList<ContentProviderOperation> operations,
									   String backRefKey, int backRefPosition,
									   List<String> saveColumns) {
		int position;
		// A model already in handled is not written again, and the index of its earlier operation
		// is returned instead.
		Integer handledIndex = handled.get(this);
		if (handledIndex == null) {
			// When the caller passes a list, mSaveColumns is appended to a copy of it.
			if(mSaveColumns != null) {
				if(saveColumns == null)
					saveColumns = mSaveColumns;
				else {
					saveColumns = new ArrayList<>(saveColumns);
					saveColumns.addAll(mSaveColumns);
				}
			}
			position = operations.size();
			KnltbAddressContentValues values = getContentValues(saveColumns);
			ContentProviderOperation.Builder builder;
			// A zero _id means the row is not stored yet, so it is inserted; otherwise the
			// existing row is updated by its _id.
			if (_id == 0)
				builder = ContentProviderOperation
						.newInsert(KnltbAddressColumns.CONTENT_URI)
						.withValues(values.values());
			else
				builder = ContentProviderOperation
						.newUpdate(KnltbAddressColumns.CONTENT_URI)
						.withValues(values.values())
						.withSelection("_id=?", new String[]{String.valueOf(_id)});
			// Lets a caller fill one column of this row from the id produced by the earlier
			// operation at backRefPosition.
			if (backRefKey != null)
				builder.withValueBackReference(backRefKey, backRefPosition);
			operations.add(builder.build());
			// This is registered before the related models are visited, so any later call for this
			// address with the same map returns this index.
			handled.put(this, position);
			// A new location's key only exists after its insert runs, so a second update sets
			// parent_location__id from that result. If this address is new as well, its row is
			// found through a back-reference to its own insert. Example, for a new address and a
			// new location that adds one operation: operation 0 inserts the address and operation
			// 1 inserts the location. Operation 2 then updates the row whose _id is the id from
			// result 0, setting parent_location__id to the id from result 1.
			if (parentLocation != null) {
				int backRefPos = parentLocation.addAllContentOperations(handled, operations);
				if (parentLocation._id == 0) {
					builder = ContentProviderOperation.newUpdate(KnltbAddressColumns.CONTENT_URI);
					if (this._id == 0)
						builder.withSelection("_id=?", new String[1])
								.withSelectionBackReference(0, position);
					else
						builder.withSelection("_id=?", new String[]{String.valueOf(this._id)});
					builder.withValueBackReference("parent_location__id", backRefPos);
					operations.add(builder.build());
				}
			}
			// The three weather links follow the same pattern as the parent location, each with
			// its own foreign key column.
			if (weatherMorning != null) {
				int backRefPos = weatherMorning.addAllContentOperations(handled, operations);
				if (weatherMorning._id == 0) {
					builder = ContentProviderOperation.newUpdate(KnltbAddressColumns.CONTENT_URI);
					if (this._id == 0)
						builder.withSelection("_id=?", new String[1])
								.withSelectionBackReference(0, position);
					else
						builder.withSelection("_id=?", new String[]{String.valueOf(this._id)});
					builder.withValueBackReference("weather_morning__id", backRefPos);
					operations.add(builder.build());
				}
			}
			if (weatherAfternoon != null) {
				int backRefPos = weatherAfternoon.addAllContentOperations(handled, operations);
				if (weatherAfternoon._id == 0) {
					builder = ContentProviderOperation.newUpdate(KnltbAddressColumns.CONTENT_URI);
					if (this._id == 0)
						builder.withSelection("_id=?", new String[1])
								.withSelectionBackReference(0, position);
					else
						builder.withSelection("_id=?", new String[]{String.valueOf(this._id)});
					builder.withValueBackReference("weather_afternoon__id", backRefPos);
					operations.add(builder.build());
				}
			}
			if (weatherEvening != null) {
				int backRefPos = weatherEvening.addAllContentOperations(handled, operations);
				if (weatherEvening._id == 0) {
					builder = ContentProviderOperation.newUpdate(KnltbAddressColumns.CONTENT_URI);
					if (this._id == 0)
						builder.withSelection("_id=?", new String[1])
								.withSelectionBackReference(0, position);
					else
						builder.withSelection("_id=?", new String[]{String.valueOf(this._id)});
					builder.withValueBackReference("weather_evening__id", backRefPos);
					operations.add(builder.build());
				}
			}
		} else {
			position = handledIndex;
		}
		return position;
	}

	/**
	 * Loads the location once from parentLocationDbId when the field is not set and a resolver is
	 * given. With a null resolver or a zero id, the current field is returned, which may be null.
	 */
	public KnltbLocation getParentLocation(@Nullable ContentResolver resolver) {
		if (parentLocation == null && parentLocationDbId != 0 && resolver != null)
			parentLocation = KnltbLocation.getByDbId(resolver, parentLocationDbId);
		return parentLocation;
	}

	public KnltbWeather getWeatherMorning(@Nullable ContentResolver resolver) {
		if (weatherMorning == null && weatherMorningDbId != 0 && resolver != null)
			weatherMorning = KnltbWeather.getByDbId(resolver, weatherMorningDbId);
		return weatherMorning;
	}

	public KnltbWeather getWeatherAfternoon(@Nullable ContentResolver resolver) {
		if (weatherAfternoon == null && weatherAfternoonDbId != 0 && resolver != null)
			weatherAfternoon = KnltbWeather.getByDbId(resolver, weatherAfternoonDbId);
		return weatherAfternoon;
	}

	public KnltbWeather getWeatherEvening(@Nullable ContentResolver resolver) {
		if (weatherEvening == null && weatherEveningDbId != 0 && resolver != null)
			weatherEvening = KnltbWeather.getByDbId(resolver, weatherEveningDbId);
		return weatherEvening;
	}

	/*-----------------------------------
	 * Save Methods
	 *-----------------------------------*/

	public ContentProviderResult save(ContentResolver resolver) {
		return save(resolver, null);
	}

	/**
	 * Save failures are logged and give null. On success every model in the batch gets its id
	 * from its result URI; updates return no URI, so their ids stay unchanged.
	 */
	public ContentProviderResult save(ContentResolver resolver, List<String> saveColumns) {
		ContentProviderResult result = null;
		// onBeforeSave runs before the operations are built, so any changes it makes are saved.
		onBeforeSave(resolver);
		HashMap<DatabaseModel, Integer> handled = new HashMap<>();
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();
		addAllContentOperations(handled, operations, saveColumns);
		try {
			ContentProviderResult[] results = resolver.applyBatch("nl.jalrivio.knltb.malden.db", operations);
			for (DatabaseModel item : handled.keySet()) {
				int index = handled.get(item);
				if (results[index] != null && results[index].uri != null)
					item.setDbId(ContentUris.parseId(results[index].uri));
			}
			// The operation list starts empty, so index 0 always holds this address's own insert
			// or update.
			result = results[0];

		} catch (RemoteException | OperationApplicationException e) {
			Log.e(TAG, "Saving address failed", e);
		}
		return result;
	}

	public void saveInBackground(final ContentResolver resolver, @Nullable final AbstractSkeleton.SaveCallback callback) {
		saveInBackground(resolver, null, callback);
	}

	public void saveInBackground(final ContentResolver resolver, final List<String> saveColumns, @Nullable final AbstractSkeleton.SaveCallback callback) {
		// The handler is bound to the calling thread's looper, so the callback runs on the thread
		// that asked for the save. The save itself runs on the database handler.
		final Handler handler = (callback == null) ? null : new Handler(Looper.myLooper());
		KnltbDbProvider.getDbHandler().post(new Runnable() {
			@Override
			public void run() {
				final ContentProviderResult result = KnltbAddress.this.save(resolver, saveColumns);
				if (handler != null && callback != null)
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.saved(result);
						}
					});
			}
		});
	}

	/*-----------------------------------
	 * DatabaseModel methods
	 *-----------------------------------*/
	@Override
	public final KnltbAddressContentValues getContentValues() {
		// Restricts the values to mSaveColumns when that is set.
		return mSaveColumns == null ?
				KnltbAddressContentValues.aquire(this) :
				KnltbAddressContentValues.aquire(this, mSaveColumns);
	}

	public final KnltbAddressContentValues getContentValues(List<String> saveColumns) {
		return KnltbAddressContentValues.aquire(this, saveColumns);
	}

	@Override
	public final Uri getContentUri() {
		return KnltbAddressColumns.CONTENT_URI;
	}

	@Override
	public final KnltbAddressSelection newSelectionInstance() {
		return new KnltbAddressSelection();
	}

	@Override
	public final KnltbAddressSelection getUniqueSelection() {
		return getUniqueSelection(getContentValues().values());
	}

	/**
	 * Matches on the id value from the content values rather than on the local _id key.
	 */
	public final KnltbAddressSelection getUniqueSelection(ContentValues values) {
		KnltbAddressSelection selection = new KnltbAddressSelection();
		selection.id(values.getAsString("id"));
		return selection;
	}

	/*-----------------------------------
	 * Select Methods
	 *-----------------------------------*/

	public static List<KnltbAddress> getAll(ContentResolver resolver) {
		return getAll(resolver, 1);
	}

	public static List<KnltbAddress> getAll(ContentResolver resolver, int recursionLevel) {
		return getAll(resolver, recursionLevel, null);
	}

	public static List<KnltbAddress> getAll(ContentResolver resolver, String sortOrder) {
		return getAll(resolver, 1, sortOrder);
	}

	/**
	 * Queries every row, using a selection with no conditions. Any failure is printed and gives
	 * null, and the cursor is closed either way. recursionLevel is passed on to the cursor and
	 * defaults to 1 in the shorter overloads.
	 */
	public static List<KnltbAddress> getAll(ContentResolver resolver, int recursionLevel, String sortOrder) {
		List<KnltbAddress> result = null;
		KnltbAddressCursor cursor = null;
		try {
			KnltbAddressSelection selection = new KnltbAddressSelection();
			cursor = new KnltbAddressCursor(resolver
					.query(KnltbAddressColumns.CONTENT_URI,
							KnltbAddressColumns.FULL_PROJECTION,
							selection.sel(), selection.args(), sortOrder));
			result = cursor.getAll(resolver, false, recursionLevel);

		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
		}
		return result;
	}

	/***************************************
	 * Get by identifier
	 ***************************************/

	public static KnltbAddress getByDbId(ContentResolver resolver, long dbId) {
		return getByDbId(resolver, dbId, 1);
	}

	/**
	 * Reads the first row of the query for this _id. When no row matches, reading row 0 throws
	 * CursorIndexOutOfBoundsException and null is returned.
	 */
	public static KnltbAddress getByDbId(ContentResolver resolver, long dbId, int recursionLevel) {
		KnltbAddressSelection selection = new KnltbAddressSelection();
		selection._id(dbId);
		KnltbAddressCursor cursor = selection.query(resolver, KnltbAddressColumns.FULL_PROJECTION);
		try {
			return cursor.get(resolver, 0, recursionLevel);
		} catch (CursorIndexOutOfBoundsException e) {
			return null;
		} finally {
			cursor.close();
		}
	}
}
