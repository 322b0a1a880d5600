/*
 * Declares the booking's stored fields and its Parcelable form. The @Column fields describe the
 * table. buddies has no annotation and is neither written to nor read from a Parcel, so it is lost
 * whenever a booking crosses a Parcel. The Parcel constructor must read fields in exactly the
 * order writeToParcel writes them, so adding a field means changing both in step.
 */
package nl.jalrivio.knltb.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.Table;

@Table
class KnltbBookingSkeleton extends AbstractSkeleton implements Parcelable {
	/**
	 * Parcelable requires this to rebuild single instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<KnltbBookingSkeleton> CREATOR = new Parcelable.Creator<KnltbBookingSkeleton>() {

		@Override
		public KnltbBookingSkeleton createFromParcel(Parcel source) {
			return new KnltbBookingSkeleton(source);
		}

		@Override
		public KnltbBookingSkeleton[] newArray(int size) {
			return new KnltbBookingSkeleton[size];
		}
	};

    @Column(flags = 1)
    public String id;

    @Column
    public long date;

    @Column
    public long startDate;

    @Column
    public long endDate;

    @Column
    public int courtColor;

    @Column
    public String courtType;

    @Column
    public String courtName;

    @Column
    public String buddyFederationId1;

    @Column
    public String buddyFederationId2;

    @Column
    public String buddyFederationId3;

    @Column
    public boolean removable;

    public List<KnltbMember> buddies;

    KnltbBookingSkeleton() {

    }

	protected KnltbBookingSkeleton(Parcel in) {
		id = in.readString();
		date = in.readLong();
		startDate = in.readLong();
		endDate = in.readLong();
		courtColor = in.readInt();
		courtType = in.readString();
		courtName = in.readString();
		buddyFederationId1 = in.readString();
		buddyFederationId2 = in.readString();
		buddyFederationId3 = in.readString();
		// The boolean travels as a byte: 1 for true and 0 for false, and any non-zero byte reads
		// back as true.
		removable = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		// Zero, because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeLong(date);
		dest.writeLong(startDate);
		dest.writeLong(endDate);
		dest.writeInt(courtColor);
		dest.writeString(courtType);
		dest.writeString(courtName);
		dest.writeString(buddyFederationId1);
		dest.writeString(buddyFederationId2);
		dest.writeString(buddyFederationId3);
		dest.writeByte((byte) (removable ? 1 : 0));
	}
}
