/*
 * Builds filtered queries over the knltb_attachment table through a chained API and runs them
 * through a ContentResolver. Each filter method adds an equals, not-equals or LIKE condition on
 * one column and returns this, so calls can be chained before query. The column name is prefixed
 * with the value the base class derives from the table name. query hands the accumulated selection
 * and arguments to the resolver and wraps the returned Cursor in a KnltbAttachmentCursor that
 * keeps a reference to this selection. Instances can be recycled through a shared pool with
 * acquire and release.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

/**
 * Selection for the {@code knltb_attachment} table.
 */
public class KnltbAttachmentSelection extends AbstractSelection<KnltbAttachmentSelection>{

    /**
     * Optional selections on the parent tables; in this class they are set only by the copy
     * constructor.
     */
    private KnltbLocationSelection parentLocationSelection;
    private KnltbNewsItemSelection parentNewsItemSelection;
    private KnltbEventSelection parentEventSelection;

	public KnltbAttachmentSelection() {
		super();
	}

    public KnltbAttachmentSelection(String dbName) {
        super(dbName);
    }

    /**
     * Base state is copied by the base constructor. Each non-null parent selection is then rebuilt
     * with its own copy constructor, so the new instance does not share those objects with from.
     * The uri field is not copied here and starts at its default.
     */
    public KnltbAttachmentSelection(KnltbAttachmentSelection from) {
        super(from);

        if (from.parentLocationSelection != null)
            parentLocationSelection = new KnltbLocationSelection(from.parentLocationSelection);
        if (from.parentNewsItemSelection != null)
            parentNewsItemSelection = new KnltbNewsItemSelection(from.parentNewsItemSelection);
        if (from.parentEventSelection != null)
            parentEventSelection = new KnltbEventSelection(from.parentEventSelection);
    }

    /**
     * Keeps at most 100 idle instances, and releases beyond that are dropped. SimplePool does no
     * locking of its own, so acquire and release should stay on one thread.
     */
    private static final Pools.Pool<KnltbAttachmentSelection> POOL = new Pools.SimplePool<>(100);

    public static KnltbAttachmentSelection acquire() {
        // POOL.acquire returns null when the pool is empty, in which case a fresh instance is
        // built; a recycled instance is reinitialised through the base class before it is handed
        // out.
        KnltbAttachmentSelection selection = POOL.acquire();

        if (selection == null) {
            selection = new KnltbAttachmentSelection();
        } else {
            selection.initialize("", null);
        }

        return selection;
    }

    @Override
    public void release() {
        super.release();
        POOL.release(this);
    }

		/**
		 * Defaults to the attachment content URI. setUri replaces it for later queries, as the
		 * loader's constructor does when it is given a non-null uri.
		 */
		private Uri uri = KnltbAttachmentColumns.CONTENT_URI;
	
	public KnltbAttachmentSelection setUri(Uri uri) {
		this.uri = uri;
		return this;
	}

	@Override
	public Uri uri() {
		return uri;
	}

    @Override
    public KnltbAttachmentSelection setTableName(String tableName) {
        return super.setTableName(tableName);
    }

    /**
     * Passes the qualified default table name to the base class, and its result is prepended to
     * every column name used by the filter methods below.
     */
    protected String getTableName() {
        return super.getTableName("knltb_attachment.");
    }

	public KnltbAttachmentCursor query(ContentResolver contentResolver, String[] projection, String orderBy) {
        // sel() and args() reflect the conditions added so far. A null cursor from the resolver is
        // returned as null instead of being wrapped.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), orderBy);
        return cursor == null ? null : new KnltbAttachmentCursor(cursor, this);
	}

	public KnltbAttachmentCursor query(ContentResolver contentResolver, String[] projection) {
		// Passing null as the order leaves the row order to the provider.
		return query(contentResolver, projection, null);
	}

	public KnltbAttachmentCursor query(ContentResolver contentResolver) {
		// Uses the FULL_PROJECTION column set from KnltbAttachmentColumns instead of leaving the
		// projection to the caller.
		return query(contentResolver, KnltbAttachmentColumns.FULL_PROJECTION, null);
	}

    /**
     * Filters by the database ID of the {@code knltb_attachment} row.
     */
    @Override
    public KnltbAttachmentSelection _id(long... value) {
        // toObjectArray boxes the primitive varargs into an object array for the base condition
        // builder; the String filters below pass their arrays straight through.
        addEquals(getTableName() + "_id", toObjectArray(value));
        return this;
    }

    /**
     * Filters by the database ID of the parent {@link KnltbLocation}.
     */
    public KnltbAttachmentSelection parentLocation(long... value) {
        // Filters on this table's parent_location__id column, which holds the linked location's
        // database id.
        addEquals(getTableName() + "parent_location__id", toObjectArray(value));
        return this;
    }

