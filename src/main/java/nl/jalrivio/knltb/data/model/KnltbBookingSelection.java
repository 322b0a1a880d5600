/*
 * Builds the WHERE clause for booking queries and runs it through a ContentResolver. Each filter
 * method adds one condition on a column (equals, not-equals or LIKE, taking several values per
 * call) and returns this, so calls chain. query passes sel() and args() to the provider at uri and
 * wraps the result in a KnltbBookingCursor. Instances can be recycled through a static pool:
 * acquire one, chain the filters, query, then release it and stop using it.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

public class KnltbBookingSelection extends AbstractSelection<KnltbBookingSelection> {
	/**
	 * Holds at most 100 released instances. Pools.SimplePool throws IllegalStateException if an
	 * instance that is already pooled is released again, and it drops extra instances once it is
	 * full.
	 */
	private static final Pools.Pool<KnltbBookingSelection> POOL = new Pools.SimplePool<>(100);
	/**
	 * This field is private to this class, so initialize in the superclass can't reset it: a
	 * pooled instance keeps any uri set by setUri before its release.
	 */
	private Uri uri = KnltbBookingColumns.CONTENT_URI;

	public KnltbBookingSelection() {
	}

	public KnltbBookingSelection(String prefix) {
		super(prefix);
	}

	public KnltbBookingSelection(KnltbBookingSelection source) {
		super(source);
	}

	/**
	 * Reuses a pooled instance when one is available and resets it with an empty prefix and a null
	 * second argument; otherwise it creates a new one.
	 */
	public static KnltbBookingSelection acquire() {
		KnltbBookingSelection selection = POOL.acquire();

		if (selection == null) {
			selection = new KnltbBookingSelection();
		} else {
			selection.initialize("", null);
		}

		return selection;
	}

	@Override
	public void release() {
		// Superclass state is released first, then the object goes back to the pool for a later
		// acquire.
		super.release();

		POOL.release(this);
	}

	@Override
	public KnltbBookingSelection setTableName(String tableName) {
		return super.setTableName(tableName);
	}

	/**
	 * Every filter builds its column name from this result. "knltb_booking." is the argument the
	 * superclass receives for this table; if the superclass returns it unchanged, date(5) filters
	 * on "knltb_booking.date".
	 */
	protected String getTableName() {
		return super.getTableName("knltb_booking.");
	}

	public KnltbBookingSelection setUri(Uri uri) {
		this.uri = uri;

		return this;
	}

	@Override
	public Uri uri() {
		return this.uri;
	}

	/**
	 * Returns null when the resolver gives no cursor; the returned cursor holds a reference to
	 * this selection.
	 */
	public KnltbBookingCursor query(ContentResolver resolver, String[] projection, String sortOrder) {
		Cursor cursor = resolver.query(this.uri(), projection, this.sel(), this.args(), sortOrder);

		return cursor == null ? null : new KnltbBookingCursor(cursor, this);
	}

	public KnltbBookingCursor query(ContentResolver resolver, String[] projection) {
		return this.query(resolver, projection, null);
	}

	/**
	 * Uses the full column projection and a null sort order, which leaves ordering to the
	 * provider.
	 */
	public KnltbBookingCursor query(ContentResolver resolver) {
		return this.query(resolver, KnltbBookingColumns.FULL_PROJECTION, null);
	}

	@Override
	public KnltbBookingSelection _id(long... values) {
		// toObjectArray boxes the primitive varargs before they are added, and the long, int and
		// boolean filters below work the same way.
		this.addEquals(this.getTableName() + "_id", this.toObjectArray(values));

		return this;
	}

	public KnltbBookingSelection id(String... values) {
		this.addEquals(this.getTableName() + "id", values);

		return this;
	}

	public KnltbBookingSelection idNot(String... values) {
		this.addNotEquals(this.getTableName() + "id", values);

		return this;
	}

	/**
	 * LIKE variants exist only for the text columns; patterns such as "abc%" are passed on as
	 * given.
	 */
	public KnltbBookingSelection idLike(String... values) {
		this.addLike(this.getTableName() + "id", values);

		return this;
	}

	public KnltbBookingSelection date(long... values) {
		this.addEquals(this.getTableName() + "date", this.toObjectArray(values));

		return this;
	}

	public KnltbBookingSelection dateNot(long... value) {
		this.addNotEquals(this.getTableName() + "date", this.toObjectArray(value));

		return this;
	}

	public KnltbBookingSelection startDate(long... values) {
		this.addEquals(this.getTableName() + "start_date", this.toObjectArray(values));

		return this;
	}

	public KnltbBookingSelection startDateNot(long... value) {
		this.addNotEquals(this.getTableName() + "start_date", this.toObjectArray(value));

		return this;
	}

	public KnltbBookingSelection endDate(long... values) {
		this.addEquals(this.getTableName() + "end_date", this.toObjectArray(values));

		return this;
	}

	public KnltbBookingSelection endDateNot(long... value) {
		this.addNotEquals(this.getTableName() + "end_date", this.toObjectArray(value));

		return this;
	}

	public KnltbBookingSelection courtColor(int... values) {
		this.addEquals(this.getTableName() + "court_color", this.toObjectArray(values));

		return this;
	}

	public KnltbBookingSelection courtColorNot(int... value) {
		this.addNotEquals(this.getTableName() + "court_color", this.toObjectArray(value));

		return this;
	}

	public KnltbBookingSelection courtType(String... values) {
		this.addEquals(this.getTableName() + "court_type", values);

		return this;
	}

	public KnltbBookingSelection courtTypeNot(String... values) {
		this.addNotEquals(this.getTableName() + "court_type", values);

		return this;
	}

	public KnltbBookingSelection courtTypeLike(String... values) {
		this.addLike(this.getTableName() + "court_type", values);

		return this;
	}

	public KnltbBookingSelection courtName(String... values) {
		this.addEquals(this.getTableName() + "court_name", values);

		return this;
	}

	public KnltbBookingSelection courtNameNot(String... values) {
		this.addNotEquals(this.getTableName() + "court_name", values);

		return this;
	}

	public KnltbBookingSelection courtNameLike(String... values) {
		this.addLike(this.getTableName() + "court_name", values);

		return this;
	}

	public KnltbBookingSelection buddyFederationId1(String... values) {
		this.addEquals(this.getTableName() + "buddy_federation_id1", values);

		return this;
	}

	public KnltbBookingSelection buddyFederationId1Not(String... values) {
		this.addNotEquals(this.getTableName() + "buddy_federation_id1", values);

		return this;
	}

	public KnltbBookingSelection buddyFederationId1Like(String... values) {
		this.addLike(
				this.getTableName() + "buddy_federation_id1", values
		);

		return this;
	}

	public KnltbBookingSelection buddyFederationId2(String... values) {
		this.addEquals(this.getTableName() + "buddy_federation_id2", values);

		return this;
	}

	public KnltbBookingSelection buddyFederationId2Not(String... values) {
		this.addNotEquals(this.getTableName() + "buddy_federation_id2", values);

		return this;
	}

	public KnltbBookingSelection buddyFederationId2Like(String... values) {
		this.addLike(
				this.getTableName() + "buddy_federation_id2", values
		);

		return this;
	}

	public KnltbBookingSelection buddyFederationId3(String... values) {
		this.addEquals(this.getTableName() + "buddy_federation_id3", values);

		return this;
	}

	public KnltbBookingSelection buddyFederationId3Not(String... values) {
		this.addNotEquals(this.getTableName() + "buddy_federation_id3", values);

		return this;
	}

	public KnltbBookingSelection buddyFederationId3Like(String... values) {
		this.addLike(
				this.getTableName() + "buddy_federation_id3", values
		);

		return this;
	}

	public KnltbBookingSelection removable(boolean... values) {
		this.addEquals(this.getTableName() + "removable", this.toObjectArray(values));

		return this;
	}

	public KnltbBookingSelection removableNot(boolean... value) {
		this.addNotEquals(this.getTableName() + "removable", this.toObjectArray(value));

		return this;
	}
}
