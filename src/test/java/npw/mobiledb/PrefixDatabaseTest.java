/*
 * Builds small prefix database files byte by byte and checks how PrefixDatabase loads and searches
 * them. The builder writes a 28-byte header, one 18-byte descriptor per table, the records, one
 * more offset than there are operators, and the joined operator names. Tests cover matching the
 * digits after a table's prefix, table order, unsigned bytes, chunked reads and the errors for
 * short or inconsistent data.
 */
package npw.mobiledb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class PrefixDatabaseTest
{
    /**
     * Writes a database file with operators named op0, op1, ... Each table is its prefix followed by
     * key and operator index pairs, keys in 2 BCD bytes and indexes in 1 byte.
     */
    static byte[] database(int operatorCount, String[]... tables) throws IOException
    {
        ByteArrayOutputStream descriptors = new ByteArrayOutputStream();
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        // Each descriptor holds two ints, two width bytes and an 8-byte prefix, so with one table
        // the records begin at 28 + 18 = 46.
        int recordsStart = 28 + 18 * tables.length;
        for (String[] table : tables)
        {
            DataOutputStream descriptor = new DataOutputStream(descriptors);
            descriptor.writeInt(recordsStart + records.size());
            // table[0] is the prefix, so {"077","11","0","7","1"} gives 5/2 = 2 records.
            descriptor.writeInt(table.length / 2);
            descriptor.writeByte(2);
            descriptor.writeByte(1);
            descriptor.write(bcd(table[0], 8));
            for (int i = 1; i < table.length; i += 2)
            {
                records.write(bcd(table[i], 2));
                records.write(Integer.parseInt(table[i+1]));
            }
        }
        int operatorsOffset = recordsStart + records.size();
        // The extra offset is the closing one; with 2 operators the table takes 12 bytes.
        int namesStart = operatorsOffset + 4 * (operatorCount + 1);
        String names = "";
        for (int i = 0; i < operatorCount; i++)
            names += "op" + i;
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        // Names come last, so this first int is the total file length.
        out.writeInt(namesStart + names.length());
        out.writeLong(0);
        out.writeInt(28);
        out.writeInt(tables.length);
        out.writeInt(operatorsOffset);
        out.writeInt(operatorCount);
        descriptors.writeTo(out);
        records.writeTo(out);
        int start = namesStart;
        for (int i = 0; i < operatorCount; i++)
        {
            out.writeInt(start);
            start += ("op" + i).length();
        }
        out.writeInt(start);
        out.writeBytes(names);
        return file.toByteArray();
    }

    /** Digits two a byte, high nibble first, the rest filled with 0xF. */
    static byte[] bcd(String digits, int length)
    {
        byte[] bytes = new byte[length];
        Arrays.fill(bytes, (byte) 0xff);
        for (int i = 0; i < digits.length(); i++)
        {
            int shift = i % 2 == 0 ? 4 : 0;
            // Shifts bind before & and |: the target nibble is cleared and the digit put in. For
            // "077" in 8 bytes this gives 0x07, 0x7F and then six 0xFF bytes.
            bytes[i/2] = (byte) (bytes[i/2] & ~(0xf << shift) | (digits.charAt(i) - '0') << shift);
        }
        return bytes;
    }

    static PrefixDatabase load(byte[] bytes) throws Exception
    {
        PrefixDatabase database = new PrefixDatabase();
        database.load(new ByteArrayInputStream(bytes));
        return database;
    }

    static void assertFails(String message, byte[] bytes, String number) throws Exception
    {
        try
        {
            load(bytes).lookup(number);
            // fail throws an AssertionError, which the catch does not take, so a lookup that
            // succeeds fails the test.
            fail("no MobileDbException");
        }
        catch (MobileDbException expected)
        {
            if (message != null)
                assertEquals(message, expected.getMessage());
        }
    }

    @Test
    public void keyThatBeginsTheNumberOrEqualsItMatches() throws Exception
    {
        // "077" and "7" end at a nibble above 9.
        PrefixDatabase database = load(database(2, new String[] {"077", "11", "0", "7", "1"}));
        // After prefix 077 the rest 11234567 begins with key 11; for 0777 the rest 7 equals key 7.
        assertEquals("op0", database.lookup("07711234567"));
        assertEquals("op1", database.lookup("0777"));
    }

    @Test
    public void databaseFromAStreamThatReadsInChunksLoads() throws Exception
    {
        PrefixDatabase database = new PrefixDatabase();
        database.load(new ByteArrayInputStream(database(2, new String[] {"077", "11", "0"}))
        {
            public synchronized int read(byte[] b, int off, int len)
            {
                // Each read returns at most 5 bytes, so load must keep reading until the whole
                // file is in.
                return super.read(b, off, Math.min(len, 5));
            }
        });
        assertEquals("op0", database.lookup("07711234567"));
    }

    @Test
    public void numberUnderNoKeyOrOutsideEveryPrefixGivesNull() throws Exception
    {
        PrefixDatabase database = load(database(2, new String[] {"077", "11", "0", "7", "1"}));
        assertNull(database.lookup("07700000000"));
        assertNull(database.lookup("07720000000"));
        assertNull(database.lookup("07900000000"));
    }

    @Test
    public void tablesAreTriedInOrderAndTheFirstMatchWins() throws Exception
    {
        PrefixDatabase database = load(database(2,
            new String[] {"077", "1", "0"}, new String[] {"07", "71", "1", "81", "1"}));
        // Key 1 of the first table matches before 71 of the second; the count is 1 + 2 records.
        assertEquals("op0", database.lookup("07712345678"));
        assertEquals("op1", database.lookup("07812345678"));
        assertEquals(3, database.getPrefixCount());
    }

    @Test
    public void bytesAreReadUnsigned() throws Exception
    {
        // Byte 200 is 0xC8, which is -56 read signed.
        PrefixDatabase database = load(database(201, new String[] {"07", "7", "200"}));
        assertEquals("op200", database.lookup("0777"));
    }

    @Test
    public void shortOrBadDataFails() throws Exception
    {
        byte[] good = database(2, new String[] {"077", "11", "0"});
        assertFails("Incomplete TOC", Arrays.copyOf(good, 27), "07711");
        assertFails("Incomplete data", Arrays.copyOf(good, good.length - 1), "07711");

        byte[] tablesOutside = good.clone();
        // The file is 67 bytes long. Byte 14 is the third byte of the big-endian int 28 (0x1C), so
        // the int becomes 0x11C.
        tablesOutside[14] = 1; // table descriptors at 284
        assertFails(null, tablesOutside, "07711");

        byte[] recordsOutside = good.clone();
        // Bytes 28 to 31 hold the record offset 46 (0x2E), so setting byte 30 gives 0x12E.
        recordsOutside[30] = 1; // records at 302
        assertFails(null, recordsOutside, "07711");

        // With two operators, only indexes 0 and 1 exist.
        assertFails("Invalid operator index: 2", database(2, new String[] {"077", "11", "2"}), "07711");
    }
}
