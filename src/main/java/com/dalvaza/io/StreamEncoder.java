package com.dalvaza.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Utility class defining various methods to help encoding data to OutputStreams.
 */
public class StreamEncoder extends FilterOutputStream {
    /** The scratch buffer used for storing encoded data before it is written. */
    protected final byte buffer[] = new byte[4096];
    /** Make an encoder writing to the given OutputStream. */
    public StreamEncoder(OutputStream out) {
        super(out);
    }
    /**
     * This passes the whole range on in one call. FilterOutputStream's own write(byte[], int, int)
     * hands each byte to write(int) separately. Every writer in this class goes through here.
     */
    @Override
    public void write(byte b[], int off, int len) throws IOException {
        out.write(b, off, len);
    }
    /** Encodes an integer using Ref16 encoding into a byte buffer.
     *  @return the number of bytes written.
     *  @see #encodeSignedRef16(short)
     */
    public static final int encodeRef16(short value, byte buffer[], int pos) {
        // These lines take the 16-bit two's-complement pattern as an unsigned value 0..65535. A
        // negative short such as -1 becomes 65535 and so always takes 3 bytes.
        int lval = value & 0x7FFF;
        if (value < 0) {
            lval |= 0x8000;
        }
        // Ref16 format: 7 data bits per byte, lowest group first, held in bits 1..7. Bit 0 is 1
        // when another byte follows and 0 on the last byte. Values below 128 take 1 byte, values
        // below 16384 take 2, and the rest of the 16-bit range takes 3. Example: 300 gives 0x59
        // then 0x04, since (300 & 127) = 44, (44 << 1) | 1 = 89, and 300 >>> 7 = 2 gives 2 << 1 =
        // 4.
        if ((lval >>> 7) == 0) {
            buffer[pos] = (byte) (lval << 1);
            return 1;
        } else if ((lval >>> 14) == 0) {
            buffer[pos] = (byte) (1 | ((lval & 127) << 1));
            // The shift puts data bits 7..13 in byte bits 1..7. The 0xFE mask clears the copy of
            // bit 6 that lands in bit 0, so the flag marks this as the last byte.
            buffer[pos + 1] = (byte) ((lval >>> 6) & 0xFE);
            return 2;
        } else {
            buffer[pos] = (byte) (1 | ((lval & 127) << 1));
            // Bit 0 here receives bit 6 of the value, but OR-ing 1 sets the continuation flag
            // anyway. The byte cast drops the higher bits, and the next byte carries them.
            buffer[pos + 1] = (byte) (1 | (lval >>> 6));
            // Only bits 14 and 15 remain for a 16-bit input, so this byte is 0, 2, 4 or 6.
            buffer[pos + 2] = (byte) ((lval >>> 13) & 0xFE);
            return 3;
        }
    }
    /** Map a signed value to an unsigned one for the Ref16 encoding.
     * <br>In short:
     * <ul>
     * <li> non-negative values become even numbers (value &lt;&lt; 1).
     * <li> negative values become odd numbers ((-value &lt;&lt; 1) | 1).
     * </ul>
     * @see #encodeRef16(short, byte[], int)
     */
    public static final short encodeSignedRef16(short value) {
        // This is a sign-magnitude mapping, not two's complement. 5 becomes 10, -5 becomes 11 and
        // -1 becomes 3, so small magnitudes of either sign stay short.
        int lval = 0;
        if (value >= 0) {
            lval = value;
            lval <<= 1;
        } else {
            lval = -value;
            lval <<= 1;
            lval |= 1;
        }
        // For 16384..32767 the shifted value exceeds 32767, and the cast yields a negative short.
        // encodeRef16 reads the pattern back as unsigned, so nothing is lost: 20000 -> 40000 ->
        // (short) -25536 -> 40000 again.
        return (short) lval;
    }
    /** This method encode a signed value having a Ref16 encoding.
     * @return the number of bytes written to the buffer store at start offset pos.
     */
    public static final int encodeSignedRef16(short value, byte buffer[], int pos) {
        // The output length follows the mapped value: magnitudes below 64 of either sign fit in
        // one byte. For example 63 maps to 126, -63 maps to 127 and 64 maps to 128, which needs
        // two bytes.
        return encodeRef16(encodeSignedRef16(value), buffer, pos);
    }
    /** Encodes an integer using Ref32 encoding into a byte buffer.
     *  @return the number of bytes written.
     *  @see #encodeSignedRef32(int)
     */
    public static final int encodeRef32(int value, byte buffer[], int pos) {
        // These lines hold the unsigned 32-bit view of the int in a long. The L suffix on
        // 0x80000000L matters: an int literal would sign-extend when widened, set bits 32..63 and
        // change the fifth byte written.
        long lval = value & 0x7FFFFFFF;//31bits
        if (value < 0) {
            lval |= 0x80000000L;
        }
        // Same byte layout as encodeRef16, with thresholds at 7, 14, 21 and 28 bits giving 1 to 4
        // bytes. A value with any of bits 28..31 set, which includes every negative int, takes 5
        // bytes.
        if ((lval >>> 21) == 0) {
            if ((lval >>> 7) == 0) {
                buffer[pos] = (byte) (lval << 1);
                return 1;
            } else if ((lval >>> 14) == 0) {
                buffer[pos] = (byte) (1 | ((lval & 127) << 1));
                buffer[pos + 1] = (byte) ((lval >>> 6) & 0xFE);
                return 2;
            } else {
                buffer[pos] = (byte) (1 | ((lval & 127) << 1));
                buffer[pos + 1] = (byte) (1 | (lval >>> 6));
                buffer[pos + 2] = (byte) ((lval >>> 13) & 0xFE);
                return 3;
            }
        } else if ((lval >>> 28) == 0) {
            buffer[pos] = (byte) (1 | ((lval & 127) << 1));
            buffer[pos + 1] = (byte) (1 | (lval >>> 6));
            buffer[pos + 2] = (byte) (1 | (lval >>> 13));
            buffer[pos + 3] = (byte) ((lval >>> 20) & 0xFE);
            return 4;
        } else {
            buffer[pos] = (byte) (1 | ((lval & 127) << 1));
            buffer[pos + 1] = (byte) (1 | (lval >>> 6));
            buffer[pos + 2] = (byte) (1 | (lval >>> 13));
            buffer[pos + 3] = (byte) (1 | (lval >>> 20));
            // Bits 28..31 land in byte bits 1..4, so this last byte is at most 30.
            buffer[pos + 4] = (byte) ((lval >>> 27) & 0xFE);
            return 5;
        }
    }

