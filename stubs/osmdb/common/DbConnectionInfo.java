/*
 * Stand-in for the osmdb database access library (not available here): where a pool connects.
 */
package osmdb.common;

public class DbConnectionInfo
{
    String _user;
    String _password;
    String _driver;
    String _url;
    String _server;
    int _port;
    String _instance;

    public DbConnectionInfo(String user, String password, String driver, String url,
                            String server, int port, String instance)
    {
        _user = user;
        _password = password;
        _driver = driver;
        _url = url;
        _server = server;
        _port = port;
        _instance = instance;
    }

    /** The given url when it is a JDBC one, else jdbc:postgresql://server:port/instance. */
    String jdbcUrl()
    {
        if (_url != null && _url.startsWith("jdbc:"))
            return _url;
        return "jdbc:postgresql://" + _server + ":" + _port + "/" + _instance;
    }
}
