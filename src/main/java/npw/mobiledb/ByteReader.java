/*
 * Shared static decoders that the database and its tables use to read fields at given offsets of
 * the loaded byte image; the private constructor prevents instances.
 */
package npw.mobiledb;

/* helper class to read big-endian ints and longs, and BCD digit strings,
 * from a byte[]. */

class ByteReader
{
    private ByteReader()
    {
    }

    static int readInt(byte[] bytes, int offset, int length)
    {
        int value = 0;
        for (int i=0; i<length; i++)
        {
            // Each byte shifts the earlier bytes up by 8 bits, so bytes 0x01 0x02 give 258; the
            // mask stops sign extension.
            value = (value << 8) + (bytes[offset+i] & 0xff);
        }
        return value;
    }

    static long readLong(byte[] bytes, int offset, int length)
    {
        long value = 0;
        for (int i=0; i<length; i++)
        {
            value = (value << 8) + (bytes[offset+i] & 0xff);
        }
        return value;
    }

    static String readBcd(byte[] bytes, int offset, int length)
    {
        StringBuffer buf = new StringBuffer(length*2);
        int digit1, digit2;
        for (int i=0; i<length; i++)
        {
            // The high nibble comes first. The first nibble above 9, even in a later byte, ends
            // the whole string, so a byte 0x7F read alone yields "7".
            digit1 = (bytes[offset+i] >>> 4)&0xf;
            digit2 = bytes[offset+i]&0xf;
            if (digit1 <= 9)
                buf.append(digit1);
            else
                break;
            if (digit2 <= 9)
                buf.append(digit2);
            else
                break;
        }
        return buf.toString();
    }
}
