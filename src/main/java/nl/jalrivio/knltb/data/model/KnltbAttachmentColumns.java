/*
 * Defines the knltb_attachment table for a content provider: its name, content URI, column name
 * constants and a table-qualified projection, plus helpers that build column lists from them.
 * FULL_PROJECTION feeds aliasColumnList, which produces "table.column AS alias" entries for joined
 * queries. The private ALL_COLUMNS set backs hasColumns, which checks whether a projection touches
 * this table once an alias prefix is stripped. getColumnsExcluding and getColumns return plain
 * name lists, the form that KnltbAttachmentContentValues.setValues(proto, columns) checks names
 * against.
 */
package nl.jalrivio.knltb.data.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KnltbAttachmentColumns implements BaseColumns {

  public static final String TABLE_NAME = "knltb_attachment";
  /**
   * Content URI formed by appending TABLE_NAME to the provider authority;
   * KnltbAttachmentContentValues.uri returns it as the target of updates.
   */
  public static final Uri CONTENT_URI = Uri.parse("content://nl.jalrivio.knltb.malden.db/" + TABLE_NAME);

  /**
   * Primary key.
   */
  public static final String _ID = "_id";

  /**
   * This column and the parent news item and parent event columns hold the database _id of the
   * parent row, or NULL when there is none, as KnltbAttachmentContentValues writes them.
   */
  public static final String PARENT_LOCATION__ID = "parent_location__id";

  public static final String PARENT_NEWS_ITEM__ID = "parent_news_item__id";

  /**
   * Separate from _ID: a text identifier, read and written as a String, while _ID is the numeric
   * local row key.
   */
  public static final String ID = "id";

  public static final String MIME_TYPE = "mime_type";

  public static final String CAPTION = "caption";

  public static final String SIZE = "size";

  public static final String SORT_ORDER = "sort_order";

  public static final String SOURCE_URL = "source_url";

  public static final String USAGE = "usage";

  public static final String APPROVED = "approved";

  public static final String PREVIEW_URL = "preview_url";

  public static final String PARENT_EVENT__ID = "parent_event__id";

  public static final String DEFAULT_ORDER = "";

  /**
   * Each entry is qualified with the table name, e.g. "knltb_attachment.caption", so it stays
   * unambiguous in joined queries; the order here fixes the order of aliasColumnList output.
   */
  public static final String[] FULL_PROJECTION = {
    TABLE_NAME + "." + _ID,
    TABLE_NAME + "." + PARENT_LOCATION__ID,
    TABLE_NAME + "." + PARENT_NEWS_ITEM__ID,
    TABLE_NAME + "." + ID,
    TABLE_NAME + "." + MIME_TYPE,
    TABLE_NAME + "." + CAPTION,
    TABLE_NAME + "." + SIZE,
    TABLE_NAME + "." + SORT_ORDER,
    TABLE_NAME + "." + SOURCE_URL,
    TABLE_NAME + "." + USAGE,
    TABLE_NAME + "." + APPROVED,
    TABLE_NAME + "." + PREVIEW_URL,
    TABLE_NAME + "." + PARENT_EVENT__ID,
  };

  /**
   * Holds unqualified column names and is filled once by the static block below; a new column must
   * be added here, in FULL_PROJECTION and in getColumnsExcluding to be handled everywhere.
   */
  private static final Set<String> ALL_COLUMNS = new HashSet<>();

  static {
    ALL_COLUMNS.add(_ID);
    ALL_COLUMNS.add(PARENT_LOCATION__ID);
    ALL_COLUMNS.add(PARENT_NEWS_ITEM__ID);
    ALL_COLUMNS.add(ID);
    ALL_COLUMNS.add(MIME_TYPE);
    ALL_COLUMNS.add(CAPTION);
    ALL_COLUMNS.add(SIZE);
    ALL_COLUMNS.add(SORT_ORDER);
    ALL_COLUMNS.add(SOURCE_URL);
    ALL_COLUMNS.add(USAGE);
    ALL_COLUMNS.add(APPROVED);
    ALL_COLUMNS.add(PREVIEW_URL);
    ALL_COLUMNS.add(PARENT_EVENT__ID);
  }

  /**
   * A null projection selects all columns, so it counts as containing them.
   */
  public static boolean hasColumns(String[] projection, String prefix) {
    // Returns true as soon as any one projection entry names a column of this table, not only when
    // all of them do.
    if (projection == null) {
      return true;
    }
    for (String c : projection) {
      // replaceFirst treats prefix as a regular expression and removes its first match, so with
      // prefix "att_" the entry "att_caption" becomes "caption" and matches; an entry without the
      // prefix is compared unchanged.
      String c1 = c.replaceFirst(prefix, "");
      if (ALL_COLUMNS.contains(c1)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Same as the two-argument form with an empty table prefix.
   */
  public static ArrayList<String> aliasColumnList(String prefix) {
    return aliasColumnList("", prefix);
  }

  /**
   * Builds one alias expression per FULL_PROJECTION entry, in the same order. Splitting
   * "knltb_attachment.size" on the dot gives the bare name "size", so tablePrefix "" and prefix
   * "att_" yield "knltb_attachment.size AS att_size"; tablePrefix goes in front of the already
   * qualified name, and a KnltbAttachmentCursor built with the same prefix reads these aliases
   * back.
   */
  public static ArrayList<String> aliasColumnList(String tablePrefix, String prefix) {
    ArrayList<String> columns = new ArrayList<>();
    for (String col : FULL_PROJECTION) {
      String fullColName;
      String[] colParts = col.split("[.]");
      if (colParts.length == 2) {
        fullColName = tablePrefix + col + " AS " + prefix + colParts[1];
      } else {
        fullColName = col + " AS " + prefix + col;
      }
      columns.add(fullColName);
    }
    return columns;
  }

  /**
   * Returns the bare column names in declaration order, skipping each name passed in; null or no
   * arguments returns all 13. Example: excluding CAPTION and SIZE leaves 11 names. Names that are
   * not columns of this table are ignored.
   */
  public static List<String> getColumnsExcluding(String... columnNames) {
    List<String> c = new ArrayList<String>();
    boolean excludesNone = columnNames == null || columnNames.length == 0;
    // A null array is replaced with an empty one so that contains can be called below.
    List<String> asList = Arrays.asList(columnNames == null ? new String[0] : columnNames);
    if (excludesNone || !asList.contains(_ID)) {
      c.add(_ID);
    }
    if (excludesNone || !asList.contains(PARENT_LOCATION__ID)) {
      c.add(PARENT_LOCATION__ID);
    }
    if (excludesNone || !asList.contains(PARENT_NEWS_ITEM__ID)) {
      c.add(PARENT_NEWS_ITEM__ID);
    }
    if (excludesNone || !asList.contains(ID)) {
      c.add(ID);
    }
    if (excludesNone || !asList.contains(MIME_TYPE)) {
      c.add(MIME_TYPE);
    }
    if (excludesNone || !asList.contains(CAPTION)) {
      c.add(CAPTION);
    }
    if (excludesNone || !asList.contains(SIZE)) {
      c.add(SIZE);
    }
    if (excludesNone || !asList.contains(SORT_ORDER)) {
      c.add(SORT_ORDER);
    }
    if (excludesNone || !asList.contains(SOURCE_URL)) {
      c.add(SOURCE_URL);
    }
    if (excludesNone || !asList.contains(USAGE)) {
      c.add(USAGE);
    }
    if (excludesNone || !asList.contains(APPROVED)) {
      c.add(APPROVED);
    }
    if (excludesNone || !asList.contains(PREVIEW_URL)) {
      c.add(PREVIEW_URL);
    }
    if (excludesNone || !asList.contains(PARENT_EVENT__ID)) {
      c.add(PARENT_EVENT__ID);
    }
    return c;
  }

  /**
   * Wraps the given names in a fixed-size list backed by the arguments, without checking them
   * against this table.
   */
  public static List<String> getColumns(String... columnNames) {
    return Arrays.asList(columnNames);
  }
}
