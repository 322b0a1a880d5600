/*
 * Copies a KnltbBooking into ContentValues keyed by the column names in KnltbBookingColumns,
 * either for every field or only for the names in a given list. It also offers chained put methods
 * for writing single columns by hand. Instances come from a small pool: the aquire() variants
 * reuse a released instance when one is available and otherwise construct a new one, and release()
 * hands the object back. update() sends the collected values to the provider for the rows a
 * selection matches.
 */
package nl.jalrivio.knltb.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.util.Pools;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.AbstractContentValues;

@SuppressWarnings({"unused", "WeakerAccess"})
public class KnltbBookingContentValues extends AbstractContentValues
{

    // Holds at most ten released instances; the pool's acquire() returns null when it is empty,
    // and the aquire() methods take that as the cue to construct a new instance.
    private static final Pools.Pool<KnltbBookingContentValues> POOL = new Pools.SimplePool<>(10);

    // Returns either a pooled instance or a fresh one, without setting any values here.
    public static KnltbBookingContentValues aquire()
    {
        KnltbBookingContentValues instance = POOL.acquire();
        return (instance != null) ? instance : new KnltbBookingContentValues();
    }

    public KnltbBookingContentValues()
    {
        super(new ContentValues(11));
    }

    // A pooled instance is refilled through setValues(), where each put() overwrites any earlier
    // value under the same key.
    public static KnltbBookingContentValues aquire(KnltbBooking booking)
    {
        KnltbBookingContentValues instance = POOL.acquire();
        if(instance == null) instance = new KnltbBookingContentValues(booking);
        else                 instance.setValues(booking);
        return instance;
    }

    public KnltbBookingContentValues(KnltbBooking booking)
    {
        super(new ContentValues(11));
        setValues(booking);
    }

    // Works like the single-argument form, but copies only the listed columns onto the instance.
    public static KnltbBookingContentValues aquire(KnltbBooking booking, List<String> columns)
    {
        KnltbBookingContentValues instance = POOL.acquire();
        if(instance == null) instance = new KnltbBookingContentValues(booking, columns);
        else                 instance.setValues(booking, columns);
        return instance;
    }

    // A null list falls back to copying every field.
    public KnltbBookingContentValues(KnltbBooking booking, List<String> columns)
    {
        super(new ContentValues(11));
        if(columns == null) setValues(booking);
        else                setValues(booking, columns);
    }

    // Each column is copied only when its exact bare name is in the list, so "date" matches while
    // "knltb_booking.date" does not.
    public void setValues(KnltbBooking booking, List<String> columns)
    {
        // _id is written only when it is nonzero and requested, so an unsaved booking never sends
        // a zero row id.
        if(booking._id != 0 && columns.contains(KnltbBookingColumns._ID))
            mContentValues.put(KnltbBookingColumns._ID, booking._id);
        if(columns.contains(KnltbBookingColumns.ID))
            mContentValues.put(KnltbBookingColumns.ID, booking.id);
        if(columns.contains(KnltbBookingColumns.DATE))
            mContentValues.put(KnltbBookingColumns.DATE, booking.date);
        if(columns.contains(KnltbBookingColumns.START_DATE))
            mContentValues.put(KnltbBookingColumns.START_DATE, booking.startDate);
        if(columns.contains(KnltbBookingColumns.END_DATE))
            mContentValues.put(KnltbBookingColumns.END_DATE, booking.endDate);
        if(columns.contains(KnltbBookingColumns.COURT_COLOR))
            mContentValues.put(KnltbBookingColumns.COURT_COLOR, booking.courtColor);
        if(columns.contains(KnltbBookingColumns.COURT_TYPE))
            mContentValues.put(KnltbBookingColumns.COURT_TYPE, booking.courtType);
        if(columns.contains(KnltbBookingColumns.COURT_NAME))
            mContentValues.put(KnltbBookingColumns.COURT_NAME, booking.courtName);
        if(columns.contains(KnltbBookingColumns.BUDDY_FEDERATION_ID1))
            mContentValues.put(KnltbBookingColumns.BUDDY_FEDERATION_ID1, booking.buddyFederationId1);
        if(columns.contains(KnltbBookingColumns.BUDDY_FEDERATION_ID2))
            mContentValues.put(KnltbBookingColumns.BUDDY_FEDERATION_ID2, booking.buddyFederationId2);
        if(columns.contains(KnltbBookingColumns.BUDDY_FEDERATION_ID3))
            mContentValues.put(KnltbBookingColumns.BUDDY_FEDERATION_ID3, booking.buddyFederationId3);
        if(columns.contains(KnltbBookingColumns.REMOVABLE))
            mContentValues.put(KnltbBookingColumns.REMOVABLE, booking.removable);
    }

    // Copies every field, applying the same nonzero rule for _id as the list form.
    public void setValues(KnltbBooking booking)
    {
        if(booking._id != 0)
            mContentValues.put(KnltbBookingColumns._ID, booking._id);
        mContentValues.put(KnltbBookingColumns.ID, booking.id);
        mContentValues.put(KnltbBookingColumns.DATE, booking.date);
        mContentValues.put(KnltbBookingColumns.START_DATE, booking.startDate);
        mContentValues.put(KnltbBookingColumns.END_DATE, booking.endDate);
        mContentValues.put(KnltbBookingColumns.COURT_COLOR, booking.courtColor);
        mContentValues.put(KnltbBookingColumns.COURT_TYPE, booking.courtType);
        mContentValues.put(KnltbBookingColumns.COURT_NAME, booking.courtName);
        mContentValues.put(KnltbBookingColumns.BUDDY_FEDERATION_ID1, booking.buddyFederationId1);
        mContentValues.put(KnltbBookingColumns.BUDDY_FEDERATION_ID2, booking.buddyFederationId2);
        mContentValues.put(KnltbBookingColumns.BUDDY_FEDERATION_ID3, booking.buddyFederationId3);
        mContentValues.put(KnltbBookingColumns.REMOVABLE, booking.removable);
    }

