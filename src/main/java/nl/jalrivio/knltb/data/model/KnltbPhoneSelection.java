/*
 * Builds a filter over the phone table and runs it through a ContentResolver, handing back the
 * rows wrapped in a KnltbPhoneCursor. Each filter method adds an equals, not-equals or like
 * condition on a column and returns this, so calls can be chained. Before the base class gets the
 * column, its name is qualified with the table name from getTableName. Instances can come from a
 * shared pool through acquire and go back to it through release. query sends the URI together with
 * the accumulated sel() and args() to the resolver.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

public class KnltbPhoneSelection extends AbstractSelection<KnltbPhoneSelection> {

	/**
	 * Keeps up to 100 released instances; Pools.SimplePool throws IllegalStateException if an
	 * instance still in the pool is released again.
	 */
	private final static Pools.Pool<KnltbPhoneSelection> POOL = new Pools.SimplePool<>(100);

	public KnltbPhoneSelection() {
		super();
	}

	public KnltbPhoneSelection(final String tableName) {
		super(tableName);
	}

	/**
	 * Nested parent selections are copied into new objects, so later changes to the copy do not
	 * reach the original's parent selections.
	 */
	public KnltbPhoneSelection(final KnltbPhoneSelection other) {
		super(other);
		if (other.parentMemberSelection != null) {
			parentMemberSelection = new KnltbMemberSelection(other.parentMemberSelection);
		}
		if (other.parentLocationSelection != null) {
			parentLocationSelection = new KnltbLocationSelection(other.parentLocationSelection);
		}
	}

	/**
	 * Reuses a pooled instance when there is one and resets it through initialize; an empty pool
	 * yields a new instance instead.
	 */
	public static KnltbPhoneSelection acquire() {
		KnltbPhoneSelection sel = POOL.acquire();
		if (sel == null) {
			sel = new KnltbPhoneSelection();
		} else {
			sel.initialize("", null);
		}
		return sel;
	}

	@Override
	public void release() {
		super.release();
		POOL.release(this);
	}

	@Override
	public KnltbPhoneSelection setTableName(String tableName) {
		return super.setTableName(tableName);
	}

	protected String getTableName() {
		// Passes "knltb_phone." to the base lookup, so that column conditions are qualified with a
		// table name.
		return super.getTableName("knltb_phone.");
	}

	/**
	 * Defaults to the phone content URI; setUri points this selection at another endpoint.
	 */
	private Uri uri = KnltbPhoneColumns.CONTENT_URI;

	public KnltbPhoneSelection setUri(final Uri uri) {
		this.uri = uri;
		return this;
	}

	@Override
	public Uri uri() {
		return uri;
	}

	/**
	 * Returns null when the resolver returns no cursor; otherwise the cursor keeps a reference to
	 * this selection.
	 */
	public KnltbPhoneCursor query(ContentResolver contentResolver, String[] projection,
										String orderBy) {
		Cursor cursor = contentResolver.query(uri(), projection, sel(), args(),
											  orderBy);
		return cursor == null ? null : new KnltbPhoneCursor(cursor, this);
	}

	public KnltbPhoneCursor query(ContentResolver contentResolver, String[] projection) {
		return query(contentResolver, projection, null);
	}

	/**
	 * Requests every phone column through the full projection, with no ordering.
	 */
	public KnltbPhoneCursor query(ContentResolver contentResolver) {
		return query(contentResolver, KnltbPhoneColumns.FULL_PROJECTION);
	}

	@Override
	public KnltbPhoneSelection _id(long... _id) {
		// toObjectArray boxes the primitive ids, because the base condition methods take object
		// arrays.
		addEquals(getTableName() + "_id", toObjectArray(_id));
		return this;
	}

	private KnltbMemberSelection parentMemberSelection;

	/**
	 * Filters on parent_member__id, the same column that KnltbPhoneCursor reads as the parent
	 * member db id.
	 */
	public KnltbPhoneSelection parentMember(long... parentMember) {
		addEquals(getTableName() + "parent_member__id", toObjectArray(parentMember));
		return this;
	}

	public KnltbPhoneSelection parentMemberNot(long... parentMember) {
		addNotEquals(getTableName() + "parent_member__id", toObjectArray(parentMember));
		return this;
	}

	private KnltbLocationSelection parentLocationSelection;

	/**
	 * Filters on parent_location__id, the column that KnltbPhoneCursor reads as the parent
	 * location db id.
	 */
	public KnltbPhoneSelection parentLocation(long... parentLocation) {
		addEquals(getTableName() + "parent_location__id", toObjectArray(parentLocation));
		return this;
	}

	public KnltbPhoneSelection parentLocationNot(long... parentLocation) {
		addNotEquals(getTableName() + "parent_location__id", toObjectArray(parentLocation));
		return this;
	}

	public KnltbPhoneSelection id(String... id) {
		addEquals(getTableName() + "id", id);
		return this;
	}

	public KnltbPhoneSelection idNot(String... id) {
		addNotEquals(getTableName() + "id", id);
		return this;
	}

	/**
	 * The values go to addLike unchanged, so any wildcard characters must be part of the strings
	 * passed in.
	 */
	public KnltbPhoneSelection idLike(String... id) {
		addLike(getTableName() + "id", id);
		return this;
	}

	public KnltbPhoneSelection countryCode(String... countryCode) {
		addEquals(getTableName() + "country_code", countryCode);
		return this;
	}

	public KnltbPhoneSelection countryCodeNot(String... countryCode) {
		addNotEquals(getTableName() + "country_code", countryCode);
		return this;
	}

	public KnltbPhoneSelection countryCodeLike(String... countryCode) {
		addLike(getTableName() + "country_code", countryCode);
		return this;
	}

	public KnltbPhoneSelection phoneNumber(String... phoneNumber) {
		addEquals(getTableName() + "phone_number", phoneNumber);
		return this;
	}

	public KnltbPhoneSelection phoneNumberNot(String... phoneNumber) {
		addNotEquals(getTableName() + "phone_number", phoneNumber);
		return this;
	}

	public KnltbPhoneSelection phoneNumberLike(String... phoneNumber) {
		addLike(getTableName() + "phone_number", phoneNumber);
		return this;
	}

	/**
	 * Boolean values are boxed the same way as the ids before they reach the base class.
	 */
	public KnltbPhoneSelection activationLinkActive(boolean... activationLinkActive) {
		addEquals(getTableName() + "activation_link_active", toObjectArray(activationLinkActive));
		return this;
	}

	public KnltbPhoneSelection activationLinkActiveNot(boolean... activationLinkActive) {
		addNotEquals(getTableName() + "activation_link_active", toObjectArray(activationLinkActive));
		return this;
	}

	public KnltbPhoneSelection verified(boolean... verified) {
		addEquals(getTableName() + "verified", toObjectArray(verified));
		return this;
	}

	public KnltbPhoneSelection verifiedNot(boolean... verified) {
		addNotEquals(getTableName() + "verified", toObjectArray(verified));
		return this;
	}

	public KnltbPhoneSelection secret(boolean... secret) {
		addEquals(getTableName() + "secret", toObjectArray(secret));
		return this;
	}

	public KnltbPhoneSelection secretNot(boolean... secret) {
		addNotEquals(getTableName() + "secret", toObjectArray(secret));
		return this;
	}

	public KnltbPhoneSelection sortOrder(int... sortOrder) {
		addEquals(getTableName() + "sort_order", toObjectArray(sortOrder));
		return this;
	}

	public KnltbPhoneSelection sortOrderNot(int... sortOrder) {
		addNotEquals(getTableName() + "sort_order", toObjectArray(sortOrder));
		return this;
	}

	/**
	 * String filters pass their arrays straight through, since they are already object arrays.
	 */
	public KnltbPhoneSelection description(String... description) {
		addEquals(getTableName() + "description", description);
		return this;
	}

	public KnltbPhoneSelection descriptionNot(String... description) {
		addNotEquals(getTableName() + "description", description);
		return this;
	}

	public KnltbPhoneSelection descriptionLike(String... description) {
		addLike(getTableName() + "description", description);
		return this;
	}

}
