package com.dalvaza.io;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A decoder for I/O streams.
 */
public class StreamDecoder extends FilterInputStream {
    /**
     * Out-parameter that receives how many bytes a variable-length decode consumed, so callers can
     * advance their offset.
     */
    public static class MutableInteger {
        private int value;
        public void setValue(int value) {
            this.value = value;
        }
        public int intValue() {
            return value;
        }
        public @Override String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Private, so callers can only catch it as an IOException. The two factory methods fix the
     * only messages used.
     */
    private static class MalformedEncodingException extends IOException {
        private MalformedEncodingException(String s, Throwable cause) {
            // super(s) leaves the cause unset, so initCause may be called once below. A null cause
            // stays unset.
            super(s);
            if(cause != null)
                initCause(cause);
        }
        public static MalformedEncodingException truncatedInput(Throwable cause) {
            return new MalformedEncodingException("Cannot decode integer: unexpected end of data", cause);
        }
        public static MalformedEncodingException malformedVariableInteger() {
            return new MalformedEncodingException("Cannot decode integer: invalid data", null);
        }
    }
    /**
     * Internal buffer for bulk operations.
     */
    protected final byte[] buffer = new byte[4096];

    public StreamDecoder(InputStream in) {
        super(in);
    }

    /**
     * End of stream here surfaces as a plain EOFException, whereas the array variant reports a
     * MalformedEncodingException. Both are IOExceptions.
     */
    public final byte readExact() throws IOException {
        int val = read();
        if(val == -1)
            throw new EOFException();
        return (byte)val;
    }

    /**
     * A single read may return fewer bytes than asked, so the loop continues until len bytes are
     * in buf. A result of 0 or -1 counts as truncation, so the loop cannot spin. A len of 0 or
     * less reads nothing.
     */
    public final void readExact(byte[] buf, int off, int len) throws IOException {
        while(len > 0) {
            int read = read(buf, off, len);
            if(read <= 0)
                throw MalformedEncodingException.truncatedInput(null);
            off += read;
            len -= read;
        }
    }

    public final void readExact(byte[] buf) throws IOException {
        readExact(buf, 0, buf.length);
    }

    public final void skipExact(int size) throws IOException {
        if(size < 0)
            throw new IllegalArgumentException("Negative number of bytes to skip");
        // One skip call may cover less than asked, so the loop goes on; where a skip makes no
        // progress, one byte is read instead, and end of data is reported as truncated input.
        while(size > 0) {
            long skipped = skip(size);
            if(skipped <= 0) {
                if(read() == -1)
                    throw MalformedEncodingException.truncatedInput(null);
                skipped = 1;
            }
            size -= skipped;
        }
    }

    /**
     * Decodes a 1 to 3 byte long, 16-bit value.
     * @param buffer
     * @param offset
     * @param read a mutable integer that will receive the number of bytes read
     * @return the decoded value
     * @throws MalformedEncodingException If not enough bytes are available for decoding
     * @throws MalformedEncodingException if the encoded int is invalid
     */
    public final static short decodeRef16(byte[] buffer, int offset, MutableInteger read) throws IOException {
        // Each byte holds a continuation flag in bit 0 (1 means another byte follows) and 7
        // payload bits above it, lowest group first. The first two bytes supply bits 0-13, and a
        // third byte supplies only bits 14 and 15; its higher payload bits are masked away.
        // Example: 0x59 0x04 decodes to 44 | (2 << 7) = 300, with read set to 2.
        try {
            if((buffer[offset] & 1) == 0) {
                // read must be non-null. It is set only on the paths that return, so after an
                // exception it keeps its previous value.
                read.setValue(1);
                // The byte is widened with sign extension. Applying >>> 1 and then & 0x7F keeps
                // exactly bits 1-7 of the byte, even when the byte is negative.
                return (short)((buffer[offset] >>> 1) & 0x7F);
            } else if((buffer[offset + 1] & 1) == 0) {
                read.setValue(2);
                return (short)(((buffer[offset] >>> 1) & 0x7F) | ((buffer[offset + 1] << 6) & 0x3F80));
            } else if((buffer[offset + 2] & 1) == 0) {
                read.setValue(3);
                return (short)(((buffer[offset] >>> 1) & 0x7F) | ((buffer[offset + 1] << 6) & 0x3F80)
                        | ((buffer[offset + 2] << 13) & 0xC000));
            }
        } catch(ArrayIndexOutOfBoundsException e) {
            // Reading past the end of buffer, including through a negative offset, is reported as
            // truncated input rather than as an index error. The original exception is kept as the
            // cause.
            throw MalformedEncodingException.truncatedInput(e);
        }

        // Reached when the last allowed byte still has its continuation bit set.
        throw MalformedEncodingException.malformedVariableInteger();
    }

