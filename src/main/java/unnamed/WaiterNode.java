/*
 * The fields are volatile because FutureBase's field updaters, which name them, require volatile
 * fields of these names.
 */
package unnamed;

/**
 * A thread parked in FutureBase.get(), on the future's waiter stack. A null thread is one that no
 * longer waits.
 */
public final class WaiterNode {
    /** Marks a completed future's waiter stack: no thread waits on it any more. */
    public static final WaiterNode TOMBSTONE = new WaiterNode();

    public volatile Thread thread;
    public volatile WaiterNode next;
}
