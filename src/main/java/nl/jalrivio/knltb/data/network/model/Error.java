/*
 * Carries the message, code and parameter of one API error through a Parcel: writeToParcel writes
 * the three strings, and CREATOR rebuilds an instance with the protected constructor, which reads
 * them back.
 */
package nl.jalrivio.knltb.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the "errors" list the API returns. Parcelable so the list can travel in a Bundle.
 */
public class Error implements Parcelable {
    public String message;
    public String code;
    public String parameter;

    public Error() {
    }

    /**
     * Reads in the same order writeToParcel writes; changing one without the other swaps fields.
     */
    protected Error(Parcel in) {
        message = in.readString();
        code = in.readString();
        parameter = in.readString();
    }

    public static final Creator<Error> CREATOR = new Creator<Error>() {
        @Override
        public Error createFromParcel(Parcel in) {
            return new Error(in);
        }

        @Override
        public Error[] newArray(int size) {
            return new Error[size];
        }
    };

    @Override
    public int describeContents() {
        // 0, as the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(code);
        dest.writeString(parameter);
    }
}
