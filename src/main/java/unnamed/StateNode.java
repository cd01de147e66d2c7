/*
 * A singly linked node: FutureBase sets next before publishing the node and relinks it when it
 * reverses the stack; task and executor never change.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * A completion listener on FutureBase's listener stack: task runs on executor once the future
 * completes.
 */
public final class StateNode {
    /** Marks a completed future's listener stack: listeners added now run at once. */
    public static final StateNode TOMBSTONE = new StateNode(null, null);

    public final Runnable task;
    public final Executor executor;
    public StateNode next;

    public StateNode(Runnable task, Executor executor) {
        this.task = task;
        this.executor = executor;
    }
}
