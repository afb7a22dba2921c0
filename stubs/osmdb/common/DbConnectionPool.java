/*
 * Stand-in for the osmdb database access library (not available here): a pool of JDBC
 * connections to PostgreSQL. The default pool exists from class load and is configured by
 * Initialise; further pools are made by create. getConnection waits while max connections are
 * in use.
 */
package osmdb.common;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class DbConnectionPool
{
    static Logger mLogger = Logger.getLogger(DbConnectionPool.class);
    private static final List<DbConnectionPool> _pools = new ArrayList<DbConnectionPool>();
    private static final DbConnectionPool _default = new DbConnectionPool("default", 0);

    private DbConnectionInfo _info;
    private int _max;
    private final String _name;
    private int _count = 0;
    private final LinkedList<DbConnection> _free = new LinkedList<DbConnection>();
    private final List<DbConnection> _inUse = new ArrayList<DbConnection>();
    private final List<DbStaleConnectionCallback> _callbacks = new ArrayList<DbStaleConnectionCallback>();

    private DbConnectionPool(String name, int max)
    {
        _max = max;
        _name = name;
        synchronized (_pools) {
            _pools.add(this);
        }
    }

    public static DbConnectionPool defaultInstance()
    {
        return _default;
    }

    public static void Initialise(int min, int max, String host, String user, String password,
                                  String instance, String namePrefix, int port) throws SQLException
    {
        setMaxNumberOfConnections(max);
        _default.configure(new DbConnectionInfo(user, password, null, null, host, port, instance),
                           Math.min(min, max));
    }

    public static DbConnectionPool create(DbConnectionInfo info, int initial, int max, String name)
        throws SQLException
    {
        DbConnectionPool pool = new DbConnectionPool(name, max);
        pool.configure(info, initial);
        return pool;
    }

    private void configure(DbConnectionInfo info, int initial) throws SQLException
    {
        synchronized (this) {
            _info = info;
        }
        List<DbConnection> opened = new ArrayList<DbConnection>();
        for (int i = 0; i < initial; i++)
            opened.add(getConnection());
        for (DbConnection c : opened)
            returnConnection(c);
    }

    public static DbConnection getConnectionFromPool() throws SQLException
    {
        return _default.getConnection();
    }

    public static void returnConnectionToPool(DbConnection conn) throws SQLException
    {
        synchronized (_pools) {
            for (DbConnectionPool pool : _pools)
                if (pool.owns(conn)) {
                    pool.returnConnection(conn);
                    return;
                }
        }
    }

    public synchronized DbConnection getConnection() throws SQLException
    {
        if (_info == null)
            throw new SQLException("DbConnectionPool " + _name + " is not initialised");
        while (_free.isEmpty() && _count >= _max) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new SQLException("Interrupted waiting for a connection of " + _name);
            }
        }
        DbConnection conn;
        if (_free.isEmpty()) {
            conn = new DbConnection(DriverManager.getConnection(_info.jdbcUrl(), _info._user, _info._password),
                                    this, _name + "_" + _count);
            _count++;
        } else {
            // a new DbConnection each lend: the holder before can not give it back again, and its use
            // of it tells the stale-connection callbacks
            DbConnection free = _free.removeFirst();
            conn = new DbConnection(free.jdbc(), this, free.getName());
        }
        conn._inPool = false;
        conn._user = Thread.currentThread().getName();
        _inUse.add(conn);
        return conn;
    }

    /** A connection given back a second time is left as it is. */
    public synchronized void returnConnection(DbConnection conn) throws SQLException
    {
        if (conn._inPool)
            return;
        conn._inPool = true;
        conn._user = null;
        _inUse.remove(conn);
        try {
            conn.jdbc().rollback();
        } finally {
            if (_count > _max) {
                _count--;
                conn.jdbc().close();
            } else {
                _free.add(conn);
            }
            notifyAll();
        }
    }

    private synchronized boolean owns(DbConnection conn)
    {
        return _inUse.contains(conn) || _free.contains(conn);
    }

    public synchronized void register(DbStaleConnectionCallback callback)
    {
        if (callback != null && !_callbacks.contains(callback))
            _callbacks.add(callback);
    }

    void notifyStaleConnection(DbConnection conn)
    {
        mLogger.error("DbConnection " + conn.getName() + " used after it was returned to " + _name,
                      new Exception("stale connection"));
        List<DbStaleConnectionCallback> callbacks;
        synchronized (this) {
            callbacks = new ArrayList<DbStaleConnectionCallback>(_callbacks);
        }
        for (DbStaleConnectionCallback cb : callbacks)
            cb.notifyStaleConnection(conn);
    }

    public static void setMaxNumberOfConnections(int max)
    {
        synchronized (_default) {
            _default._max = max;
            _default.notifyAll();
        }
    }

    public synchronized void shutdown()
    {
        for (DbConnection conn : _free) {
            try {
                conn.jdbc().close();
            } catch (SQLException e) {
                mLogger.warn(e, e);
            }
        }
        _count -= _free.size();
        _free.clear();
    }

    public static void doShutdown()
    {
        synchronized (_pools) {
            for (DbConnectionPool pool : _pools)
                pool.shutdown();
        }
    }

    public static void dumpMonitorConnectionLookup()
    {
        synchronized (_pools) {
            for (DbConnectionPool pool : _pools) {
                synchronized (pool) {
                    mLogger.info("DbConnectionPool " + pool._name + ": " + pool._count + " open, max "
                                 + pool._max + ", in use " + pool._inUse);
                }
            }
        }
    }
}