    /**
     * Decodes a signed integer encoded in a 1 to 3 byte long, 16-bit value.
     * @param encoded an integer value obtained from decodeRef16(byte[] buffer, int offset, MutableInteger read)
     * @return the decoded value
     * @see StreamDecoder#decodeRef16(byte[] buffer, int offset, MutableInteger read)
     */
    public final static short decodeSignedRef16(short encoded) {
        // encoded is widened to int with sign extension, so >>> would shift ones into bit 15. The
        // 0x7FFF mask keeps just the 15 magnitude bits; for example, 0x8000 yields 0x4000.
        short lval = (short)((encoded >>> 1) & 0x7FFF);
        // Sign-magnitude: bit 0 is the sign and the rest is the magnitude. For example, 6 gives 3
        // and 7 gives -3. A set sign with zero magnitude (encoded 1) stands for Short.MIN_VALUE,
        // whose magnitude does not fit in 15 bits.
        if((encoded & 1) != 0)
            if(lval == 0)
                lval = Short.MIN_VALUE;
            else
                lval = (short)-lval;
        return lval;
    }

    /**
     * Decodes a signed integer encoded in a 1 to 3 byte long, 16-bit value.
     * @param buffer
     * @param offset
     * @param read a mutable integer that will receive the number of bytes read
     * @return the decoded value
     * @see StreamDecoder#decodeRef16(byte[] buffer, int offset, MutableInteger value)
     */
    public final static short decodeSignedRef16(byte[] buffer, int offset, MutableInteger read) throws IOException {
        return decodeSignedRef16(decodeRef16(buffer, offset, read));
    }

    /**
     * Decodes a 1 to 5 byte long, 32-bit value.
     * @see StreamDecoder#decodeRef16(byte[] buffer, int offset, MutableInteger value)
     * @param buffer
     * @param offset
     * @param read a mutable integer that will receive the number of bytes read
     * @return the decoded value
     * @throws MalformedEncodingException If not enough bytes are available for decoding
     * @throws MalformedEncodingException if the encoded int is invalid
     */
    public final static int decodeRef32(byte[] buffer, int offset, MutableInteger read) throws IOException {
        // Same layout as decodeRef16, extended to five bytes. Four bytes carry bits 0-27, and the
        // fifth carries only bits 28-31 (mask 0xF0000000).
        try {
            if((buffer[offset] & 1) == 0) {
                read.setValue(1);
                return (buffer[offset] >>> 1) & 0x7F;
            } else if((buffer[offset + 1] & 1) == 0) {
                read.setValue(2);
                return ((buffer[offset] >>> 1) & 0x7F) | ((buffer[offset + 1] << 6) & 0x3F80);
            } else if((buffer[offset + 2] & 1) == 0) {
                read.setValue(3);
                return ((buffer[offset] >>> 1) & 0x7F) | ((buffer[offset + 1] << 6) & 0x3F80)
                        | ((buffer[offset + 2] << 13) & 0x1FC000);
            } else if ((buffer[offset + 3] & 1) == 0) {
                read.setValue(4);
                return ((buffer[offset] >>> 1) & 0x7F) | ((buffer[offset + 1] << 6) & 0x3F80)
                        | ((buffer[offset + 2] << 13) & 0x1FC000) | ((buffer[offset + 3] << 20) & 0xFE00000);
            } else if ((buffer[offset + 4] & 1) == 0) {
                read.setValue(5);
                return ((buffer[offset] >>> 1) & 0x7F) | ((buffer[offset + 1] << 6) & 0x3F80)
                        | ((buffer[offset + 2] << 13) & 0x1FC000) | ((buffer[offset + 3] << 20) & 0xFE00000)
                        | ((buffer[offset + 4] << 27) & 0xF0000000);
            }
        } catch(ArrayIndexOutOfBoundsException e) {
            throw MalformedEncodingException.truncatedInput(e);
        }

        throw MalformedEncodingException.malformedVariableInteger();
    }

    /**
     * Decodes a signed integer encoded in a 1 to 5 byte long, 32-bit value.
     * @param encoded an integer value obtained from decodeRef32(byte[] buffer, int offset, MutableInteger read)
     * @return the decoded value
     * @see StreamDecoder#decodeRef32(byte[] buffer, int offset, MutableInteger read)
     */
    public final static int decodeSignedRef32(int encoded) {
        // int >>> fills with zeros, so unlike the 16-bit variant this needs no mask.
        int lval = encoded >>> 1;
        // Encoded 1, a negative zero, stands for Integer.MIN_VALUE.
        if((encoded & 1) != 0)
            if(lval == 0)
                lval = Integer.MIN_VALUE;
            else
                lval = -lval;
        return lval;
    }

