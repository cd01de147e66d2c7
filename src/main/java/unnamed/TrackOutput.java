/*
 * sampleData and sampleMetadata split a sample: its bytes first, then its time, flags and size;
 * offset 0 means the sample ends at the last byte written.
 */
package unnamed;

/**
 * Receives one track's format and samples. The caller of a reader hands it in through
 * ExtractorOutput.
 */
public interface TrackOutput {
    void format(Format format);

    /** Takes the next length bytes from data, advancing its position past them. */
    void sampleData(int length, ParsableByteArray data);

    /** Ends a sample of size bytes, the last of which were written offset bytes ago. */
    void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData);
}
