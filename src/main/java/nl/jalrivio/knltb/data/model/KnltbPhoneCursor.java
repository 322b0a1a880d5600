/*
 * Wraps a database cursor over phone rows and turns rows into KnltbPhone objects. Every column is
 * read as prefix plus column name, so the same class can read plain columns or columns renamed
 * with a prefix in a joined result. The single-column getters read whatever row the cursor is on.
 * The get variants move to a position, and getAll walks every row; both build objects through
 * fromCursor. When the foreign-key recursion level is above zero, they also load the parent member
 * and location by db id, passing a lower level on, and they close the wrapped cursor only when
 * asked.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;

import nl.fenralix.datalayerlib.database.base.AbstractCursor;

public class KnltbPhoneCursor extends AbstractCursor<KnltbPhone> {

	/**
	 * Empty by default, so plain column names are read; with a prefix such as "p_",
	 * getPhoneNumberVal reads the column "p_phone_number".
	 */
	private String prefix = "";
	private KnltbPhoneSelection selection;

	public KnltbPhoneCursor(Cursor cursor) {
		super(cursor);
	}

	public KnltbPhoneCursor(Cursor cursor, String prefix) {
		super(cursor);
		this.prefix = prefix;
	}

	public KnltbPhoneCursor(Cursor cursor, KnltbPhoneSelection selection) {
		super(cursor);
		this.selection = selection;
	}

	/**
	 * Reads from the current row without moving the cursor; each getter below builds its column
	 * name the same way.
	 */
	public long getParentMemberDbId() {
		final String columnName = prefix + "parent_member__id";

		return getLongOrNull(columnName);
	}

	public long getParentLocationDbId() {
		final String columnName = prefix + "parent_location__id";

		return getLongOrNull(columnName);
	}

	public String getIdVal() {
		final String columnName = prefix + "id";

		return getStringOrNull(columnName);
	}

	public String getCountryCodeVal() {
		final String columnName = prefix + "country_code";

		return getStringOrNull(columnName);
	}

	public String getPhoneNumberVal() {
		final String columnName = prefix + "phone_number";

		return getStringOrNull(columnName);
	}

	public boolean getActivationLinkActiveVal() {
		final String columnName = prefix + "activation_link_active";

		return getBooleanOrNull(columnName);
	}

	public boolean getVerifiedVal() {
		final String columnName = prefix + "verified";

		return getBooleanOrNull(columnName);
	}

	public boolean getSecretVal() {
		final String columnName = prefix + "secret";

		return getBooleanOrNull(columnName);
	}

	public int getSortOrderVal() {
		final String columnName = prefix + "sort_order";

		return getIntOrNull(columnName);
	}

	public String getDescriptionVal() {
		final String columnName = prefix + "description";

		return getStringOrNull(columnName);
	}

	/**
	 * Uses the row the cursor already sits on, loads no parents and leaves the cursor open.
	 */
	public KnltbPhone get() {
		return get(null, getPosition(), false, 0);
	}

	/**
	 * Defaults to one level of parent loading and keeps the cursor open.
	 */
	public KnltbPhone get(ContentResolver contentResolver, int position) {
		return get(contentResolver, position, 1);
	}

	public KnltbPhone get(ContentResolver contentResolver, int position, int foreignKeyRecursionLevel) {
		return get(contentResolver, position, false, foreignKeyRecursionLevel);
	}

	/**
	 * Returns null when the position is outside the cursor or when the row at that position has an
	 * _id of 0.
	 */
	public KnltbPhone get(ContentResolver contentResolver,
						  int position,
						  boolean shouldClose,
						  int foreignKeyRecursionLevel) {
		// Move to the given position to get the object at the position
		final Cursor cursor = getWrappedCursor();

		KnltbPhone phone = null;
		if (cursor.moveToPosition(position)) {
			phone = fromCursor();

			// A level of 1 loads the direct member and location and passes 0 down to their
			// lookups; a level of 0 leaves both parent fields unset.
			if (foreignKeyRecursionLevel > 0) {
				// A parent db id of 0 or below is taken as no parent, so no lookup is made.
				if (phone.parentMemberDbId > 0) {
					phone.parentMember = KnltbMember.getByDbId(contentResolver, phone.parentMemberDbId, foreignKeyRecursionLevel - 1);
				}
				if (phone.parentLocationDbId > 0) {
					phone.parentLocation = KnltbLocation.getByDbId(contentResolver, phone.parentLocationDbId, foreignKeyRecursionLevel - 1);
				}
			}
		}

		// After closing, this wrapper can no longer read rows, so callers pass true only once they
		// are done with it.
		if (shouldClose) {
			cursor.close();
		}
		return phone;
	}

	/**
	 * Starts from the first row, loads no parents and does not close; the cursor is left past its
	 * last row afterwards.
	 */
	public ArrayList<KnltbPhone> getAll() {
		return getAll(null, false, 0);
	}

	public ArrayList<KnltbPhone> getAll(ContentResolver contentResolver, boolean shouldClose) {
		return getAll(contentResolver, shouldClose, 1);
	}

	public ArrayList<KnltbPhone> getAll(ContentResolver contentResolver, boolean shouldClose, int foreignKeyRecursionLevel) {
		// Iterate through all records in the cursor and collect them
		final Cursor cursor = getWrappedCursor();

		// Sizing the list to the row count avoids regrowth while rows are added.
		final ArrayList<KnltbPhone> all = new ArrayList<>(cursor.getCount());
		// Move to first entry, if there is one
		if (cursor.moveToFirst()) {
			do {
				// Get the object from the current row and resolve its parents
				KnltbPhone phone = fromCursor();

				if (foreignKeyRecursionLevel > 0) {
					if (phone.parentMemberDbId > 0) {
						phone.parentMember = KnltbMember.getByDbId(contentResolver, phone.parentMemberDbId, foreignKeyRecursionLevel - 1);
					}
					if (phone.parentLocationDbId > 0) {
						phone.parentLocation = KnltbLocation.getByDbId(contentResolver, phone.parentLocationDbId, foreignKeyRecursionLevel - 1);
					}
				}

				all.add(phone);
			} while (cursor.moveToNext());
		}

		if (shouldClose) {
			cursor.close();
		}
		return all;
	}

	/**
	 * An _id of 0 is treated as no row, so null is returned before any other column is read.
	 */
	private KnltbPhone fromCursor() {
		KnltbPhone phone = new KnltbPhone();
		phone._id = getLongOrNull(prefix + "_id");

		if (phone._id == 0) {
			return null;
		}

		phone.parentMemberDbId = getLongOrNull(prefix + "parent_member__id");
		phone.parentLocationDbId = getLongOrNull(prefix + "parent_location__id");
		phone.id = getStringOrNull(prefix + "id");
		phone.countryCode = getStringOrNull(prefix + "country_code");
		phone.phoneNumber = getStringOrNull(prefix + "phone_number");
		phone.activationLinkActive = getBooleanOrNull(prefix + "activation_link_active");
		phone.verified = getBooleanOrNull(prefix + "verified");
		phone.secret = getBooleanOrNull(prefix + "secret");
		phone.sortOrder = getIntOrNull(prefix + "sort_order");
		phone.description = getStringOrNull(prefix + "description");

		return phone;
	}
}
