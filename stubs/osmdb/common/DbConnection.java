/*
 * Stand-in for the osmdb database access library (not available here): a pooled JDBC
 * connection with autocommit off. Using it after it went back to its pool tells the pool's
 * stale-connection callbacks.
 */
package osmdb.common;

import java.sql.Connection;
import java.sql.SQLException;

public class DbConnection
{
    private final Connection _conn;
    private final DbConnectionPool _pool;
    private final String _name;
    boolean _inPool = true;
    String _user = null;

    DbConnection(Connection conn, DbConnectionPool pool, String name) throws SQLException
    {
        _conn = conn;
        _pool = pool;
        _name = name;
        _conn.setAutoCommit(false);
    }

    /** The JDBC connection itself, for statements. */
    public Connection getConnection()
    {
        checkInUse();
        return _conn;
    }

    public void CommitTransaction() throws SQLException
    {
        checkInUse();
        _conn.commit();
    }

    public void RollbackTransaction() throws SQLException
    {
        checkInUse();
        _conn.rollback();
    }

    public String getName()
    {
        return _name;
    }

    private void checkInUse()
    {
        if (_inPool)
            _pool.notifyStaleConnection(this);
    }

    Connection jdbc()
    {
        return _conn;
    }

    public String toString()
    {
        return _name + (_user == null ? "" : " used by " + _user);
    }
}