    /**
     * Decodes a signed integer encoded in a 1 to 5 byte long, 32-bit value.
     * @param buffer
     * @param offset
     * @param read a mutable integer that will receive the number of bytes read
     * @return the decoded value
     * @see StreamDecoder#decodeRef32(byte[] buffer, int offset, MutableInteger read)
     */
    public final static int decodeSignedRef32(byte[] buffer, int offset, MutableInteger read) throws IOException {
        return decodeSignedRef32(decodeRef32(buffer, offset, read));
    }

    /**
     * Decodes a 1 to 10 byte long, 64-bit value.
     * @see StreamDecoder#decodeRef16(byte[] buffer, int offset, MutableInteger value)
     * @param buffer
     * @param offset
     * @param read a mutable integer that will receive the number of bytes read
     * @return the decoded value
     * @throws MalformedEncodingException If not enough bytes are available for decoding
     * @throws MalformedEncodingException if the encoded long is invalid
     */
   public final static long decodeRef64(byte[] buffer, int offset, MutableInteger read) throws IOException {
        // Same layout, using long arithmetic. Each byte is widened to long before shifting,
        // because an int shift count is taken modulo 32 and payload bits above 31 would be lost
        // from the fifth byte onward.
        try {
            if((buffer[offset] & 1) == 0) {
                read.setValue(1);
                return ((long)(buffer[offset]) >>> 1)&0x7F;
            } else if((buffer[offset + 1] & 1) == 0) {
                read.setValue(2);
                return (((long)(buffer[offset]) >>> 1)&0x7F) | (((long)(buffer[offset + 1]) << 6)&0x3F80);
            } else if((buffer[offset + 2] & 1) == 0) {
                read.setValue(3);
                return (((long)(buffer[offset]) >>> 1)&0x7F) | (((long)(buffer[offset + 1]) << 6)&0x3F80)
                        | (((long)(buffer[offset + 2]) << 13)&0x1FC000);
            } else if ((buffer[offset + 3] & 1) == 0) {
                read.setValue(4);
                return (((long)(buffer[offset]) >>> 1)&0x7F) | (((long)(buffer[offset + 1]) << 6)&0x3F80)
                        | (((long)(buffer[offset + 2]) << 13)&0x1FC000) | (((long)(buffer[offset + 3]) << 20)&0xFE00000);
            } else if ((buffer[offset + 4] & 1) == 0) {
                read.setValue(5);
                return (((long)(buffer[offset]) >>> 1)&0x7F) | (((long)(buffer[offset + 1]) << 6)&0x3F80)
                        | (((long)(buffer[offset + 2]) << 13)&0x1FC000) | (((long)(buffer[offset + 3]) << 20)&0xFE00000)
                        | (((long)(buffer[offset + 4]) << 27)&0x7F0000000L);
            } else if ((buffer[offset + 5] & 1) == 0) {
                read.setValue(6);
                return (((long)(buffer[offset]) >>> 1)&0x7F) | (((long)(buffer[offset + 1]) << 6)&0x3F80)
                        | (((long)(buffer[offset + 2]) << 13)&0x1FC000) | (((long)(buffer[offset + 3]) << 20)&0xFE00000)
                        | (((long)(buffer[offset + 4]) << 27)&0x7F0000000L)
                        | (((long)(buffer[offset + 5]) << 34)&0x3F800000000L);
            } else if ((buffer[offset + 6] & 1) == 0) {
                read.setValue(7);
                return (((long)(buffer[offset]) >>> 1)&0x7F) | (((long)(buffer[offset + 1]) << 6)&0x3F80)
                        | (((long)(buffer[offset + 2]) << 13)&0x1FC000) | (((long)(buffer[offset + 3]) << 20)&0xFE00000)
                        | (((long)(buffer[offset + 4]) << 27)&0x7F0000000L)
                        | (((long)(buffer[offset + 5]) << 34)&0x3F800000000L)
                        | (((long)(buffer[offset + 6]) << 41)&0x1FC0000000000L);
            } else if ((buffer[offset + 7] & 1) == 0) {
                read.setValue(8);
                return (((long)(buffer[offset]) >>> 1)&0x7F) | (((long)(buffer[offset + 1]) << 6)&0x3F80)
                        | (((long)(buffer[offset + 2]) << 13)&0x1FC000) | (((long)(buffer[offset + 3]) << 20)&0xFE00000)
                        | (((long)(buffer[offset + 4]) << 27)&0x7F0000000L)
                        | (((long)(buffer[offset + 5]) << 34)&0x3F800000000L)
                        | (((long)(buffer[offset + 6]) << 41)&0x1FC0000000000L)
                        | (((long)(buffer[offset + 7]) << 48)&0xFE000000000000L);
            } else if ((buffer[offset + 8] & 1) == 0) {
                read.setValue(9);
                return (((long)(buffer[offset]) >>> 1)&0x7F) | (((long)(buffer[offset + 1]) << 6)&0x3F80)
                        | (((long)(buffer[offset + 2]) << 13)&0x1FC000) | (((long)(buffer[offset + 3]) << 20)&0xFE00000)
                        | (((long)(buffer[offset + 4]) << 27)&0x7F0000000L)
                        | (((long)(buffer[offset + 5]) << 34)&0x3F800000000L)
                        | (((long)(buffer[offset + 6]) << 41)&0x1FC0000000000L)
                        | (((long)(buffer[offset + 7]) << 48)&0xFE000000000000L)
                        | (((long)(buffer[offset + 8]) << 55)&0x7F00000000000000L);
            } else if ((buffer[offset + 9] & 1) == 0) {
                read.setValue(10);
                // Nine bytes already carry bits 0 to 62, so a tenth byte is needed only when bit
                // 63 is set. That bit is therefore set as a constant, and the tenth byte's payload
                // bits are not read.
                return (((long)(buffer[offset]) >>> 1)&0x7F) | (((long)(buffer[offset + 1]) << 6)&0x3F80)
                        | (((long)(buffer[offset + 2]) << 13)&0x1FC000) | (((long)(buffer[offset + 3]) << 20)&0xFE00000)
                        | (((long)(buffer[offset + 4]) << 27)&0x7F0000000L)
                        | (((long)(buffer[offset + 5]) << 34)&0x3F800000000L)
                        | (((long)(buffer[offset + 6]) << 41)&0x1FC0000000000L)
                        | (((long)(buffer[offset + 7]) << 48)&0xFE000000000000L)
                        | (((long)(buffer[offset + 8]) << 55)&0x7F00000000000000L)
                        | 0x8000000000000000L;
            }
        } catch(ArrayIndexOutOfBoundsException e) {
            throw MalformedEncodingException.truncatedInput(e);
        }

        throw MalformedEncodingException.malformedVariableInteger();
    }

