/*
 * Stand-in for the osmdb database access library (not available here): told when a connection
 * is used after it went back to its pool.
 */
package osmdb.common;

public interface DbStaleConnectionCallback
{
    public void notifyStaleConnection(DbConnection conn);
}
