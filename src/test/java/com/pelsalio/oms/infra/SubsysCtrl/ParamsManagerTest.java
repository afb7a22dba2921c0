package com.pelsalio.oms.infra.SubsysCtrl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import osmdb.common.DbConnection;
import osmdb.common.DbConnectionPool;

class ParamsManagerTest
{
    @Test
    void readsStoredParameterAndEmptyForMissingOne() throws Exception
    {
        DbConnectionPool.Initialise(1, 2, System.getProperty("db.host"), System.getProperty("db.user"),
                                    System.getProperty("db.password"), System.getProperty("db.instance"),
                                    "test_", Integer.getInteger("db.port"));
        DbConnection conn = DbConnectionPool.getConnectionFromPool();
        try (Statement st = conn.getConnection().createStatement()) {
            st.execute(new String(Files.readAllBytes(Paths.get("src/main/resources/sql/params.sql"))));
            st.execute("DELETE FROM params WHERE name = 'test.param'");
            st.execute("INSERT INTO params (name, value) VALUES ('test.param', 'forty-two')");
        }
        conn.CommitTransaction();
        DbConnectionPool.returnConnectionToPool(conn);

        assertEquals("forty-two", ParamsManager.getInstance().getParamValue("test.param"));
        assertEquals("", ParamsManager.getInstance().getParamValue("test.no.such.param"));
    }
}