   /**
    * Decodes a signed integer encoded in a 1 to 10 byte long, 64-bit value.
    * @param encoded an integer value obtained from decodeRef64(byte[] buffer, int offset, MutableInteger read)
    * @return the decoded value
    * @see StreamDecoder#decodeRef64(byte[] buffer, int offset, MutableInteger read)
    */
    public final static long decodeSignedRef64(long encoded) {
        long lval = encoded >>> 1;
        // Encoded 1, a negative zero, stands for Long.MIN_VALUE.
        if((encoded & 1) != 0)
            if(lval == 0)
                lval = Long.MIN_VALUE;
            else
                lval = -lval;
        return lval;
    }

    /**
     * Decodes a signed integer encoded in a 1 to 10 byte long, 64-bit value.
     * @param buffer
     * @param offset
     * @param read a mutable integer that will receive the number of bytes read
     * @return the decoded value
     * @see StreamDecoder#decodeRef64(byte[] buffer, int offset, MutableInteger read)
     */
    public final static long decodeSignedRef64(byte[] buffer, int offset, MutableInteger read) throws IOException {
        return decodeSignedRef64(decodeRef64(buffer, offset, read));
    }

    /**
     * Bitwise decode variable-sized ints.
     */
    private final long readRef() throws IOException {
        // null means the byte count is not reported.
        return readRef(null);
    }
    /**
     * Reads the same format as decodeRef64 directly from the stream: 7 payload bits per byte,
     * lowest group first, with bit 0 set to 1 when another byte follows. The loop allows at most
     * ten bytes (shift 0, 7, ..., 63), and a value that is still unfinished after that is
     * rejected. When read is non-null it receives the byte count, and only on success. End of
     * stream partway through a value surfaces as an EOFException from readExact.
     */
    private final long readRef(MutableInteger read) throws IOException {
        int shift = 0;
        long result = 0L;
        int readCount = 0;

        while(shift < 64) {
            byte b = readExact();
            readCount++;
            // Java bytes are signed. Adding 256 maps -128..-1 to 128..255, so the shift below does
            // not drag sign bits into the result.
            long lb = b >= 0 ? b : 256L + b;

            /* Append the upper 7 bits of
             * the byte to the result */
            result |= (lb >> 1) << shift;
            shift += 7;

            if((lb & 1L) == 0) {
                if (read != null) read.setValue(readCount);
                return result;
            }
        }
        throw MalformedEncodingException.malformedVariableInteger();
    }

    /**
     * Reads a variable-sized 16 bit integer.
     * Encoding is optimized to store small values in a compact form,
     * for example values below 128 will take just 1 byte.
     * @see StreamDecoder#decodeRef16(byte[] buffer, int offset, MutableInteger read)
     */
    public final short readRef16() throws IOException {
        // The cast keeps only the low 16 bits. Unlike decodeRef16, no three-byte limit applies:
        // any encoding of up to ten bytes is consumed and its higher bits are dropped.
        return (short)readRef();
    }

