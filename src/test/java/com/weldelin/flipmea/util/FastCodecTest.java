/*
 * Checks FastCodec in both directions: encode calls fill an internal buffer that flushBuffer
 * writes out, and decode calls read from the InputStream given to the constructor. Hand-built byte
 * arrays pin the exact framing, round trips cover group boundaries up to Long.MAX_VALUE and
 * Long.MIN_VALUE, and the last test checks which exception each kind of bad input raises.
 */
package com.weldelin.flipmea.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import com.weldelin.flipmea.conf.LocaleMsgs;
import org.junit.BeforeClass;
import org.junit.Test;

/** The market-data framing: 7-bit groups, most significant first, the stop bit 0x80 on the last byte. */
public class FastCodecTest {

    @BeforeClass
    public static void loadMessages() {
        // Loaded once before all tests so the codec's error paths find their message texts.
        LocaleMsgs.load(); // the error texts, as the app loads them at its start
    }

    private static byte[] encoded(FastCodec codec) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        codec.flushBuffer(out);
        return out.toByteArray();
    }

    /**
     * Takes ints so bytes above 0x7F can be written without casts. Each value is narrowed to its
     * low eight bits, so 0xFF becomes the byte -1.
     */
    private static FastCodec reader(int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) data[i] = (byte) bytes[i];
        return new FastCodec(new ByteArrayInputStream(data));
    }

    @Test
    public void integersCarryTheStopBitOnTheLastGroup() throws IOException {
        FastCodec codec = new FastCodec();
        codec.encodeUnsignedInteger(300);
        codec.encodeUnsignedInteger(5);
        // 300 is 2 × 128 + 44, which gives the groups 0x02 and 0x2C; only the last group gets the
        // stop bit, so 0x2C | 0x80 = 0xAC. The value 5 fits in one group, so it is written as
        // 0x85.
        assertArrayEquals(new byte[] {0x02, (byte) 0xAC, (byte) 0x85}, encoded(codec));
    }

    @Test
    public void signedValuesKeepTheSignInBitSixOfTheFirstGroup() throws IOException {
        FastCodec codec = new FastCodec();
        codec.encodeSignedInteger(-1);
        codec.encodeSignedInteger(63);
        codec.encodeSignedInteger(64);
        // -1 fits in one group with all seven bits set, which is 0xFF with the stop bit. 63 is
        // 0x3F with bit six clear, so it becomes 0xBF. 64 would set bit six and read as negative,
        // so a leading 0x00 group comes first, followed by 0x40 with the stop bit, which is 0xC0.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xBF, 0x00, (byte) 0xC0}, encoded(codec));

        FastCodec in = reader(0xFF, 0xBF, 0x00, 0xC0, 0x7F, 0x80);
        assertEquals(-1, in.decodeSignedInteger());
        assertEquals(63, in.decodeSignedInteger());
        assertEquals(64, in.decodeSignedInteger());
        // In the extra bytes 0x7F, 0x80, bit six of the first group is set, so the value starts at
        // -1. The next group adds seven zero bits, giving -1 × 128 = -128.
        assertEquals(-128, in.decodeSignedInteger());
    }

    @Test
    public void roundTripOfIntegersDecimalsAndStrings() throws IOException {
        // 127 and 128, and 16383 and 16384, sit on either side of the one-to-two and two-to-three
        // group boundaries.
        long[] values = {0, 127, 128, 16383, 16384, 1234500, Long.MAX_VALUE};
        FastCodec codec = new FastCodec();
        for (long v : values) codec.encodeUnsignedInteger(v);
        codec.encodeSignedDecimal(-987654321L, 4);
        codec.encodeSignedInteger(Long.MIN_VALUE);
        codec.encodeString("LOGIN".getBytes("UTF-8"), 0);

        FastCodec in = new FastCodec(new ByteArrayInputStream(encoded(codec)));
        for (long v : values) assertEquals(v, in.decodeUnsignedInteger());
        assertEquals(-987654321L, in.decodeSignedDecimal());
        assertEquals(Long.MIN_VALUE, in.decodeSignedInteger());
        // The buffer is larger than the text, and decodeString returns how many bytes it filled.
        byte[] text = new byte[16];
        int length = in.decodeString(text);
        assertEquals("LOGIN", new String(text, 0, length, "UTF-8"));
    }

    @Test
    public void handWrittenBytesDecode() throws IOException {
        // 300, then "AB" + 'C' with the stop bit, then a length-prefixed byte field of 2 bytes
        FastCodec in = reader(0x02, 0xAC, 0x41, 0x42, 0xC3, 0x82, 0x10, 0x20);
        assertEquals(300, in.decodeUnsignedInteger());
        byte[] text = new byte[8];
        assertEquals("ABC", new String(text, 0, in.decodeString(text), "US-ASCII"));
        byte[] raw = new byte[8];
        // decodeUnicode reads a length, where 0x82 means 2 with the stop bit, then copies that
        // many bytes unchanged.
        assertEquals(2, in.decodeUnicode(raw));
        assertEquals(0x10, raw[0]);
        assertEquals(0x20, raw[1]);
    }

    @Test
    public void byteFieldThatFillsTheArrayExactlyDecodes() throws IOException {
        byte[] raw = new byte[2];
        // A field exactly the size of the array still decodes.
        assertEquals(2, reader(0x82, 0x10, 0x20).decodeUnicode(raw));
        assertEquals(0x20, raw[1]);
    }

    @Test
    public void errorsOfTheFraming() throws IOException {
        try {
            new FastCodec().encodeUnsignedInteger(-5);
            fail("negative unsigned");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Input that ends before any byte carrying the stop bit raises an IOException.
            reader(0x41, 0x42).decodeString(new byte[8]);
            fail("no stop bit before the end");
        } catch (IOException expected) {
        }
        try {
            // Four characters decoded into a two-byte array raise ArrayIndexOutOfBoundsException,
            // not IOException.
            reader(0x41, 0x42, 0x43, 0xC4).decodeString(new byte[2]);
            fail("longer than the field");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }
}
