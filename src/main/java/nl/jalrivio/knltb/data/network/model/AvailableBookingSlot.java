/*
 * Holds a bookable court slot from the API, with its open time ranges and the start and end time
 * chosen for it. It can be passed between Android components as a Parcel; the Parcel constructor
 * reads the fields in the same order that writeToParcel writes them.
 */
package nl.jalrivio.knltb.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AvailableBookingSlot implements Parcelable {
    public long id;
    public int number;
    public int color;
    public String name;
    public String type;
    public List<SlotTime> slotTimes;

    public String selectedStartTime;
    public String selectedEndTime;

    public AvailableBookingSlot() {
    }

    /**
     * The reads must stay in the order of writeToParcel: a long, two ints, then four strings.
     * Changing only one side makes every later field read wrongly.
     */
    protected AvailableBookingSlot(Parcel in) {
        id = in.readLong();
        number = in.readInt();
        color = in.readInt();
        name = in.readString();
        type = in.readString();
        selectedStartTime = in.readString();
        selectedEndTime = in.readString();
    }

    public static final Creator<AvailableBookingSlot> CREATOR = new Creator<AvailableBookingSlot>() {
        @Override
        public AvailableBookingSlot createFromParcel(Parcel in) {
            return new AvailableBookingSlot(in);
        }

        @Override
        public AvailableBookingSlot[] newArray(int size) {
            return new AvailableBookingSlot[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(number);
        dest.writeInt(color);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(selectedStartTime);
        dest.writeString(selectedEndTime);
    }

    /**
     * One open start and end time pair within the slot.
     */
    public static class SlotTime {
        public String startTime;
        public String endTime;
    }


}