    /**
     * Reads a variable-sized signed 16 bit integer,
     * @see StreamDecoder#decodeSignedRef16(byte[] buffer, int offset, MutableInteger read)
     */
    public final short readSignedRef16() throws IOException {
        // The sign is decoded after the 16-bit cast, so only the low 16 bits of the encoded value
        // count.
        return decodeSignedRef16(readRef16());
    }

    /**
     * Reads a variable-sized 32 bit integer.
     * Encoding is optimized to store small values in a compact form,
     * for example values below 128 will take just 1 byte.
     * @see StreamDecoder#decodeRef32(byte[] buffer, int offset, MutableInteger read)
     */
    public final int readRef32() throws IOException {
        // As with readRef16, the cast drops bits above 31, and no five-byte limit applies.
        return (int)readRef();
    }

    /**
     * Reads a variable-sized signed 32 bit integer,
     * @see StreamDecoder#decodeSignedRef32(byte[] buffer, int offset, MutableInteger read)
     */
    public final int readSignedRef32() throws IOException {
        return decodeSignedRef32(readRef32());
    }

    /**
     * Reads a variable-sized 64 bit integer.
     * Encoding is optimized to store small values in a compact form,
     * for example values below 128 will take just 1 byte.
     * @see StreamDecoder#decodeRef64(byte[] buffer, int offset, MutableInteger read)
     */
    public final long readRef64() throws IOException {
        return readRef();
    }

    /**
     * Reads a variable-sized signed 64 bit integer,
     * @see StreamDecoder#decodeSignedRef64(byte[] buffer, int offset, MutableInteger read)
     */
    public final long readSignedRef64() throws IOException {
        return decodeSignedRef64(readRef64());
    }

    public final short readRef16(MutableInteger read) throws IOException {
        return (short)readRef(read);
    }
    public final short readSignedRef16(MutableInteger read) throws IOException {
        return decodeSignedRef16(readRef16(read));
    }
    public final int readRef32(MutableInteger read) throws IOException {
        return (int)readRef(read);
    }
    public final int readSignedRef32(MutableInteger read) throws IOException {
        return decodeSignedRef32(readRef32(read));
    }
    public final long readRef64(MutableInteger read) throws IOException {
        return readRef(read);
    }
    public final long readSignedRef64(MutableInteger read) throws IOException {
        return decodeSignedRef64(readRef64(read));
    }

    public final short[] readRef16(short[] res, int idx, int count) throws IOException {
        // Each element is read separately. On failure, the earlier slots stay filled and the
        // stream is left just after them. idx + count must stay within res; otherwise the index
        // error comes only after a value has been consumed from the stream.
        for(int i = idx; i < idx + count; i++)
            res[i] = readRef16();
        return res;
    }
    public final short[] readRef16(short[] dest) throws IOException {
        return readRef16(dest, 0, dest.length);
    }
    public final short[] readRef16(int count) throws IOException {
        // A count of 0 gives an empty array and reads nothing. A negative count throws
        // NegativeArraySizeException before any read.
        return readRef16(new short[count], 0, count);
    }

    public final short[] readSignedRef16(short[] res, int idx, int count) throws IOException {
        // All raw values are read first and then decoded in place. If a read fails partway, the
        // slots already filled hold undecoded values, and the stream has moved past them.
        short[] data = readRef16(res, idx, count);
        int end = idx + count;
        for(int i = idx; i < end; i++)
            data[i] = decodeSignedRef16(data[i]);
        return data;
    }
    public final short[] readSignedRef16(short[] res) throws IOException {
        return readSignedRef16(res, 0, res.length);
    }
    public final short[] readSignedRef16(int count) throws IOException {
        return readSignedRef16(new short[count], 0, count);
    }

    public final int[] readRef32(int[] res, int idx, int count) throws IOException {
        for(int i = idx; i < idx + count; i++)
            res[i] = readRef32();
        return res;
    }
    public final int[] readRef32(int[] res) throws IOException {
        return readRef32(res, 0, res.length);
    }
    public final int[] readRef32(int count) throws IOException {
        return readRef32(new int[count], 0, count);
    }

    public final int[] readSignedRef32(int[] res, int idx, int count) throws IOException {
        int[] data = readRef32(res, idx, count);
        int end = idx + count;
        for(int i = idx; i < end; i++)
            data[i] = decodeSignedRef32(data[i]);
        return data;
    }
    public final int[] readSignedRef32(int[] res) throws IOException {
        return readSignedRef32(res, 0, res.length);
    }
    public final int[] readSignedRef32(int count) throws IOException {
        return readSignedRef32(new int[count], 0, count);
    }

    public final long[] readRef64(long[] res, int idx, int count) throws IOException {
        // Reads raw 64-bit values through readRef, exactly as readRef64() does.
        for(int i = idx; i < idx + count; i++)
            res[i] = readRef();
        return res;
    }
    public final long[] readRef64(long[] res) throws IOException {
        return readRef64(res, 0, res.length);
    }
    public final long[] readRef64(int count) throws IOException {
        return readRef64(new long[count], 0, count);
    }

