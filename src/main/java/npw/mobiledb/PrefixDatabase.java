/*
 * Loads a whole prefix-to-operator database image into one byte array and answers lookups against
 * it. A 28-byte header gives the image length, a build timestamp, where the table descriptors
 * start and how many there are, and where the operator name offsets start and how many names there
 * are. load must succeed before the counts or lookups are used. Each descriptor becomes a table
 * object that reads its records straight from the shared array.
 */
package npw.mobiledb;

import java.io.IOException;
import java.io.InputStream;

public class PrefixDatabase
{
    byte[] data;
    long timestamp;
    PrefixTable[] tables;
    int operatorsOffset;
    int operatorCount;

    public PrefixDatabase()
    {
        reset();
    }

    void reset()
    {
        data = null;
        tables = null;
        operatorsOffset = 0;
        operatorCount = 0;
    }

    public void load(InputStream in) throws MobileDbException, IOException
    {
        try
        {
            this.reset();

            // Header layout by byte offset: 0 image length, 4 timestamp (8 bytes), 12 tables
            // offset, 16 tables count, 20 operator offsets start, 24 operator count, all
            // big-endian.
            int tocLength = 28;
            byte[] toc = new byte[tocLength];
            // A read may return fewer bytes than asked for, so reading goes on until the buffer is
            // full or the stream ends.
            int bytesRead = 0;
            int count;
            while (bytesRead < tocLength
                   && (count = in.read(toc, bytesRead, tocLength-bytesRead)) > 0)
                bytesRead += count;
            if (bytesRead < tocLength)
                throw new MobileDbException("Incomplete TOC");

            int dataLength = ByteReader.readInt(toc, 0, 4);
            timestamp = ByteReader.readLong(toc, 4, 8);
            int tablesOffset = ByteReader.readInt(toc, 12, 4);
            int tablesCount = ByteReader.readInt(toc, 16, 4);
            operatorsOffset = ByteReader.readInt(toc, 20, 4);
            operatorCount = ByteReader.readInt(toc, 24, 4);

            // The length covers the whole image, header included, so the header is copied to the
            // front and the rest is read after it; every offset stored in the file is a position
            // in this array.
            data = new byte[dataLength];
            System.arraycopy(toc, 0, data, 0, tocLength);
            bytesRead = tocLength;
            while (bytesRead < dataLength
                   && (count = in.read(data, bytesRead, dataLength-bytesRead)) > 0)
                bytesRead += count;
            if (bytesRead < dataLength)
            {
                reset();
                throw new MobileDbException("Incomplete data");
            }

            tables = new PrefixTable[tablesCount];
            int tableOffset = tablesOffset;
            for (int i=0; i<tablesCount; i++)
            {
                tables[i] = new PrefixTable(this, tableOffset);
                // Each table descriptor takes 18 bytes.
                tableOffset += 18;
            }
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
            // Header offsets that point outside the data are reported as a database exception
            // instead.
            throw new MobileDbException(ex);
        }
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public int getPrefixCount()
    {
        // Needs a completed load, since tables is null before one.
        int prefixCount = 0;
        for (int i=0; i<tables.length; i++)
        {
            prefixCount += tables[i].getEntryCount();
        }
        return prefixCount;
    }

    public int getOperatorCount()
    {
        return operatorCount;
    }

    String operatorName(int operatorIndex) throws MobileDbException
    {
        if (operatorIndex < 0 || operatorIndex >= operatorCount)
        {
            throw new MobileDbException(
                "Invalid operator index: " + operatorIndex);
        }
        // Entries are 4-byte start offsets, and a name ends where the next one starts, so the list
        // holds one more entry than there are operators; entries 100 and 105 give a 5-byte name.
        int offset = operatorsOffset + operatorIndex * 4;
        int operatorStart = ByteReader.readInt(data, offset+0, 4);
        offset += 4;
        int operatorEnd = ByteReader.readInt(data, offset+0, 4);
        int operatorLength = operatorEnd - operatorStart;
        return new String(data, operatorStart, operatorLength);
    }

    public String lookup(String mobileNumber) throws MobileDbException
    {
        try
        {
            // Tables are tried in stored order, and the first one that finds the number decides
            // the operator.
            for (int i=0; i<tables.length; i++)
            {
                int operatorIndex = tables[i].find(mobileNumber);
                if (operatorIndex != PrefixTable.NOT_FOUND)
                {
                    return operatorName(operatorIndex);
                }
            }
            return null;
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
            throw new MobileDbException(ex);
        }
    }
}