    @SuppressWarnings("unused")
    public void clear()
    {
        mContentValues.clear();
    }

    // Hands the instance back to the pool after the parent release. A released instance must not
    // be used again, since a later aquire() may give it to another caller.
    @Override
    public void release()
    {
        super.release();
        POOL.release(this);
    }

    @Override
    public Uri uri()
    {
        return KnltbBookingColumns.CONTENT_URI;
    }

    // A null selection passes null for both the where clause and its arguments, which by
    // ContentResolver convention applies the update to every row. The return value is the number
    // of rows changed.
    public int update(ContentResolver cr, KnltbBookingSelection selection)
    {
        return cr.update(uri(), values(), selection == null ? null : selection.sel(), selection != null ? selection.args() : null);
    }

    // Each put method writes one key and returns this, so calls can be chained, for example
    // aquire().putCourtName(name).update(cr, selection).
    public KnltbBookingContentValues putId(String value)
    {
        mContentValues.put(KnltbBookingColumns.ID, value);
        return this;
    }

    // putNull stores an explicit null for the column, so an update sets it to NULL, whereas
    // leaving the key out would keep the stored value.
    public KnltbBookingContentValues putIdNull()
    {
        mContentValues.putNull(KnltbBookingColumns.ID);
        return this;
    }

    public KnltbBookingContentValues putDate(long value)
    {
        mContentValues.put(KnltbBookingColumns.DATE, value);
        return this;
    }

    public KnltbBookingContentValues putDateNull()
    {
        mContentValues.putNull(KnltbBookingColumns.DATE);
        return this;
    }

    public KnltbBookingContentValues putStartDate(long value)
    {
        mContentValues.put(KnltbBookingColumns.START_DATE, value);
        return this;
    }

    public KnltbBookingContentValues putStartDateNull()
    {
        mContentValues.putNull(KnltbBookingColumns.START_DATE);
        return this;
    }

    public KnltbBookingContentValues putEndDate(long value)
    {
        mContentValues.put(KnltbBookingColumns.END_DATE, value);
        return this;
    }

    public KnltbBookingContentValues putEndDateNull()
    {
        mContentValues.putNull(KnltbBookingColumns.END_DATE);
        return this;
    }

    // The court colour is stored as an int value.
    public KnltbBookingContentValues putCourtColor(int value)
    {
        mContentValues.put(KnltbBookingColumns.COURT_COLOR, value);
        return this;
    }

    public KnltbBookingContentValues putCourtColorNull()
    {
        mContentValues.putNull(KnltbBookingColumns.COURT_COLOR);
        return this;
    }

    public KnltbBookingContentValues putCourtType(String value)
    {
        mContentValues.put(KnltbBookingColumns.COURT_TYPE, value);
        return this;
    }

    public KnltbBookingContentValues putCourtTypeNull()
    {
        mContentValues.putNull(KnltbBookingColumns.COURT_TYPE);
        return this;
    }

    public KnltbBookingContentValues putCourtName(String value)
    {
        mContentValues.put(KnltbBookingColumns.COURT_NAME, value);
        return this;
    }

    public KnltbBookingContentValues putCourtNameNull()
    {
        mContentValues.putNull(KnltbBookingColumns.COURT_NAME);
        return this;
    }

    public KnltbBookingContentValues putBuddyFederationId1(String value)
    {
        mContentValues.put(KnltbBookingColumns.BUDDY_FEDERATION_ID1, value);
        return this;
    }

    public KnltbBookingContentValues putBuddyFederationId1Null()
    {
        mContentValues.putNull(KnltbBookingColumns.BUDDY_FEDERATION_ID1);
        return this;
    }

    public KnltbBookingContentValues putBuddyFederationId2(String value)
    {
        mContentValues.put(KnltbBookingColumns.BUDDY_FEDERATION_ID2, value);
        return this;
    }

    public KnltbBookingContentValues putBuddyFederationId2Null()
    {
        mContentValues.putNull(KnltbBookingColumns.BUDDY_FEDERATION_ID2);
        return this;
    }

    public KnltbBookingContentValues putBuddyFederationId3(String value)
    {
        mContentValues.put(KnltbBookingColumns.BUDDY_FEDERATION_ID3, value);
        return this;
    }

    public KnltbBookingContentValues putBuddyFederationId3Null()
    {
        mContentValues.putNull(KnltbBookingColumns.BUDDY_FEDERATION_ID3);
        return this;
    }

    // The flag goes into ContentValues as a Boolean; how it is kept in the table is up to the
    // provider.
    public KnltbBookingContentValues putRemovable(boolean value)
    {
        mContentValues.put(KnltbBookingColumns.REMOVABLE, value);
        return this;
    }

    public KnltbBookingContentValues putRemovableNull()
    {
        mContentValues.putNull(KnltbBookingColumns.REMOVABLE);
        return this;
    }
}
