/*
 * Abstract atomic operations on FutureBase's value, state and tail fields and on WaiterNode's
 * thread and next fields; the lazySet methods write without comparing.
 */
package unnamed;

/**
 * The atomic operations that FutureBase does on its own fields and on its waiters.
 */
public abstract class AtomicHelper {
    public abstract void lazySetNext(WaiterNode waiter, WaiterNode next);

    public abstract void lazySetThread(WaiterNode waiter, Thread thread);

    public abstract boolean casState(FutureBase future, StateNode expected, StateNode update);

    public abstract boolean casValue(FutureBase future, Object expected, Object update);

    public abstract boolean casTail(FutureBase future, WaiterNode expected, WaiterNode update);
}
