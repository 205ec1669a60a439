/*
 * Turns MdsMessage objects into FastCodec-coded bytes and back. encode writes every value of every
 * field as the field's dictionary id plus a value coded by its type number, 1 to 7, and puts a
 * header of marker 1 and the value count ahead of that body. decode reads a run of frames, each a
 * 4-byte length followed by a body with that header, and looks each id up in DictonaryFields to
 * choose how to read its value.
 */
package com.weldelin.flipmea.util;

import com.weldelin.flipmea.message.mds.MdsMessage;
import com.weldelin.flipmea.message.mds.MdsMessageField;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public class MdsMessageCodec {

    public final static String STRING_ENCODING = "UTF-8";

    /**
     * The body is built first and the header second because the header needs k, the count of
     * values written, which is only known after the loop; a field holding three values adds 3 to k
     * and writes its id three times.
     */
    public static byte[] encode(MdsMessage msg) throws IOException {

        ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FastCodec encoder = new FastCodec();
        encoder.FASTStartEncode();
        Enumeration<MdsMessageField> e = msg.getFields();
        int k = 0;
        while (e.hasMoreElements()) {
            MdsMessageField f = e.nextElement();
            ArrayList v = f.value;
            int size = v.size();
            for (int l = 0; l < size; l++) {
                // The type number picks the coding, and the value must be of the Java type that
                // case casts to, or the cast throws ClassCastException.
                int i = f.def.type;
                k++;
                encoder.encodeUnsignedInteger((long) f.def.id);
                switch (i) {
                    case 1:
                        encoder.encodeString((((String) v.elementAt(l)).getBytes()), 0);
                        break;

                    case 2:
                        encoder.encodeUnicode((byte[]) v.elementAt(l), 0);
                        break;

                    case 3:
                        encoder.encodeUnsignedDecimal(((Long) v.elementAt(l)));
                        break;

                    case 4:
                        encoder.encodeUnsignedInteger(((Integer) v.elementAt(l)));
                        break;

                    case 5:
                        encoder.encodeUnsignedInteger(((Long) v.elementAt(l)));
                        break;

                    case 6:
                        encoder.encodeSignedInteger(((Integer) v.elementAt(l)).longValue());
                        break;
                    case 7:
                        encoder.encodeSignedInteger(((Long) v.elementAt(l)).longValue());
                        break;

                }

            }
        }

        // body is written to bodyStream, then the header (marker and field count) to bos
        encoder.flushBuffer(bodyStream);
        // Ending and restarting the encoder gives the header its own session, so it can be flushed
        // to its own stream and written ahead of the body.
        encoder.FASTEndEncode();
        encoder.FASTStartEncode();
        encoder.encodeUnsignedInteger(1);
        encoder.encodeUnsignedInteger(k);
        encoder.flushBuffer(bos);
        encoder.FASTEndEncode();
        bos.write(bodyStream.toByteArray());
        return bos.toByteArray();
    }

    /**
     * Returns one message per frame, in buffer order. For a 30-byte buffer whose first length is
     * 10, offset goes from 0 to 4, the length passes since 26 bytes remain, the body is bytes 4 to
     * 13, and the next frame starts at 14. Fewer than 4 bytes at a frame start make readInt throw
     * EOFException.
     */
    public static MdsMessage[] decode(byte[] data) throws IOException {

        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);
        ArrayList v = new ArrayList(5);
        MdsMessage msg;
        ByteArrayInputStream bs;
        FastCodec decoder;
        int i, j = 0;
        DictionaryField dataDef;
        int offset = 0;

        while (offset < data.length) {
            // read msg length
            i = dis.readInt();
            offset += 4;
            if (i < 0 || i > data.length - offset) {
                throw new IOException("Invalid message length: " + i);
            }

            // move the outer stream past the message body, which is decoded separately below
            skipFully(dis, i);

            msg = new MdsMessage();
            v.addElement(msg);

            // The body gets its own stream bounded to exactly i bytes, so the decoder cannot read
            // into the next frame.
            bs = new ByteArrayInputStream(data, offset, i);
            decoder = new FastCodec(bs);
            offset += i;
            j = 0;

            // A leading 1 announces a value count; any other marker leaves the message with no
            // fields, and i is reused as that count.
            long a = decoder.decodeUnsignedInteger();
            if (a == 1) {
                i = (int) decoder.decodeUnsignedInteger();
            }
            else {
                i = 0;
            }

            while (j < i) {
                j++;
                int id = (int) decoder.decodeUnsignedInteger();
                // An id with no dictionary entry ends this message's field loop, since its coding
                // is unknown, and decoding moves on to the next frame.
                dataDef = DictonaryFields.get(id);

                if (dataDef == null) {
                    break;
                }

                switch (dataDef.type) {
                    case 1:
                        // Decoded bytes land in a 1024-byte buffer, and only the first l, as
                        // returned by decodeString, become text.
                        byte[] b1 = new byte[1024];
                        int l = decoder.decodeString(b1);
                        msg.addField(id, new String(b1, 0, l, STRING_ENCODING));
                        break;

                    case 2:
                        byte[] b = new byte[1024];
                        l = decoder.decodeUnicode(b);
                        byte[] d = new byte[l];
                        System.arraycopy(b, 0, d, 0, l);
                        msg.addField(id, d);
                        break;

                    case 3:
                        msg.addField(id, new Decimal(decoder.decodeUnsignedDecimal(), (dataDef.precision + 1)));
                        break;

                    case 4:
                        msg.addField(id, new Integer((int) decoder.decodeUnsignedInteger()));
                        break;

                    case 5:
                        msg.addField(id, new Long(decoder.decodeUnsignedInteger()));
                        break;

                    case 6:
                        msg.addField(id, new Integer((int) decoder.decodeSignedInteger()));
                        break;

                    case 7:
                        msg.addField(id, new Decimal(decoder.decodeSignedDecimal(), (dataDef.precision + 1)));
                        break;

                }
            }
        }

        MdsMessage[] result = toArray(
                v);
        v.removeAllElements(); // help gc
        return result;

    }

    /***
     * Skips n bytes of the given stream.
     */
    private static void skipFully(InputStream is, long n) throws IOException {
        // Loops because skip may move fewer bytes than asked; the length check in decode makes
        // sure the bytes exist, since the loop would not end if skip kept returning 0.
        while (n > 0) {
            n -= is.skip(n);
        }
    }

    private static MdsMessage[] toArray(ArrayList v) {
        int i, j;

        j = v.size();
        MdsMessage[] result = new MdsMessage[j];

        for (i = 0; i < j; i++) {
            result[i] = (MdsMessage) v.elementAt(i);
        }

        return result;
    }
}
