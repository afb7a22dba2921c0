/*
 * Exercises FmxUtilManager's northbound alarm and TCA queries on rows inserted in the test
 * database. Each getAll* call fills the given Vector with a first batch of the given size. It
 * returns null when that batch is short; otherwise it returns an iterator whose next_n appends
 * further batches and answers true until a batch comes back short or empty. destroy ends the
 * iterator. Each test restarts from an empty schema.
 */
package com.pelsalio.oms.fmx.util;

import static com.pelsalio.oms.fmx.util.FmxTestDb.insert;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import osmdb.common.DbConnection;
import osmdb.common.DbConnectionPool;

@Timeout(60)
class FmxUtilManagerTest
{
    private static final String ALARM = "handle, element_id, source_type, severity, probable_cause, alarm_state, native_prob_cause, native_ems_name";
    private static final String TCA = "handle, element_id, severity, tca_state, layer_rate, parameter_name, parameter_location, threshold_watermark, granularity, value";
    private final FmxUtilManager fmx = FmxUtilManager.getInstance();
    /**
     * Shared by the calls of one test; results accumulate in it across batches and calls unless it
     * is cleared.
     */
    private final Vector list = new Vector();

    @BeforeEach
    void setUp() throws Exception
    {
        FmxTestDb.initialise();
    }

    /**
     * Maps each result to its handle, in list order; any element that is not an NBAlarm is cast to
     * NBTca.
     */
    private static List<Long> ids(Vector items)
    {
        List<Long> ids = new ArrayList<Long>();
        for (Object o : items)
            ids.add(o instanceof NBAlarm ? ((NBAlarm) o).getAlarmId() : ((NBTca) o).getTcaId());
        return ids;
    }

    /** Alarms 1-5 raised on NEs 10 and 11; 6 cleared, 7 of severity 4, 8 of probable cause 51, 9 of the EMS. */
    private static void alarms() throws Exception
    {
        for (int h = 1; h <= 5; h++)
            insert("active_alarms", ALARM, h, h < 4 ? 10 : 11, 0, 2, 1, 2, "LOS", h == 1 ? "NE-10/port-1" : "?");
        insert("active_alarms", ALARM, 6, 10, 0, 2, 1, 1, "LOS", "?");
        insert("active_alarms", ALARM, 7, 11, 0, 4, 1, 2, "LOS", "?");
        insert("active_alarms", ALARM, 8, 11, 0, 2, 51, 2, "?", "?");
        insert("active_alarms", ALARM, 9, 0, 13, 1, 1, 2, "?", "?");
    }

    @Test
    void tpAlarmStateIsTheStoredHighestSeverityOrNine() throws Exception
    {
        // tp 5 has a stored highest severity of 2; tp 6 has no row, which gives 9.
        insert("tp_states", "tp_id, highest_severity", 5, 2);
        DbConnection conn = DbConnectionPool.getConnectionFromPool();
        assertEquals(2, fmx.getTPAlarmState(5, conn));
        assertEquals(9, fmx.getTPAlarmState(6, conn));
        DbConnectionPool.returnConnectionToPool(conn);
    }

    @Test
    void emsAndMEActiveAlarmsInBatchesWithTheirValues() throws Exception
    {
        alarms();
        insert("active_alarms", "handle, element_id, manager_id, source_id, severity, notified_sa, element_time, manager_time, source_name_one",
               10, 10, 1, 77, 3, 1, 1700000000L, 1700000100L, "rack1");
        insert("affected_tps", "alarm_handle, source_id, source_name_one, native_ems_name, connection_id", 10, 100, "tp-100", "TP100", 0);
        insert("affected_tps", "alarm_handle, source_id, source_name_one, native_ems_name, connection_id", 10, 101, "?", "TP101", 7);

        // Cause 51 (alarm 8) and severity 4 (alarm 7) are filtered out and cleared alarm 6 is not
        // returned, leaving seven. With batches of 2 the calls give 1-2, then 3-4 and 5-9, each
        // answering true, then the single alarm 10, a short batch, answering false.
        NBAlarmIterator it = fmx.getAllEMSAndMEActiveAlarms(new int[] {51}, new int[] {4}, (short) 2, list);
        assertEquals(List.of(1L, 2L), ids(list));
        assertTrue(it.next_n(list));
        assertTrue(it.next_n(list));
        assertFalse(it.next_n(list));
        it.destroy();
        assertEquals(List.of(1L, 2L, 3L, 4L, 5L, 9L, 10L), ids(list));

        NBAlarm a = (NBAlarm) list.lastElement();
        // The stored element and manager times are seconds and come back as Dates in milliseconds.
        assertEquals(new Date(1700000000000L), a.getNeTime());
        assertEquals(new Date(1700000100000L), a.getEmsTime());
        // getTotal counts all batches, not only the batch holding this alarm.
        assertEquals(7, a.getTotal());
        assertEquals("10", a.getNotifLabel());
        assertNull(a.getAddtionalText());
        assertEquals(10, a.getObjectName().getSourceNodeId());
        assertEquals(1, a.getObjectName().getManagerNodeId());
        assertEquals(77, a.getObjectName().getObjectId());
        assertEquals("rack1", a.getObjectName().getNamingAttributeThree());
        assertNull(a.getObjectName().getNamingAttributeFour());
        AffectedTP tp = (AffectedTP) a.getAffectedTpList().get(0);
        assertEquals(100, tp.getTpId());
        assertEquals("tp-100", tp.getNamingAttributeThree());
        assertEquals("TP100", tp.getNativeEmsName());
        // A stored "?" comes back as null, here on the second affected TP's naming attribute.
        assertNull(((AffectedTP) a.getAffectedTpList().get(1)).getNamingAttributeThree());
        assertEquals(1, a.getServiceAffecting());
        assertEquals(0, ((NBAlarm) list.get(0)).getAffectedTpList().size());
    }

