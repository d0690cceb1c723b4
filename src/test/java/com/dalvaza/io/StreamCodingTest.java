/*
 * Exercises StreamEncoder and StreamDecoder together. Values are written into one in-memory buffer
 * and read back in the same order. The tests cover unsigned and signed variable-length Ref
 * integers of 16, 32 and 64 bits, the static array-based coders, and fixed-width little- and
 * big-endian integers, floats and doubles. They also check IOException on truncated or overlong
 * input. One value set, built from a fixed seed, feeds each test.
 */
package com.dalvaza.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.Arrays;
import java.util.Random;
import org.junit.jupiter.api.Test;

class StreamCodingTest {
    private static final int COUNT = 3000; // 3000 values of 2 to 10 bytes overflow the 4096-byte buffer

    private final FastByteArrayOutputStream bytes = new FastByteArrayOutputStream();
    /**
     * Each test instance gets a fresh buffer; decoder() copies what has been written so far, so
     * all writes must come before it is called.
     */
    private final StreamEncoder enc = new StreamEncoder(bytes);

    private StreamDecoder decoder() {
        return new StreamDecoder(new FastByteArrayInputStream(bytes.toByteArray()));
    }

    /**
     * Seed 7 makes the values repeatable. The edge values overwrite the first slots and place
     * values around byte-length boundaries and at the type extremes.
     */
    private static long[] longs() {
        Random random = new Random(7);
        long[] v = random.longs(COUNT).toArray();
        long[] edges = {0, 1, -1, 63, 64, -64, 127, 128, 300, 16383, 16384, Short.MAX_VALUE, Short.MIN_VALUE,
                Integer.MAX_VALUE, Integer.MIN_VALUE, 1L << 35, 1L << 42, 1L << 49, 1L << 56, 1L << 62,
                Long.MAX_VALUE, Long.MIN_VALUE};
        System.arraycopy(edges, 0, v, 0, edges.length);
        // An arithmetic shift by 0 to 63 keeps each sign while shrinking the magnitude, so random
        // values land in short encodings as well as the longest.
        for (int i = edges.length; i < COUNT; i++) v[i] >>= random.nextInt(64); // all lengths
        return v;
    }

    private static final long[] LONGS = longs();
    /**
     * The int and short sets are the low 32 and 16 bits of the same longs, so edges carry over
     * wrapped to each width; 1L << 35, for example, becomes int 0.
     */
    private static final int[] INTS = Arrays.stream(LONGS).mapToInt(l -> (int) l).toArray();
    private static final short[] SHORTS = new short[COUNT];
    static {
        for (int k = 0; k < COUNT; k++) SHORTS[k] = (short) INTS[k];
    }

    @Test
    void variableLengthIntegersReadBack() throws IOException {
        short[] s = SHORTS;
        int[] i = INTS;
        long[] l = LONGS;
        // Single values first, then whole arrays. Nothing on the stream marks the types, so the
        // reads below must mirror this order and supply COUNT for each array.
        enc.writeRef16(s[300]);
        enc.writeSignedRef16(s[301]);
        enc.writeRef32(i[302]);
        enc.writeSignedRef32(i[303]);
        enc.writeRef64(l[304]);
        enc.writeSignedRef64(l[305]);
        enc.writeRef16(s);
        enc.writeSignedRef16(s);
        enc.writeRef32(i);
        enc.writeSignedRef32(i);
        enc.writeRef64(l);
        enc.writeSignedRef64(l);
        StreamDecoder dec = decoder();
        assertEquals(s[300], dec.readRef16());
        assertEquals(s[301], dec.readSignedRef16());
        assertEquals(i[302], dec.readRef32());
        assertEquals(i[303], dec.readSignedRef32());
        assertEquals(l[304], dec.readRef64());
        assertEquals(l[305], dec.readSignedRef64());
        assertArrayEquals(s, dec.readRef16(COUNT));
        assertArrayEquals(s, dec.readSignedRef16(COUNT));
        assertArrayEquals(i, dec.readRef32(COUNT));
        assertArrayEquals(i, dec.readSignedRef32(COUNT));
        assertArrayEquals(l, dec.readRef64(COUNT));
        assertArrayEquals(l, dec.readSignedRef64(COUNT));
        // -1 confirms the reads consumed every byte written, no more and no less.
        assertEquals(-1, dec.read());
    }