    /** Map a signed value to an unsigned one for the Ref32 encoding.
     * <br>In short:
     * <ul>
     * <li> non-negative values become even numbers (value &lt;&lt; 1).
     * <li> negative values become odd numbers ((-value &lt;&lt; 1) | 1).
     * </ul>
     * @see #encodeRef32(int, byte[], int)
     */
    public static final int encodeSignedRef32(int value) {
        // Same mapping in 32 bits. Shifting a value of 2^30 or more sets the sign bit of the
        // result. encodeRef32 reads that bit as unsigned, so the value takes 5 bytes instead of
        // losing the bit.
        int lval = 0;
        if (value >= 0) {
            lval = value;
            lval <<= 1;
        } else {
            lval = -value;
            lval <<= 1;
            lval |= 1;
        }
        return lval;
    }
    /** This method encode a signed value having a Ref32 encoding.
     * @return the number of bytes written to the buffer store at start offset pos.
     */
    public static final int encodeSignedRef32(int value, byte buffer[], int pos) {
        // Magnitudes below 64 of either sign fit in one byte, as in the 16-bit form.
        return encodeRef32(encodeSignedRef32(value), buffer, pos);
    }
    /** Encodes an integer using Ref64 encoding into a byte buffer.
     *  @return the number of bytes written.
     *  @see #encodeSignedRef64(long)
     */
    public static final int encodeRef64(long lval, byte buffer[], int pos) {
        // Ref64 uses the same layout on the raw 64-bit pattern. No masking is needed because >>>
        // already treats the long as unsigned. The longest form is 10 bytes.
        if ((lval >>> 35) == 0) {
            if ((lval >>> 21) == 0) {
                if ((lval >>> 7) == 0) {
                    buffer[pos] = (byte) (lval << 1);
                    return 1;
                } else if ((lval >>> 14) == 0) {
                    buffer[pos] = (byte) (1 | ((lval & 127) << 1));
                    buffer[pos + 1] = (byte) ((lval >>> 6) & 0xFE);
                    return 2;
                } else {
                    buffer[pos] = (byte) (1 | ((lval & 127) << 1));
                    buffer[pos + 1] = (byte) (1 | (lval >>> 6));
                    buffer[pos + 2] = (byte) ((lval >>> 13) & 0xFE);
                    return 3;
                }
            } else if ((lval >>> 28) == 0) {
                buffer[pos] = (byte) (1 | ((lval & 127) << 1));
                buffer[pos + 1] = (byte) (1 | (lval >>> 6));
                buffer[pos + 2] = (byte) (1 | (lval >>> 13));
                buffer[pos + 3] = (byte) ((lval >>> 20) & 0xFE);
                return 4;
            } else {
                buffer[pos] = (byte) (1 | ((lval & 127) << 1));
                buffer[pos + 1] = (byte) (1 | (lval >>> 6));
                buffer[pos + 2] = (byte) (1 | (lval >>> 13));
                buffer[pos + 3] = (byte) (1 | (lval >>> 20));
                buffer[pos + 4] = (byte) ((lval >>> 27) & 0xFE);
                return 5;
            }
        } else if ((lval >>> 56) == 0) {
            // Within this branch bits 56..63 are zero, so these signed shifts give the same result
            // as >>>.
            if ((lval >> 42) == 0) {
                buffer[pos] = (byte) (1 | ((lval & 127) << 1));
                buffer[pos + 1] = (byte) (1 | (lval >>> 6));
                buffer[pos + 2] = (byte) (1 | (lval >>> 13));
                buffer[pos + 3] = (byte) (1 | (lval >>> 20));
                buffer[pos + 4] = (byte) (1 | (lval >>> 27));
                buffer[pos + 5] = (byte) ((lval >>> 34) & 0xFE);
                return 6;
            } else if ((lval >> 49) == 0) {
                buffer[pos] = (byte) (1 | ((lval & 127) << 1));
                buffer[pos + 1] = (byte) (1 | (lval >>> 6));
                buffer[pos + 2] = (byte) (1 | (lval >>> 13));
                buffer[pos + 3] = (byte) (1 | (lval >>> 20));
                buffer[pos + 4] = (byte) (1 | (lval >>> 27));
                buffer[pos + 5] = (byte) (1 | (lval >>> 34));
                buffer[pos + 6] = (byte) ((lval >>> 41) & 0xFE);
                return 7;
            } else {
                buffer[pos] = (byte) (1 | ((lval & 127) << 1));
                buffer[pos + 1] = (byte) (1 | (lval >>> 6));
                buffer[pos + 2] = (byte) (1 | (lval >>> 13));
                buffer[pos + 3] = (byte) (1 | (lval >>> 20));
                buffer[pos + 4] = (byte) (1 | (lval >>> 27));
                buffer[pos + 5] = (byte) (1 | (lval >>> 34));
                buffer[pos + 6] = (byte) (1 | (lval >>> 41));
                buffer[pos + 7] = (byte) ((lval >>> 48) & 0xFE);
                return 8;
            }
        } else if ((lval >>> 63) == 0) {
            buffer[pos] = (byte) (1 | ((lval & 127) << 1));
            buffer[pos + 1] = (byte) (1 | (lval >>> 6));
            buffer[pos + 2] = (byte) (1 | (lval >>> 13));
            buffer[pos + 3] = (byte) (1 | (lval >>> 20));
            buffer[pos + 4] = (byte) (1 | (lval >>> 27));
            buffer[pos + 5] = (byte) (1 | (lval >>> 34));
            buffer[pos + 6] = (byte) (1 | (lval >>> 41));
            buffer[pos + 7] = (byte) (1 | (lval >>> 48));
            buffer[pos + 8] = (byte) ((lval >>> 55) & 0xFE);
            return 9;
        } else {
            buffer[pos] = (byte) (1 | ((lval & 127) << 1));
            buffer[pos + 1] = (byte) (1 | (lval >>> 6));
            buffer[pos + 2] = (byte) (1 | (lval >>> 13));
            buffer[pos + 3] = (byte) (1 | (lval >>> 20));
            buffer[pos + 4] = (byte) (1 | (lval >>> 27));
            buffer[pos + 5] = (byte) (1 | (lval >>> 34));
            buffer[pos + 6] = (byte) (1 | (lval >>> 41));
            buffer[pos + 7] = (byte) (1 | (lval >>> 48));
            buffer[pos + 8] = (byte) (1 | (lval >>> 55));
            // Only bit 63 is left, and it is known to be 1 here. The last byte is therefore that
            // bit in position 1 with no continuation flag, which is the constant 2.
            buffer[pos + 9] = 2;
            return 10;
        }
    }
    /** Map a signed value to an unsigned one for the Ref64 encoding.
     * <br>In short:
     * <ul>
     * <li> non-negative values become even numbers (value &lt;&lt; 1).
     * <li> negative values become odd numbers ((-value &lt;&lt; 1) | 1).
     * </ul>
     * @see #encodeRef64(long, byte[], int)
     */
    public static final long encodeSignedRef64(long value) {
        // Same mapping in 64 bits. A magnitude of 2^62 or more shifts into bit 63, which sends
        // encodeRef64 to its 10-byte form.
        long lval = 0;
        if (value >= 0) {
            lval = value;
            lval <<= 1;
        } else {
            lval = -value;
            lval <<= 1;
            lval |= 1;
        }
        return lval;
    }
    /** This method encode a signed value having a Ref64 encoding.
     * @return the number of bytes written to the buffer store at start offset pos.
     */
    public static final int encodeSignedRef64(long value, byte buffer[], int pos) {
        return encodeRef64(encodeSignedRef64(value), buffer, pos);
    }
    /** Write a 16 bits integer using a Ref16 encoding.
     * @see #encodeRef16(short, byte[], int)
     */
    public final void writeRef16(short l) throws IOException {
        // There is one scratch buffer per encoder, and every writer starts filling it at offset 0.
        // Two writes on the same encoder must therefore not run at the same time.
        write(buffer, 0, encodeRef16(l, buffer, 0));
    }
    /** Write a series of 16 bits integers using Ref16 encoding.
     */
    public final void writeRef16(short[] l, int offset, int len) throws IOException {
        int pos = 0;
        int end_offset = offset + len;
        for (int i = offset;i < end_offset; ++i) {
            // The loop flushes before encoding when fewer than 3 bytes are free, 3 being the
            // longest Ref16 form. This keeps encodeRef16 from running past the end of the buffer.
            // An empty or zero-length range skips the loop and ends in a zero-length write.
            if (buffer.length - pos < 3) {
                write(buffer, 0, pos);
                pos = 0;
            }
            pos += encodeRef16(l[i], buffer, pos);
        }
        write(buffer, 0, pos);
    }
    /** Write a series of 16 bits integers using Ref16 encoding.
     */
    public final void writeRef16(short[] l) throws IOException {
        writeRef16(l, 0, l.length);
    }
    /** Write a 16 bits integer using a custom signed Ref16 encoding.
     * @see #encodeSignedRef16(short, byte[], int)
     */
    public final void writeSignedRef16(short l) throws IOException {
        write(buffer, 0, encodeSignedRef16(l, buffer, 0));
    }
    /** Write a series of 16 bits integers using a custom signed Ref16 encoding.
     */
    public final void writeSignedRef16(short[] l, int offset, int len) throws IOException {
        int pos = 0;
        int end_offset = offset + len;
        for (int i = offset;i < end_offset; ++i) {
            if (buffer.length - pos < 3) {
                write(buffer, 0, pos);
                pos = 0;
            }
            pos += encodeSignedRef16(l[i], buffer, pos);
        }
        write(buffer, 0, pos);
    }
    /** Write a series of 16 bits integers using a custom signed Ref16 encoding.
     */
    public final void writeSignedRef16(short[] l) throws IOException {
        writeSignedRef16(l, 0, l.length);
    }
    /** Write a 32 bits integer using a Ref32 encoding.
     * @see #encodeRef32(int, byte[], int)
     */
    public final void writeRef32(int l) throws IOException {
        write(buffer, 0, encodeRef32(l, buffer, 0));
    }
    /** Write a series of 32 bits integers using a Ref32 encoding.
     */
    public final void writeRef32(int[] l, int offset, int len) throws IOException {
        int pos = 0;
        int end_offset = offset + len;
        for (int i = offset;i < end_offset; ++i) {
            // 5 is the longest Ref32 form, so this free-space check must never be smaller than 5.
            if (buffer.length - pos < 5) {
                write(buffer, 0, pos);
                pos = 0;
            }
            pos += encodeRef32(l[i], buffer, pos);
        }
        write(buffer, 0, pos);
    }
    /** Write a series of 32 bits integers using a Ref32 encoding.
     */
    public final void writeRef32(int[] l) throws IOException {
        writeRef32(l, 0, l.length);
    }
    /** Write a 32 bits integer using a custom signed Ref32 encoding.
     * @see #encodeSignedRef32(int, byte[], int)
     */
    public final void writeSignedRef32(int l) throws IOException {
        write(buffer, 0, encodeSignedRef32(l, buffer, 0));
    }
    /** Write a series of signed 32 bits integers using a custom signed Ref32 encoding.
     */
    public final void writeSignedRef32(int[] l, int offset, int len) throws IOException {
        int pos = 0;
        int end_offset = offset + len;
        for (int i = offset;i < end_offset; ++i) {
            if (buffer.length - pos < 5) {
                write(buffer, 0, pos);
                pos = 0;
            }
            pos += encodeSignedRef32(l[i], buffer, pos);
        }
        write(buffer, 0, pos);
    }
    /** Write a series of signed 32 bits integers using a custom signed Ref32 encoding.
     */
    public final void writeSignedRef32(int[] l) throws IOException {
        writeSignedRef32(l, 0, l.length);
    }
    /** Write a 64 bits integer using a Ref64 encoding.
     * @see #encodeRef64(long, byte[], int)
     */
    public final void writeRef64(long l) throws IOException {
        write(buffer, 0, encodeRef64(l, buffer, 0));
    }
    /** Write a series of 64 bits integers using a Ref64 encoding.
     */
    public final void writeRef64(long[] l, int offset, int len) throws IOException {
        int pos = 0;
        int end_offset = offset + len;
        for (int i = offset;i < end_offset; ++i) {
            // 10 is the longest Ref64 form, so this free-space check must never be smaller than
            // 10.
            if (buffer.length - pos < 10) {
                write(buffer, 0, pos);
                pos = 0;
            }
            pos += encodeRef64(l[i], buffer, pos);
        }
        write(buffer, 0, pos);
    }
    /** Write a series of 64 bits integers using a Ref64 encoding.
     */
    public final void writeRef64(long[] l) throws IOException {
        writeRef64(l, 0, l.length);
    }
    /** Write a 64 bits integer using a custom signed Ref64 encoding.
     * @see #encodeSignedRef64(long, byte[], int)
     */
    public final void writeSignedRef64(long l) throws IOException {
        write(buffer, 0, encodeSignedRef64(l, buffer, 0));
    }
    /** Write a series of 64 bits integers using a custom signed Ref64 encoding.
     */
    public final void writeSignedRef64(long[] l, int offset, int len) throws IOException {
        int pos = 0;
        int end_offset = offset + len;
        for (int i = offset;i < end_offset; ++i) {
            if (buffer.length - pos < 10) {
                write(buffer, 0, pos);
                pos = 0;
            }
            pos += encodeSignedRef64(l[i], buffer, pos);
        }
        write(buffer, 0, pos);
    }
    /** Write a series of 64 bits integers using a custom signed Ref64 encoding.
     */
    public final void writeSignedRef64(long[] l) throws IOException {
        writeSignedRef64(l, 0, l.length);
    }
    /** Encode a 16 bits integer using a Little Endian encoding into a byte buffer.
     */
    public static final void encodeLE16(short l, byte[] buf, int pos) {
        // The sign extension from >> on a negative short is removed by & 0xff. For example -2
        // gives FE FF.
        buf[pos + 0] = (byte) ((l) & 0xff);
        buf[pos + 1] = (byte) ((l >> 8) & 0xff);
    }
    /** Write a 16 bits integer using a Little Endian encoding.
     * @see #encodeLE16(short, byte[], int)
     */
    public final void writeLE16(short l) throws IOException {
        encodeLE16(l, buffer, 0);
        write(buffer, 0, 2);
    }
    /** Write a series of 16 bits integers using a Little Endian encoding.
     */
    public final void writeLE16(short[] l, int offset, int len) throws IOException {
        int pos = 0;
        int end_offset = offset + len;
        for (int i = offset;i < end_offset;) {
            // Flushing only when pos equals buffer.length relies on 4096 being a multiple of the
            // element size (2, 4 or 8). That way each element fits whole after a flush and
            // encoding never writes past the end.
            if (pos == buffer.length) {
                write(buffer, 0, buffer.length);
                pos = 0;
            }
            encodeLE16(l[i], buffer, pos);
            pos += 2;
            i++;
        }
        write(buffer, 0, pos);
    }
    /** Write a series of 16 bits integers using a Little Endian encoding.
     */
    public final void writeLE16(short[] l) throws IOException {
        writeLE16(l, 0, l.length);
    }
    /** Encode a 32 bits integer using a Little Endian encoding into a byte buffer.
     */
    public static final void encodeLE32(int v, byte[] buf, int pos) {
        // Example: 0x12345678 is stored as 78 56 34 12. The >> shift sign-extends, but & 0xff
        // keeps only the wanted byte. The caller must leave room for 4 bytes from pos.
        buf[pos] = (byte) ((v) & 0xff);
        buf[pos + 1] = (byte) ((v >> 8) & 0xff);
        buf[pos + 2] = (byte) ((v >> 16) & 0xff);
        buf[pos + 3] = (byte) ((v >> 24) & 0xff);
    }
    /** Write a 32 bits integer using a Little Endian encoding.
     * @see #encodeLE32(int, byte[], int)
     */
    public final void writeLE32(int l) throws IOException {
        encodeLE32(l, buffer, 0);
        write(buffer, 0, 4);
    }
    /** Write a series of 32 bits integers using a Little Endian encoding.
     */
    public final void writeLE32(int[] l, int offset, int len) throws IOException {
        int pos = 0;
        int end_offset = offset + len;
        for (int i = offset;i < end_offset;) {
            if (pos == buffer.length) {
                write(buffer, 0, buffer.length);
                pos = 0;
            }
            encodeLE32(l[i], buffer, pos);
            pos += 4;
            i++;
        }
        write(buffer, 0, pos);
    }
    /** Write a series of 32 bits integers using a Little Endian encoding.
     */
    public final void writeLE32(int[] l) throws IOException {
        writeLE32(l, 0, l.length);
    }
    /** Write a float using a Little Endian IEEE 754 encoding.
     * @see #encodeLE32(int, byte[], int)
     */
    public final void writeLEFloat(float l) throws IOException {
        // Float.floatToIntBits writes every NaN as the single canonical NaN pattern, so NaN
        // payload bits are not kept.
        writeLE32(Float.floatToIntBits(l));
    }
    /** Write a series of float using a Little Endian IEEE 754 encoding.
     * @see #encodeLE32(int, byte[], int)
     */
    public final void writeLEFloat(float[] l, int offset, int len) throws IOException {
        int pos = 0;
        int end_offset = offset + len;
        for (int i = offset;i < end_offset;) {
            if (pos == buffer.length) {
                write(buffer, 0, buffer.length);
                pos = 0;
            }
            // Every NaN element is written as the same canonical pattern.
            encodeLE32(Float.floatToIntBits(l[i]), buffer, pos);
            pos += 4;
            i++;
        }
        write(buffer, 0, pos);
    }
    /** Write a series of float using a Little Endian IEEE 754 encoding.
     * @see #encodeLE32(int, byte[], int)
     */
    public final void writeLEFloat(float[] l) throws IOException {
        writeLEFloat(l, 0, l.length);
    }
    /** Encode a 64 bits integer using a Little Endian encoding into a byte buffer.
     */
    public static final void encodeLE64(long l, byte[] buf, int pos) {
        // The caller must leave room for 8 bytes from pos.
        buf[pos + 0] = (byte) (l & 0xff);
        buf[pos + 1] = (byte) ((l >> 8) & 0xff);
        buf[pos + 2] = (byte) ((l >> 16) & 0xff);
        buf[pos + 3] = (byte) ((l >> 24) & 0xff);
        buf[pos + 4] = (byte) ((l >> 32) & 0xff);
        buf[pos + 5] = (byte) ((l >> 40) & 0xff);
        buf[pos + 6] = (byte) ((l >> 48) & 0xff);
        buf[pos + 7] = (byte) ((l >> 56) & 0xff);
    }
    /** Write a 64 bits integer using a Little Endian encoding.
     * @see #encodeLE64(long, byte[], int)
     */
    public final void writeLE64(long l) throws IOException {
        encodeLE64(l, buffer, 0);
        write(buffer, 0, 8);
    }
    /** Write a series of 64 bits integers using a Little Endian encoding.
     * @see #encodeLE64(long, byte[], int)
     */
    public final void writeLE64(long[] l, int offset, int len) throws IOException {
        int pos = 0;
        int end_offset = offset + len;
        for (int i = offset;i < end_offset;) {
            if (pos == buffer.length) {
                write(buffer, 0, buffer.length);
                pos = 0;
            }
            encodeLE64(l[i], buffer, pos);
            pos += 8;
            i++;
        }
        write(buffer, 0, pos);
    }
    /** Write a series of 64 bits integers using a Little Endian encoding.
     * @see #encodeLE64(long, byte[], int)
     */
    public final void writeLE64(long[] l) throws IOException {
        writeLE64(l, 0, l.length);
    }
    /** Write a double using a Little Endian IEEE 754 encoding.
     * @see #encodeLE64(long, byte[], int)
     */
    public final void writeLEDouble(double l) throws IOException {
        // Double.doubleToLongBits writes every NaN as the single canonical NaN pattern, so NaN
        // payload bits are not kept.
        writeLE64(Double.doubleToLongBits(l));
    }
    /** Write a series of doubles using a Little Endian IEEE 754 encoding.
     * @see #encodeLE64(long, byte[], int)
     */
    public final void writeLEDouble(double[] l, int offset, int len) throws IOException {
        int pos = 0;
        int end_offset = offset + len;
        for (int i = offset;i < end_offset;) {
            if (pos == buffer.length) {
                write(buffer, 0, buffer.length);
                pos = 0;
            }
            encodeLE64(Double.doubleToLongBits(l[i]), buffer, pos);
            pos += 8;
            i++;
        }
        write(buffer, 0, pos);
    }
    /** Write a series of doubles using a Little Endian IEEE 754 encoding.
     * @see #encodeLE64(long, byte[], int)
     */
    public final void writeLEDouble(double[] l) throws IOException {
        writeLEDouble(l, 0, l.length);
    }
    /** Encode a 16 bits integer using a Big Endian encoding into a byte buffer.
     */
    public static final void encodeBE16(short l, byte[] buf, int pos) {
        // This writes pos + 1 before pos. The order does not matter, but both positions must lie
        // inside buf.
        buf[pos + 1] = (byte) ((l) & 0xff);
        buf[pos + 0] = (byte) ((l >> 8) & 0xff);
    }

