/*
 * Prepares the shared test database for the fmx tests. initialise starts the default connection
 * pool from the db.* system properties, runs the shipped SQL scripts and empties the tables the
 * tests fill; insert adds rows with bound values.
 */
package com.pelsalio.oms.fmx.util;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.sql.Statement;

import osmdb.common.DbConnection;
import osmdb.common.DbConnectionPool;

/** The default pool on the PostgreSQL of the db.* settings, the shipped schema, and rows to read. */
final class FmxTestDb
{
    static void initialise() throws Exception
    {
        DbConnectionPool.Initialise(1, 2, System.getProperty("db.host"), System.getProperty("db.user"),
                                    System.getProperty("db.password"), System.getProperty("db.instance"),
                                    "test_", Integer.getInteger("db.port"));
        DbConnection conn = DbConnectionPool.getConnectionFromPool();
        try (Statement st = conn.getConnection().createStatement()) {
            // Each script is sent whole as one statement, params.sql before fmx.sql.
            for (String file : new String[] {"params.sql", "fmx.sql"})
                st.execute(new String(Files.readAllBytes(Paths.get("src/main/resources/sql/" + file))));
            for (String table : new String[] {"active_alarms", "affected_tps", "active_tcas", "tp_states", "pse_events", "rcf"})
                st.execute("DELETE FROM " + table);
            // Leaves FM_USE_NE_SA_VALUE unset unless a test inserts it.
            st.execute("DELETE FROM params WHERE name = 'FM_USE_NE_SA_VALUE'");
        }
        // Committed so that the schema and the emptied tables are seen through the other pooled
        // connections the tests use.
        conn.CommitTransaction();
        DbConnectionPool.returnConnectionToPool(conn);
    }

    /** One row, committed; columns is a comma list and values are bound in its order. */
    static void insert(String table, String columns, Object... values) throws Exception
    {
        DbConnection conn = DbConnectionPool.getConnectionFromPool();
        try {
            insert(conn, table, columns, values);
            conn.CommitTransaction();
        } finally {
            DbConnectionPool.returnConnectionToPool(conn);
        }
    }

    /**
     * Does not commit: the caller owns the transaction, as the three-argument insert commits after
     * it. The placeholder list is one "?" plus ", ?" for each further value, so three values give
     * "(?, ?, ?)"; with no values, repeat(-1) throws IllegalArgumentException.
     */
    static void insert(DbConnection conn, String table, String columns, Object... values) throws Exception
    {
        try (PreparedStatement ps = conn.getConnection().prepareStatement(
                 "INSERT INTO " + table + " (" + columns + ") VALUES (?" + ", ?".repeat(values.length - 1) + ")")) {
            for (int i = 0; i < values.length; i++)
                ps.setObject(i + 1, values[i]);
            ps.executeUpdate();
        }
    }
}
