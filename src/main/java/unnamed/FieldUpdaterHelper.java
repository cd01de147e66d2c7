/*
 * Implements the AtomicHelper operations with caller-supplied reference field updaters. Two
 * methods make lazy writes to a waiter node's thread and next links. Three methods compare-and-set
 * a future's state, value or tail field. Each compare-and-set loop returns true once the swap
 * succeeds, and returns false only after reading a value other than the expected one.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class FieldUpdaterHelper extends AtomicHelper {
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater tailUpdater;
    public final AtomicReferenceFieldUpdater stateUpdater;
    public final AtomicReferenceFieldUpdater valueUpdater;

    /**
     * All five parameters have the same type, so their order alone decides which field each
     * updater targets. A swapped argument would make every later call update the wrong field.
     */
    public FieldUpdaterHelper(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater tailUpdater, AtomicReferenceFieldUpdater stateUpdater, AtomicReferenceFieldUpdater valueUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.tailUpdater = tailUpdater;
        this.stateUpdater = stateUpdater;
        this.valueUpdater = valueUpdater;
    }

    @Override
    public final void lazySetNext(WaiterNode waiter, WaiterNode next) {
        // lazySet is an ordered write that other threads may not see until a later volatile write
        // or compare-and-set. It suits only writes where that delay does no harm.
        this.nextUpdater.lazySet(waiter, next);
    }

    @Override
    public final void lazySetThread(WaiterNode waiter, Thread thread) {
        this.threadUpdater.lazySet(waiter, thread);
    }

    // Retries while the field still holds the expected value, so a spurious CAS failure is not reported.
    @Override
    public final boolean casState(FutureBase future, StateNode expected, StateNode update) {
        while (true) {
            if (this.stateUpdater.compareAndSet(future, expected, update)) {
                return true;
            }
            if (this.stateUpdater.get(future) != expected) {
                return false;
            }
        }
    }

    @Override
    public final boolean casValue(FutureBase future, Object expected, Object update) {
        while (true) {
            if (this.valueUpdater.compareAndSet(future, expected, update)) {
                return true;
            }
            // The check uses identity (!=), as compareAndSet does, so an equal but distinct object
            // counts as a mismatch and gives false.
            if (this.valueUpdater.get(future) != expected) {
                return false;
            }
        }
    }

    @Override
    public final boolean casTail(FutureBase future, WaiterNode expected, WaiterNode update) {
        while (true) {
            if (this.tailUpdater.compareAndSet(future, expected, update)) {
                return true;
            }
            if (this.tailUpdater.get(future) != expected) {
                return false;
            }
        }
    }
}
