/*
 * Turns rows of a wrapped database cursor into KnltbLocation objects and, on request, loads each
 * location's addresses, assets, emails, links, phones and parent club with further queries. Every
 * column is read as prefix plus a fixed name. For example, with prefix "l." the name is read from
 * column "l.name". get and getAll move the wrapped cursor, build the item with fromCursor, and
 * then, while recursionDepth is above zero, query each child table filtered by the item's _id.
 * They pass depth minus one to the child cursors, which limits how deep the object graph is
 * loaded. A selection given at construction can narrow, project and sort each child query; without
 * one, the child queries filter only by parent.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;

import nl.fenralix.datalayerlib.database.base.AbstractCursor;

public class KnltbLocationCursor extends AbstractCursor<KnltbLocation> {
    /**
     * Prepended to every column name this cursor reads. It is empty by default, so names are read
     * unchanged, and only the constructor taking a String sets it.
     */
    private String prefix = "";
    /**
     * Holds optional per-relation selections, projections and sort orders for the child queries.
     * It is null unless the selection constructor is used, and that constructor leaves prefix
     * empty.
     */
    private KnltbLocationSelection selection;

	public KnltbLocationCursor(Cursor cursor) {
		super(cursor);
	}
    
    public KnltbLocationCursor(Cursor cursor, String prefix) {
    	super(cursor);
    	this.prefix = prefix;
    }

    public KnltbLocationCursor(Cursor cursor, KnltbLocationSelection selection) {
        super(cursor);
        this.selection = selection;
    }

    public String getIdVal() {
    	String columnName = prefix + "id";
        return getStringOrNull(columnName);
    }

    public String getNameVal() {
    	String columnName = prefix + "name";
        return getStringOrNull(columnName);
    }

    public String getSubNameVal() {
    	String columnName = prefix + "sub_name";
        return getStringOrNull(columnName);
    }

    public String getParentClubIdVal() {
    	String columnName = prefix + "parent_club_id";
        return getStringOrNull(columnName);
    }

    public String getLogoVal() {
    	String columnName = prefix + "logo";
        return getStringOrNull(columnName);
    }

    /**
     * Reads the parent club's local row id from the double-underscore column, which is separate
     * from the parent_club_id string returned by getParentClubIdVal.
     */
    public long getParentClubDbId() {
    	return getLongOrNull(prefix + "parent_club__id");
    }

    /**
     * Builds the item at the current position with no resolver and depth 0, so no child queries
     * run and the cursor stays open.
     */
    public KnltbLocation get() {
        return get(null, getPosition(), false, 0);
    }

    /**
     * Uses depth 1, which loads this location's direct relations and passes depth 0 to the child
     * cursors and to the parent club lookup.
     */
    public KnltbLocation get(ContentResolver contentResolver, int position) {
        return get(contentResolver, position, 1);
    }

    public KnltbLocation get(ContentResolver contentResolver, int position, int recursionDepth) {
        return get(contentResolver, position, false, recursionDepth);
    }

    /**
     * If moveToPosition fails, the result is null and no queries run. The wrapped cursor is closed
     * only when close is true, whether or not the move succeeded.
     */
    public KnltbLocation get(ContentResolver contentResolver, int position, boolean close, int recursionDepth) {
        KnltbLocation item = null;
        Cursor cursor = getWrappedCursor();

        if (cursor.moveToPosition(position)) {
            item = fromCursor();

            // Each relation costs one query per item. Passing true to the child getAll closes each
            // child cursor once its rows are read.
            if (recursionDepth > 0) {
                            if (selection != null && selection.getAddressesSelection() != null) {
                final KnltbAddressSelection itemSelection = new KnltbAddressSelection(selection.getAddressesSelection());

                // The parent filter is joined with AND only when the caller's selection already
                // has a clause; otherwise it becomes the sole clause, so the query never starts
                // with a bare AND.
                if (!itemSelection.sel().isEmpty()) {
                    itemSelection.and().parentLocation(item._id);
                } else {
                    itemSelection.parentLocation(item._id);
                }

                // Uses the caller's projection and sort order for addresses, and hands
                // recursionDepth - 1 to the child cursor. For example, depth 2 lets each address
                // load its own relations at depth 1.
                item.addresses = itemSelection.query(contentResolver, selection.getAddressesProjection(), selection.getAddressesSortOrder()).getAll(contentResolver, true, recursionDepth - 1);
            } else {
                // With no address selection, every address whose parent location equals this
                // item's _id is loaded through the one-argument query.
                item.addresses = new KnltbAddressSelection().parentLocation(item._id).query(contentResolver).getAll(contentResolver, true, recursionDepth - 1);
            }
                // Assets, emails, links and phones below follow the same pattern, each filtered by
                // this location's _id.
                if (selection != null && selection.getAssetsSelection() != null) {
                final KnltbAttachmentSelection itemSelection = new KnltbAttachmentSelection(selection.getAssetsSelection());

                if (!itemSelection.sel().isEmpty()) {
                    itemSelection.and().parentLocation(item._id);
                } else {
                    itemSelection.parentLocation(item._id);
                }

                item.assets = itemSelection.query(contentResolver, selection.getAssetsProjection(), selection.getAssetsSortOrder()).getAll(contentResolver, true, recursionDepth - 1);
            } else {
                item.assets = new KnltbAttachmentSelection().parentLocation(item._id).query(contentResolver).getAll(contentResolver, true, recursionDepth - 1);
            }
                if (selection != null && selection.getEmailsSelection() != null) {
                final KnltbEmailSelection itemSelection = new KnltbEmailSelection(selection.getEmailsSelection());

                if (!itemSelection.sel().isEmpty()) {
                    itemSelection.and().parentLocation(item._id);
                } else {
                    itemSelection.parentLocation(item._id);
                }

                item.emails = itemSelection.query(contentResolver, selection.getEmailsProjection(), selection.getEmailsSortOrder()).getAll(contentResolver, true, recursionDepth - 1);
            } else {
                item.emails = new KnltbEmailSelection().parentLocation(item._id).query(contentResolver).getAll(contentResolver, true, recursionDepth - 1);
            }
                if (selection != null && selection.getLinksSelection() != null) {
                final KnltbLinkSelection itemSelection = new KnltbLinkSelection(selection.getLinksSelection());

                if (!itemSelection.sel().isEmpty()) {
                    itemSelection.and().parentLocation(item._id);
                } else {
                    itemSelection.parentLocation(item._id);
                }

                item.links = itemSelection.query(contentResolver, selection.getLinksProjection(), selection.getLinksSortOrder()).getAll(contentResolver, true, recursionDepth - 1);
            } else {
                item.links = new KnltbLinkSelection().parentLocation(item._id).query(contentResolver).getAll(contentResolver, true, recursionDepth - 1);
            }
                if (selection != null && selection.getPhonesSelection() != null) {
                final KnltbPhoneSelection itemSelection = new KnltbPhoneSelection(selection.getPhonesSelection());

                if (!itemSelection.sel().isEmpty()) {
                    itemSelection.and().parentLocation(item._id);
                } else {
                    itemSelection.parentLocation(item._id);
                }

                item.phones = itemSelection.query(contentResolver, selection.getPhonesProjection(), selection.getPhonesSortOrder()).getAll(contentResolver, true, recursionDepth - 1);
            } else {
                item.phones = new KnltbPhoneSelection().parentLocation(item._id).query(contentResolver).getAll(contentResolver, true, recursionDepth - 1);
            }
            // The parent club is fetched only for a positive local id, so a stored 0 means there
            // is nothing to load. The lookup gets the same reduced depth as the child lists.
            if (item.parentClubDbId > 0) {
                item.parentClub = KnltbClub.getByDbId(contentResolver, item.parentClubDbId, recursionDepth - 1);
            }
            }
        }

        // Closing is the caller's choice, so a cursor owned elsewhere (for example, one handed to
        // a loader) can stay open after reading.
        if (close) {
            cursor.close();
        }

        return item;
    }

    /**
     * Reads every row without relations and leaves the cursor open.
     */
    public ArrayList<KnltbLocation> getAll() {
        return getAll(null, false, 0);
    }

    /**
     * Loads direct relations (depth 1) for every row.
     */
    public ArrayList<KnltbLocation> getAll(ContentResolver contentResolver, boolean close) {
        return getAll(contentResolver, close, 1);
    }

    /**
     * Sizes the list to the row count, then walks the rows in cursor order from the first,
     * applying the same per-row relation loading as get. An empty cursor gives an empty list, not
     * null.
     */
    public ArrayList<KnltbLocation> getAll(ContentResolver contentResolver, boolean close, int recursionDepth) {
        ArrayList<KnltbLocation> items;
        Cursor cursor = getWrappedCursor();

        items = new ArrayList<>(cursor.getCount());

        if (cursor.moveToFirst()) {
            do {
                KnltbLocation item = fromCursor();

                if (recursionDepth > 0) {
                                if (this.selection != null && this.selection.getAddressesSelection() != null) {
                    final KnltbAddressSelection itemSelection = new KnltbAddressSelection(this.selection.getAddressesSelection());

                    if (!itemSelection.sel().isEmpty()) {
                        itemSelection.and().parentLocation(item._id);
                    } else {
                        itemSelection.parentLocation(item._id);
                    }

                    item.addresses = itemSelection.query(contentResolver, this.selection.getAddressesProjection(), this.selection.getAddressesSortOrder()).getAll(contentResolver, true, recursionDepth - 1);
                } else {
                    item.addresses = new KnltbAddressSelection().parentLocation(item._id).query(contentResolver).getAll(contentResolver, true, recursionDepth - 1);
                }
                    if (this.selection != null && this.selection.getAssetsSelection() != null) {
                    final KnltbAttachmentSelection itemSelection = new KnltbAttachmentSelection(this.selection.getAssetsSelection());

                    if (!itemSelection.sel().isEmpty()) {
                        itemSelection.and().parentLocation(item._id);
                    } else {
                        itemSelection.parentLocation(item._id);
                    }

                    item.assets = itemSelection.query(contentResolver, this.selection.getAssetsProjection(), this.selection.getAssetsSortOrder()).getAll(contentResolver, true, recursionDepth - 1);
                } else {
                    item.assets = new KnltbAttachmentSelection().parentLocation(item._id).query(contentResolver).getAll(contentResolver, true, recursionDepth - 1);
                }
                    if (this.selection != null && this.selection.getEmailsSelection() != null) {
                    final KnltbEmailSelection itemSelection = new KnltbEmailSelection(this.selection.getEmailsSelection());

                    if (!itemSelection.sel().isEmpty()) {
                        itemSelection.and().parentLocation(item._id);
                    } else {
                        itemSelection.parentLocation(item._id);
                    }

                    item.emails = itemSelection.query(contentResolver, this.selection.getEmailsProjection(), this.selection.getEmailsSortOrder()).getAll(contentResolver, true, recursionDepth - 1);
                } else {
                    item.emails = new KnltbEmailSelection().parentLocation(item._id).query(contentResolver).getAll(contentResolver, true, recursionDepth - 1);
                }
                    if (this.selection != null && this.selection.getLinksSelection() != null) {
                    final KnltbLinkSelection itemSelection = new KnltbLinkSelection(this.selection.getLinksSelection());

                    if (!itemSelection.sel().isEmpty()) {
                        itemSelection.and().parentLocation(item._id);
                    } else {
                        itemSelection.parentLocation(item._id);
                    }

                    item.links = itemSelection.query(contentResolver, this.selection.getLinksProjection(), this.selection.getLinksSortOrder()).getAll(contentResolver, true, recursionDepth - 1);
                } else {
                    item.links = new KnltbLinkSelection().parentLocation(item._id).query(contentResolver).getAll(contentResolver, true, recursionDepth - 1);
                }
                    if (this.selection != null && this.selection.getPhonesSelection() != null) {
                    final KnltbPhoneSelection itemSelection = new KnltbPhoneSelection(this.selection.getPhonesSelection());

                    if (!itemSelection.sel().isEmpty()) {
                        itemSelection.and().parentLocation(item._id);
                    } else {
                        itemSelection.parentLocation(item._id);
                    }

                    item.phones = itemSelection.query(contentResolver, this.selection.getPhonesProjection(), this.selection.getPhonesSortOrder()).getAll(contentResolver, true, recursionDepth - 1);
                } else {
                    item.phones = new KnltbPhoneSelection().parentLocation(item._id).query(contentResolver).getAll(contentResolver, true, recursionDepth - 1);
                }
                if (item.parentClubDbId > 0) {
                    item.parentClub = KnltbClub.getByDbId(contentResolver, item.parentClubDbId, recursionDepth - 1);
                }
                }

                // With recursionDepth 0, a row whose _id reads as 0 adds a null entry to the list.
                items.add(item);
            } while (cursor.moveToNext());
        }

        if (close) {
            cursor.close();
        }

        return items;
    }

    /**
     * Returns null when the row's _id column reads as 0; otherwise it copies each column by its
     * prefixed name.
     */
    private KnltbLocation fromCursor() {
        KnltbLocation item = new KnltbLocation();

		item._id = getLongOrNull(prefix + "_id");

        if (item._id == 0) {
            item = null;
        } else {
		    item.id = getStringOrNull(prefix + "id");

            item.name = getStringOrNull(prefix + "name");

            item.subName = getStringOrNull(prefix + "sub_name");

            item.parentClubId = getStringOrNull(prefix + "parent_club_id");

            item.logo = getStringOrNull(prefix + "logo");

            // Stored so that get and getAll can decide whether to fetch the parent club.
            item.parentClubDbId = getLongOrNull(prefix + "parent_club__id");

        }

        return item;
    }
}
