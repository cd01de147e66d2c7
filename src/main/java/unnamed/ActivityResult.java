/*
 * Holds an activity's result code, request code and optional result Intent, and writes them to a
 * Parcel as numbered fields wrapped in an object header.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityResult extends SafeParcelableBase {

    public static final Parcelable.Creator<ActivityResult> CREATOR = new ParcelCreator(7);

    public final int resultCode;
    public final int requestCode;
    public final Intent data;

    public ActivityResult(int resultCode, int requestCode, Intent data) {
        this.resultCode = resultCode;
        this.requestCode = requestCode;
        this.data = data;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned start position must reach finishObjectHeader at the end, so these two calls
        // stay paired around every field write.
        int headerStart = CommonUtils.beginObjectHeader(parcel, 20293);
        // Field 1 is given a declared length of 4, matching the four-byte int written next.
        CommonUtils.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.resultCode);
        CommonUtils.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.requestCode);
        CommonUtils.writeParcelable(parcel, 3, this.data, flags);
        CommonUtils.finishObjectHeader(parcel, headerStart);
    }
}
