/*
 * Builds reusable ContentValues for club rows and writes them through a ContentResolver. Instances
 * come from a small pool via aquire. They are filled from a KnltbClub, either with the fixed
 * column set or only with the listed columns, or by chained put calls. update sends the collected
 * map to the club content URI with an optional selection. release hands the instance back to the
 * pool, after which another aquire may return the same object.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.util.Pools;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.AbstractContentValues;

public class KnltbClubContentValues extends AbstractContentValues {
	/**
	 * Keeps at most 10 released instances; SimplePool drops any release beyond that and throws if
	 * the same instance is released twice while still pooled.
	 */
	private static final Pools.Pool<KnltbClubContentValues> POOL = new Pools.SimplePool<>(10);

	public static KnltbClubContentValues aquire() {
			// Reuses a pooled instance when one is available, otherwise builds a fresh one.
			KnltbClubContentValues acquire = POOL.acquire();
			return acquire != null ? acquire : new KnltbClubContentValues();
		}

		@Override
		public Uri uri() {
			return KnltbClubColumns.CONTENT_URI;
		}

		public KnltbClubContentValues() {
			// The 11 is only an initial capacity hint; ContentValues grows if more keys are put.
			super(new ContentValues(11));
		}

		public static KnltbClubContentValues aquire(KnltbClub item) {
		KnltbClubContentValues acquire = POOL.acquire();
		if (acquire == null) {
			return new KnltbClubContentValues(item);
		}
		// A pooled instance gets the item's values put over whatever keys its map already holds.
		acquire.setValues(item);
		return acquire;
	}

	public KnltbClubContentValues(KnltbClub item) {
			super(new ContentValues(11));
			setValues(item);

		}

		public static KnltbClubContentValues aquire(KnltbClub item, List<String> columns) {
				KnltbClubContentValues acquire = POOL.acquire();
				if (acquire == null) {
					return new KnltbClubContentValues(item, columns);
				}
				acquire.setValues(item, columns);
				return acquire;
			}

        public KnltbClubContentValues(KnltbClub item, List<String> columns) {
			super(new ContentValues(11));
			// A null column list falls back to the fixed set written by setValues(item).
			if (columns == null) { 
				setValues(item);
			} else {
				setValues(item, columns);
			}
		}

		/**
		 * columns must be non-null here; only the constructor maps null to the full write. Names
		 * must match the column strings exactly, since each check is List.contains.
		 */
		public void setValues(KnltbClub item, List<String> columns) {

		// A zero _id is never written. For example, item._id 0 with columns ["_id","name"] puts
		// only name.
		if ((item._id != 0L) && columns.contains("_id")) { mContentValues.put("_id", item._id); }

		if (columns.contains("id")) {
			mContentValues.put("id", item.id);
		}

		if (columns.contains("name")) {
			mContentValues.put("name", item.name);
		}

		if (columns.contains("federation_club_code")) {
			mContentValues.put("federation_club_code", item.federationClubCode);
		}

		if (columns.contains("app_status")) {
			mContentValues.put("app_status", item.appStatus);
		}

		if (columns.contains("club_logo")) {
			mContentValues.put("club_logo", item.clubLogo);
		}

		if (columns.contains("club_splash")) {
			mContentValues.put("club_splash", item.clubSplash);
		}

		if (columns.contains("club_city")) {
			mContentValues.put("club_city", item.clubCity);
		}

		if (columns.contains("is_selected_club")) {
			mContentValues.put("is_selected_club", item.isSelectedClub);
		}

		if (columns.contains("color")) {
			mContentValues.put("color", item.color);
		}

		if (columns.contains("app_code")) {
			mContentValues.put("app_code", item.appCode);
		}

		if (columns.contains("app_endpoint")) {
			mContentValues.put("app_endpoint", item.appEndpoint);
		}
		    }

		/**
		 * Writes _id when it is nonzero, plus eight other columns. color, app_code and
		 * app_endpoint are not put; use the column-list overload or their put methods to include
		 * them.
		 */
		public void setValues(KnltbClub item) {

		if (item._id != 0L) { mContentValues.put("_id", item._id); }


		mContentValues.put("id", item.id);


		mContentValues.put("name", item.name);


		mContentValues.put("federation_club_code", item.federationClubCode);


		mContentValues.put("app_status", item.appStatus);


		mContentValues.put("club_logo", item.clubLogo);


		mContentValues.put("club_splash", item.clubSplash);


		mContentValues.put("club_city", item.clubCity);


		// Stored as a Boolean entry in the map.
		mContentValues.put("is_selected_club", item.isSelectedClub);
		    }

    /**
     * Empties the map so the instance can be refilled before reuse.
     */
    public void clear() {
        mContentValues.clear();
    }

    @Override
    public void release() {
        // Runs the base release before pooling. Once pooled, another aquire may hand this object
        // out, so callers must drop their reference.
        super.release();
        POOL.release(this);
    }

    /**
     * Each put method returns this, so calls can be chained.
     */
    public KnltbClubContentValues putId(String value) {
			mContentValues.put("id", value);
			return this;
		}

		/**
		 * The Null variants store an explicit NULL, which clears the column on update; leaving a
		 * key out leaves that column untouched.
		 */
		public KnltbClubContentValues putIdNull() {
			mContentValues.putNull("id");
			return this;
		}

		public KnltbClubContentValues putName(String value) {
			mContentValues.put("name", value);
			return this;
		}

		public KnltbClubContentValues putNameNull() {
			mContentValues.putNull("name");
			return this;
		}

		public KnltbClubContentValues putFederationClubCode(String value) {
			mContentValues.put("federation_club_code", value);
			return this;
		}

		public KnltbClubContentValues putFederationClubCodeNull() {
			mContentValues.putNull("federation_club_code");
			return this;
		}

		public KnltbClubContentValues putAppStatus(String value) {
			mContentValues.put("app_status", value);
			return this;
		}

		public KnltbClubContentValues putAppStatusNull() {
			mContentValues.putNull("app_status");
			return this;
		}

		public KnltbClubContentValues putClubLogo(String value) {
			mContentValues.put("club_logo", value);
			return this;
		}

		public KnltbClubContentValues putClubLogoNull() {
			mContentValues.putNull("club_logo");
			return this;
		}

		public KnltbClubContentValues putClubSplash(String value) {
			mContentValues.put("club_splash", value);
			return this;
		}

		public KnltbClubContentValues putClubSplashNull() {
			mContentValues.putNull("club_splash");
			return this;
		}

		public KnltbClubContentValues putClubCity(String value) {
			mContentValues.put("club_city", value);
			return this;
		}

		public KnltbClubContentValues putClubCityNull() {
			mContentValues.putNull("club_city");
			return this;
		}

		public KnltbClubContentValues putIsSelectedClub(boolean value) {
			mContentValues.put("is_selected_club", value);
			return this;
		}

		public KnltbClubContentValues putIsSelectedClubNull() {
			mContentValues.putNull("is_selected_club");
			return this;
		}

		public KnltbClubContentValues putColor(int value) {
			mContentValues.put("color", value);
			return this;
		}

		public KnltbClubContentValues putColorNull() {
			mContentValues.putNull("color");
			return this;
		}

		public KnltbClubContentValues putAppCode(String value) {
			mContentValues.put("app_code", value);
			return this;
		}

		public KnltbClubContentValues putAppCodeNull() {
			mContentValues.putNull("app_code");
			return this;
		}

		public KnltbClubContentValues putAppEndpoint(String value) {
			mContentValues.put("app_endpoint", value);
			return this;
		}

		public KnltbClubContentValues putAppEndpointNull() {
			mContentValues.putNull("app_endpoint");
			return this;
		}

		/**
		 * Update row(s) using the values stored by this object and the given selection.
		 *
		 * @param contentResolver The content resolver to use.
		 * @param where The selection to use (can be null).
		 */
		public int update(ContentResolver contentResolver, KnltbClubSelection where) {
			// Returns the number of rows the provider reports as updated. A null where passes null
			// selection and arguments, which providers by convention treat as every row under the
			// URI.
			return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
	}



}
