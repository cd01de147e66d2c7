/*
 * Cuts a stream of AC-3 family audio (mode 0) or AC-4 audio (other modes) into sync frames and
 * passes each frame, with a timestamp and a Format, to a TrackOutput. createTracks must run before
 * consume, which requires output, and packetStarted must supply a timestamp before a frame
 * completes. consume runs a three-state machine over each chunk: scan for the sync word, gather a
 * fixed-size header and parse it, then forward the rest of the frame. headerBits and frameBuffer
 * wrap the same byte array, so header bytes copied in through frameBuffer are parsed as bits
 * through headerBits and then written out from frameBuffer.
 */
package unnamed;

import androidx.media3.common.C;
import androidx.media3.common.util.ParsableBitArray;
import androidx.media3.extractor.Ac3Util;
import androidx.media3.extractor.Ac4Util;

import java.util.Objects;

public final class AudioElementaryReader implements ElementaryStreamReader {
    public final String language;
    public final int selectionFlags;
    public final String codecs;
    public final ParsableBitArray headerBits;
    public final ParsableByteArray frameBuffer;
    /**
     * 0 means searching for the sync word, 1 collecting the header, 2 forwarding the frame body;
     * seek resets it to 0.
     */
    public int parseState;
    public String trackId;
    public TrackOutput output;
    public int mode;
    /**
     * Total frame length in bytes from the parsed header, header included, because bufferPosition
     * keeps counting from the header into the body.
     */
    public int frameSize;
    public long sampleDurationUs;
    /**
     * Bytes of the current frame taken so far, counted across the header and body states and
     * across consume calls.
     */
    public int bufferPosition;
    /**
     * True when the last byte scanned was the first sync byte, so a sync word split across two
     * consume calls is still found.
     */
    public boolean syncFrameFound;
    /**
     * Time for the next completed frame; C.TIME_UNSET until packetStarted sets it, then advanced
     * by sampleDurationUs after each frame.
     */
    public long timestampUs;
    /**
     * Last Format sent to output; seek keeps it, so an unchanged stream does not resend it.
     */
    public Format format;

    /**
     * Mode 1 sizes the header buffer at 16 bytes and any other mode at 128; consume treats mode 0
     * as AC-3 and every other mode as AC-4, which reads only the first 16 bytes of the buffer.
     */
    public AudioElementaryReader(final int selectionFlags, final int mode, final String language, final String codecs) {
        this.mode = mode;
        switch (mode) {
            case 1: {
                // AC-4 header: 16 bytes
                this.headerBits = new ParsableBitArray(new byte[16], 16);
                this.frameBuffer = new ParsableByteArray(this.headerBits.data);
                this.parseState = 0;
                this.bufferPosition = 0;
                this.syncFrameFound = false;
                this.timestampUs = C.TIME_UNSET;
                this.language = language;
                this.selectionFlags = selectionFlags;
                this.codecs = codecs;
                return;
            }
            default: {
                // AC-3 header: 128 bytes
                this.headerBits = new ParsableBitArray(new byte[128], 128);
                this.frameBuffer = new ParsableByteArray(this.headerBits.data);
                this.parseState = 0;
                this.timestampUs = C.TIME_UNSET;
                this.language = language;
                this.selectionFlags = selectionFlags;
                this.codecs = codecs;
                return;
            }
        }
    }

    /**
     * Defaults to no selection flags, mode 0 (AC-3 parsing) and no language.
     */
    public AudioElementaryReader(final String codecs) {
        this(0, 0, null, codecs);
    }

    /**
     * Drops any partial frame and the pending timestamp so parsing restarts at the next sync word;
     * both modes reset the same state.
     */
    @Override
    public final void seek() {
        switch (this.mode) {
            case 0: {
                this.parseState = 0;
                this.bufferPosition = 0;
                this.syncFrameFound = false;
                this.timestampUs = C.TIME_UNSET;
                return;
            }
            default: {
                this.parseState = 0;
                this.bufferPosition = 0;
                this.syncFrameFound = false;
                this.timestampUs = C.TIME_UNSET;
                return;
            }
        }
    }