    public final long[] readSignedRef64(long[] res, int idx, int count) throws IOException {
        long[] data = readRef64(res, idx, count);
        int end = idx + count;
        for(int i = idx; i < end; i++)
            data[i] = decodeSignedRef64(data[i]);
        return data;
    }
    public final long[] readSignedRef64(long[] res) throws IOException {
        return readSignedRef64(res, 0, res.length);
    }
    public final long[] readSignedRef64(int count) throws IOException {
        return readSignedRef64(new long[count], 0, count);
    }

    /*
     * Individual decoders
     */
   /**
    * Reads a 2-byte signed integer from an array in big-endian order.
    * @param offset
    * @return
    */
   public final static short decodeBE16(byte[] buffer, int offset) throws IOException {
       try {
           // & 0xFF stops a negative byte from sign-extending over the higher byte, and the short
           // cast then takes the sign from the first byte. Example: 0x01 0x02 gives 258, and 0xFF
           // 0xFE gives -2.
           return (short)(
                   (buffer[offset + 1] & 0xFF)
                   | 
                   ((buffer[offset + 0] & 0xFF) << 8)
                   );
       } catch(ArrayIndexOutOfBoundsException e) {
           throw MalformedEncodingException.truncatedInput(e);
       }
   }
   /**
    * Reads a 4-byte signed integer from an array in big-endian order.
    * @param offset
    * @return
    */
   public final static int decodeBE32(byte[] buffer, int offset) throws IOException {
       try {
           // Shifting the top byte by 24 sets the int's sign bit directly, so no cast is needed.
           return (
                   (buffer[offset + 3] & 0xFF)
                   | 
                   ((buffer[offset + 2] & 0xFF) << 8)
                   |
                   ((buffer[offset + 1] & 0xFF) << 16)
                   |
                   ((buffer[offset + 0] & 0xFF) << 24)
                   );
       } catch(ArrayIndexOutOfBoundsException e) {
           throw MalformedEncodingException.truncatedInput(e);
       }
   }
   /**
    * Reads a 8-byte signed integer from an array in big-endian order..
    * @param offset
    * @return
    */
   public final static long decodeBE64(byte[] buffer, int offset) throws IOException {
       try {
           // 0xFFL widens each byte to long before shifting. An int shifted by 32 or more would
           // wrap, since the shift count is taken modulo 32.
           return (
                   (buffer[offset + 7] & 0xFFL)
                   | 
                   ((buffer[offset + 6] & 0xFFL) << 8)
                   |
                   ((buffer[offset + 5] & 0xFFL) << 16)
                   |
                   ((buffer[offset + 4] & 0xFFL) << 24)
                   |
                   ((buffer[offset + 3] & 0xFFL) << 32)
                   |
                   ((buffer[offset + 2] & 0xFFL) << 40)
                   |
                   ((buffer[offset + 1] & 0xFFL) << 48)
                   |
                   ((buffer[offset + 0] & 0xFFL) << 56)
                   );
       } catch(ArrayIndexOutOfBoundsException e) {
           throw MalformedEncodingException.truncatedInput(e);
       }
   }
   /**
    * Reads a 2-byte signed integer from an array in little-endian order.
    * @param offset
    * @return
    */
   public final static short decodeLE16(byte[] buffer, int offset) throws IOException {
       try {
           // Same masking as decodeBE16, with the byte order reversed; 0x02 0x01 gives 258.
           return (short)(
                   (buffer[offset + 0] & 0xFF)
                   | 
                   ((buffer[offset + 1] & 0xFF) << 8)
                   );
       } catch(ArrayIndexOutOfBoundsException e) {
           throw MalformedEncodingException.truncatedInput(e);
       }
   }
   /**
    * Reads a 4-byte signed integer from an array in little-endian order.
    * @param offset
    * @return
    */
   public final static int decodeLE32(byte[] buffer, int offset) throws IOException {
       try {
           return (
                   (buffer[offset + 0] & 0xFF)
                   | 
                   ((buffer[offset + 1] & 0xFF) << 8)
                   |
                   ((buffer[offset + 2] & 0xFF) << 16)
                   |
                   ((buffer[offset + 3] & 0xFF) << 24)
                   );
       } catch(ArrayIndexOutOfBoundsException e) {
           throw MalformedEncodingException.truncatedInput(e);
       }
   }
   /**
    * Reads a 8-byte signed integer from an array in little-endian order..
    * @param offset
    * @return
    */
   public final static long decodeLE64(byte[] buffer, int offset) throws IOException {
       try {
           return (
                   (buffer[offset + 0] & 0xFFL)
                   | 
                   ((buffer[offset + 1] & 0xFFL) << 8)
                   |
                   ((buffer[offset + 2] & 0xFFL) << 16)
                   |
                   ((buffer[offset + 3] & 0xFFL) << 24)
                   |
                   ((buffer[offset + 4] & 0xFFL) << 32)
                   |
                   ((buffer[offset + 5] & 0xFFL) << 40)
                   |
                   ((buffer[offset + 6] & 0xFFL) << 48)
                   |
                   ((buffer[offset + 7] & 0xFFL) << 56)
                   );
       } catch(ArrayIndexOutOfBoundsException e) {
           throw MalformedEncodingException.truncatedInput(e);
       }
   }

