/*
 * Builds MdsMessage objects, encodes them with getData, and decodes them with
 * MdsMessageCodec.decode, which splits a byte array into as many messages as its length prefixes
 * describe. Each field's value type comes from the dictionary, so a tag always decodes the same
 * way, and a tag sent more than once collects its values in one field.
 */
package com.weldelin.flipmea.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.weldelin.flipmea.message.mds.MdsMessage;
import com.weldelin.flipmea.message.mds.MdsMessageField;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import org.junit.BeforeClass;
import org.junit.Test;

/** The market-data messages: [4-byte length][1][field count]{tag, value}, the value typed by the tag's dictionary entry. */
public class MdsMessageCodecTest {

    @BeforeClass
    public static void loadDictionary() {
        // Loaded once before all tests, because the codec takes each tag's type from the
        // dictionary.
        DictonaryFields.load(); // as Utils.initializeAppParams does at the start
    }

    @Test
    public void roundTripWithARepeatedTagReadAsAList() throws IOException {
        MdsMessage quote = new MdsMessage();
        quote.addField(76, "1.1.1.500325");
        quote.addField(89, 7);
        quote.addField(10, 1234500L);      // last price 123.45: unsigned decimal, precision 3
        quote.addField(7, -2500L);         // best buy price, signed decimal
        quote.addField(6, 100);            // best buy quantities, five levels in the feed
        quote.addField(6, 200);
        quote.addField(17, 9876543210L);   // total traded quantity, long

        // Two messages are written back to back, and decode must use the first one's length prefix
        // to find where the second begins.
        ByteArrayOutputStream two = new ByteArrayOutputStream();
        two.write(quote.getData());
        MdsMessage login = new MdsMessage();
        login.addField(53, "LOGIN");
        two.write(login.getData());

        MdsMessage[] decoded = MdsMessageCodec.decode(two.toByteArray());
        assertEquals(2, decoded.length);
        MdsMessage back = decoded[0];
        assertEquals("1.1.1.500325", back.getField(76).stringValue());
        // The correlation id comes back as the 7 added under tag 89.
        assertEquals(7, back.getCorelationId());
        assertEquals("123.45", back.getField(10).decimalValue().stringValue(2));
        assertEquals("-0.25", back.getField(7).decimalValue().stringValue(2));
        MdsMessageField levels = back.getField(6);
        // Both values of tag 6 sit in one field's vector, in the order they were added.
        assertEquals(2, levels.value.size());
        assertEquals(100, ((Integer) levels.value.elementAt(0)).intValue());
        assertEquals(200, ((Integer) levels.value.elementAt(1)).intValue());
        assertEquals(9876543210L, back.getField(17).longValue());
        assertEquals("LOGIN", decoded[1].getField(53).stringValue());
    }

    @Test
    public void handWrittenMessageDecodes() throws IOException {
        byte[] body = {
            (byte) 0x81, (byte) 0x83,                     // marker 1, three fields
            (byte) 0xCC, 0x31, 0x2E, (byte) 0xB3,         // 76 = "1.3"
            (byte) 0x86, (byte) 0xE4,                     // 6 = 100
            (byte) 0x86, 0x01, (byte) 0xC8,               // 6 = 200
        };
        // The 4-byte length prefix is filled by hand. The body's 11 bytes fit in the lowest byte,
        // so the three higher bytes stay zero.
        byte[] data = new byte[body.length + 4];
        data[3] = (byte) body.length;
        System.arraycopy(body, 0, data, 4, body.length);

        MdsMessage message = MdsMessageCodec.decode(data)[0];
        assertEquals("1.3", message.getField(76).stringValue());
        assertEquals(2, message.getField(6).value.size());
        assertEquals(200, ((Integer) message.getField(6).value.elementAt(1)).intValue());
        // A tag the message does not carry gives null, not an empty field.
        assertNull(message.getField(89));
    }

    @Test
    public void lengthBeyondTheDataIsRefused() {
        try {
            // The prefix claims 9 bytes while only 2 follow, and the error message names the
            // claimed length.
            MdsMessageCodec.decode(new byte[] {0, 0, 0, 9, (byte) 0x81, (byte) 0x80});
            fail("length past the end");
        } catch (IOException expected) {
            assertEquals("Invalid message length: 9", expected.getMessage());
        }
    }
}
