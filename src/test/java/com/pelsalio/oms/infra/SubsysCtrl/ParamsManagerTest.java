/*
 * Checks ParamsManager against a real params table. The pool is started from the db.* properties,
 * the schema script is run, and the test rows are replaced and committed. Reads then go through
 * the getParamValue that takes a connection, the one that uses the pool, and the two map getters,
 * which split rows by their user_configurable flag.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Statement;
import java.util.Map;

import org.junit.jupiter.api.Test;

import osmdb.common.DbConnection;
import osmdb.common.DbConnectionPool;

class ParamsManagerTest
{
    @Test
    void readsStoredParametersAndEmptyForMissingOne() throws Exception
    {
        DbConnectionPool.Initialise(1, 2, System.getProperty("db.host"), System.getProperty("db.user"),
                                    System.getProperty("db.password"), System.getProperty("db.instance"),
                                    "test_", Integer.getInteger("db.port"));
        DbConnection conn = DbConnectionPool.getConnectionFromPool();
        try (Statement st = conn.getConnection().createStatement()) {
            st.execute(new String(Files.readAllBytes(Paths.get("src/main/resources/sql/params.sql"))));
            // Deleting every test.param row first lets the INSERT run again on a database left by
            // an earlier run without leaving duplicate rows.
            st.execute("DELETE FROM params WHERE name LIKE 'test.param%'");
            st.execute("INSERT INTO params (name, value, user_configurable) VALUES ('test.param', 'forty-two', FALSE),"
                       + " ('test.param.conf', 'seven', TRUE), ('test.param.empty', '', TRUE)");
        }
        // The rows must be committed before the pool-using reads, which may take a different
        // connection from the pool.
        conn.CommitTransaction();

        ParamsManager pm = ParamsManager.getInstance();
        assertEquals("seven", pm.getParamValue(conn, "test.param.conf"));
        DbConnectionPool.returnConnectionToPool(conn);
        assertEquals("forty-two", pm.getParamValue("test.param"));
        // A missing name gives an empty string, not null, and isAvailable treats a row with an
        // empty value the same as no row.
        assertEquals("", pm.getParamValue("test.no.such.param"));
        assertTrue(pm.isAvailable("test.param"));
        assertFalse(pm.isAvailable("test.param.empty"));
        assertFalse(pm.isAvailable("test.no.such.param"));

        Map all = pm.getAllParams();
        Map configurable = pm.getAllConfigurableParams();
        assertEquals("forty-two", all.get("test.param"));
        assertEquals("seven", all.get("test.param.conf"));
        assertEquals("seven", configurable.get("test.param.conf"));
        assertFalse(configurable.containsKey("test.param"));
    }
}
