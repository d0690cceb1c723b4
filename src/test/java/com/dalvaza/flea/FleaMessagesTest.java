/*
 * Checks FLEA messages end to end. Each message type must read back the same value through the
 * static deserialize, the byte-array constructor and the InputStream constructor, and serialize to
 * exact bytes. Messages must also read bytes written by another message type or carrying unknown
 * fields, and share one stream with other messages. Cut-short, unterminated or unskippable data
 * must fail with IOException.
 */
package com.dalvaza.flea;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvaza.flea.common.FLEAKeyValue;
import com.dalvaza.flea.common.FLEAint;
import com.dalvaza.flea.common.FLEAlong;
import com.dalvaza.flea.common.FLEAshort;
import com.dalvaza.flea.common.FLEAstring;
import com.dalvaza.flea.common.FLEAubyte;
import com.dalvaza.io.FastByteArrayInputStream;
import com.dalvaza.io.FastByteArrayOutputStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import org.junit.jupiter.api.Test;

class FleaMessagesTest {

    @Test
    void eachMessageReadsBackThroughEveryEntryPoint() throws IOException {
        // Zero, small values of both signs, a multi-byte value and the int extremes, so both short
        // and full-length encodings are covered.
        for (int v : new int[] {0, -1, 63, -64, 300, Integer.MAX_VALUE, Integer.MIN_VALUE}) {
            byte[] b = new FLEAint(v).fleaSerialize();
            assertEquals(v, FLEAint.deserialize(b).value);
            assertEquals(v, new FLEAint(b).value);
            assertEquals(v, new FLEAint(new ByteArrayInputStream(b)).value);
        }
        for (long v : new long[] {-1L, 1L << 40, Long.MAX_VALUE, Long.MIN_VALUE}) {
            byte[] b = new FLEAlong(v).fleaSerialize();
            assertEquals(v, FLEAlong.deserialize(b).value);
            assertEquals(v, new FLEAlong(b).value);
            assertEquals(v, new FLEAlong(new ByteArrayInputStream(b)).value);
        }
        for (short v : new short[] {-5, 20000, Short.MAX_VALUE, Short.MIN_VALUE}) {
            byte[] b = new FLEAshort(v).fleaSerialize();
            assertEquals(v, FLEAshort.deserialize(b).value);
            assertEquals(v, new FLEAshort(b).value);
            assertEquals(v, new FLEAshort(new ByteArrayInputStream(b)).value);
        }
        for (byte v : new byte[] {0, (byte) 200, Byte.MIN_VALUE}) {
            byte[] b = new FLEAubyte(v).fleaSerialize();
            assertEquals(v, FLEAubyte.deserialize(b).value);
            assertEquals(v, new FLEAubyte(b).value);
            assertEquals(v, new FLEAubyte(new ByteArrayInputStream(b)).value);
        }
        // A null string field writes no tag, so the message is only the termination and reads back
        // as null, kept apart from the empty string.
        for (String v : new String[] {"", "grün €ü 漢字 \uD83D\uDE00", null}) {
            byte[] b = new FLEAstring(v).fleaSerialize();
            assertEquals(v, FLEAstring.deserialize(b).value);
            assertEquals(v, new FLEAstring(b).value);
            assertEquals(v, new FLEAstring(new ByteArrayInputStream(b)).value);
        }
        // With one field null, the other still reads back and the missing one stays null; the
        // check after the loop covers the reverse case.
        byte[] b = new FLEAKeyValue("clé", null).fleaSerialize();
        for (FLEAKeyValue kv : new FLEAKeyValue[] {FLEAKeyValue.deserialize(b), new FLEAKeyValue(b),
                new FLEAKeyValue(new ByteArrayInputStream(b))}) {
            assertEquals("clé", kv.key);
            assertNull(kv.value);
        }
        FLEAKeyValue kv = FLEAKeyValue.deserialize(new FLEAKeyValue(null, "v").fleaSerialize());
        assertNull(kv.key);
        assertEquals("v", kv.value);
    }