    @Override
    public final void consume(final ParsableByteArray parsableByteArray) {
        switch (this.mode) {
            case 0: {
                Objects.requireNonNull(this.output);
                // Each pass runs one state; a state that finishes its work changes parseState, and
                // the loop goes on with the remaining bytes until the chunk is used up.
                while (parsableByteArray.bytesLeft() > 0) {
                    readStep:
                    {
                        switch (this.parseState) {
                            case 0: {
                                // Search for the sync word 0x0B 0x77
                                while (parsableByteArray.bytesLeft() > 0) {
                                    // Two-byte sync search: a 0x0B arms syncFrameFound, and a
                                    // following 0x77 completes the word.
                                    if (!this.syncFrameFound) {
                                        if (parsableByteArray.readUnsignedByte() == 11) {
                                            this.syncFrameFound = true;
                                        }
                                    }
                                    else {
                                        final int unsignedByte = parsableByteArray.readUnsignedByte();
                                        if (unsignedByte == 119) {
                                            this.syncFrameFound = false;
                                            this.parseState = 1;
                                            // The sync bytes were already consumed from the input,
                                            // so they are written back as the first two header
                                            // bytes and bufferPosition starts at 2.
                                            frameBuffer.data[0] = 11;
                                            frameBuffer.data[1] = 119;
                                            this.bufferPosition = 2;
                                            break readStep;
                                        }
                                        // On a mismatch the search stays armed only if this byte
                                        // is itself 0x0B, so 0x0B 0x0B 0x77 still matches on its
                                        // last two bytes.
                                        this.syncFrameFound = (unsignedByte == 11);
                                    }
                                }
                                break;
                            }
                            case 1: {
                                // Copies only what is missing from the 128-byte header; if the
                                // chunk ends early the header is completed on the next call. With
                                // 50 bytes left and bufferPosition 2, all 50 are copied and
                                // bufferPosition becomes 52.
                                final int min = Math.min(parsableByteArray.bytesLeft(), 128 - this.bufferPosition);
                                parsableByteArray.readBytes(frameBuffer.data, this.bufferPosition, min);
                                if ((this.bufferPosition += min) == 128) {
                                    // Header parsing starts from bit 0 of the shared array.
                                    headerBits.setPosition(0);
                                    final Ac3Util.SyncFrameInfo syncFrame = Ac3Util.parseAc3SyncframeInfo(headerBits);
                                    final int bitrate = syncFrame.bitrate;
                                    final int sampleRate = syncFrame.sampleRate;
                                    final int channelCount = syncFrame.channelCount;
                                    final String mimeType = syncFrame.mimeType;
                                    // A new Format is built and sent only when there is none yet
                                    // or the channel count, sample rate or MIME type differs from
                                    // the last one.
                                    if (this.format == null || channelCount != this.format.channelCount || sampleRate != this.format.sampleRate || !Objects.equals(mimeType, this.format.sampleMimeType)) {
                                        final FormatBuilder formatBuilder = new FormatBuilder();
                                        formatBuilder.id = this.trackId;
                                        formatBuilder.codecs = Util.nullToEmpty(codecs);
                                        formatBuilder.sampleMimeType = Util.nullToEmpty(mimeType);
                                        formatBuilder.channelCount = channelCount;
                                        formatBuilder.sampleRate = sampleRate;
                                        formatBuilder.language = language;
                                        formatBuilder.selectionFlags = selectionFlags;
                                        formatBuilder.averageBitrate = bitrate;
                                        // Peak bitrate is filled in only for the audio/ac3 MIME
                                        // type; other types carry only the average.
                                        if ("audio/ac3".equals(mimeType)) {
                                            formatBuilder.peakBitrate = bitrate;
                                        }
                                        this.format = new Format(formatBuilder);
                                        this.output.format(this.format);
                                    }
                                    this.frameSize = syncFrame.frameSize;
                                    // Duration in microseconds, with the long constant keeping the
                                    // product out of int range; 1536 samples at 48000 Hz give
                                    // 1000000 * 1536 / 48000 = 32000. Integer division drops any
                                    // fraction.
                                    this.sampleDurationUs = 1000000L * syncFrame.sampleCount / this.format.sampleRate;
                                    frameBuffer.setPosition(0);
                                    // The header bytes belong to the frame, so they are sent as
                                    // the first 128 bytes of the sample, before the body.
                                    this.output.sampleData(128, frameBuffer);
                                    this.parseState = 2;
                                }
                                break;
                            }
                            case 2: {
                                // Forwards body bytes straight from the input; since
                                // bufferPosition already counts the header, a 768-byte frame after
                                // a 128-byte header needs 640 more bytes here.
                                final int min = Math.min(parsableByteArray.bytesLeft(), this.frameSize - this.bufferPosition);
                                this.output.sampleData(min, parsableByteArray);
                                if ((this.bufferPosition += min) == this.frameSize) {
                                    // A finished frame needs a timestamp from packetStarted;
                                    // without one the state check fails.
                                    Assertions.checkState(this.timestampUs != C.TIME_UNSET);
                                    this.output.sampleMetadata(this.timestampUs, C.BUFFER_FLAG_KEY_FRAME, this.frameSize, 0, null);
                                    // Later frames in the same packet get successive times from
                                    // this running sum until packetStarted sets a new one.
                                    this.timestampUs += this.sampleDurationUs;
                                    this.parseState = 0;
                                    break;
                                }
                                break;
                            }
                        }
                    }
                }
                break;
            }
            default: {
                Objects.requireNonNull(this.output);
                while (parsableByteArray.bytesLeft() > 0) {
                    readStep:
                    {
                        switch (this.parseState) {
                            case 0: {
                                // Search for the sync word 0xAC 0x40 or 0xAC 0x41
                                while (parsableByteArray.bytesLeft() > 0) {
                                    if (!this.syncFrameFound) {
                                        if (parsableByteArray.readUnsignedByte() == 172) {
                                            this.syncFrameFound = true;
                                        }
                                    }
                                    else {
                                        final int unsignedByte = parsableByteArray.readUnsignedByte();
                                        // Stays armed if this byte is 0xAC; only 0x40 or 0x41
                                        // right after 0xAC completes the AC-4 sync word.
                                        this.syncFrameFound = unsignedByte == 172;
                                        if (unsignedByte != 64) {
                                            if (unsignedByte != 65) {
                                                continue;
                                            }
                                            this.parseState = 1;
                                            // -84 is 0xAC as a signed byte; the second byte keeps
                                            // whichever of 0x40 or 0x41 was found.
                                            frameBuffer.data[0] = -84;
                                            frameBuffer.data[1] = (byte)((unsignedByte == 65) ? 65 : 64);
                                            this.bufferPosition = 2;
                                            break readStep;
                                        }
                                        else {
                                            this.parseState = 1;
                                            frameBuffer.data[0] = -84;
                                            frameBuffer.data[1] = (byte)((unsignedByte == 65) ? 65 : 64);
                                            this.bufferPosition = 2;
                                            break readStep;
                                        }
                                    }
                                }
                                break;
                            }
                            case 1: {
                                // Same accumulation as in AC-3 mode, but the AC-4 header is 16
                                // bytes.
                                final int min = Math.min(parsableByteArray.bytesLeft(), 16 - this.bufferPosition);
                                parsableByteArray.readBytes(frameBuffer.data, this.bufferPosition, min);
                                if ((this.bufferPosition += min) == 16) {
                                    headerBits.setPosition(0);
                                    final Ac4Util.SyncFrameInfo syncFrame = Ac4Util.parseAc4SyncframeInfo(headerBits);
                                    final int sampleRate = syncFrame.sampleRate;
                                    // AC-4 output always declares two channels and audio/ac4, so
                                    // only a missing Format or a sample-rate change builds a new
                                    // one; no bitrate is set.
                                    if (this.format == null || 2 != this.format.channelCount || sampleRate != this.format.sampleRate || !"audio/ac4".equals(this.format.sampleMimeType)) {
                                        final FormatBuilder formatBuilder = new FormatBuilder();
                                        formatBuilder.id = this.trackId;
                                        formatBuilder.codecs = Util.nullToEmpty(codecs);
                                        formatBuilder.sampleMimeType = "audio/ac4";
                                        formatBuilder.channelCount = 2;
                                        formatBuilder.sampleRate = sampleRate;
                                        formatBuilder.language = language;
                                        formatBuilder.selectionFlags = selectionFlags;
                                        this.format = new Format(formatBuilder);
                                        this.output.format(this.format);
                                    }
                                    this.frameSize = syncFrame.frameSize;
                                    this.sampleDurationUs = 1000000L * syncFrame.sampleCount / this.format.sampleRate;
                                    frameBuffer.setPosition(0);
                                    this.output.sampleData(16, frameBuffer);
                                    this.parseState = 2;
                                }
                                break;
                            }
                            case 2: {
                                final int min = Math.min(parsableByteArray.bytesLeft(), this.frameSize - this.bufferPosition);
                                this.output.sampleData(min, parsableByteArray);
                                if ((this.bufferPosition += min) == this.frameSize) {
                                    Assertions.checkState(this.timestampUs != C.TIME_UNSET);
                                    this.output.sampleMetadata(this.timestampUs, C.BUFFER_FLAG_KEY_FRAME, this.frameSize, 0, null);
                                    this.timestampUs += this.sampleDurationUs;
                                    this.parseState = 0;
                                    break;
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Nothing is flushed at packet end; a frame split across packets resumes in the next consume
     * call.
     */
    @Override
    public final void packetFinished(final boolean endOfInput) {
    }

    /**
     * Sets the time of the next frame to complete; both modes do the same.
     */
    @Override
    public final void packetStarted(final long timestampUs, final int flags) {
        switch (this.mode) {
            case 0: {
                this.timestampUs = timestampUs;
                return;
            }
            default: {
                this.timestampUs = timestampUs;
                return;
            }
        }
    }

    /**
     * Stores the generated track id for later Formats and registers an audio track under the
     * generator's id; consume needs the output set here.
     */
    @Override
    public final void createTracks(final ExtractorOutput extractorOutput, final TrackIdGenerator trackIdGenerator) {
        switch (this.mode) {
            case 0: {
                trackIdGenerator.generateNewId();
                trackIdGenerator.ensureTrackId();
                this.trackId = trackIdGenerator.trackId;
                trackIdGenerator.ensureTrackId();
                this.output = extractorOutput.track(trackIdGenerator.id, C.TRACK_TYPE_AUDIO);
                return;
            }
            default: {
                trackIdGenerator.generateNewId();
                trackIdGenerator.ensureTrackId();
                this.trackId = trackIdGenerator.trackId;
                trackIdGenerator.ensureTrackId();
                this.output = extractorOutput.track(trackIdGenerator.id, C.TRACK_TYPE_AUDIO);
                return;
            }
        }
    }
}
