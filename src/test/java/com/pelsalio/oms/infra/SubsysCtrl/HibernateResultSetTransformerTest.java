/*
 * Runs a native PostgreSQL query through Hibernate, against the database named by the db.* system
 * properties, and checks that HibernateResultSetTransformer turns each row into a Row bean. The
 * query's column aliases are upper case while the bean fields are camel case, so passing here
 * shows aliases matched to fields without regard to case.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.junit.jupiter.api.Test;

class HibernateResultSetTransformerTest
{
    public static class Row
    {
        public int id;
        public String userName;
    }

    @Test
    void nativeQueryRowsBecomeBeansByUpperCaseAlias()
    {
        Configuration cfg = new Configuration()
            .setProperty("hibernate.connection.url", "jdbc:postgresql://" + System.getProperty("db.host") + ":"
                         + System.getProperty("db.port") + "/" + System.getProperty("db.instance"))
            .setProperty("hibernate.connection.username", System.getProperty("db.user"))
            .setProperty("hibernate.connection.password", System.getProperty("db.password", ""));
        try (SessionFactory sf = cfg.buildSessionFactory(); Session session = sf.openSession()) {
            // generate_series(1, 2) yields two rows ordered by n, so the second row must carry ID
            // 2 and USERNAME "user2".
            List<Object> rows = session.createNativeQuery("SELECT n AS \"ID\", 'user' || n AS \"USERNAME\""
                                                         + " FROM generate_series(1, 2) AS n ORDER BY n", Object[].class)
                .setTupleTransformer(new HibernateResultSetTransformer(Row.class))
                .getResultList();
            assertEquals(2, rows.size());
            Row second = (Row) rows.get(1);
            assertEquals(2, second.id);
            assertEquals("user2", second.userName);
        }
    }
}
