/*
 * Stand-in for the osmdb database access library (not available here): reads the parameter
 * table (src/main/resources/sql/params.sql).
 */
package osmdb.params;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import osmdb.common.DbConnection;

public class DbJParams
{
    private final DbConnection _conn;

    DbJParams(DbConnection conn)
    {
        _conn = conn;
    }

    /** The value of a parameter, "" when there is none. */
    public String getParameter(String name) throws SQLException
    {
        List<DbJParamsTuple> rows = query("SELECT name, value FROM params WHERE name = ?", name);
        return rows.isEmpty() ? "" : rows.get(0).Value;
    }

    public List getAll() throws SQLException
    {
        return query("SELECT name, value FROM params ORDER BY name", null);
    }

    public List getUserConfigurableParameters() throws SQLException
    {
        return query("SELECT name, value FROM params WHERE user_configurable ORDER BY name", null);
    }

    private List<DbJParamsTuple> query(String sql, String name) throws SQLException
    {
        List<DbJParamsTuple> rows = new ArrayList<DbJParamsTuple>();
        try (PreparedStatement ps = _conn.getConnection().prepareStatement(sql)) {
            if (name != null)
                ps.setString(1, name);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next())
                    rows.add(new DbJParamsTuple(rs.getString(1), rs.getString(2)));
            }
        }
        return rows;
    }
}
