/*
 * Fills a ContentValues from a KnltbPhone, with every column or only with those in a given list,
 * and offers chained put methods for building values by hand. Instances come from a pool through
 * the aquire methods and return to it on release. A reused instance is refilled by setValues,
 * which adds keys but does not clear earlier ones; clear() does that. The parent columns come from
 * the linked objects' _id, or are null when a link is missing or not stored yet, which
 * KnltbPhone.addAllContentOperations later fills through back references.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.util.Pools;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.AbstractContentValues;

/**
 * Used to insert or update {@link KnltbPhone} items
 * POJO for easy getting insert and update values
 */
public class KnltbPhoneContentValues extends AbstractContentValues {

	/**
	 * Keeps at most 10 released instances; acquire returns null when it is empty, so each aquire
	 * method then builds a new one.
	 */
	private static final Pools.Pool<KnltbPhoneContentValues> POOL = new Pools.SimplePool<>(10);

	/**
	 * Gives an instance whose values are not refilled from any phone.
	 */
	public static KnltbPhoneContentValues aquire() {
		KnltbPhoneContentValues values = POOL.acquire();
		if (values == null) {
			values = new KnltbPhoneContentValues();
		}
		return values;
	}

	public KnltbPhoneContentValues() {
		super(new ContentValues(10));
	}

	public static KnltbPhoneContentValues aquire(KnltbPhone item) {
		KnltbPhoneContentValues values = POOL.acquire();
		if (values == null) {
			values = new KnltbPhoneContentValues(item);
		} else {
			// A pooled instance is refilled from the item instead of being built again.
			values.setValues(item);
		}
		return values;
	}

	public KnltbPhoneContentValues(KnltbPhone item) {
		super(new ContentValues(10));
		setValues(item);
	}

	public static KnltbPhoneContentValues aquire(KnltbPhone item, List<String> columns) {
		KnltbPhoneContentValues values = POOL.acquire();
		if (values == null) {
			values = new KnltbPhoneContentValues(item, columns);
		} else {
			values.setValues(item, columns);
		}
		return values;
	}

	public KnltbPhoneContentValues(KnltbPhone item, List<String> columns) {
		super(new ContentValues(10));
		// A null list writes every column; a non-null list writes only the columns it names.
		if (columns == null) {
			setValues(item);
		} else {
			setValues(item, columns);
		}
	}

	public void setValues(KnltbPhone item, List<String> columns) {
		// _id is written only for a stored row that lists it, so an insert leaves the id to the
		// database.
		if (item._id != 0 && columns.contains(KnltbPhoneColumns._ID)) {
			mContentValues.put(KnltbPhoneColumns._ID, item._id);
		}
		if (columns.contains(KnltbPhoneColumns.PARENT_MEMBER__ID)) {
			// A parent counts as linked only once it is stored; a member with _id 0 gives null
			// here, which a later back-referenced update replaces.
			if (item.parentMember != null && item.parentMember._id != 0) {
				mContentValues.put(KnltbPhoneColumns.PARENT_MEMBER__ID, item.parentMember._id);
			} else {
				mContentValues.putNull(KnltbPhoneColumns.PARENT_MEMBER__ID);
			}
		}
		if (columns.contains(KnltbPhoneColumns.PARENT_LOCATION__ID)) {
			if (item.parentLocation != null && item.parentLocation._id != 0) {
				mContentValues.put(KnltbPhoneColumns.PARENT_LOCATION__ID, item.parentLocation._id);
			} else {
				mContentValues.putNull(KnltbPhoneColumns.PARENT_LOCATION__ID);
			}
		}
		if (columns.contains(KnltbPhoneColumns.ID)) {
			mContentValues.put(KnltbPhoneColumns.ID, item.id);
		}
		if (columns.contains(KnltbPhoneColumns.COUNTRY_CODE)) {
			mContentValues.put(KnltbPhoneColumns.COUNTRY_CODE, item.countryCode);
		}
		if (columns.contains(KnltbPhoneColumns.PHONE_NUMBER)) {
			mContentValues.put(KnltbPhoneColumns.PHONE_NUMBER, item.phoneNumber);
		}
		if (columns.contains(KnltbPhoneColumns.ACTIVATION_LINK_ACTIVE)) {
			mContentValues.put(KnltbPhoneColumns.ACTIVATION_LINK_ACTIVE, item.activationLinkActive);
		}
		if (columns.contains(KnltbPhoneColumns.VERIFIED)) {
			mContentValues.put(KnltbPhoneColumns.VERIFIED, item.verified);
		}
		if (columns.contains(KnltbPhoneColumns.SECRET)) {
			mContentValues.put(KnltbPhoneColumns.SECRET, item.secret);
		}
		if (columns.contains(KnltbPhoneColumns.SORT_ORDER)) {
			mContentValues.put(KnltbPhoneColumns.SORT_ORDER, item.sortOrder);
		}
		if (columns.contains(KnltbPhoneColumns.DESCRIPTION)) {
			mContentValues.put(KnltbPhoneColumns.DESCRIPTION, item.description);
		}
	}

