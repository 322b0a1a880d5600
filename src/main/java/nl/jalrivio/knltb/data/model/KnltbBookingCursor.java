/*
 * Wraps an Android Cursor over booking rows and turns those rows into KnltbBooking objects. Every
 * column name is the optional prefix plus a fixed name, so one class can read a plain booking
 * query (prefix "") or a joined query whose booking columns carry a prefix such as "b_" (giving
 * "b_court_name"). The getXxxVal accessors read one column of the current row. get and getAll move
 * the wrapped cursor, build whole objects through fromCursor, and can close the cursor afterwards.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;

import nl.fenralix.datalayerlib.database.base.AbstractCursor;

public class KnltbBookingCursor extends AbstractCursor<KnltbBooking> {
    /**
     * Defaults to empty, so the first and third constructors read unprefixed column names.
     */
    private String prefix = "";
    private KnltbBookingSelection selection;

    public KnltbBookingCursor(Cursor cursor) {
        super(cursor);
    }

    public KnltbBookingCursor(Cursor cursor, String prefix) {
        super(cursor);

        this.prefix = prefix;
    }

    public KnltbBookingCursor(Cursor c, KnltbBookingSelection selection) {
        super(c);

        this.selection = selection;
    }

    public String getIdVal() {
        String column = prefix + "id";

        return this.getStringOrNull(column);
    }

    public long getDateVal() {
        String column = prefix + "date";

        return this.getLongOrNull(column);
    }

    public long getStartDateVal() {
        String column = prefix + "start_date";

        return this.getLongOrNull(column);
    }

    public long getEndDateVal() {
        String column = prefix + "end_date";

        return this.getLongOrNull(column);
    }

    public int getCourtColorVal() {
        String column = prefix + "court_color";

        return this.getIntOrNull(column);
    }

    public String getCourtTypeVal() {
        String column = prefix + "court_type";

        return this.getStringOrNull(column);
    }

    public String getCourtNameVal() {
        String column = prefix + "court_name";

        return this.getStringOrNull(column);
    }

    public String getBuddyFederationId1Val() {
        String column = prefix + "buddy_federation_id1";

        return this.getStringOrNull(column);
    }

    public String getBuddyFederationId2Val() {
        String column = prefix + "buddy_federation_id2";

        return this.getStringOrNull(column);
    }

    public String getBuddyFederationId3Val() {
        String column = prefix + "buddy_federation_id3";

        return this.getStringOrNull(column);
    }

    public boolean getRemovableVal() {
        String column = prefix + "removable";

        return this.getBooleanOrNull(column);
    }

    /**
     * Reads the row at the cursor's current position, so the caller must position the cursor
     * first; the cursor is left open.
     */
    public KnltbBooking get() {
        return this.get(null, this.getPosition(), false, 0);
    }

    public KnltbBooking get(ContentResolver resolver, int position) {
        return this.get(resolver, position, 1);
    }

    public KnltbBooking get(ContentResolver resolver, int position, int recursionDepth) {
        return this.get(resolver, position, false, recursionDepth);
    }

    /**
     * Moves the wrapped cursor to the given row, which changes the cursor's position as a side
     * effect. When position is out of range (for example -1 or getCount()), moveToPosition fails
     * and null is returned. With closeCursor true the cursor is closed even when no row was read,
     * and it can't be used again.
     */
    public KnltbBooking get(ContentResolver resolver, int position, boolean closeCursor, int recursionDepth) {
        KnltbBooking item = null;

        Cursor wrappedCursor = this.getWrappedCursor();

        if (wrappedCursor.moveToPosition(position)) {
            item = this.fromCursor();
        }

        if (closeCursor) {
            wrappedCursor.close();
        }

        return item;
    }

    public ArrayList<KnltbBooking> getAll() {
        return this.getAll(null, false, 0);
    }

    public ArrayList<KnltbBooking> getAll(ContentResolver resolver, boolean closeCursor) {
        return this.getAll(resolver, closeCursor, 1);
    }

    /**
     * Reads every row from first to last, and an empty cursor gives an empty list. When the loop
     * ends the cursor sits past the last row, so a caller that reads it again must reposition it.
     */
    public ArrayList<KnltbBooking> getAll(ContentResolver resolver, boolean closeCursor, int recursionDepth) {
        KnltbBooking item;

        Cursor wrappedCursor = this.getWrappedCursor();

        // Sized to the row count so the list doesn't grow while it fills.
        ArrayList<KnltbBooking> items = new ArrayList<>(wrappedCursor.getCount());

        if (wrappedCursor.moveToFirst()) {
            do {
                item = this.fromCursor();

                items.add(item);
            } while (wrappedCursor.moveToNext());
        }

        if (closeCursor) {
            wrappedCursor.close();
        }

        return items;
    }

    /**
     * Builds a booking from the current row. A row whose _id column reads 0 yields null instead of
     * an object, and getAll adds that null to its list as it is.
     */
    private KnltbBooking fromCursor() {
        KnltbBooking item = new KnltbBooking();

        item._id = this.getLongOrNull(prefix + "_id");

        if (item._id == 0) {
            item = null;
        } else {
            item.id = this.getStringOrNull(prefix + "id");

            item.date = this.getLongOrNull(prefix + "date");

            item.startDate = this.getLongOrNull(prefix + "start_date");

            item.endDate = this.getLongOrNull(prefix + "end_date");

            item.courtColor = this.getIntOrNull(prefix + "court_color");

            item.courtType = this.getStringOrNull(prefix + "court_type");

            item.courtName = this.getStringOrNull(prefix + "court_name");

            item.buddyFederationId1 = this.getStringOrNull(
                    prefix + "buddy_federation_id1"
            );

            item.buddyFederationId2 = this.getStringOrNull(
                    prefix + "buddy_federation_id2"
            );

            item.buddyFederationId3 = this.getStringOrNull(
                    prefix + "buddy_federation_id3"
            );

            item.removable = this.getBooleanOrNull(prefix + "removable");
        }

        return item;
    }
}