    @Test
    void emsAndMEActiveAlarmsLeaveOutTheNesListed() throws Exception
    {
        alarms();
        // Null filter arrays filter nothing, so alarms 7 and 8 return; excluding NE 10 drops 1-3,
        // and the five left fit in one batch of 10, hence null.
        assertNull(fmx.getAllEMSAndMEActiveAlarms(null, null, new long[] {10}, (short) 10, list));
        assertEquals(List.of(4L, 5L, 7L, 8L, 9L), ids(list));

        Vector ne10 = new Vector();
        // Excluding NEs 11 and 0 leaves NE 10's alarms. The first batch of one is full, so an
        // iterator comes back, and next_n with an explicit count of 5 takes the remaining two, a
        // short batch, and answers false.
        NBAlarmIterator it = fmx.getAllEMSAndMEActiveAlarms(null, new int[] {4}, new long[] {11, 0}, (short) 1, ne10);
        assertFalse(it.next_n(5, ne10));
        it.destroy();
        assertEquals(List.of(1L, 2L, 3L), ids(ne10));
    }

    @Test
    void activeAlarmsOfOneNeAndOfTheEmsItself() throws Exception
    {
        alarms();
        // Only NE 11's raised alarms: cause 51 removes alarm 8, but no severity filter is given,
        // so alarm 7 stays.
        assertNull(fmx.getAllActiveAlarms(11, new int[] {51}, null, (short) 10, list));
        assertEquals(List.of(4L, 5L, 7L), ids(list));

        list.clear();
        // Returns only alarm 9, the one with element_id 0 and source_type 13.
        assertNull(fmx.getAllEMSSystemActiveAlarms(null, (short) 10, list));
        assertEquals(List.of(9L), ids(list));
    }

    @Test
    void tcasInBatchesWithTheirMappedProbableCause() throws Exception
    {
        // Only TCA 1 sets element_time; TCA 3 has tca_state 1 and TCA 4 has severity 4, the two
        // the first query should drop.
        insert("active_tcas", TCA + ", element_time", 1, 10, 3, 2, 1000, 3, 3, 2, 1, "12.5", 1700000000L);
        insert("active_tcas", TCA, 2, 11, 2, 2, 1000, 3, 3, 2, 1, "1");
        insert("active_tcas", TCA, 3, 11, 2, 1, 1000, 3, 3, 2, 1, "1");
        insert("active_tcas", TCA, 4, 11, 4, 2, 1000, 3, 3, 2, 1, "1");

        // Batches of one: TCA 1 first, then 2 in a full batch answering true, then an empty batch
        // answering false.
        NBTcaIterator it = fmx.getAllEMSAndMEActiveTcas(new int[] {4}, (short) 1, list);
        assertTrue(it.next_n(list));
        assertFalse(it.next_n(list));
        it.destroy();
        assertEquals(List.of(1L, 2L), ids(list));
        NBTca t = (NBTca) list.get(0);
        // The native probable cause and additional text are built by FMXTcaMap from the five
        // stored fields, and the value string "12.5" is read as a float.
        assertEquals("GENBBEHcTHR15", t.getNativeProbCause());
        assertEquals("GE Near End Background Block Errors High Threshold Crossing 15 min", t.getAddtionalText());
        assertEquals(12.5f, t.getTcaValue());
        assertEquals(new Date(1700000000000L), t.getNeTime());
        assertEquals(2, t.getTotal());
        assertEquals(10, t.getObjectName().getSourceNodeId());

        list.clear();
        assertNull(fmx.getAllEMSAndMEActiveTcas(null, new long[] {10}, (short) 10, list));
        assertNull(fmx.getAllActiveTcas(11, new int[] {4}, (short) 10, list));
        // The second call appends to the same list, so TCA 2 shows twice: once from the all-NE
        // query without NE 10, once from NE 11's own query.
        assertEquals(List.of(2L, 4L, 2L), ids(list));
    }

