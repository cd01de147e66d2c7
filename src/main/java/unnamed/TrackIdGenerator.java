/*
 * A counter of track ids; trackId stays null until the first generateNewId.
 */
package unnamed;

/**
 * Hands out track ids from firstId on, one per generateNewId() call. trackId is the id's string
 * form.
 */
public final class TrackIdGenerator {
    public int id;
    public String trackId;

    public TrackIdGenerator(int firstId) {
        // Starting one below firstId makes the first generateNewId give firstId; e.g. firstId 1
        // gives 1, then 2.
        this.id = firstId - 1;
    }

    public void generateNewId() {
        this.id++;
        this.trackId = String.valueOf(this.id);
    }

    /** Throws IllegalStateException until generateNewId() has been called. */
    public void ensureTrackId() {
        Assertions.checkState(this.trackId != null);
    }
}
