/*
 * Signals a database that cannot be read or is corrupt; the Throwable constructor keeps only the
 * cause's message, with a prefix added.
 */
package npw.mobiledb;

public class MobileDbException extends Exception
{
    public MobileDbException()
    {
    }

    public MobileDbException(String msg)
    {
        super(msg);
    }

    public MobileDbException(Throwable t)
    {
        super("MobileDBException: " + t.getMessage());
    }
}