    @Test
    void staticCodersAgreeWithTheStreams() throws IOException {
        short[] s = SHORTS;
        int[] i = INTS;
        long[] l = LONGS;
        byte[] buf = new byte[10];
        // Receives the number of bytes each decode consumed.
        StreamDecoder.MutableInteger read = new StreamDecoder.MutableInteger();
        for (int k = 0; k < COUNT; k++) {
            enc.writeSignedRef16(s[k]);
            enc.writeSignedRef32(i[k]);
            enc.writeSignedRef64(l[k]);
        }
        StreamDecoder dec = decoder();
        for (int k = 0; k < COUNT; k++) {
            // The length the encoder returns must equal the count that both the array decoder and
            // the stream decoder report, so all three agree on each value's size.
            int n = StreamEncoder.encodeSignedRef16(s[k], buf, 0);
            assertEquals(s[k], StreamDecoder.decodeSignedRef16(buf, 0, read));
            assertEquals(n, read.intValue());
            assertEquals(s[k], dec.readSignedRef16(read));
            assertEquals(n, read.intValue());

            n = StreamEncoder.encodeSignedRef32(i[k], buf, 0);
            assertEquals(i[k], StreamDecoder.decodeSignedRef32(buf, 0, read));
            assertEquals(n, read.intValue());
            assertEquals(i[k], dec.readSignedRef32(read));
            assertEquals(n, read.intValue());

            n = StreamEncoder.encodeSignedRef64(l[k], buf, 0);
            assertEquals(l[k], StreamDecoder.decodeSignedRef64(buf, 0, read));
            assertEquals(n, read.intValue());
            assertEquals(l[k], dec.readSignedRef64(read));
            assertEquals(n, read.intValue());
        }
        // The documented example and lengths: 300 is 0x59 0x04, small magnitudes of either sign take one byte.
        assertEquals(2, StreamEncoder.encodeRef32(300, buf, 0));
        assertArrayEquals(new byte[] {0x59, 0x04}, Arrays.copyOf(buf, 2));
        assertEquals(1, StreamEncoder.encodeSignedRef64(-63, buf, 0));
        // The unsigned coders treat -1 as all bits set, so at seven bits per byte it takes the
        // full 3, 5 or 10 bytes for 16, 32 or 64 bits, whereas the signed coder writes -63 in one.
        assertEquals(3, StreamEncoder.encodeRef16((short) -1, buf, 0));
        assertEquals(5, StreamEncoder.encodeRef32(-1, buf, 0));
        assertEquals(10, StreamEncoder.encodeRef64(-1, buf, 0));
    }

    @Test
    void badVariableLengthDataGivesIOException() {
        StreamDecoder.MutableInteger read = new StreamDecoder.MutableInteger();
        // 0x81 has the continuation bit set in both bytes, so the data ends inside a value.
        byte[] truncated = {(byte) 0x81, (byte) 0x81};
        assertThrows(IOException.class, () -> StreamDecoder.decodeRef16(truncated, 0, read));
        assertThrows(IOException.class, () -> StreamDecoder.decodeRef32(truncated, 0, read));
        assertThrows(IOException.class, () -> StreamDecoder.decodeRef64(truncated, 0, read));
        assertThrows(IOException.class, () -> new StreamDecoder(new FastByteArrayInputStream(truncated)).readRef64());

        // Eleven continuing bytes exceed even the ten a 64-bit value can take, so each decoder
        // must stop with an error instead of reading on.
        byte[] overLong = new byte[11];
        Arrays.fill(overLong, (byte) 0x81);
        assertThrows(IOException.class, () -> StreamDecoder.decodeRef16(overLong, 0, read));
        assertThrows(IOException.class, () -> StreamDecoder.decodeRef32(overLong, 0, read));
        assertThrows(IOException.class, () -> StreamDecoder.decodeRef64(overLong, 0, read));
        assertThrows(IOException.class, () -> new StreamDecoder(new FastByteArrayInputStream(overLong)).readRef32());
    }