    /**
     * Excludes the given database IDs of the parent {@link KnltbLocation}.
     */
    public KnltbAttachmentSelection parentLocationNot(long... value) {
        addNotEquals(getTableName() + "parent_location__id", toObjectArray(value));
        return this;
    }

    /**
     * Filters by the database ID of the parent {@link KnltbNewsItem}.
     */
    public KnltbAttachmentSelection parentNewsItem(long... value) {
        addEquals(getTableName() + "parent_news_item__id", toObjectArray(value));
        return this;
    }

    /**
     * Excludes the given database IDs of the parent {@link KnltbNewsItem}.
     */
    public KnltbAttachmentSelection parentNewsItemNot(long... value) {
        addNotEquals(getTableName() + "parent_news_item__id", toObjectArray(value));
        return this;
    }

    public KnltbAttachmentSelection id(String... value) {
        addEquals(getTableName() + "id", value);
        return this;
    }

    public KnltbAttachmentSelection idNot(String... value) {
        addNotEquals(getTableName() + "id", value);
        return this;
    }

    public KnltbAttachmentSelection idLike(String... value) {
        addLike(getTableName() + "id", value);
        return this;
    }

    public KnltbAttachmentSelection mimeType(String... value) {
        addEquals(getTableName() + "mime_type", value);
        return this;
    }

    public KnltbAttachmentSelection mimeTypeNot(String... value) {
        addNotEquals(getTableName() + "mime_type", value);
        return this;
    }

    public KnltbAttachmentSelection mimeTypeLike(String... value) {
        addLike(getTableName() + "mime_type", value);
        return this;
    }

    public KnltbAttachmentSelection caption(String... value) {
        addEquals(getTableName() + "caption", value);
        return this;
    }

    public KnltbAttachmentSelection captionNot(String... value) {
        addNotEquals(getTableName() + "caption", value);
        return this;
    }

    public KnltbAttachmentSelection captionLike(String... value) {
        addLike(getTableName() + "caption", value);
        return this;
    }

    public KnltbAttachmentSelection size(String... value) {
        // size is declared as a String on the model, so these filters compare it as text.
        addEquals(getTableName() + "size", value);
        return this;
    }

    public KnltbAttachmentSelection sizeNot(String... value) {
        addNotEquals(getTableName() + "size", value);
        return this;
    }

    public KnltbAttachmentSelection sizeLike(String... value) {
        addLike(getTableName() + "size", value);
        return this;
    }

    public KnltbAttachmentSelection sortOrder(int... value) {
        addEquals(getTableName() + "sort_order", toObjectArray(value));
        return this;
    }

    public KnltbAttachmentSelection sortOrderNot(int... value) {
        addNotEquals(getTableName() + "sort_order", toObjectArray(value));
        return this;
    }

    public KnltbAttachmentSelection sourceUrl(String... value) {
        addEquals(getTableName() + "source_url", value);
        return this;
    }

    public KnltbAttachmentSelection sourceUrlNot(String... value) {
        addNotEquals(getTableName() + "source_url", value);
        return this;
    }

    public KnltbAttachmentSelection sourceUrlLike(String... value) {
        addLike(getTableName() + "source_url", value);
        return this;
    }

    public KnltbAttachmentSelection usage(String... value) {
        addEquals(getTableName() + "usage", value);
        return this;
    }

    public KnltbAttachmentSelection usageNot(String... value) {
        addNotEquals(getTableName() + "usage", value);
        return this;
    }

    public KnltbAttachmentSelection usageLike(String... value) {
        addLike(getTableName() + "usage", value);
        return this;
    }

    public KnltbAttachmentSelection approved(boolean... value) {
        // The booleans are boxed by toObjectArray, and the base class decides how they match the
        // stored column values.
        addEquals(getTableName() + "approved", toObjectArray(value));
        return this;
    }

    public KnltbAttachmentSelection approvedNot(boolean... value) {
        addNotEquals(getTableName() + "approved", toObjectArray(value));
        return this;
    }

    public KnltbAttachmentSelection previewUrl(String... value) {
        addEquals(getTableName() + "preview_url", value);
        return this;
    }

    public KnltbAttachmentSelection previewUrlNot(String... value) {
        addNotEquals(getTableName() + "preview_url", value);
        return this;
    }

    public KnltbAttachmentSelection previewUrlLike(String... value) {
        addLike(getTableName() + "preview_url", value);
        return this;
    }

    /**
     * Filters by the database ID of the parent {@link KnltbEvent}.
     */
    public KnltbAttachmentSelection parentEvent(long... value) {
        // Same pattern as the location and news-item filters, applied to the parent_event__id
        // column.
        addEquals(getTableName() + "parent_event__id", toObjectArray(value));
        return this;
    }

    /**
     * Excludes the given database IDs of the parent {@link KnltbEvent}.
     */
    public KnltbAttachmentSelection parentEventNot(long... value) {
        addNotEquals(getTableName() + "parent_event__id", toObjectArray(value));
        return this;
    }
}
