/*
 * Tests FutureBase from two sides. One test has a waiting thread blocked in get() until another
 * thread calls set(). The other checks listeners: those added before completion run once on set,
 * and those added after run at once. The first set() value wins, and later calls return false.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class FutureBaseTest {
    /**
     * The timeout stops the run if set() never wakes the waiter.
     */
    @Test(timeout = 10000)
    public void getBlocksUntilAnotherThreadSets() throws Exception {
        FutureBase future = new FutureBase();
        AtomicReference<Object> got = new AtomicReference<>();
        Thread waiter = new Thread(() -> {
            try {
                got.set(future.get());
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        waiter.start();
        // Polls until the waiter is parked, so set() happens while get() is blocked and not before
        // it starts; tail is then expected to hold a registered waiter.
        while (waiter.getState() != Thread.State.WAITING) {
            Thread.sleep(1);
        }
        assertTrue(future.tail != null);
        assertTrue(future.set("done"));
        waiter.join();
        assertEquals("done", got.get());
    }

    @Test
    public void runsEachListenerOnceAndKeepsTheFirstValue() throws Exception {
        FutureBase future = new FutureBase();
        AtomicInteger before = new AtomicInteger();
        AtomicInteger after = new AtomicInteger();
        // Runnable::run runs each listener on the calling thread, so the counts can be checked
        // right after each call.
        future.addListener(before::incrementAndGet, Runnable::run);
        assertEquals(0, before.get());
        assertTrue(future.set("first"));
        assertFalse(future.set("second"));
        future.addListener(after::incrementAndGet, Runnable::run);
        assertEquals(1, before.get());
        assertEquals(1, after.get());
        assertEquals("first", future.get());
    }
}
