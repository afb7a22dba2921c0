/*
 * Checks FmxCounts against rows inserted in the test PostgreSQL: per domain and per NE it groups
 * active alarms, TCAs, PSE events and RCF rows into count objects. Each count's toString gives six
 * numbers, which the traces below read as: rows in state 2, rows in state 1, the ack_status 3 rows
 * among each, then the largest index_time among the ack_status 3 rows of each state, or 0 when
 * there is none.
 */
package com.pelsalio.oms.fmx.util;

import static com.pelsalio.oms.fmx.util.FmxTestDb.insert;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import osmdb.common.DbConnection;
import osmdb.common.DbConnectionPool;

class FmxCountsTest
{
    private DbConnection conn;

    /**
     * Recreates the schema and empties the tables before each test, so only the rows a test
     * inserts are counted; this connection is the one passed to FmxCounts.
     */
    @BeforeEach
    void setUp() throws Exception
    {
        FmxTestDb.initialise();
        conn = DbConnectionPool.getConnectionFromPool();
    }

    @AfterEach
    void tearDown() throws Exception
    {
        DbConnectionPool.returnConnectionToPool(conn);
    }

    private static final String ALARM = "handle, domain_id, element_id, alarm_group, alarm_state, ack_status, severity, index_time";

    @Test
    void domainCountsSplitRaisedAndClearedFromUnacknowledged() throws Exception
    {
        // Domain 1: alarm_group 20 holds handles 1-3 in state 2 and 6-7 in state 1, and groups 28
        // and 0 hold one alarm each; domain 2 gets only PSE events.
        insert("active_alarms", ALARM, 1, 1, 10, 20, 2, 2, 2, 100);
        insert("active_alarms", ALARM, 2, 1, 10, 20, 2, 2, 2, 900);
        insert("active_alarms", ALARM, 3, 1, 10, 20, 2, 3, 2, 500);
        insert("active_alarms", ALARM, 4, 1, 10, 28, 2, 3, 1, 300);
        insert("active_alarms", ALARM, 5, 1, 10, 0, 2, 3, 3, 400);
        insert("active_alarms", ALARM, 6, 1, 10, 20, 1, 2, 2, 950);
        insert("active_alarms", ALARM, 7, 1, 10, 20, 1, 3, 2, 600);
        insert("active_tcas", "handle, domain_id, tca_state, ack_status, index_time", 1, 1, 2, 3, 700);
        insert("active_tcas", "handle, domain_id, tca_state, ack_status, index_time", 2, 1, 1, 2, 800);
        insert("pse_events", "handle, domain_id, layer_rate, ack_status, index_time", 1, 2, 20, 3, 50);
        insert("pse_events", "handle, domain_id, layer_rate, ack_status, index_time", 2, 2, 5, 3, 60);
        insert("pse_events", "handle, domain_id, layer_rate, ack_status, index_time", 3, 2, 5, 2, 90);

        HashMap map = FmxCounts.getInstance().getDomainCounts(conn);

        assertEquals(2, map.size());
        FmxCounts.DomainCounts d1 = (FmxCounts.DomainCounts) map.get(1);
        // Group 20 trace: three rows in state 2 and two in state 1; only handle 3 (time 500) and
        // handle 7 (time 600) have ack_status 3, so the times 900 and 950 are not used.
        assertEquals("3, 2, 1, 1, 500, 600", d1.getRerouteCount().toString());
        assertEquals("1, 0, 1, 0, 300, 0", d1.getDefragCount().toString());
        assertEquals("1, 0, 1, 0, 400, 0", d1.getOtherCount().toString());
        assertEquals("1, 1, 1, 0, 700, 0", d1.getTcaCount().toString());
        FmxCounts.DomainCounts d2 = (FmxCounts.DomainCounts) map.get(2);
        // PSE events have no state column, so every row counts in the first number; layer_rate 20
        // and 5 split them, and the total takes 60, the larger of the two ack_status 3 times.
        assertEquals("1, 0, 1, 0, 50, 0", d2.getPseWdmCount().toString());
        assertEquals("2, 0, 1, 0, 60, 0", d2.getPseSonetCount().toString());
        assertEquals("3, 0, 2, 0, 60, 0", d2.getPseCount().toString());
    }

