/*
 * Stand-in for the osmdb database access library (not available here).
 */
package osmdb.common;

public class NoDbConnectionPoolException extends Exception
{
    public NoDbConnectionPoolException(String reason)
    {
        super(reason);
    }
}
