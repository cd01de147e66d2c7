/*
 * Tests that AudioElementaryReader cuts an audio byte stream into whole AC-3, E-AC-3 and AC-4
 * frames and hands them to one track. Each test builds frames bit by bit with frame(), joins them
 * with concat() and feeds them through consume() in small buffers, so sync words and headers span
 * buffer edges. The Track recorder then shows which formats were announced, what sample bytes were
 * written and which timestamp and size each sample was given. The reader must get createTracks,
 * then packetStarted, before any data, and needs packetStarted again after each seek.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AudioElementaryReaderTest {
    /** Records what a reader writes to its one track. */
    static final class Track implements ExtractorOutput, TrackOutput {
        final List<Format> formats = new ArrayList<>();
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        final List<String> samples = new ArrayList<>();

        @Override
        public TrackOutput track(int id, int type) {
            return this;
        }

        @Override
        public void format(Format format) {
            this.formats.add(format);
        }

        @Override
        public void sampleData(int length, ParsableByteArray source) {
            this.data.write(source.data, source.position, length);
            source.position += length;
        }

        @Override
        public void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData) {
            // Stores each sample as "timeUs:size", so a test can compare timestamps and frame
            // sizes with one list.
            this.samples.add(timeUs + ":" + size);
        }
    }

    /** A frame of size bytes whose header holds the given bit fields: pairs of value and width. */
    static byte[] frame(int size, int... fields) {
        byte[] frame = new byte[size];
        int position = 0;
        // Writes each value most significant bit first, starting at the next free bit. For
        // example, (0x0B77, 16) fills the first two bytes with 0x0B and 0x77, and a later (2, 3)
        // writes bits 0, 1, 0.
        for (int i = 0; i < fields.length; i += 2) {
            for (int bit = fields[i + 1] - 1; bit >= 0; bit--, position++) {
                frame[position / 8] |= ((fields[i] >> bit) & 1) << (7 - position % 8);
            }
        }
        return frame;
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            stream.write(part, 0, part.length);
        }
        return stream.toByteArray();
    }

    /** Feeds stream in buffers of step bytes. */
    static void consume(AudioElementaryReader reader, byte[] stream, int step) {
        // The last buffer holds whatever is left, so a stream of 10 bytes with step 7 goes in as 7
        // bytes, then 3.
        for (int start = 0; start < stream.length; start += step) {
            reader.consume(new ParsableByteArray(Arrays.copyOfRange(stream, start, Math.min(stream.length, start + step))));
        }
    }

    // AC-3: 48 kHz, 64 kbit/s (256 bytes), stereo. E-AC-3: 256 bytes, 6 blocks, 48 kHz, stereo.
    static final byte[] AC3 = frame(256, 0x0B77, 16, 0, 16, 0, 2, 8, 6, 8, 5, 0, 3, 2, 3, 0, 2, 0, 1);
    static final byte[] EAC3 = frame(256, 0x0B77, 16, 0, 2, 0, 3, 127, 11, 0, 2, 3, 2, 2, 3, 0, 1, 16, 5);

    @Test
    public void splitsAc3AndEac3Frames() {
        AudioElementaryReader reader = new AudioElementaryReader(1, 0, "eng", null);
        Track track = new Track();
        reader.createTracks(track, new TrackIdGenerator(1));
        reader.packetStarted(1000, 0);
        // A stray 0x0B before the sync word still lets it be found.
        consume(reader, concat(new byte[]{11}, AC3, AC3, EAC3), 7);

        Format ac3 = track.formats.get(0);
        assertEquals(Arrays.asList("audio/ac3", "", "eng", "1", 1, 2, 48000, 64000, 64000), Arrays.asList(ac3.sampleMimeType, ac3.codecs, ac3.language, ac3.id, ac3.selectionFlags, ac3.channelCount, ac3.sampleRate, ac3.averageBitrate, ac3.peakBitrate));
        // The E-AC-3 frame brings a second format because the type changes. The samples are 32000
        // µs apart: 1536 samples per frame at 48 kHz, which is also 256 bytes at 64 kbit/s.
        Format eac3 = track.formats.get(1);
        assertEquals(Arrays.asList(2, "audio/eac3", -1), Arrays.asList(track.formats.size(), eac3.sampleMimeType, eac3.peakBitrate));
        assertEquals(Arrays.asList("1000:256", "33000:256", "65000:256"), track.samples);
        assertArrayEquals(concat(AC3, AC3, EAC3), track.data.toByteArray());
    }

    @Test
    public void splitsAc4Frames() {
        // Sync word, frame size, then version 0, counter 0, no wait frames, 48 kHz, frame rate 2.
        byte[] plain = frame(64, 0xAC40, 16, 60, 16, 0, 2, 0, 10, 0, 1, 1, 1, 2, 4);
        // The 0xAC41 sync word adds two bytes after the 60-byte body, giving 66 bytes, while the
        // plain frame is the 4 header bytes plus 60, giving 64. Both frames share one format.
        byte[] withCrc = frame(66, 0xAC41, 16, 60, 16, 0, 2, 0, 10, 0, 1, 1, 1, 2, 4);
        AudioElementaryReader reader = new AudioElementaryReader(0, 1, null, "ac-4");
        Track track = new Track();
        reader.createTracks(track, new TrackIdGenerator(1));
        reader.packetStarted(0, 0);
        consume(reader, concat(plain, withCrc), 5);

        Format format = track.formats.get(0);
        assertEquals(Arrays.asList(1, "audio/ac4", "ac-4", 2, 48000), Arrays.asList(track.formats.size(), format.sampleMimeType, format.codecs, format.channelCount, format.sampleRate));
        // The second frame starts 40000 µs after the first at this frame rate.
        assertEquals(Arrays.asList("0:64", "40000:66"), track.samples);
        assertArrayEquals(concat(plain, withCrc), track.data.toByteArray());
    }

    @Test
    public void seekDropsThePartialFrameAndItsTimestamp() {
        AudioElementaryReader reader = new AudioElementaryReader(null);
        Track track = new Track();
        reader.createTracks(track, new TrackIdGenerator(1));
        reader.packetStarted(0, 0);
        // Only 200 of the frame's 256 bytes arrive, so the seek must throw them away rather than
        // finish that frame with later data.
        consume(reader, Arrays.copyOf(AC3, 200), 200);
        reader.seek();
        reader.packetStarted(5000, 0);
        consume(reader, AC3, 256);
        assertEquals(Arrays.asList("5000:256"), track.samples);

        reader.seek();
        // After a seek the reader has no timestamp until packetStarted is called again, so data
        // fed now is rejected.
        assertThrows(IllegalStateException.class, () -> consume(reader, AC3, 256));
    }
}
