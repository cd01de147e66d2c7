/*
 * Robolectric tests of ActivityResult's parcel form: a round trip of all three fields, and a
 * hand-built parcel that checks skipping an unknown field, defaults for absent fields and stopping
 * at the object's end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityResultTest {
    @Test
    public void readsBackWhatItWrote() {
        Intent intent = new Intent("unnamed.PICK", Uri.parse("content://docs/1")).putExtra("name", "report");
        Parcel parcel = Parcel.obtain();
        new ActivityResult(-1, 42, intent).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ActivityResult result = ActivityResult.CREATOR.createFromParcel(parcel);
        assertEquals(-1, result.resultCode);
        assertEquals(42, result.requestCode);
        // filterEquals compares action, data and the other intent-matching parts but not extras,
        // so the extra is checked separately.
        assertTrue(intent.filterEquals(result.data));
        assertEquals("report", result.data.getStringExtra("name"));
    }

    @Test
    public void skipsUnknownFieldsAndKeepsANullIntent() {
        Parcel parcel = Parcel.obtain();
        int start = CommonUtils.beginObjectHeader(parcel, 20293);
        // Field 9 is unknown to the reader and holds an 8-byte long, so its header says 8 and the
        // reader skips it.
        CommonUtils.writeHeader(parcel, 9, 8);
        parcel.writeLong(7L);
        CommonUtils.writeHeader(parcel, 2, 4);
        parcel.writeInt(5);
        // A null Parcelable writes nothing, so field 3 is absent and data stays null; field 1 is
        // never written, so resultCode stays 0.
        CommonUtils.writeParcelable(parcel, 3, null, 0);
        CommonUtils.finishObjectHeader(parcel, start);
        parcel.writeInt(99);
        parcel.setDataPosition(0);
        ActivityResult result = ActivityResult.CREATOR.createFromParcel(parcel);
        assertEquals(0, result.resultCode);
        assertEquals(5, result.requestCode);
        assertNull(result.data);
        // The reader stops at the object's end.
        assertEquals(99, parcel.readInt());
    }
}