    /**
     * Ref bytes keep seven value bits above a low continuation flag, so coded tags 16, 17 and 21
     * appear as 32, 34 and 42, and the string length 2 as 4; the ubyte 200 is the raw byte 0xC8.
     */
    @Test
    void wireFormatMatchesTheFieldTags() throws IOException {
        // tag 16 then signed -1 (3), tag 17 then the raw byte, tag 21, length 2, "hi", termination
        assertArrayEquals(new byte[] {32, 6, 0}, new FLEAint(-1).fleaSerialize());
        assertArrayEquals(new byte[] {34, (byte) 0xC8, 0}, new FLEAubyte((byte) 200).fleaSerialize());
        assertArrayEquals(new byte[] {42, 4, 'h', 'i', 0}, new FLEAstring("hi").fleaSerialize());
        // The enum's precomputed tag must match the formula writeTag uses.
        assertEquals(FLEAKeyValue.Fields.value.fieldTag,
                (FLEAKeyValue.Fields.value.fieldId << 4) | FleaOutputStream.WIRE_STRING);
    }

    @Test
    void readsAnotherWritersBytes() throws IOException {
        // The key field carries the same coded tag as FLEAstring's field, so FLEAstring reads the
        // key as its value; FLEAint finds no field of its own, skips both, and keeps 0.
        byte[] kv = new FLEAKeyValue("k", "v").fleaSerialize();
        assertEquals("k", FLEAstring.deserialize(kv).value);
        assertEquals(0, FLEAint.deserialize(kv).value);

        byte[] i = new FLEAint(-1234).fleaSerialize();
        // An int field read as long or short: -1234 fits in both, so the value is unchanged.
        assertEquals(-1234L, FLEAlong.deserialize(i).value);
        assertEquals((short) -1234, FLEAshort.deserialize(i).value);

        // Unknown integer, ubyte and string fields are all skipped.
        FastByteArrayOutputStream baos = new FastByteArrayOutputStream();
        // Fields 3, 4 and 6, with integer, ubyte and string wire types, come ahead of the
        // key/value message's own fields, so skipField must step over each, including a 10000-byte
        // string, before FLEAstring reaches the key.
        FleaOutputStream cos = new FleaOutputStream(baos);
        cos.writeLongField(3, Long.MIN_VALUE);
        cos.writeUbyteField(4, (byte) 7);
        cos.writeStringField(6, "v".repeat(10000));
        new FLEAKeyValue("k", null).fleaSerialize(cos);
        assertEquals("k", FLEAstring.deserialize(baos.toByteArray()).value);
        // A buffered stream skips only what it holds, so the long string takes several skips.
        assertEquals("k", new FLEAstring(new BufferedInputStream(new ByteArrayInputStream(baos.toByteArray()))).value);
    }

    @Test
    void readsSeveralMessagesFromOneStream() throws IOException {
        FastByteArrayOutputStream baos = new FastByteArrayOutputStream();
        FleaOutputStream cos = new FleaOutputStream(baos);
        new FLEAKeyValue("a", "b").fleaSerialize(cos);
        new FLEAint(42).fleaSerialize(cos);
        // The test relies on false leaving out the termination: FLEAstring must skip the extra
        // field 9 and stop at the termination written by hand after it.
        new FLEAstring("open").fleaSerialize(cos, false);
        cos.writeIntField(9, 5);
        cos.writeObjectTermination();

        FleaInputStream cis = new FleaInputStream(new FastByteArrayInputStream(baos.toByteArray()));
        FLEAKeyValue kv = new FLEAKeyValue(cis);
        assertEquals("a", kv.key);
        assertEquals("b", kv.value);
        assertEquals(42, new FLEAint(cis).value);
        assertEquals("open", new FLEAstring(cis).value);
        // -1 shows each message consumed exactly its bytes, termination included, leaving nothing
        // behind.
        assertEquals(-1, cis.read());
    }

    @Test
    void badDataGivesIOException() {
        // a string cut short, an unknown one cut short, then a message with no termination
        assertThrows(IOException.class, () -> FLEAstring.deserialize(new byte[] {42, 10, 'h', 'e'}));
        // 0xCA decodes to coded tag 101, field 6 of string type, which FLEAint does not know; its
        // length byte 20 asks to skip 10 bytes where 2 remain.
        assertThrows(IOException.class, () -> FLEAint.deserialize(new byte[] {(byte) 202, 20, 'h', 'e'}));
        // An int field of -1, with the stream ending before any termination tag.
        assertThrows(IOException.class, () -> FLEAint.deserialize(new byte[] {32, 6}));
        // coded tag 19: field 1 with wire type 3, which has no known length
        IOException e = assertThrows(IOException.class, () -> FLEAint.deserialize(new byte[] {38, 0, 0}));
        // The message names coded tag 19, matching skipField's report.
        assertTrue(e.getMessage().contains("19"));
    }
}
