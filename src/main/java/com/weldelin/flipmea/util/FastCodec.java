/*
 * Encodes and decodes integers and byte strings in a stop-bit format. Each byte carries seven data
 * bits, most significant group first, and a set high bit (0x80) marks the last byte of a field.
 * Encode methods append to an in-memory buffer. The caller copies it out with flushBuffer and then
 * clears it with FASTEndEncode, because flushing leaves the bytes in place. Decode methods read
 * straight from the InputStream given to the constructor, so the no-argument form suits encoding
 * only. Signed integers keep their sign in bit 6 of the first byte, which decodeInteger extends
 * back into the result.
 */
package com.weldelin.flipmea.util;

import com.weldelin.flipmea.conf.LocaleMsgs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FastCodec
{
    /**
     * Holds encoded bytes until flushBuffer copies them out; it starts at 256 bytes, grows as
     * needed, and only reset empties it.
     */
    private ByteArrayOutputStream buffData = new ByteArrayOutputStream(256);

    private InputStream input;

    public FastCodec()
    {
    }

    public FastCodec(InputStream input)
    {
        this.input = input;
    }

    public void FASTStartEncode()
    {
    }

    /**
     * Discards every buffered byte so the next message starts empty; without it, the next
     * flushBuffer would write these bytes again.
     */
    public void FASTEndEncode()
    {
        buffData.reset();
    }

    public void flushBuffer(OutputStream output) throws IOException
    {
        // ByteArrayOutputStream.flush leaves the contents untouched, so the bytes stay buffered
        // until FASTEndEncode.
        output.write(buffData.toByteArray());
        buffData.flush();
    }

    private static byte[] increaseBuffer(byte[] oldBuffer, int length)
    {
        // Doubles the capacity and keeps the first length bytes, so decodeInteger can continue a
        // field longer than the array; a full 10-byte buffer becomes 20 bytes with all 10 kept.
        byte[] newBuffer = new byte[2 * oldBuffer.length];
        System.arraycopy(oldBuffer, 0, newBuffer, 0, length);
        return newBuffer;
    }

    private int encodeInteger(long value, int size)
    {
        // Cases fall through on purpose: size N writes N-1 leading seven-bit groups from high to
        // low, then the stop byte below. Example: unsigned 300 with size 2 writes 2 ((300 >> 7) &
        // 127), then 172 (44 | 0x80). A size outside 1 to 10 throws.
        switch (size)
        {
            case 10:
                buffData.write((byte) ((value >> 63) & 127L));
            case 9:
                buffData.write((byte) ((value >> 56) & 127L));
            case 8:
                buffData.write((byte) ((value >> 49) & 127L));
            case 7:
                buffData.write((byte) ((value >> 42) & 127L));
            case 6:
                buffData.write((byte) ((value >> 35) & 127L));
            case 5:
                buffData.write((byte) ((value >> 28) & 127L));
            case 4:
                buffData.write((byte) ((value >> 21) & 127L));
            case 3:
                buffData.write((byte) ((value >> 14) & 127L));
            case 2:
                buffData.write((byte) ((value >> 7) & 127L));
            case 1:
                break;
            default:
                throw new IllegalArgumentException(LocaleMsgs.str[1]);
        }

        // write last byte of integer
        buffData.write((byte) ((value & 127L) | 128L));

        return size;
    }

    public int encodeString(byte[] value, int length_to_copy)
    {
        // Trailing zero bytes are dropped from the length, so {'A','B',0,0} counts as 2.
        int length = value.length;
        for (int i = length - 1; i >= 0; i--)
            if (value[i] == 0) length--;
            else break;

        // Bytes before the last kept one are written unchanged and the last gets the stop bit;
        // {'A','B',0,0} from offset 0 writes 'A', then 'B' | 0x80, and returns 2.
        int i = length_to_copy;
        for (; i < length - 1; i++)
            buffData.write(value[i]);

        int length_encoded = length - length_to_copy;
        if (value.length > 0)
            buffData.write((byte) (value[i] | 0x80));

        return length_encoded;
    }

    public int encodeUnicode(byte[] value, int length_to_copy)
    {
        int length = value.length;
        // The prefix is the full array length, not the count from length_to_copy on, and the bytes
        // that follow carry no stop bit.
        encodeUnsignedInteger(length);
        int i = length_to_copy;
        for (; i < length; i++)
            buffData.write(value[i]);

        return length - length_to_copy;
    }

    public int encodeUnsignedInteger(long value)
    {
        // Negative input is rejected before any byte is written.
        if (value < 0)
            throw new IllegalArgumentException(LocaleMsgs.str[2]);
        return encodeInteger(value, sizeOfUnsigned(value));
    }

    public int encodeSignedInteger(long value)
    {
        return encodeInteger(value, sizeOfSigned(value));
    }

    /**
     * Decimal forms encode only the scaled integer; the precision arguments below are not used.
     */
    public long encodeSignedDecimal(long value)
    {
        return encodeSignedInteger(value);
    }

    public long encodeSignedDecimal(long value, int precision)
    {
        return encodeSignedInteger(value);
    }

    public long encodeUnsignedDecimal(long value)
    {
        return encodeUnsignedInteger(value);
    }

    public long encodeUnsignedDecimal(long value, int precision)
    {
        return encodeUnsignedInteger(value);
    }

    public int decodeUnicode(byte[] value) throws IOException
    {
        int lengthVal = (int) decodeUnsignedInteger();
        int len = decodeByteUnicode(value, value.length, 0, lengthVal, input);
        // A negative count means value is shorter than the announced length; the bytes already
        // read stay consumed.
        if (len < 0)
            throw new IOException(LocaleMsgs.str[3] + len);
        return len;
    }

    /**
     * Returns the number of bytes read, or its negative when the array fills at minSize before len.
     */
    private static int decodeByteUnicode(byte[] value, int minSize, int n, int len, InputStream input) throws IOException
    {
        while (n < len)
        {
            int b = input.read();
            if (b == -1)
                throw new IOException(LocaleMsgs.str[4]);

            if (n > len)
            {
                value[n] = (byte) b;
                n++;
                break;
            }
            value[n] = (byte) b;
            n++;
            // Returns early once the array is full while bytes remain, e.g. an 8-byte value for
            // len 12 gives -8.
            if (n == minSize && n < len)
            {
                return -n;
            }
        }
        return n;
    }

    public long decodeSignedInteger() throws IOException
    {
        return decodeInteger(true);
    }

    public long decodeUnsignedInteger() throws IOException
    {
        return decodeInteger(false);
    }

    protected long decodeInteger(boolean signed) throws IOException
    {
        int n = 0;
        byte[] buf = new byte[10];
        int len = 0;
        do
        {
            // The start offset is -n, the count already stored when the last call ran out of room;
            // on the first pass n is 0.
            n = decodeBytes(buf, buf.length, -n, input);
            if (n < 0)
                buf = increaseBuffer(buf, -n);
            else
                len = n;
            // if length is negative then it tells current array size
        } while (n < 0);

        // With the high bit stripped, buf[0] >> 6 is 1 only when bit 6 is set, and negating it
        // seeds value with -1 so the shifts below extend the sign; unsigned decoding starts from
        // 0.
        long value = signed ? ((long) buf[0]) >> 6 : 0;
        if (value != 0) value = 0 - value;
        // Each byte adds seven bits below the existing ones: the single byte 0xFF decodes signed
        // as -1, since buf[0] is 0x7F and (-1 << 7) | 0x7F is -1.
        for (n = 0; n < len; n++)
        {
            value = (value << 7) | (buf[n] & 0x7F);
        }
        return value;
    }

    protected long decodeSignedDecimal() throws IOException
    {
        return decodeSignedInteger();
    }

    protected long decodeUnsignedDecimal() throws IOException
    {
        return decodeUnsignedInteger();
    }

    /**
     * Reads into value from offset n until a byte has the high bit set, stores it with that bit
     * cleared and returns the new count; if n reaches minSize first it returns -n so the caller
     * can grow the array. n must be below minSize on entry.
     */
    protected static int decodeBytes(byte[] value, int minSize, int n, InputStream input) throws IOException
    {
        do
        {
            int b = input.read();
            if (b == -1)
                throw new IOException("End of stream");

            if (b >= 0x80)
            {
                value[n] = (byte) (b & 0x7F);
                n++;
                return n;
            }
            value[n] = (byte) b;
            n++;
        } while (n != minSize);

        return -n;
    }

    public int decodeString(byte[] value) throws IOException
    {
        int len = decodeBytes(value, value.length, 0, input);
        // An array too short for the field raises ArrayIndexOutOfBoundsException instead of
        // growing.
        if (len < 0)
            throw new ArrayIndexOutOfBoundsException();
        return len;
    }

    /**
     * Bit 6 of the first byte is the sign, so one byte covers -64 to 63 and two cover -8192 to
     * 8191; 63 takes 1 byte, 64 takes 2.
     */
    private int sizeOfSigned(long value)
    {
        if (value < 0)
        {
            if (value >= -1L * 64) return 1;
            else if (value >= -1L * 1024 * 8) return 2;
            else if (value >= -1L * 1024 * 1024) return 3;
            else if (value >= -1L * 1024 * 1024 * 128) return 4;
            else if (value >= -16L * 1024 * 1024 * 1024) return 5;
            else if (value >= -2L * 1024 * 1024 * 1024 * 1024) return 6;
            else if (value >= -256L * 1024 * 1024 * 1024 * 1024) return 7;
            else if (value >= -32L * 1024 * 1024 * 1024 * 1024 * 1024) return 8;
            else if (value >= -4L * 1024 * 1024 * 1024 * 1024 * 1024 * 1024) return 9;
            else return 10;
        }
        else
        {
            if (value < 1L * 64) return 1;
            else if (value < 1L * 1024 * 8) return 2;
            else if (value < 1L * 1024 * 1024) return 3;
            else if (value < 1L * 1024 * 1024 * 128) return 4;
            else if (value < 16L * 1024 * 1024 * 1024) return 5;
            else if (value < 2L * 1024 * 1024 * 1024 * 1024) return 6;
            else if (value < 256L * 1024 * 1024 * 1024 * 1024) return 7;
            else if (value < 32L * 1024 * 1024 * 1024 * 1024 * 1024) return 8;
            else if (value < 4L * 1024 * 1024 * 1024 * 1024 * 1024 * 1024) return 9;
            else return 10;
        }
    }

    private int sizeOfUnsigned(long value)
    {
        // Each extra byte adds seven bits: below 128 takes 1 byte, below 16384 takes 2, and from
        // 128^8 up takes 9, which hold all 63 bits of a non-negative long.
        if (value < 1L * 128) return 1;
        else if (value < 1L * 128 * 128) return 2;
        else if (value < 1L * 128 * 128 * 128) return 3;
        else if (value < 1L * 128 * 128 * 128 * 128) return 4;
        else if (value < 1L * 128 * 128 * 128 * 128 * 128) return 5;
        else if (value < 1L * 128 * 128 * 128 * 128 * 128 * 128) return 6;
        else if (value < 1L * 128 * 128 * 128 * 128 * 128 * 128 * 128) return 7;
        else if (value < 1L * 128 * 128 * 128 * 128 * 128 * 128 * 128 * 128) return 8;
        else if (value <= Long.MAX_VALUE) return 9;
        else return 10;
    }
}
