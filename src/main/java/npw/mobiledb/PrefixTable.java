/*
 * Reads one table of fixed-size records from the database's shared byte array. Each record is a
 * BCD key of keyBytes bytes followed by an operator index of indexBytes bytes. Keys are stored
 * without the table's common BCD prefix, which keyAt adds back. find binary-searches the records,
 * so they must be sorted by the string order of prefix plus key.
 */
package npw.mobiledb;

class PrefixTable
{
    PrefixDatabase database;
    int dataOffset;
    int entryCount;
    int keyBytes;
    int indexBytes;
    String prefix;
    int recordSize;

    static final int NOT_FOUND = -1;

    public PrefixTable(PrefixDatabase database, int tableOffset)
    {
        this.database = database;

        dataOffset = ByteReader.readInt(database.data, tableOffset+0, 4);
        entryCount = ByteReader.readInt(database.data, tableOffset+4, 4);
        keyBytes = ByteReader.readInt(database.data, tableOffset+8, 1);
        indexBytes = ByteReader.readInt(database.data, tableOffset+9, 1);
        prefix = ByteReader.readBcd(database.data, tableOffset+10, 8);
        recordSize = keyBytes + indexBytes;
    }

    public int getEntryCount()
    {
        return entryCount;
    }

    public int find(String number)
    {
        int match = NOT_FOUND;

        // A number outside the table's prefix is rejected without searching.
        if (prefix == null || number.startsWith(prefix))
        {
            int low = 0;
            int high = entryCount-1;
            while (low <= high)
            {
                int mid = (low+high)/2;
                String key = keyAt(mid);
                int compare = number.compareTo(key);
                if (compare < 0) // number < key
                    high = mid-1;
                else if (compare > 0) // number > key
                    low = mid+1;
                else // number == key
                {
                    match = indexAt(mid);
                    break;
                }
            }
            // With no exact match, high ends on the last key that sorts below the number, and that
            // key matches if it is a prefix of the number. For example, keys 077 and 078 with
            // number 0775 give record 0.
            if (match == NOT_FOUND && high >= 0)
            {
                String key = keyAt(high);
                if (number.startsWith(key))
                    match = indexAt(high);
            }
        }

        return match;
    }

    String keyAt(int recordIndex)
    {
        int offset = dataOffset + recordIndex * recordSize;
        String key = ByteReader.readBcd(database.data, offset, keyBytes);
        return prefix + key;
    }

    int indexAt(int recordIndex)
    {
        int offset = dataOffset + recordIndex * recordSize;
        return ByteReader.readInt(database.data, offset+keyBytes, indexBytes);
    }
}
