/*
 * A lock-free one-shot future built on two Treiber stacks. get() pushes a WaiterNode for the
 * calling thread onto tail and parks; addListener pushes a StateNode onto state. set() wins a
 * compare-and-set of value from null, then swaps each stack for its TOMBSTONE, unparks every
 * waiter and runs the listeners. Once a stack holds TOMBSTONE nothing more is pushed onto it, so a
 * late get reads the value and a late listener runs at once.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.concurrent.locks.LockSupport;

/**
 * A future that is completed once by set(). All its atomic work goes through ATOMIC_HELPER: value
 * is the result, state the stack of listeners, tail the stack of waiting threads.
 */
public class FutureBase {
    /**
     * The updaters name the volatile fields by their declared names and types, so renaming or
     * retyping thread, next, tail, state or value makes class initialization fail.
     */
    public static final AtomicHelper ATOMIC_HELPER = new FieldUpdaterHelper(
            AtomicReferenceFieldUpdater.newUpdater(WaiterNode.class, Thread.class, "thread"),
            AtomicReferenceFieldUpdater.newUpdater(WaiterNode.class, WaiterNode.class, "next"),
            AtomicReferenceFieldUpdater.newUpdater(FutureBase.class, WaiterNode.class, "tail"),
            AtomicReferenceFieldUpdater.newUpdater(FutureBase.class, StateNode.class, "state"),
            AtomicReferenceFieldUpdater.newUpdater(FutureBase.class, Object.class, "value"));
    /** Stands for a null result, since a null value means not yet set. */
    private static final Object NULL = new Object();

    public volatile Object value;
    public volatile StateNode state;
    public volatile WaiterNode tail;

    /** Completes the future with value. Returns false, changing nothing, if it was already set. */
    public boolean set(Object value) {
        if (!ATOMIC_HELPER.casValue(this, null, value == null ? NULL : value)) {
            return false;
        }
        WaiterNode waiters = this.tail;
        // Looping on the compare-and-set takes the whole stack even while get() calls are still
        // pushing; after TOMBSTONE no further push succeeds.
        while (!ATOMIC_HELPER.casTail(this, waiters, WaiterNode.TOMBSTONE)) {
            waiters = this.tail;
        }
        for (; waiters != null; waiters = waiters.next) {
            Thread thread = waiters.thread;
            if (thread != null) {
                ATOMIC_HELPER.lazySetThread(waiters, null);
                LockSupport.unpark(thread);
            }
        }
        StateNode listeners = this.state;
        while (!ATOMIC_HELPER.casState(this, listeners, StateNode.TOMBSTONE)) {
            listeners = this.state;
        }
        // The stack holds the newest listener first; reversed, they run in the order added.
        StateNode ordered = null;
        // E.g. listeners added as A, B, C sit on the stack as C, B, A; the loop relinks them as A,
        // B, C.
        while (listeners != null) {
            StateNode next = listeners.next;
            listeners.next = ordered;
            ordered = listeners;
            listeners = next;
        }
        for (; ordered != null; ordered = ordered.next) {
            // The task runs on whatever thread executor chooses; with a direct executor it runs
            // inside this set() call.
            ordered.executor.execute(ordered.task);
        }
        return true;
    }

    /** Blocks until the future is set, then returns its value. */
    public Object get() throws InterruptedException {
        Object value = this.value;
        if (value == null) {
            WaiterNode node = new WaiterNode();
            // The thread is recorded before the push, so set() can unpark it as soon as the node
            // is reachable from tail.
            ATOMIC_HELPER.lazySetThread(node, Thread.currentThread());
            WaiterNode head = this.tail;
            // If tail is TOMBSTONE, the future was set after value was read above, so the loop
            // ends and value is read again.
            while (head != WaiterNode.TOMBSTONE) {
                ATOMIC_HELPER.lazySetNext(node, head);
                if (ATOMIC_HELPER.casTail(this, head, node)) {
                    // park can return without an unpark, so value is checked again after every
                    // wake-up.
                    while ((value = this.value) == null) {
                        LockSupport.park(this);
                        if (Thread.interrupted()) {
                            // The node stays on the stack until completion, which skips it.
                            ATOMIC_HELPER.lazySetThread(node, null);
                            throw new InterruptedException();
                        }
                    }
                    break;
                }
                head = this.tail;
            }
            value = this.value;
        }
        return value == NULL ? null : value;
    }

    /** Runs task on executor once the future is set: at once if it already is. */
    public void addListener(Runnable task, Executor executor) {
        StateNode head = this.state;
        // A TOMBSTONE head means set() has already taken the listeners, so the task goes straight
        // to executor.
        if (head != StateNode.TOMBSTONE) {
            StateNode node = new StateNode(task, executor);
            do {
                // The node is relinked to the current head before each retry, because other pushes
                // may have changed the head.
                node.next = head;
                if (ATOMIC_HELPER.casState(this, head, node)) {
                    return;
                }
                head = this.state;
            } while (head != StateNode.TOMBSTONE);
        }
        executor.execute(task);
    }
}
