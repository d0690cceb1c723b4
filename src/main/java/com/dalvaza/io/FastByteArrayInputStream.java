/*
 * Serves the bytes of one array in order from a single cursor, pos, which each read and skip
 * advances; running out of data is reported as -1.
 */
package com.dalvaza.io;

import java.io.InputStream;

/**
 * An unsynchronized InputStream over a byte array, which it reads without copying.
 */
public class FastByteArrayInputStream extends InputStream {
    private final byte[] buf;
    private int pos;

    public FastByteArrayInputStream(final byte[] buf) {
        this.buf = buf;
    }

    @Override
    public int read() {
        // Masking to 0..255 keeps a stored byte 0xFF distinct from the -1 end marker.
        return pos < buf.length ? buf[pos++] & 0xFF : -1;
    }

    @Override
    public int read(final byte[] b, final int off, final int len) {
        if (pos >= buf.length) return -1;
        final int n = Math.min(len, buf.length - pos);
        System.arraycopy(buf, pos, b, off, n);
        pos += n;
        return n;
    }

    @Override
    public long skip(final long n) {
        // Clamped to the bytes left, and to zero for a negative request.
        final long skipped = Math.max(0, Math.min(n, buf.length - pos));
        pos += skipped;
        return skipped;
    }
}
