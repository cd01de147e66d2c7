/*
 * A mutable holder whose public fields are assigned directly and then passed to new
 * Format(builder); selectionFlags defaults to 0, the strings to null.
 */
package unnamed;

/**
 * The fields of a Format, set one by one before it is built. Unset ints are -1.
 */
public final class FormatBuilder {
    public String id;
    public String codecs;
    public String sampleMimeType;
    public String language;
    public int channelCount = -1;
    public int sampleRate = -1;
    public int selectionFlags;
    public int averageBitrate = -1;
    public int peakBitrate = -1;
}
