/*
 * An immutable snapshot of a FormatBuilder: each field is copied at construction, so changing the
 * builder afterwards leaves a built Format unchanged, and unset ints stay -1.
 */
package unnamed;

/**
 * The format of a track's samples, as a FormatBuilder set it.
 */
public final class Format {
    public final String id;
    public final String codecs;
    public final String sampleMimeType;
    public final String language;
    public final int channelCount;
    public final int sampleRate;
    public final int selectionFlags;
    public final int averageBitrate;
    public final int peakBitrate;

    /**
     * A null builder throws NullPointerException at the first field read.
     */
    public Format(FormatBuilder builder) {
        this.id = builder.id;
        this.codecs = builder.codecs;
        this.sampleMimeType = builder.sampleMimeType;
        this.language = builder.language;
        this.channelCount = builder.channelCount;
        this.sampleRate = builder.sampleRate;
        this.selectionFlags = builder.selectionFlags;
        this.averageBitrate = builder.averageBitrate;
        this.peakBitrate = builder.peakBitrate;
    }
}