    @Test
    void raisedAlarmLookups() throws Exception
    {
        alarms();
        // One entry per raised LOS alarm, with duplicates kept: alarms 1-3 on NE 10, and 4, 5 and
        // 7 on NE 11; cleared alarm 6 is absent.
        assertEquals(List.of(10L, 10L, 10L, 11L, 11L, 11L), fmx.getNodesForRaisedAlarm("LOS"));
        assertEquals(0, fmx.getNodesForRaisedAlarm("AIS").size());
        assertTrue(fmx.isAlarmRaised(10, "NE-10/port-1", "LOS"));
        DbConnection conn = DbConnectionPool.getConnectionFromPool();
        // The match needs the NE id as well as the native EMS name and cause, so NE 11 gives false
        // for alarm 1's name.
        assertFalse(fmx.isAlarmRaised(conn, 11, "NE-10/port-1", "LOS"));
        assertTrue(fmx.isAlarmRaised(conn, 10, "NE-10/port-1", "LOS"));
        DbConnectionPool.returnConnectionToPool(conn);
    }

    @Test
    void serviceAffectingRuleUnlessTheNeValueIsUsed() throws Exception
    {
        String sa = "handle, source_type, connection_id, notified_sa";
        insert("active_alarms", sa, 1, 2, 0, 1);
        insert("active_alarms", sa, 2, 2, 5, 1);
        insert("active_alarms", sa, 3, 13, 0, 1);
        insert("active_alarms", sa, 4, 0, 0, 1);
        insert("affected_tps", "alarm_handle, source_id, connection_id", 4, 100, 0);
        insert("active_alarms", sa, 5, 0, 0, 1);

        fmx.getAllEMSAndMEActiveAlarms(null, null, (short) 10, list);
        // Traced by handle: 1 (source_type 2, connection 0) and 4 (connection 0 with an affected
        // TP) give 4. Handle 2 has connection 5, 3 has source_type 13, and 5 has neither an
        // affected TP nor source_type 2, so they keep 1. The correlated value follows the same
        // rule.
        short[] expected = {4, 1, 1, 4, 1};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((NBAlarm) list.get(i)).getServiceAffecting());
            assertEquals(expected[i], ((NBAlarm) list.get(i)).getCorrelatedServiceAffecting());
        }

        // With FM_USE_NE_SA_VALUE set to YES, handles 1 and 4 report their notified value 1
        // instead.
        insert("params", "name, value", "FM_USE_NE_SA_VALUE", "YES");
        list.clear();
        fmx.getAllEMSAndMEActiveAlarms(null, null, (short) 10, list);
        assertEquals(1, ((NBAlarm) list.get(0)).getServiceAffecting());
        assertEquals(1, ((NBAlarm) list.get(3)).getServiceAffecting());
    }

    @Test
    void batchesEndOnAShortOrEmptyBatchAndGiveTheConnectionBackOnce() throws Throwable
    {
        List<DbConnection> stale = new ArrayList<DbConnection>();
        // stale stays empty only if the pool never calls this listener during the test.
        DbConnectionPool.defaultInstance().register(stale::add);
        for (int h = 1; h <= 4; h++)
            insert("active_alarms", "handle", h);

        // Four rows in batches of 2: the first two batches are full, so the third fetch comes back
        // empty and next_n answers false.
        NBAlarmIterator it = fmx.getAllEMSAndMEActiveAlarms(null, null, (short) 2, list);
        assertTrue(it.next_n(list));
        assertFalse(it.next_n(list));
        it.destroy();
        assertEquals(List.of(1L, 2L, 3L, 4L), ids(list));
        // Five per batch: all four rows fit in a short first batch, so null comes back. Four per
        // batch: the batch is full, so an iterator comes back although nothing remains.
        assertNull(fmx.getAllEMSAndMEActiveAlarms(null, null, (short) 5, new Vector()));
        it = fmx.getAllEMSAndMEActiveAlarms(null, null, (short) 4, new Vector());
        it.destroy();

        // both pooled connections lent again: the iterator's later give-back must leave its new holder alone
        DbConnection a = DbConnectionPool.getConnectionFromPool();
        DbConnection b = DbConnectionPool.getConnectionFromPool();
        FmxTestDb.insert(a, "tp_states", "tp_id, highest_severity", 1, 1);
        FmxTestDb.insert(b, "tp_states", "tp_id, highest_severity", 2, 2);
        // Each of a and b holds an uncommitted insert while the spent iterator is destroyed and
        // finalized again; both then commit and read back their own rows.
        it.destroy();
        it.finalize();
        a.CommitTransaction();
        b.CommitTransaction();
        assertEquals(1, fmx.getTPAlarmState(1, a));
        assertEquals(2, fmx.getTPAlarmState(2, b));
        DbConnectionPool.returnConnectionToPool(a);
        DbConnectionPool.returnConnectionToPool(b);
        assertEquals(List.of(), stale);
    }
}