    /*
     * Bulk decoders
     */
    public final short readLE16() throws IOException {
        // This reads through the shared buffer, replacing whatever an earlier call left in its
        // first two bytes.
        readExact(buffer, 0, 2);
        return decodeLE16(buffer, 0);
    }
    public final short[] readLE16(short[] res, int idx, int count) throws IOException {
        // Starting pos at buffer.length forces a fill before the first element. The refill test
        // uses ==, which relies on buffer.length (4096) being a multiple of the element size; 2, 4
        // and 8 all divide it, so pos lands exactly on the end. Each fill asks only for the bytes
        // still needed, capped at the buffer size, so the stream is never read past the last
        // element. For example, 1500 four-byte values are filled as 4096 bytes, then 1904.
        int pos = buffer.length;
        int end = idx + count;
        for(int i = idx; i < end; i++) {
            if(pos == buffer.length) {
                int toRead = 2 * (end - i);
                if(toRead > buffer.length)
                    toRead = buffer.length;
                readExact(buffer, 0, toRead);
                pos = 0;
            }
            res[i] = decodeLE16(buffer, pos);
            pos += 2;
        }
        return res;
    }
    public final short[] readLE16(short[] res) throws IOException {
        return readLE16(res, 0, res.length);
    }
    public final short[] readLE16(int count) throws IOException {
        return readLE16(new short[count], 0, count);
    }

    public final int readLE32() throws IOException {
        readExact(buffer, 0, 4);
        return decodeLE32(buffer, 0);
    }
    public final int[] readLE32(int[] res, int idx, int count) throws IOException {
        int pos = buffer.length;
        int end = idx + count;
        for(int i = idx; i < end; i++) {
            if(pos == buffer.length) {
                int toRead = 4 * (end - i);
                if(toRead > buffer.length)
                    toRead = buffer.length;
                readExact(buffer, 0, toRead);
                pos = 0;
            }
            res[i] = decodeLE32(buffer, pos);
            pos += 4;
        }
        return res;
    }
    public final int[] readLE32(int[] res) throws IOException {
        return readLE32(res, 0, res.length);
    }
    public final int[] readLE32(int count) throws IOException {
        return readLE32(new int[count], 0, count);
    }

    public final float readLEFloat() throws IOException {
        return Float.intBitsToFloat(readLE32());
    }
    public final float[] readLEFloat(float[] res, int idx, int count) throws IOException {
        int pos = buffer.length;
        int end = idx + count;
        for(int i = idx; i < end; i++) {
            if(pos == buffer.length) {
                int toRead = 4 * (end - i);
                if(toRead > buffer.length)
                    toRead = buffer.length;
                readExact(buffer, 0, toRead);
                pos = 0;
            }
            // The four bytes are reinterpreted as IEEE 754 single-precision bits, not converted
            // numerically.
            res[i] = Float.intBitsToFloat(decodeLE32(buffer, pos));
            pos += 4;
        }
        return res;
    }
    public final float[] readLEFloat(float[] res) throws IOException {
        return readLEFloat(res, 0, res.length);
    }
    public final float[] readLEFloat(int count) throws IOException {
        return readLEFloat(new float[count], 0, count);
    }

    public final long readLE64() throws IOException {
        readExact(buffer, 0, 8);
        return decodeLE64(buffer, 0);
    }
    public final long[] readLE64(long[] res, int idx, int count) throws IOException {
        int pos = buffer.length;
        int end = idx + count;
        for(int i = idx; i < end; i++) {
            if(pos == buffer.length) {
                int toRead = 8 * (end - i);
                if(toRead > buffer.length)
                    toRead = buffer.length;
                readExact(buffer, 0, toRead);
                pos = 0;
            }
            res[i] = decodeLE64(buffer, pos);
            pos += 8;
        }
        return res;
    }
    public final long[] readLE64(long[] res) throws IOException {
        return readLE64(res, 0, res.length);
    }
    public final long[] readLE64(int count) throws IOException {
        return readLE64(new long[count], 0, count);
    }

