/*
 * Builds ContentValues for inserting or updating knltb_attachment rows, either copied from a
 * KnltbAttachment (every column or a chosen list) or set one column at a time through chainable
 * put methods. Instances are recycled through a static pool: the aquire methods take a pooled
 * instance, or create one when the pool is empty, and fill it, while release hands the instance
 * back after the superclass release. A parent object is stored as its database _id in the matching
 * foreign-key column. update sends the collected values to CONTENT_URI through a ContentResolver.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.util.Pools;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.AbstractContentValues;

public class KnltbAttachmentContentValues extends AbstractContentValues {

  /**
   * Keeps at most 10 released instances; SimplePool does not store an instance released into a
   * full pool, and throws IllegalStateException if an instance already in the pool is released
   * again.
   */
  private static final Pools.Pool<KnltbAttachmentContentValues> POOL = new Pools.SimplePool<>(10);

  /**
   * Returns an instance without calling setValues; a pooled one is handed out in whatever state
   * release left it.
   */
  public static KnltbAttachmentContentValues aquire() {
    KnltbAttachmentContentValues pooledValues = POOL.acquire();
    if (pooledValues == null) {
      pooledValues = new KnltbAttachmentContentValues();
    }

    return pooledValues;
  }

  public KnltbAttachmentContentValues() {
    // 12 is only an initial capacity; the map grows when all 13 columns are put.
    super(new ContentValues(12));
  }

  /**
   * A pooled instance gets every column of pProto copied in; a new one does the same in its
   * constructor.
   */
  public static KnltbAttachmentContentValues aquire(KnltbAttachment pProto) {
    KnltbAttachmentContentValues pooledValues = POOL.acquire();
    if (pooledValues == null) {
      pooledValues = new KnltbAttachmentContentValues(pProto);
    } else {
      pooledValues.setValues(pProto);
    }
    return pooledValues;
  }

  public KnltbAttachmentContentValues(KnltbAttachment pProto) {
    super(new ContentValues(12));
    setValues(pProto);
  }

  /**
   * Same as above but copies only the columns named in pColumns.
   */
  public static KnltbAttachmentContentValues aquire(KnltbAttachment pProto, List<String> pColumns) {
    KnltbAttachmentContentValues pooledValues = POOL.acquire();
    if (pooledValues == null) {
      pooledValues = new KnltbAttachmentContentValues(pProto, pColumns);
    } else {
      pooledValues.setValues(pProto, pColumns);
    }
    return pooledValues;
  }

  public KnltbAttachmentContentValues(KnltbAttachment pProto, List<String> pColumns) {
    super(new ContentValues(12));

    // A null column list means every column, handled by the single-argument setValues.
    if (pColumns == null) {
      setValues(pProto);
    } else {
      setValues(pProto, pColumns);
    }
  }

  /**
   * Writes only the columns named in pColumns, which must not be null. Unlike the all-column
   * version, PREVIEW_URL is put even when it is null, so listing it sets the column to NULL.
   */
  public void setValues(KnltbAttachment pProto, List<String> pColumns) {
    // _id is written only when it is non-zero and listed, so values without it leave the key to
    // the database on insert.
    if(pProto._id != 0 && pColumns.contains(KnltbAttachmentColumns._ID)) {
      mContentValues.put(KnltbAttachmentColumns._ID, pProto._id);
    }
    if(pColumns.contains(KnltbAttachmentColumns.PARENT_LOCATION__ID)) {
      // A parent that is missing or not yet stored (_id 0) becomes NULL; e.g. a parentLocation
      // with _id 5 writes 5, one with _id 0 writes NULL.
      if (pProto.parentLocation != null && pProto.parentLocation._id != 0) {
        mContentValues.put(KnltbAttachmentColumns.PARENT_LOCATION__ID, pProto.parentLocation._id);
      } else {
        mContentValues.putNull(KnltbAttachmentColumns.PARENT_LOCATION__ID);
      }
    }
    if(pColumns.contains(KnltbAttachmentColumns.PARENT_NEWS_ITEM__ID)) {
      if (pProto.parentNewsItem != null && pProto.parentNewsItem._id != 0) {
        mContentValues.put(KnltbAttachmentColumns.PARENT_NEWS_ITEM__ID, pProto.parentNewsItem._id);
      } else {
        mContentValues.putNull(KnltbAttachmentColumns.PARENT_NEWS_ITEM__ID);
      }
    }
    if(pColumns.contains(KnltbAttachmentColumns.ID)) {
      mContentValues.put(KnltbAttachmentColumns.ID, pProto.id);
    }
    if(pColumns.contains(KnltbAttachmentColumns.MIME_TYPE)) {
      mContentValues.put(KnltbAttachmentColumns.MIME_TYPE, pProto.mimeType);
    }
    if(pColumns.contains(KnltbAttachmentColumns.CAPTION)) {
      mContentValues.put(KnltbAttachmentColumns.CAPTION, pProto.caption);
    }
    if(pColumns.contains(KnltbAttachmentColumns.SIZE)) {
      mContentValues.put(KnltbAttachmentColumns.SIZE, pProto.size);
    }
    if(pColumns.contains(KnltbAttachmentColumns.SORT_ORDER)) {
      mContentValues.put(KnltbAttachmentColumns.SORT_ORDER, pProto.sortOrder);
    }
    if(pColumns.contains(KnltbAttachmentColumns.SOURCE_URL)) {
      mContentValues.put(KnltbAttachmentColumns.SOURCE_URL, pProto.sourceUrl);
    }
    if(pColumns.contains(KnltbAttachmentColumns.USAGE)) {
      mContentValues.put(KnltbAttachmentColumns.USAGE, pProto.usage);
    }
    if(pColumns.contains(KnltbAttachmentColumns.APPROVED)) {
      mContentValues.put(KnltbAttachmentColumns.APPROVED, pProto.approved);
    }
    if(pColumns.contains(KnltbAttachmentColumns.PREVIEW_URL)) {
      mContentValues.put(KnltbAttachmentColumns.PREVIEW_URL, pProto.previewUrl);
    }
    if(pColumns.contains(KnltbAttachmentColumns.PARENT_EVENT__ID)) {
      if (pProto.parentEvent != null && pProto.parentEvent._id != 0) {
        mContentValues.put(KnltbAttachmentColumns.PARENT_EVENT__ID, pProto.parentEvent._id);
      } else {
        mContentValues.putNull(KnltbAttachmentColumns.PARENT_EVENT__ID);
      }
    }
  }

  /**
   * Writes every column from pProto, except that a zero _id and a null previewUrl are left out.
   */
  public void setValues(KnltbAttachment pProto) {
    // Leaving out a zero _id lets an insert get a key assigned by the database instead of 0.
    if(pProto._id != 0) {
      mContentValues.put(KnltbAttachmentColumns._ID, pProto._id);
    }
    if (pProto.parentLocation != null && pProto.parentLocation._id != 0) {
      mContentValues.put(KnltbAttachmentColumns.PARENT_LOCATION__ID, pProto.parentLocation._id);
    } else {
      mContentValues.putNull(KnltbAttachmentColumns.PARENT_LOCATION__ID);
    }
    if (pProto.parentNewsItem != null && pProto.parentNewsItem._id != 0) {
      mContentValues.put(KnltbAttachmentColumns.PARENT_NEWS_ITEM__ID, pProto.parentNewsItem._id);
    } else {
      mContentValues.putNull(KnltbAttachmentColumns.PARENT_NEWS_ITEM__ID);
    }
    mContentValues.put(KnltbAttachmentColumns.ID, pProto.id);
    mContentValues.put(KnltbAttachmentColumns.MIME_TYPE, pProto.mimeType);
    mContentValues.put(KnltbAttachmentColumns.CAPTION, pProto.caption);
    mContentValues.put(KnltbAttachmentColumns.SIZE, pProto.size);
    mContentValues.put(KnltbAttachmentColumns.SORT_ORDER, pProto.sortOrder);
    mContentValues.put(KnltbAttachmentColumns.SOURCE_URL, pProto.sourceUrl);
    mContentValues.put(KnltbAttachmentColumns.USAGE, pProto.usage);
    mContentValues.put(KnltbAttachmentColumns.APPROVED, pProto.approved);
    // With previewUrl null the key is absent, so an update leaves the stored preview URL as it is
    // instead of clearing it.
    if(pProto.previewUrl != null) {
      mContentValues.put(KnltbAttachmentColumns.PREVIEW_URL, pProto.previewUrl);
    }
    if (pProto.parentEvent != null && pProto.parentEvent._id != 0) {
      mContentValues.put(KnltbAttachmentColumns.PARENT_EVENT__ID, pProto.parentEvent._id);
    } else {
      mContentValues.putNull(KnltbAttachmentColumns.PARENT_EVENT__ID);
    }
  }

  /**
   * Empties the values so the instance can be refilled; the aquire methods do not call this
   * themselves.
   */
  public void clear() {
    mContentValues.clear();
  }

  /**
   * Puts the instance back into POOL after the superclass release; a later aquire may hand it out
   * again, so the caller must not keep using it.
   */
  @Override
  public void release() {
    super.release();
    POOL.release(this);
  }

  @Override
  public Uri uri() {
    return KnltbAttachmentColumns.CONTENT_URI;
  }

  /**
   * Applies the current values to the rows matched by where and returns the row count the resolver
   * reports; with a null where both selection and arguments are passed as null.
   */
  public int update(ContentResolver contentResolver, KnltbAttachmentSelection where) {
    return contentResolver.update(
            uri(),
            values(),
            where == null
                    ? null
                    : where.sel(),
            where == null
                    ? null
                    : where.args());
  }
  
  /**
   * Stores value._id as it is, without the null and zero checks of setValues, so value must not be
   * null and an unsaved parent writes 0 rather than NULL.
   */
  public KnltbAttachmentContentValues putParentLocation(KnltbLocation value) {
    mContentValues.put(KnltbAttachmentColumns.PARENT_LOCATION__ID, value._id);
    return this;
  }

  public KnltbAttachmentContentValues putParentLocationNull() {
    mContentValues.putNull(KnltbAttachmentColumns.PARENT_LOCATION__ID);
    return this;
  }
  
  /**
   * Same as putParentLocation, for the news-item column.
   */
  public KnltbAttachmentContentValues putParentNewsItem(KnltbNewsItem value) {
    mContentValues.put(KnltbAttachmentColumns.PARENT_NEWS_ITEM__ID, value._id);
    return this;
  }

  public KnltbAttachmentContentValues putParentNewsItemNull() {
    mContentValues.putNull(KnltbAttachmentColumns.PARENT_NEWS_ITEM__ID);
    return this;
  }
  
  public KnltbAttachmentContentValues putId(String value) {
    mContentValues.put(KnltbAttachmentColumns.ID, value);
    return this;
  }

  public KnltbAttachmentContentValues putIdNull() {
    mContentValues.putNull(KnltbAttachmentColumns.ID);
    return this;
  }
  
  public KnltbAttachmentContentValues putMimeType(String value) {
    mContentValues.put(KnltbAttachmentColumns.MIME_TYPE, value);
    return this;
  }

  public KnltbAttachmentContentValues putMimeTypeNull() {
    mContentValues.putNull(KnltbAttachmentColumns.MIME_TYPE);
    return this;
  }
  
  public KnltbAttachmentContentValues putCaption(String value) {
    mContentValues.put(KnltbAttachmentColumns.CAPTION, value);
    return this;
  }

  public KnltbAttachmentContentValues putCaptionNull() {
    mContentValues.putNull(KnltbAttachmentColumns.CAPTION);
    return this;
  }
  
  /**
   * The size is stored as text, matching the String field that setValues copies.
   */
  public KnltbAttachmentContentValues putSize(String value) {
    mContentValues.put(KnltbAttachmentColumns.SIZE, value);
    return this;
  }

  public KnltbAttachmentContentValues putSizeNull() {
    mContentValues.putNull(KnltbAttachmentColumns.SIZE);
    return this;
  }
  
  public KnltbAttachmentContentValues putSortOrder(int value) {
    mContentValues.put(KnltbAttachmentColumns.SORT_ORDER, value);
    return this;
  }

  public KnltbAttachmentContentValues putSortOrderNull() {
    mContentValues.putNull(KnltbAttachmentColumns.SORT_ORDER);
    return this;
  }
  
  public KnltbAttachmentContentValues putSourceUrl(String value) {
    mContentValues.put(KnltbAttachmentColumns.SOURCE_URL, value);
    return this;
  }

  public KnltbAttachmentContentValues putSourceUrlNull() {
    mContentValues.putNull(KnltbAttachmentColumns.SOURCE_URL);
    return this;
  }
  
  public KnltbAttachmentContentValues putUsage(String value) {
    mContentValues.put(KnltbAttachmentColumns.USAGE, value);
    return this;
  }

  public KnltbAttachmentContentValues putUsageNull() {
    mContentValues.putNull(KnltbAttachmentColumns.USAGE);
    return this;
  }
  
  public KnltbAttachmentContentValues putApproved(boolean value) {
    mContentValues.put(KnltbAttachmentColumns.APPROVED, value);
    return this;
  }

  public KnltbAttachmentContentValues putApprovedNull() {
    mContentValues.putNull(KnltbAttachmentColumns.APPROVED);
    return this;
  }
  
  public KnltbAttachmentContentValues putPreviewUrl(String value) {
    mContentValues.put(KnltbAttachmentColumns.PREVIEW_URL, value);
    return this;
  }

  public KnltbAttachmentContentValues putPreviewUrlNull() {
    mContentValues.putNull(KnltbAttachmentColumns.PREVIEW_URL);
    return this;
  }
  
  /**
   * Same as putParentLocation, for the event column: no null or zero check.
   */
  public KnltbAttachmentContentValues putParentEvent(KnltbEvent value) {
    mContentValues.put(KnltbAttachmentColumns.PARENT_EVENT__ID, value._id);
    return this;
  }

  public KnltbAttachmentContentValues putParentEventNull() {
    mContentValues.putNull(KnltbAttachmentColumns.PARENT_EVENT__ID);
    return this;
  }
  
}
