package com.pelsalio.oms.example.xmlcomponent;

import com.pelsalio.oms.infra.SubsysCtrl.BaseComponentControl;
import com.pelsalio.oms.infra.SubsysCtrl.SimpleSubsystem;
import com.pelsalio.oms.infra.SubsysCtrl.SubsystemStateType;
import com.pelsalio.oms.infra.thread_pool.BaseJob;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

import org.apache.log4j.Logger;

import osmdb.common.DbConnection;
import osmdb.common.DbConnectionPool;

/**
 * Example component built from src/test/resources/example/XmlComponent.xml: at onDbStart it asks
 * its own pool and the subsystem's default pool which database they reach and logs its catalog
 * message. With xmlexample.staleConnection=true a job on its thread pool uses a connection it gave
 * back once the subsystem is running.
 */
public class XmlComponent extends BaseComponentControl
{
    static Logger mLogger = Logger.getLogger(XmlComponent.class);
    public volatile String databases;

    public XmlComponent()
    {
        super("xmlexample");
    }

    public Boolean onDbStart() throws Exception
    {
        databases = currentDatabase(getConnectionFromPool("example")) + "," + currentDatabase(getConnectionFromPool());
        mLogger.info(getMessage("DB_READY", Arrays.asList(name(), databases)));
        if (Boolean.getBoolean("xmlexample.staleConnection"))
            enqueue(new BaseJob() {
                public void execute() throws Exception
                {
                    while (SimpleSubsystem.getSimpleSubsystem().state() != SubsystemStateType.Running)
                        Thread.sleep(100);
                    DbConnection conn = getConnectionFromPool("example");
                    DbConnectionPool.returnConnectionToPool(conn);
                    conn.getConnection();
                }
            }, "work");
        return Boolean.TRUE;
    }

    private static String currentDatabase(DbConnection conn) throws SQLException
    {
        try (Statement st = conn.getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT current_database()")) {
            rs.next();
            return rs.getString(1);
        } finally {
            DbConnectionPool.returnConnectionToPool(conn);
        }
    }
}
