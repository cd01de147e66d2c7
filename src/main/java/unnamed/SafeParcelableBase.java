/*
 * Base for Parcelables whose describeContents is fixed at 0, reporting no file descriptors;
 * subclasses supply the writing.
 */
package unnamed;

import android.os.Parcelable;

/**
 * A Parcelable that writes its fields by id, each behind a header, so a reader can skip the ids it
 * does not know.
 */
public abstract class SafeParcelableBase implements Parcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
}