    public final double readLEDouble() throws IOException {
        return Double.longBitsToDouble(readLE64());
    }
    public final double[] readLEDouble(double[] res, int idx, int count) throws IOException {
        int pos = buffer.length;
        int end = idx + count;
        for(int i = idx; i < end; i++) {
            if(pos == buffer.length) {
                int toRead = 8 * (end - i);
                if(toRead > buffer.length)
                    toRead = buffer.length;
                readExact(buffer, 0, toRead);
                pos = 0;
            }
            // The eight bytes are reinterpreted as IEEE 754 double-precision bits, not converted
            // numerically.
            res[i] = Double.longBitsToDouble(decodeLE64(buffer, pos));
            pos += 8;
        }
        return res;
    }
    public final double[] readLEDouble(double[] res) throws IOException {
        return readLEDouble(res, 0, res.length);
    }
    public final double[] readLEDouble(int count) throws IOException {
        return readLEDouble(new double[count], 0, count);
    }

    public final short readBE16() throws IOException {
        readExact(buffer, 0, 2);
        return decodeBE16(buffer, 0);
    }
    public final short[] readBE16(short[] res, int idx, int count) throws IOException {
        int pos = buffer.length;
        int end = idx + count;
        for(int i = idx; i < end; i++) {
            if(pos == buffer.length) {
                int toRead = 2 * (end - i);
                if(toRead > buffer.length)
                    toRead = buffer.length;
                readExact(buffer, 0, toRead);
                pos = 0;
            }
            res[i] = decodeBE16(buffer, pos);
            pos += 2;
        }
        return res;
    }
    public final short[] readBE16(short[] res) throws IOException {
        return readBE16(res, 0, res.length);
    }
    public final short[] readBE16(int count) throws IOException {
        return readBE16(new short[count], 0, count);
    }

    public final int readBE32() throws IOException {
        readExact(buffer, 0, 4);
        return decodeBE32(buffer, 0);
    }
    public final int[] readBE32(int[] res, int idx, int count) throws IOException {
        int pos = buffer.length;
        int end = idx + count;
        for(int i = idx; i < end; i++) {
            if(pos == buffer.length) {
                int toRead = 4 * (end - i);
                if(toRead > buffer.length)
                    toRead = buffer.length;
                readExact(buffer, 0, toRead);
                pos = 0;
            }
            res[i] = decodeBE32(buffer, pos);
            pos += 4;
        }
        return res;
    }
    public final int[] readBE32(int[] res) throws IOException {
        return readBE32(res, 0, res.length);
    }
    public final int[] readBE32(int count) throws IOException {
        return readBE32(new int[count], 0, count);
    }

    public final float readBEFloat() throws IOException {
        return Float.intBitsToFloat(readBE32());
    }
    public final float[] readBEFloat(float[] res, int idx, int count) throws IOException {
        int pos = buffer.length;
        int end = idx + count;
        for(int i = idx; i < end; i++) {
            if(pos == buffer.length) {
                int toRead = 4 * (end - i);
                if(toRead > buffer.length)
                    toRead = buffer.length;
                readExact(buffer, 0, toRead);
                pos = 0;
            }
            res[i] = Float.intBitsToFloat(decodeBE32(buffer, pos));
            pos += 4;
        }
        return res;
    }
    public final float[] readBEFloat(float[] res) throws IOException {
        return readBEFloat(res, 0, res.length);
    }
    public final float[] readBEFloat(int count) throws IOException {
        return readBEFloat(new float[count], 0, count);
    }

    public final long readBE64() throws IOException {
        readExact(buffer, 0, 8);
        return decodeBE64(buffer, 0);
    }
    public final long[] readBE64(long[] res, int idx, int count) throws IOException {
        int pos = buffer.length;
        int end = idx + count;
        for(int i = idx; i < end; i++) {
            if(pos == buffer.length) {
                int toRead = 8 * (end - i);
                if(toRead > buffer.length)
                    toRead = buffer.length;
                readExact(buffer, 0, toRead);
                pos = 0;
            }
            res[i] = decodeBE64(buffer, pos);
            pos += 8;
        }
        return res;
    }
    public final long[] readBE64(long[] res) throws IOException {
        return readBE64(res, 0, res.length);
    }
    public final long[] readBE64(int count) throws IOException {
        return readBE64(new long[count], 0, count);
    }

    public final double readBEDouble() throws IOException {
        return Double.longBitsToDouble(readBE64());
    }
    public final double[] readBEDouble(double[] res, int idx, int count) throws IOException {
        int pos = buffer.length;
        int end = idx + count;
        for(int i = idx; i < end; i++) {
            if(pos == buffer.length) {
                int toRead = 8 * (end - i);
                if(toRead > buffer.length)
                    toRead = buffer.length;
                readExact(buffer, 0, toRead);
                pos = 0;
            }
            res[i] = Double.longBitsToDouble(decodeBE64(buffer, pos));
            pos += 8;
        }
        return res;
    }
    public final double[] readBEDouble(double[] res) throws IOException {
        return readBEDouble(res, 0, res.length);
    }
    public final double[] readBEDouble(int count) throws IOException {
        return readBEDouble(new double[count], 0, count);
    }

}
