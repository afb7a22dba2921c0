/*
 * Stand-in for the osmdb database access library (not available here): parameter access over a
 * connection.
 */
package osmdb.params;

import java.sql.SQLException;

import osmdb.common.DbConnection;

public class DbParamsFactory
{
    public static DbJParams getDbJParams(DbConnection conn) throws SQLException
    {
        return new DbJParams(conn);
    }
}