    @Test
    void domainRcfCountsByTypeGroupAndAssociation() throws Exception
    {
        String rcf = "handle, domain_id, rcf_type, rcf_group, alarm_state, ack_status, associated";
        insert("rcf", rcf, 1, 4, 1, 2, 2, 3, true);
        insert("rcf", rcf, 2, 4, 1, 4, 2, 2, true);
        insert("rcf", rcf, 3, 4, 2, 0, 1, 3, true);
        insert("rcf", rcf, 4, 4, 0, 0, 2, 3, false);
        insert("rcf", rcf, 5, 4, 0, 0, 1, 2, false);

        FmxCounts.RcfCounts c = (FmxCounts.RcfCounts) FmxCounts.getInstance().getDomainRcfCounts(conn).get(4);

        // Handles 1 and 2 share rcf_type 1 but differ in rcf_group, and land in physical and
        // service; handle 3 (type 2) lands in equipment; both unassociated rows go to the
        // unassociated count whatever their type. With no time column, the last two numbers stay
        // 0.
        assertEquals("1, 0, 1, 0, 0, 0", c.getPhysicalCount().toString());
        assertEquals("1, 0, 0, 0, 0, 0", c.getServiceCount().toString());
        assertEquals("0, 1, 0, 1, 0, 0", c.getEquipmentCount().toString());
        assertEquals("1, 1, 1, 0, 0, 0", c.getUnAssocRcfCount().toString());
        assertEquals("0, 0, 0, 0, 0, 0", c.getInfrastructureCount().toString());
    }

    @Test
    void domainSeverityCountsAddCommsImpactingToTheSeverity() throws Exception
    {
        // Handle 1 has alarm_group 7, so it counts both as comms and in its severity 1 bucket;
        // critical then takes 200, the larger of the times 100 and 200.
        insert("active_alarms", ALARM, 1, 3, 10, 7, 2, 3, 1, 100);
        insert("active_alarms", ALARM, 2, 3, 10, 0, 2, 3, 1, 200);
        insert("active_alarms", ALARM, 3, 3, 10, 0, 2, 2, 2, 300);
        insert("active_alarms", ALARM, 4, 3, 10, 0, 1, 3, 8, 400);

        FmxCounts.SeverityCounts c = (FmxCounts.SeverityCounts) FmxCounts.getInstance().getDomainSeverityCounts(conn).get(3);

        assertEquals("1, 0, 1, 0, 100, 0", c.getCommsCount().toString());
        assertEquals("2, 0, 2, 0, 200, 0", c.getCriticalCount().toString());
        // Handle 3 has ack_status 2, so it adds to the count but gives no time.
        assertEquals("1, 0, 0, 0, 0, 0", c.getMajorCount().toString());
        assertEquals("0, 1, 0, 1, 0, 400", c.getIndeterminateCount().toString());
    }

    @Test
    void nodeSeverityCountsOnlyForTheNesAsked() throws Exception
    {
        insert("active_alarms", ALARM, 1, 3, 10, 7, 2, 3, 3, 100);
        insert("active_alarms", ALARM, 2, 3, 11, 0, 2, 2, 4, 200);
        insert("active_alarms", ALARM, 3, 3, 12, 0, 2, 3, 1, 300);

        // Only NEs 10 and 11 are asked for, so NE 12's alarm is absent from the map.
        HashMap map = FmxCounts.getInstance().getNodeSeverityCounts(conn, Arrays.asList(10L, 11L));

        assertEquals(2, map.size());
        FmxCounts.SeverityCounts ne10 = (FmxCounts.SeverityCounts) map.get(10);
        assertEquals(10, ne10.getId());
        assertEquals("1, 0, 1, 0, 100, 0", ne10.getMinorCount().toString());
        // At NE level, alarm_group 7 does not add to the comms count, unlike the domain totals.
        assertEquals("0, 0, 0, 0, 0, 0", ne10.getCommsCount().toString());
        assertEquals("1, 0, 0, 0, 0, 0", ((FmxCounts.SeverityCounts) map.get(11)).getWarningCount().toString());
    }
}