    @Test
    void fixedWidthValuesReadBack() throws IOException {
        short[] s = SHORTS;
        int[] i = INTS;
        long[] l = LONGS;
        float[] f = new float[COUNT];
        double[] d = new double[COUNT];
        for (int k = 0; k < COUNT; k++) {
            f[k] = Float.intBitsToFloat(i[k]);
            d[k] = Double.longBitsToDouble(l[k]);
        }
        // Index 0 gets NaN and negative infinity so special values go through too; JUnit's float
        // and double array comparison treats NaN as equal to NaN.
        f[0] = Float.NaN;
        d[0] = Double.NEGATIVE_INFINITY;
        enc.writeLE16((short) 0x0102);
        enc.writeBE16((short) 0x0102);
        enc.writeLE32(0x01020304);
        enc.writeBE32(0x01020304);
        enc.writeLE64(0x0102030405060708L);
        enc.writeBE64(0x0102030405060708L);
        byte[] head = bytes.toByteArray();
        // Pins the byte order: little-endian puts the low byte first (2, 1), big-endian the high
        // byte first (1, 2), and likewise for 32 and 64 bits.
        assertArrayEquals(new byte[] {2, 1, 1, 2, 4, 3, 2, 1, 1, 2, 3, 4, 8, 7, 6, 5, 4, 3, 2, 1, 1, 2, 3, 4, 5, 6, 7, 8}, head);
        enc.writeLEFloat(-1.5f);
        enc.writeBEFloat(-1.5f);
        enc.writeLEDouble(Math.PI);
        enc.writeBEDouble(Math.PI);
        enc.writeLE16(s);
        enc.writeBE16(s);
        enc.writeLE32(i);
        enc.writeBE32(i);
        enc.writeLE64(l);
        enc.writeBE64(l);
        enc.writeLEFloat(f);
        enc.writeBEFloat(f);
        enc.writeLEDouble(d);
        enc.writeBEDouble(d);

        StreamDecoder dec = decoder();
        assertEquals(0x0102, dec.readLE16());
        assertEquals(0x0102, dec.readBE16());
        assertEquals(0x01020304, dec.readLE32());
        assertEquals(0x01020304, dec.readBE32());
        assertEquals(0x0102030405060708L, dec.readLE64());
        assertEquals(0x0102030405060708L, dec.readBE64());
        assertEquals(-1.5f, dec.readLEFloat());
        assertEquals(-1.5f, dec.readBEFloat());
        assertEquals(Math.PI, dec.readLEDouble());
        assertEquals(Math.PI, dec.readBEDouble());
        assertArrayEquals(s, dec.readLE16(COUNT));
        assertArrayEquals(s, dec.readBE16(COUNT));
        assertArrayEquals(i, dec.readLE32(COUNT));
        assertArrayEquals(i, dec.readBE32(COUNT));
        assertArrayEquals(l, dec.readLE64(COUNT));
        assertArrayEquals(l, dec.readBE64(COUNT));
        assertArrayEquals(f, dec.readLEFloat(COUNT));
        assertArrayEquals(f, dec.readBEFloat(COUNT));
        assertArrayEquals(d, dec.readLEDouble(COUNT));
        assertArrayEquals(d, dec.readBEDouble(COUNT));
        assertEquals(-1, dec.read());
    }

    @Test
    void truncatedFixedWidthDataGivesIOException() throws IOException {
        // Three longs make 24 bytes, plus one stray byte, 25 in all. Four longs need 32 and seven
        // ints need 28, so both reads run out; a 3-byte stream cannot hold an 8-byte double, nor a
        // 1-byte array a 16-bit value.
        enc.writeBE64(new long[] {1, 2, 3});
        bytes.write(7);
        assertThrows(IOException.class, () -> decoder().readLE64(4));
        assertThrows(IOException.class, () -> decoder().readBE32(7));
        assertThrows(IOException.class, () -> new StreamDecoder(new FastByteArrayInputStream(new byte[3])).readBEDouble());
        assertThrows(IOException.class, () -> StreamDecoder.decodeLE16(new byte[1], 0));
    }
}
