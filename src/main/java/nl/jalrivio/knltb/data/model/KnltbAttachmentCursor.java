/*
 * Reads knltb_attachment rows from a query Cursor into KnltbAttachment objects. Each column is
 * looked up as prefix plus bare name, so the same class reads a plain query with an empty prefix
 * or a join whose columns were aliased by KnltbAttachmentColumns.aliasColumnList with the same
 * prefix. fromCursor maps the current row; get and getAll move the wrapped cursor, call it, and
 * while the recurse depth is above zero load the parent location, news item and event through
 * their getByDbId methods with the depth reduced by one. Single-column getters read one value from
 * the current row without building an object.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;

import nl.fenralix.datalayerlib.database.base.AbstractCursor;

public class KnltbAttachmentCursor extends AbstractCursor<KnltbAttachment> {

  /**
   * Alias prefix put in front of every column name that is read; empty unless given to the
   * constructor.
   */
  private String prefix = "";

  private KnltbAttachmentSelection selection;

  public KnltbAttachmentCursor(Cursor pCursor) {
    super(pCursor);
  }

  /**
   * For a join whose columns were aliased with the same prefix, e.g. "att_" to read "att_caption".
   */
  public KnltbAttachmentCursor(Cursor pCursor, String pPrefix) {
    super(pCursor);
    prefix = pPrefix;
  }

  public KnltbAttachmentCursor(Cursor pCursor, KnltbAttachmentSelection pSelection) {
    super(pCursor);
    selection = pSelection;
  }

  /**
   * Reads from whatever row the cursor is on, so the caller positions it first.
   */
  public long getParentLocationDbId() {
    String queryResultColName = prefix + KnltbAttachmentColumns.PARENT_LOCATION__ID;
    return getLongOrNull(queryResultColName);
  }

  public long getParentNewsItemDbId() {
    String queryResultColName = prefix + KnltbAttachmentColumns.PARENT_NEWS_ITEM__ID;
    return getLongOrNull(queryResultColName);
  }

  public String getIdVal() {
    String queryResultColName = prefix + KnltbAttachmentColumns.ID;
    return getStringOrNull(queryResultColName);
  }

  public String getMimeTypeVal() {
    String queryResultColName = prefix + KnltbAttachmentColumns.MIME_TYPE;
    return getStringOrNull(queryResultColName);
  }

  public String getCaptionVal() {
    String queryResultColName = prefix + KnltbAttachmentColumns.CAPTION;
    return getStringOrNull(queryResultColName);
  }

  public String getSizeVal() {
    String queryResultColName = prefix + KnltbAttachmentColumns.SIZE;
    return getStringOrNull(queryResultColName);
  }

  public int getSortOrderVal() {
    String queryResultColName = prefix + KnltbAttachmentColumns.SORT_ORDER;
    return getIntOrNull(queryResultColName);
  }

  public String getSourceUrlVal() {
    String queryResultColName = prefix + KnltbAttachmentColumns.SOURCE_URL;
    return getStringOrNull(queryResultColName);
  }

  public String getUsageVal() {
    String queryResultColName = prefix + KnltbAttachmentColumns.USAGE;
    return getStringOrNull(queryResultColName);
  }

  public boolean getApprovedVal() {
    String queryResultColName = prefix + KnltbAttachmentColumns.APPROVED;
    return getBooleanOrNull(queryResultColName);
  }

  public String getPreviewUrlVal() {
    String queryResultColName = prefix + KnltbAttachmentColumns.PREVIEW_URL;
    return getStringOrNull(queryResultColName);
  }

  public long getParentEventDbId() {
    String queryResultColName = prefix + KnltbAttachmentColumns.PARENT_EVENT__ID;
    return getLongOrNull(queryResultColName);
  }

  /**
   * Reads the current row with depth 0, so no resolver is needed; parent objects stay unset and
   * only their db ids are filled.
   */
  public KnltbAttachment get() {
    return get(null, getPosition(), false, 0);
  }

  /**
   * Depth 1 loads the direct parents, which are themselves fetched with depth 0.
   */
  public KnltbAttachment get(ContentResolver pContentResolver, int pPosition) {
    return get(pContentResolver, pPosition, 1);
  }

  public KnltbAttachment get(ContentResolver pContentResolver, int pPosition, int pRecurseDepth) {
    return get(pContentResolver, pPosition, false, pRecurseDepth);
  }

  /**
   * Returns null when the cursor cannot move to pPosition. With pClose the wrapped cursor is
   * closed whether or not a row was read, so no later read is possible.
   */
  public KnltbAttachment get(ContentResolver pContentResolver, int pPosition, boolean pClose, int pRecurseDepth) {
    Cursor c = getWrappedCursor();
    KnltbAttachment res = null;
    if (c.moveToPosition(pPosition)) {
      res = fromCursor();

      //recurse on parent location, news item and event
      if (pRecurseDepth > 0) {
        // A parent id of 0 means no parent, so no lookup is made; with depth 2, each parent lookup
        // is passed depth 1.
        if (res.parentLocationDbId > 0) {
          res.parentLocation = KnltbLocation.getByDbId(pContentResolver, res.parentLocationDbId, pRecurseDepth - 1);
        }
        if (res.parentNewsItemDbId > 0) {
          res.parentNewsItem = KnltbNewsItem.getByDbId(pContentResolver, res.parentNewsItemDbId, pRecurseDepth - 1);
        }
        if (res.parentEventDbId > 0) {
          res.parentEvent = KnltbEvent.getByDbId(pContentResolver, res.parentEventDbId, pRecurseDepth - 1);
        }
      }
    }
    if (pClose) {
      c.close();
    }
    return res;
  }

  /**
   * Reads every row with depth 0 and leaves the cursor open.
   */
  public ArrayList<KnltbAttachment> getAll() {
    return getAll(null, false, 0);
  }

  /**
   * Depth 1 loads the direct parents of each row, which needs a resolver.
   */
  public ArrayList<KnltbAttachment> getAll(ContentResolver pContentResolver, boolean pClose) {
    return getAll(pContentResolver, pClose, 1);
  }

  public ArrayList<KnltbAttachment> getAll(ContentResolver pContentResolver, boolean pClose, int pRecurseDepth) {
    Cursor c = getWrappedCursor();
    // Sized to the row count; moveToFirst fails on an empty cursor, giving an empty list, and
    // after the loop the cursor sits past the last row.
    ArrayList<KnltbAttachment> res = new ArrayList<>(c.getCount());
    if (c.moveToFirst()) {
      do {
        KnltbAttachment entry = fromCursor();
        
        //recurse on parent location, news item and event
        if (pRecurseDepth > 0) {
          if (entry.parentLocationDbId > 0) {
            entry.parentLocation = KnltbLocation.getByDbId(pContentResolver, entry.parentLocationDbId, pRecurseDepth - 1);
          }
          if (entry.parentNewsItemDbId > 0) {
            entry.parentNewsItem = KnltbNewsItem.getByDbId(pContentResolver, entry.parentNewsItemDbId, pRecurseDepth - 1);
          }
          if (entry.parentEventDbId > 0) {
            entry.parentEvent = KnltbEvent.getByDbId(pContentResolver, entry.parentEventDbId, pRecurseDepth - 1);
          }
        }
        res.add(entry);
      } while (c.moveToNext());
    }
    if (pClose) {
      c.close();
    }
    return res;
  }

  /**
   * Builds an object from the current row without moving the cursor or resolving parents.
   */
  private KnltbAttachment fromCursor() {
    KnltbAttachment res = new KnltbAttachment();

    String queryResultColName = prefix + KnltbAttachmentColumns._ID;
    res._id = getLongOrNull(queryResultColName);
    // A row whose _id reads as 0 gives null instead of an object, and the remaining columns are
    // not read.
    if (res._id == 0) {
      return null;
    }

    queryResultColName = prefix + KnltbAttachmentColumns.PARENT_LOCATION__ID;
    res.parentLocationDbId = getLongOrNull(queryResultColName);

    queryResultColName = prefix + KnltbAttachmentColumns.PARENT_NEWS_ITEM__ID;
    res.parentNewsItemDbId = getLongOrNull(queryResultColName);

    queryResultColName = prefix + KnltbAttachmentColumns.ID;
    res.id = getStringOrNull(queryResultColName);
    queryResultColName = prefix + KnltbAttachmentColumns.MIME_TYPE;
    res.mimeType = getStringOrNull(queryResultColName);
    queryResultColName = prefix + KnltbAttachmentColumns.CAPTION;
    res.caption = getStringOrNull(queryResultColName);
    queryResultColName = prefix + KnltbAttachmentColumns.SIZE;
    res.size = getStringOrNull(queryResultColName);
    queryResultColName = prefix + KnltbAttachmentColumns.SORT_ORDER;
    res.sortOrder = getIntOrNull(queryResultColName);
    queryResultColName = prefix + KnltbAttachmentColumns.SOURCE_URL;
    res.sourceUrl = getStringOrNull(queryResultColName);
    queryResultColName = prefix + KnltbAttachmentColumns.USAGE;
    res.usage = getStringOrNull(queryResultColName);
    queryResultColName = prefix + KnltbAttachmentColumns.APPROVED;
    res.approved = getBooleanOrNull(queryResultColName);
    queryResultColName = prefix + KnltbAttachmentColumns.PREVIEW_URL;
    res.previewUrl = getStringOrNull(queryResultColName);

    queryResultColName = prefix + KnltbAttachmentColumns.PARENT_EVENT__ID;
    res.parentEventDbId = getLongOrNull(queryResultColName);

    return res;
  }
}
