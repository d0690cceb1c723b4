package com.dalvaza.flea;

import com.dalvaza.io.StreamEncoder;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes FLEA message fields. Each field is a coded tag, (fieldId &lt;&lt; 4) | wire type, as an
 * unsigned Ref32, followed by its value. A coded tag of 0 terminates the object.
 */
public class FleaOutputStream extends StreamEncoder {
    /** Wire type of int, long and short fields: a signed Ref value. */
    public static final int WIRE_INTEGER = 0;
    /** Wire type of ubyte fields: one raw byte. */
    public static final int WIRE_UBYTE = 1;
    /** Wire type of string fields: the UTF-8 length as Ref32, then the bytes. */
    public static final int WIRE_STRING = 5;

    public FleaOutputStream(final OutputStream out) {
        super(out);
    }

    private void writeTag(final int fieldId, final int wireType) throws IOException {
        writeRef32((fieldId << 4) | wireType);
    }

    public void writeIntField(final int fieldId, final int value) throws IOException {
        writeTag(fieldId, WIRE_INTEGER);
        writeSignedRef32(value);
    }

    public void writeLongField(final int fieldId, final long value) throws IOException {
        writeTag(fieldId, WIRE_INTEGER);
        writeSignedRef64(value);
    }

    public void writeShortField(final int fieldId, final short value) throws IOException {
        writeTag(fieldId, WIRE_INTEGER);
        writeSignedRef16(value);
    }

    public void writeUbyteField(final int fieldId, final byte value) throws IOException {
        writeTag(fieldId, WIRE_UBYTE);
        write(value);
    }

    /** A null value writes nothing, not even the tag, so it reads back as null. */
    public void writeStringField(final int fieldId, final String value) throws IOException {
        if (value == null) return;
        final byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeTag(fieldId, WIRE_STRING);
        writeRef32(bytes.length);
        write(bytes, 0, bytes.length);
    }

    public void writeObjectTermination() throws IOException {
        writeRef32(0);
    }
}
