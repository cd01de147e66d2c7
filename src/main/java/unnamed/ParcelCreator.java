/*
 * Parses an ActivityResult from a parcel: reads the object header and its length, then loops over
 * field headers up to the object's end, reading ids 1 and 2 as ints and id 3 as an Intent. Fields
 * left out keep 0, 0 and null.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads back what a SafeParcelableBase wrote through CommonUtils. Kind 7 is ActivityResult, the
 * only kind here.
 */
public final class ParcelCreator implements Parcelable.Creator<ActivityResult> {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public ActivityResult createFromParcel(Parcel parcel) {
        int end = readLength(parcel, parcel.readInt());
        // The length counts the bytes after the header, so adding the position reached after
        // reading it gives the end; e.g. length 12 read ending at position 8 gives end 20.
        end += parcel.dataPosition();
        int resultCode = 0;
        int requestCode = 0;
        Intent data = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            int fieldEnd = readLength(parcel, header);
            fieldEnd += parcel.dataPosition();
            switch (header & 0xFFFF) {
                case 1:
                    resultCode = parcel.readInt();
                    break;
                case 2:
                    requestCode = parcel.readInt();
                    break;
                case 3:
                    data = Intent.CREATOR.createFromParcel(parcel);
                    break;
                default:
                    break;
            }
            // Unknown ids are skipped by their length.
            parcel.setDataPosition(fieldEnd);
        }
        return new ActivityResult(resultCode, requestCode, data);
    }

    @Override
    public ActivityResult[] newArray(int size) {
        return new ActivityResult[size];
    }

    /** A header's upper 16 bits hold the length, or 0xFFFF when the length follows as an int. */
    private static int readLength(Parcel parcel, int header) {
        // E.g. header (4 << 16) | 2 gives length 4, while header 0xFFFF0003 takes the next int as
        // the length.
        return (header >>> 16) == 0xFFFF ? parcel.readInt() : header >>> 16;
    }
}
