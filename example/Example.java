/*
 * Round-trips a key/value message and an int message through their byte form. Each message is
 * serialized to a byte array and printed as space-separated hex pairs, then deserialized from
 * those same bytes so the printed fields can be compared with the inputs.
 */
import com.dalvaza.flea.common.FLEAKeyValue;
import com.dalvaza.flea.common.FLEAint;

/** Writes a FLEAKeyValue and a FLEAint to bytes, prints them in hex and reads them back. */
public class Example {
    public static void main(final String[] args) throws Exception {
        final byte[] kvBytes = new FLEAKeyValue("colour", "grün").fleaSerialize();
        final byte[] intBytes = new FLEAint(-300).fleaSerialize();
        System.out.println("FLEAKeyValue bytes: " + hex(kvBytes));
        System.out.println("FLEAint bytes:      " + hex(intBytes));

        final FLEAKeyValue kv = FLEAKeyValue.deserialize(kvBytes);
        System.out.println("read key=" + kv.key + " value=" + kv.value);
        System.out.println("read int=" + FLEAint.deserialize(intBytes).value);
    }

    private static String hex(final byte[] bytes) {
        final StringBuilder sb = new StringBuilder();
        // Formatter prints a negative byte as its unsigned two-digit value, so -1 shows as ff.
        for (final byte b : bytes) sb.append(String.format("%02x ", b));
        return sb.toString().trim();
    }
}
