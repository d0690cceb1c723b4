/*
 * Accumulates written bytes in a growable array; count marks how many are valid, and toByteArray
 * returns exactly those.
 */
package com.dalvaza.io;

import java.io.OutputStream;
import java.util.Arrays;

/**
 * An unsynchronized in-memory OutputStream.
 */
public class FastByteArrayOutputStream extends OutputStream {
    private byte[] buf = new byte[32];
    private int count;

    private void ensureCapacity(final int minCapacity) {
        // Grows to double the length, or to what is needed if that is more: with 32 slots, writing
        // 100 bytes into an empty buffer grows it to 100, not 64.
        if (minCapacity > buf.length)
            buf = Arrays.copyOf(buf, Math.max(buf.length * 2, minCapacity));
    }

    @Override
    public void write(final int b) {
        ensureCapacity(count + 1);
        buf[count++] = (byte) b;
    }

    @Override
    public void write(final byte[] b, final int off, final int len) {
        ensureCapacity(count + len);
        System.arraycopy(b, off, buf, count, len);
        count += len;
    }

    /** @return a copy of the bytes written so far. */
    public byte[] toByteArray() {
        return Arrays.copyOf(buf, count);
    }
}
