/*
 * Fills a ContentValues for one club dashboard, either with every column or with a chosen subset,
 * and offers a direct update and setters for club__id. Instances come from a pool: each aquire
 * overload reuses a released instance and refills it, or creates a new one, and release hands it
 * back to the pool.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.util.Pools;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.AbstractContentValues;

public class KnltbClubDashboardContentValues extends AbstractContentValues {

	/**
	 * SimplePool keeps at most 10 released instances and drops releases beyond that; acquire
	 * returns null when the pool is empty, which the aquire methods answer with a new instance.
	 */
	private static final Pools.Pool<KnltbClubDashboardContentValues> POOL = new Pools.SimplePool<KnltbClubDashboardContentValues>(10);

	public static KnltbClubDashboardContentValues aquire() {
		KnltbClubDashboardContentValues contentValues = POOL.acquire();
		if (contentValues == null) {
			contentValues = new KnltbClubDashboardContentValues();
		}
		return contentValues;
	}
	public KnltbClubDashboardContentValues() {
		super(new ContentValues(1));
	}

	public static KnltbClubDashboardContentValues aquire(KnltbClubDashboard item) {
		KnltbClubDashboardContentValues contentValues = POOL.acquire();
		if (contentValues == null) {
			contentValues = new KnltbClubDashboardContentValues(item);
		} else {
			contentValues.setValues(item);
		}
		return contentValues;
	}
	public KnltbClubDashboardContentValues(KnltbClubDashboard item) {
		super(new ContentValues(1));
		setValues(item);
	}

	public static KnltbClubDashboardContentValues aquire(KnltbClubDashboard item, List<String> columns) {
		KnltbClubDashboardContentValues contentValues = POOL.acquire();
		if (contentValues == null) {
			contentValues = new KnltbClubDashboardContentValues(item, columns);
		} else {
			contentValues.setValues(item, columns);
		}
		return contentValues;
	}
	/**
	 * A null column list falls back to writing all columns.
	 */
	public KnltbClubDashboardContentValues(KnltbClubDashboard item, List<String> columns) {
		super(new ContentValues(1));
		if (columns == null) {
			setValues(item);
		} else {
			setValues(item, columns);
		}
	}

	public void setValues(KnltbClubDashboard item, List<String> columns) {
		// _id is written only when the model is stored and the column is asked for; columns must
		// not be null here.
		if(item._id != 0 && columns.contains(KnltbClubDashboardColumns._ID)) {
			mContentValues.put(KnltbClubDashboardColumns._ID, item._id);
		}

		// Only write the club when its column is requested; unsaved or missing club becomes null
		if (columns.contains(KnltbClubDashboardColumns.CLUB__ID)) {
			if (item.club == null || item.club._id == 0) {
				mContentValues.putNull(KnltbClubDashboardColumns.CLUB__ID);
			} else {
				mContentValues.put(KnltbClubDashboardColumns.CLUB__ID, item.club._id);
			}
		}
	}

	/**
	 * Unlike the list form, club__id is always written, as null when the club is missing or
	 * unsaved, so a save first clears the link to an unsaved club until the batch patches it.
	 */
	public void setValues(KnltbClubDashboard item) {
		// If we have an ID, put it
		if(item._id != 0) {
			mContentValues.put(KnltbClubDashboardColumns._ID, item._id);
		}

		// If we have the club, and it is saved, store its id
		if(item.club == null || item.club._id == 0) {
			mContentValues.putNull(KnltbClubDashboardColumns.CLUB__ID);
		} else {
			mContentValues.put(KnltbClubDashboardColumns.CLUB__ID, item.club._id);
		}
	}

	public void clear() {
		mContentValues.clear();
	}

	@Override
	public void release() {
		// After this the instance is back in the pool and may be handed to another caller, so it
		// must not be used further.
		super.release();
		POOL.release(this);
	}

	@Override
	public Uri uri() {
		return KnltbClubDashboardColumns.CONTENT_URI;
	}

	/**
	 * Update row(s) using the values stored by this object and the given selection.
	 *
	 * @param contentResolver The content resolver to use.
	 * @param where The selection to use (can be null).
	 */
	public int update(ContentResolver contentResolver, KnltbClubDashboardSelection where) {
		// A null where passes null selection and null args to the resolver.
		return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
	}

	/**
	 * Stores value._id as given, so value must not be null, and a club with _id 0 stores 0 rather
	 * than the null the setValues methods write.
	 */
	public KnltbClubDashboardContentValues putClub(KnltbClub value) {
		mContentValues.put(KnltbClubDashboardColumns.CLUB__ID, value._id);
		return this;
	}
	public KnltbClubDashboardContentValues putClubNull() {
		mContentValues.putNull(KnltbClubDashboardColumns.CLUB__ID);
		return this;
	}
}
