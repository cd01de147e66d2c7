/*
 * A Runnable carrying a kind, a session and an id; run() ignores kind and removes id from the
 * session's activeIds, so a later receive for the same id starts a new copy.
 */
package unnamed;

/**
 * Work that a copy posts to the main thread. Kind 17, the only kind here: the copy for id has
 * ended, so the session forgets the id.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final TransferSession session;
    public final String id;

    public DispatchRunnable(int kind, TransferSession session, String id) {
        this.kind = kind;
        this.session = session;
        this.id = id;
    }

    @Override
    public void run() {
        this.session.activeIds.remove(this.id);
    }
}
