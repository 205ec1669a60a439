/*
 * Checks two text codecs built on the ASCII separators. OmsTxMessageCodec turns a table of string
 * keys into separator-joined tables, with a nested table for the header and an array of tables for
 * legs. OmsReportMessageCodec reads reports as groups of rows and writes requests as a key line
 * followed by a value line. Tests build inputs with dto, encode and decode them, and also decode
 * hand-written replies to pin the format.
 */
package com.weldelin.flipmea.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Hashtable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order messages (tx format) and the reports (report format). */
@RunWith(RobolectricTestRunner.class)
public class OmsCodecTest {

    /**
     * Group, record and unit separators and end of text. In the tx format, GS ends each table, RS
     * ends each key-value entry, and US separates a key from its value.
     */
    private static final char GS = 0x1D, RS = 0x1E, US = 0x1F, ETX = 0x03;

    /**
     * Takes alternating keys and values; an odd count fails with an index out of bounds when
     * reading the value for the last key.
     */
    private static Hashtable<String, Object> dto(String... keysAndValues) {
        Hashtable<String, Object> table = new Hashtable<>();
        for (int i = 0; i < keysAndValues.length; i += 2) table.put(keysAndValues[i], keysAndValues[i + 1]);
        return table;
    }

    @Test
    public void txMessageRoundTripWithNestedTables() throws IOException {
        // Key 180 holds an empty string, which encode leaves out, so the decoded table has no such
        // key.
        Hashtable<String, Object> order = dto("165", "INFY", "171", "10", "172", "1500.5", "180", "");
        order.put("50", dto("1", "USER1", "2", "10"));
        order.put("52", dto("208", "22"));

        String encoded = OmsTxMessageCodec.encode(order);
        // The DTO type is taken from the header's key 2, here 10, and written as the last table.
        assertTrue(encoded.endsWith(GS + "10" + GS));

        Hashtable decoded = OmsTxMessageCodec.decode(encoded);
        assertEquals("INFY", decoded.get("165"));
        assertEquals("1500.5", decoded.get("172"));
        assertFalse("empty values are not sent", decoded.containsKey("180"));
        assertEquals(dto("1", "USER1", "2", "10"), decoded.get("50"));
        assertEquals(dto("208", "22"), decoded.get("52"));
    }

    @Test
    public void txMessageLegsAreSentAsIndexedTables() throws IOException {
        Hashtable<String, Object> spread = dto("165", "NIFTY");
        spread.put("50", dto("2", "85"));
        spread.put("441", new Hashtable[] {dto("161", "1", "171", "50"), dto("161", "2", "171", "75")});
        String encoded = OmsTxMessageCodec.encode(spread);
        // String.split drops the trailing empty string after the final GS, so the count is exactly
        // the five tables.
        String[] tables = encoded.split(String.valueOf(GS));
        // two legs, the header and the order itself, then the DTO type
        assertEquals(5, tables.length);
        // Key 441 followed by US appears once per leg, so two legs split the text into three
        // pieces.
        assertEquals(2, encoded.split("441" + US).length - 1);
    }

    @Test
    public void txMessageLegsDecodeAsTables() throws IOException {
        Hashtable<String, Object> spread = dto("165", "NIFTY");
        spread.put("50", dto("2", "85"));
        spread.put("441", new Hashtable[] {dto("161", "1", "171", "50"), dto("161", "2", "171", "75")});
        // Decode rebuilds the legs under 441 as a Hashtable array, in their original order.
        Hashtable[] legs = (Hashtable[]) OmsTxMessageCodec.decode(OmsTxMessageCodec.encode(spread)).get("441");
        assertEquals(2, legs.length);
        assertEquals(dto("161", "1", "171", "50"), legs[0]);
        assertEquals(dto("161", "2", "171", "75"), legs[1]);
    }

    @Test
    public void handWrittenTxReplyDecodes() throws IOException {
        // Written by hand: the header table comes first, then the order, whose entry 50 only marks
        // where the header goes, then the type. Decode puts the header table under 50.
        String reply = "6" + US + "0" + RS + "3" + US + "SESSION1" + RS + GS
                + "165" + US + "INFY" + RS + "50" + US + "0" + RS + GS + "10" + GS;
        Hashtable decoded = OmsTxMessageCodec.decode(reply);
        assertEquals("INFY", decoded.get("165"));
        Hashtable header = (Hashtable) decoded.get("50");
        assertEquals("0", header.get("6"));
        assertEquals("SESSION1", header.get("3"));
    }

    @Test
    public void txMessageNeedsHeaderAndType() {
        try {
            // Without a header under 50, encode fails before any other check; with a header that
            // lacks key 2, it fails on the type.
            OmsTxMessageCodec.encode(dto("165", "INFY"));
            fail("no header");
        } catch (IOException expected) {
            assertEquals("DTO HEADER IS NULL", expected.getMessage());
        }
        Hashtable<String, Object> noType = dto("165", "INFY");
        noType.put("50", dto("1", "USER1"));
        try {
            OmsTxMessageCodec.encode(noType);
            fail("no DTO type");
        } catch (IOException expected) {
            assertEquals("DTO TYPE IS NULL", expected.getMessage());
        }
    }

    @Test
    public void reportReplyHasGroupsRowsAndColumns() {
        // Each group ends with ETX, and its first record names the columns. The first group has
        // one column and one row; the second has three columns and three rows.
        String reply = "errorCode" + RS + "0" + RS + ETX
                + "ORDERID" + US + "STATUS" + US + "QTY" + RS
                + "101" + US + "OPEN" + US + "5" + RS
                + "102" + US + US + "7" + RS
                + "103" + US + "DONE" + RS + ETX;
        ArrayList groups = OmsReportMessageCodec.decode(reply);
        assertEquals(2, groups.size());

        ArrayList error = (ArrayList) groups.elementAt(0);
        assertEquals(1, error.size());
        assertEquals("0", ((Hashtable) error.elementAt(0)).get("errorCode"));

        ArrayList rows = (ArrayList) groups.elementAt(1);
        assertEquals(3, rows.size());
        Hashtable first = (Hashtable) rows.elementAt(0);
        assertEquals("101", first.get("ORDERID"));
        assertEquals("OPEN", first.get("STATUS"));
        Hashtable second = (Hashtable) rows.elementAt(1);
        // Two US separators with nothing between them give an empty value for that column.
        assertEquals("an empty column keeps its place", "", second.get("STATUS"));
        assertEquals("7", second.get("QTY"));
        Hashtable third = (Hashtable) rows.elementAt(2);
        // A row with fewer values than columns simply lacks the later keys.
        assertFalse("a short row leaves the last columns out", third.containsKey("QTY"));
    }

    @Test
    public void reportRequestIsKeysThenValues() {
        Hashtable<String, Object> request = new Hashtable<>();
        request.put("RptType", "5");
        String body = OmsReportMessageCodec.encode(request);
        // A request is "d=", then the keys joined by US, then RS, the values in the same order, RS
        // again and ETX.
        assertEquals("d=RptType" + RS + "5" + RS + ETX, body);

        request.put("USERCODE", "USER1");
        // Hashtable order is not fixed, so with two keys the test checks only that each key pairs
        // with the value at the same position.
        String[] lines = OmsReportMessageCodec.encode(request).substring(2).split(String.valueOf(RS));
        String[] keys = lines[0].split(String.valueOf(US));
        String[] values = lines[1].split(String.valueOf(US));
        assertEquals(2, keys.length);
        for (int i = 0; i < keys.length; i++) {
            assertEquals(request.get(keys[i]), values[i]);
        }
    }
}
