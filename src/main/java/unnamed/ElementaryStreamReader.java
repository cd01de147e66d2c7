/*
 * createTracks hands a reader the output and id source for registering its track; packet data then
 * arrives through packetStarted, consume and packetFinished, which tells whether input has ended.
 */
package unnamed;

/**
 * Reads one elementary stream from the payloads of a container's packets and writes its frames to
 * a track as samples.
 */
public interface ElementaryStreamReader {
    /** Drops any partial frame; no sample is stamped until the next packetStarted() call. */
    void seek();

    void createTracks(ExtractorOutput extractorOutput, TrackIdGenerator trackIdGenerator);

    void packetStarted(long timestampUs, int flags);

    void consume(ParsableByteArray data);

    void packetFinished(boolean endOfInput);
}
