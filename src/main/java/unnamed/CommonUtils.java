/*
 * Helpers for searching an int array and for writing parcel fields by id, each behind a header
 * whose upper 16 bits hold a length. For an object of unknown length, call beginObjectHeader,
 * write the data, then pass its return value to finishObjectHeader; writeParcelable does all
 * three.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class CommonUtils {
    /** The index of the first value in array[start, end), or -1. */
    public static int indexOf(int[] array, int value, int start, int end) {
        // An empty or reversed range returns -1 without reading array.
        for (int i = start; i < end; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Writes a header for id whose length is only known at the end: 0xFFFF in the header, then an
     * int that finishObjectHeader fills in. Returns where the object's data starts.
     */
    public static int beginObjectHeader(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** A header of a known length below 0xFFFF: the length in the upper 16 bits, the id below. */
    public static void writeHeader(Parcel parcel, int id, int length) {
        parcel.writeInt((length << 16) | id);
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // start - 4 is the placeholder int that beginObjectHeader wrote just before start; e.g.
        // data from 8 to 20 writes 12 there.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        // Restores the write position so later fields follow the object.
        parcel.setDataPosition(end);
    }

    /** Writes nothing for a null value, so the field is absent. */
    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        if (value != null) {
            int start = beginObjectHeader(parcel, id);
            value.writeToParcel(parcel, flags);
            finishObjectHeader(parcel, start);
        }
    }
}