	public void setValues(KnltbPhone item) {
		// Every column except _id is always written; _id only when the row is stored.
		if (item._id != 0) {
			mContentValues.put(KnltbPhoneColumns._ID, item._id);
		}
		// An unstored or missing parent is written as null, as in the column-filtered version.
		if (item.parentMember != null && item.parentMember._id != 0) {
			mContentValues.put(KnltbPhoneColumns.PARENT_MEMBER__ID, item.parentMember._id);
		} else {
			mContentValues.putNull(KnltbPhoneColumns.PARENT_MEMBER__ID);
		}
		if (item.parentLocation != null && item.parentLocation._id != 0) {
			mContentValues.put(KnltbPhoneColumns.PARENT_LOCATION__ID, item.parentLocation._id);
		} else {
			mContentValues.putNull(KnltbPhoneColumns.PARENT_LOCATION__ID);
		}
		mContentValues.put(KnltbPhoneColumns.ID, item.id);
		mContentValues.put(KnltbPhoneColumns.COUNTRY_CODE, item.countryCode);
		mContentValues.put(KnltbPhoneColumns.PHONE_NUMBER, item.phoneNumber);
		mContentValues.put(KnltbPhoneColumns.ACTIVATION_LINK_ACTIVE, item.activationLinkActive);
		mContentValues.put(KnltbPhoneColumns.VERIFIED, item.verified);
		mContentValues.put(KnltbPhoneColumns.SECRET, item.secret);
		mContentValues.put(KnltbPhoneColumns.SORT_ORDER, item.sortOrder);
		mContentValues.put(KnltbPhoneColumns.DESCRIPTION, item.description);
	}

	/**
	 * Empties the values so the instance can be refilled without keys left from an earlier phone.
	 */
	public void clear() {
		mContentValues.clear();
	}

	@Override
	public void release() {
		// After this the instance sits in the pool and can be handed to the next aquire, so the
		// caller must stop using it.
		super.release();
		POOL.release(this);
	}

	/**
	 * Get the content uri for this table.
	 */
	@Override
	public Uri uri() {
		return KnltbPhoneColumns.CONTENT_URI;
	}

	/**
	 * Update row(s) using the values stored in this object and the given selection.
	 *
	 * @param contentResolver The content resolver to use.
	 * @param where The selection to use (can be null).
	 */
	public int update(ContentResolver contentResolver, KnltbPhoneSelection where) {
		// With a null where, the selection and its arguments are null, so every row of the table
		// is updated.
		return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
	}

			public KnltbPhoneContentValues putParentMember(KnltbMember value) {
			// Writes the member's _id as it stands, so a member not yet stored sets 0.
			mContentValues.put(KnltbPhoneColumns.PARENT_MEMBER__ID, value._id);
			return this;
		}

		public KnltbPhoneContentValues putParentMemberNull() {
			mContentValues.putNull(KnltbPhoneColumns.PARENT_MEMBER__ID);
			return this;
		}

			public KnltbPhoneContentValues putParentLocation(KnltbLocation value) {
			// Writes the location's _id as it stands, so an unstored location sets 0.
			mContentValues.put(KnltbPhoneColumns.PARENT_LOCATION__ID, value._id);
			return this;
		}

		public KnltbPhoneContentValues putParentLocationNull() {
			mContentValues.putNull(KnltbPhoneColumns.PARENT_LOCATION__ID);
			return this;
		}

			public KnltbPhoneContentValues putId(String value) {
		// Sets the "id" column, not the database _id.
		mContentValues.put(KnltbPhoneColumns.ID, value);
		return this;
	}

	public KnltbPhoneContentValues putIdNull() {
		mContentValues.putNull(KnltbPhoneColumns.ID);
		return this;
	}

		public KnltbPhoneContentValues putCountryCode(String value) {
		mContentValues.put(KnltbPhoneColumns.COUNTRY_CODE, value);
		return this;
	}

	public KnltbPhoneContentValues putCountryCodeNull() {
		mContentValues.putNull(KnltbPhoneColumns.COUNTRY_CODE);
		return this;
	}

		public KnltbPhoneContentValues putPhoneNumber(String value) {
		mContentValues.put(KnltbPhoneColumns.PHONE_NUMBER, value);
		return this;
	}

	public KnltbPhoneContentValues putPhoneNumberNull() {
		mContentValues.putNull(KnltbPhoneColumns.PHONE_NUMBER);
		return this;
	}

		public KnltbPhoneContentValues putActivationLinkActive(boolean value) {
		// Stored through ContentValues as a boolean.
		mContentValues.put(KnltbPhoneColumns.ACTIVATION_LINK_ACTIVE, value);
		return this;
	}

	public KnltbPhoneContentValues putActivationLinkActiveNull() {
		mContentValues.putNull(KnltbPhoneColumns.ACTIVATION_LINK_ACTIVE);
		return this;
	}

		public KnltbPhoneContentValues putVerified(boolean value) {
		mContentValues.put(KnltbPhoneColumns.VERIFIED, value);
		return this;
	}

	public KnltbPhoneContentValues putVerifiedNull() {
		mContentValues.putNull(KnltbPhoneColumns.VERIFIED);
		return this;
	}

		public KnltbPhoneContentValues putSecret(boolean value) {
		// Takes a boolean value, matching setValues, which writes item.secret to this column.
		mContentValues.put(KnltbPhoneColumns.SECRET, value);
		return this;
	}

	public KnltbPhoneContentValues putSecretNull() {
		mContentValues.putNull(KnltbPhoneColumns.SECRET);
		return this;
	}

		public KnltbPhoneContentValues putSortOrder(int value) {
		// Sets the sort_order column of the row, not the order of a query.
		mContentValues.put(KnltbPhoneColumns.SORT_ORDER, value);
		return this;
	}

	public KnltbPhoneContentValues putSortOrderNull() {
		mContentValues.putNull(KnltbPhoneColumns.SORT_ORDER);
		return this;
	}

		public KnltbPhoneContentValues putDescription(String value) {
		// Ends the chain of put methods; each returns this so calls can be linked.
		mContentValues.put(KnltbPhoneColumns.DESCRIPTION, value);
		return this;
	}

	public KnltbPhoneContentValues putDescriptionNull() {
		mContentValues.putNull(KnltbPhoneColumns.DESCRIPTION);
		return this;
	}

	}