    /** Write a 16 bits integer using a Big Endian encoding.
     * @see #encodeBE16(short, byte[], int)
     */
    public final void writeBE16(short l) throws IOException {
        encodeBE16(l, buffer, 0);
        write(buffer, 0, 2);
    }
    /** Write a series of 16 bits integers using a Big Endian encoding.
     * @see #encodeBE16(short, byte[], int)
     */
    public final void writeBE16(short[] l, int offset, int len) throws IOException {
        int pos = 0;
        int end_offset = offset + len;
        for (int i = offset;i < end_offset;) {
            if (pos == buffer.length) {
                write(buffer, 0, buffer.length);
                pos = 0;
            }
            encodeBE16(l[i], buffer, pos);
            pos += 2;
            i++;
        }
        write(buffer, 0, pos);
    }
    /** Write a series of 16 bits integers using a Big Endian encoding.
     * @see #encodeBE16(short, byte[], int)
     */
    public final void writeBE16(short[] l) throws IOException {
        writeBE16(l, 0, l.length);
    }
    /** Encode a 32 bits integer using a Big Endian encoding into a byte buffer.
     */
    public static final void encodeBE32(int v, byte[] buf, int pos) {
        // Example: 0x12345678 is stored as 12 34 56 78. The caller must leave room for 4 bytes
        // from pos.
        buf[pos + 3] = (byte) ((v) & 0xff);
        buf[pos + 2] = (byte) ((v >> 8) & 0xff);
        buf[pos + 1] = (byte) ((v >> 16) & 0xff);
        buf[pos + 0] = (byte) ((v >> 24) & 0xff);
    }
    /** Write a 32 bits integer using a Big Endian encoding.
     * @see #encodeBE32(int, byte[], int)
     */
    public final void writeBE32(int l) throws IOException {
        encodeBE32(l, buffer, 0);
        write(buffer, 0, 4);
    }
    /** Write a series of 32 bits integers using a Big Endian encoding.
     */
    public final void writeBE32(int[] l, int offset, int len) throws IOException {
        int pos = 0;
        int end_offset = offset + len;
        for (int i = offset;i < end_offset;) {
            if (pos == buffer.length) {
                write(buffer, 0, buffer.length);
                pos = 0;
            }
            encodeBE32(l[i], buffer, pos);
            pos += 4;
            i++;
        }
        write(buffer, 0, pos);
    }
    /** Write a series of 32 bits integers using a Big Endian encoding.
     */
    public final void writeBE32(int[] l) throws IOException {
        writeBE32(l, 0, l.length);
    }
    /** Write a float using a Big Endian IEEE 754 encoding.
     * @see #writeBE32(int)
     */
    public final void writeBEFloat(float l) throws IOException {
        writeBE32(Float.floatToIntBits(l));
    }
    /** Write a series of float using a Big Endian IEEE 754 encoding.
     * @see #writeBE32(int)
     */
    public final void writeBEFloat(float[] l, int offset, int len) throws IOException {
        int pos = 0;
        int end_offset = offset + len;
        for (int i = offset;i < end_offset;) {
            if (pos == buffer.length) {
                write(buffer, 0, buffer.length);
                pos = 0;
            }
            encodeBE32(Float.floatToIntBits(l[i]), buffer, pos);
            pos += 4;
            i++;
        }
        write(buffer, 0, pos);
    }
    /** Write a series of float using a Big Endian IEEE 754 encoding.
     * @see #writeBE32(int)
     */
    public final void writeBEFloat(float[] l) throws IOException {
        writeBEFloat(l, 0, l.length);
    }
    /** Encode a 64 bits integer using a Big Endian encoding into a byte buffer.
     */
    public static final void encodeBE64(long l, byte[] buf, int pos) {
        // Example: 0x0102030405060708L is stored as 01 02 03 04 05 06 07 08.
        buf[pos + 7] = (byte) (l & 0xff);
        buf[pos + 6] = (byte) ((l >> 8) & 0xff);
        buf[pos + 5] = (byte) ((l >> 16) & 0xff);
        buf[pos + 4] = (byte) ((l >> 24) & 0xff);
        buf[pos + 3] = (byte) ((l >> 32) & 0xff);
        buf[pos + 2] = (byte) ((l >> 40) & 0xff);
        buf[pos + 1] = (byte) ((l >> 48) & 0xff);
        buf[pos + 0] = (byte) ((l >> 56) & 0xff);
    }
    /** Write a 64 bits integer using a Big Endian encoding.
     * @see #encodeBE64(long, byte[], int)
     */
    public final void writeBE64(long l) throws IOException {
        encodeBE64(l, buffer, 0);
        write(buffer, 0, 8);
    }
    /** Write a series of 64 bits integers using a Big Endian encoding.
     * @see #encodeBE64(long, byte[], int)
     */
    public final void writeBE64(long[] l, int offset, int len) throws IOException {
        int pos = 0;
        int end_offset = offset + len;
        for (int i = offset;i < end_offset;) {
            if (pos == buffer.length) {
                write(buffer, 0, buffer.length);
                pos = 0;
            }
            encodeBE64(l[i], buffer, pos);
            pos += 8;
            i++;
        }
        write(buffer, 0, pos);
    }
    /** Write a series of 64 bits integers using a Big Endian encoding.
     * @see #encodeBE64(long, byte[], int)
     */
    public final void writeBE64(long[] l) throws IOException {
        writeBE64(l, 0, l.length);
    }
    /** Write a double using a Big Endian IEEE 754 encoding.
     * @see #writeBE64(long)
     */
    public final void writeBEDouble(double l) throws IOException {
        writeBE64(Double.doubleToLongBits(l));
    }
    /** Write a series of doubles using a Big Endian IEEE 754 encoding.
     * @see #writeBE64(long)
     */
    public final void writeBEDouble(double[] l, int offset, int len) throws IOException {
        int pos = 0;
        int end_offset = offset + len;
        for (int i = offset;i < end_offset;) {
            if (pos == buffer.length) {
                write(buffer, 0, buffer.length);
                pos = 0;
            }
            encodeBE64(Double.doubleToLongBits(l[i]), buffer, pos);
            pos += 8;
            i++;
        }
        write(buffer, 0, pos);
    }
    /** Write a series of doubles using a Big Endian IEEE 754 encoding.
     * @see #writeBE64(long)
     */
    public final void writeBEDouble(double[] l) throws IOException {
        writeBEDouble(l, 0, l.length);
    }
}
