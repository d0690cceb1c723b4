package com.dalvaza.flea;

import com.dalvaza.io.StreamDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads what FleaOutputStream writes. The field width of an integer comes from the read call, so
 * an int field can be read as a long or a short.
 */
public class FleaInputStream extends StreamDecoder {

    public FleaInputStream(final InputStream in) {
        super(in);
    }

    /** @return the next coded tag, 0 at the object termination. */
    public int readCodedTag() throws IOException {
        return readRef32();
    }

    public int readIntField() throws IOException {
        return readSignedRef32();
    }

    public long readLongField() throws IOException {
        return readSignedRef64();
    }

    public short readShortField() throws IOException {
        return readSignedRef16();
    }

    public byte readUbyteField() throws IOException {
        return readExact();
    }

    public String readStringField() throws IOException {
        final byte[] bytes = new byte[readRef32()];
        readExact(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Skips the value of a field whose tag the reader does not know, by its wire type. */
    public void skipField(final int codedTag) throws IOException {
        switch (codedTag & 15) {
            case FleaOutputStream.WIRE_INTEGER:
                readRef64();
                break;
            case FleaOutputStream.WIRE_UBYTE:
                readExact();
                break;
            case FleaOutputStream.WIRE_STRING:
                skipExact(readRef32());
                break;
            default:
                throw new IOException("Cannot skip field with unknown wire type, coded tag " + codedTag);
        }
    }
}
