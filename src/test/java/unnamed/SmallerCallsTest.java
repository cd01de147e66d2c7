/*
 * Tests several small helpers on their own. IntArraySubList must act as a java.util.List view over
 * part of an int array, with writes going through to the array. MapValueIterator must walk and
 * remove the values of a MultiValueMap while keeping its size count in step. CacheKey must be
 * equal only for the same owner and alias, and CipherSpec.fromName must map old and current names
 * to constants. WindowInsetsWrapper must turn platform insets into EdgeInsets once per kind and
 * return the same object after that.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Insets;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallerCallsTest {
    @Test
    public void intArraySubListIsAViewOfItsRange() {
        int[] array = {9, 1, 2, 1, 3, 9};
        // Covers indices 1 to 4 of the array. The 9 at each end lies outside the view and must
        // never be seen.
        List list = new IntArraySubList(array, 1, 5);
        assertEquals(Arrays.asList(1, 2, 1, 3), list);
        // Equality and hashCode follow the List contract, so the view matches any list with the
        // same elements, including a view over another array.
        assertEquals(Arrays.asList(1, 2, 1, 3).hashCode(), list.hashCode());
        assertEquals(new IntArraySubList(new int[]{1, 2, 1, 3}, 0, 4), list);
        // Indexes are relative to the view. The two 1s sit at view positions 0 and 2, and 9 is
        // reported as absent.
        assertEquals(Arrays.asList(2, true, false, 0, 2, -1), Arrays.asList(list.get(1), list.contains(3), list.contains(9), list.indexOf(1), list.lastIndexOf(1), list.indexOf(9)));
        // set returns the old value and writes into the array at offset 1 + index, so view index 1
        // changes array[2].
        assertEquals(2, list.set(1, 7));
        assertEquals(7, array[2]);
        assertEquals(Arrays.asList(7, 1), list.subList(1, 3));
        // An empty range returns the shared EMPTY_LIST instance rather than a new view.
        assertSame(Collections.EMPTY_LIST, list.subList(2, 2));
        assertThrows(IndexOutOfBoundsException.class, () -> list.get(4));
        assertThrows(IndexOutOfBoundsException.class, () -> list.get(-1));
        // The view has size 4, so get(4), an end of 5 and a start greater than the end are all out
        // of bounds.
        assertThrows(IndexOutOfBoundsException.class, () -> list.subList(1, 5));
        assertThrows(IndexOutOfBoundsException.class, () -> list.subList(3, 2));
    }

    @Test
    public void mapValueIteratorWalksAndRemovesValues() {
        MultiValueMap multiMap = new MultiValueMap();
        multiMap.put("a", 1);
        multiMap.put("a", 2);
        multiMap.put("b", 3);
        MapValueIterator iterator = new MapValueIterator(multiMap);
        // remove before any next has no current value to remove and must throw.
        assertThrows(IllegalStateException.class, iterator::remove);
        List<Object> seen = new ArrayList<>();
        while (iterator.hasNext()) {
            Object value = iterator.next();
            seen.add(value);
            if (!value.equals(2)) {
                iterator.remove();
            }
        }
        assertEquals(Arrays.asList(1, 2, 3), seen);
        // Removing 1 from "a" leaves [2], and removing "b"'s only value drops the key entirely.
        // size counts values, not keys, so it ends at 1.
        assertEquals(Collections.singletonMap("a", Arrays.asList(2)), multiMap.map);
        assertEquals(1, multiMap.size);
    }

    @Test
    public void cacheKeysOfOneOwnerAndAliasFindOneEntry() {
        KeyOwner owner = new KeyOwner();
        Map<CacheKey, String> cache = new HashMap<>();
        cache.put(new CacheKey(owner, "alias"), "entry");
        assertEquals("entry", cache.get(new CacheKey(owner, "alias")));
        assertFalse(cache.containsKey(new CacheKey(owner, "other")));
        // A different owner with the same alias does not match, so keys depend on both fields.
        assertFalse(cache.containsKey(new CacheKey(new KeyOwner(), "alias")));
        assertNotEquals(new CacheKey(owner, null), new CacheKey(owner, "alias"));
    }

    @Test
    public void cipherSpecMapsLegacyAndCurrentNames() {
        // The old biometric and PKCS#1 names resolve to the current constants, so stored names
        // keep working.
        assertSame(CipherSpec.AES_GCM_NoPadding, CipherSpec.fromName("AES_GCM_NoPadding_BIOMETRIC"));
        assertSame(CipherSpec.RSA_ECB_OAEPwithSHA_256andMGF1Padding, CipherSpec.fromName("RSA_ECB_PKCS1Padding"));
        assertSame(CipherSpec.AES_GCM_NoPadding, CipherSpec.fromName("AES_GCM_NoPadding"));
        assertEquals(3, CipherSpec.fromName("AES_GCM_NoPadding").parameters.kind);
        // A name with no mapping must throw rather than return null.
        assertThrows(IllegalArgumentException.class, () -> CipherSpec.fromName("DES"));
    }

    @Test
    public void windowInsetsComeBackAsEdgeInsetsOnce() {
        WindowInsets platform = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemGestures(), Insets.of(1, 2, 3, 4))
                .setInsets(WindowInsets.Type.mandatorySystemGestures(), Insets.of(5, 6, 7, 8))
                .setInsets(WindowInsets.Type.tappableElement(), Insets.of(9, 10, 11, 12))
                .build();
        WindowInsetsImpl impl = new WindowInsetsWrapper(platform).impl;
        EdgeInsets gestures = impl.getSystemGestureInsets();
        EdgeInsets mandatory = impl.getMandatorySystemGestureInsets();
        EdgeInsets tappable = impl.getTappableElementInsets();
        // Values are compared in left, top, right, bottom order for each of the three kinds.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12), Arrays.asList(gestures.left, gestures.top, gestures.right, gestures.bottom,
                mandatory.left, mandatory.top, mandatory.right, mandatory.bottom, tappable.left, tappable.top, tappable.right, tappable.bottom));
        // A second call must return the same EdgeInsets object, showing that each conversion is
        // done once and then kept.
        assertSame(gestures, impl.getSystemGestureInsets());
        assertSame(mandatory, impl.getMandatorySystemGestureInsets());
        assertSame(tappable, impl.getTappableElementInsets());
    }
}
