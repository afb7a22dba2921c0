/*
 * Tests WorkController and the WorkThreadMgr and WorkThread beneath it. Items added with addItem
 * reach process through a FileQueue whose key process reads. process pops one item per call and
 * counts how many calls for the same key run at once, recording any overlap. It blocks items
 * valued "hold" on a shared gate. The first test checks that keys are worked apart, that suspend
 * stops a key and resume restarts it in order, and that terminate ends the threads. The other two
 * check edge cases in a worker thread's life.
 */
package com.pelsalio.oms.infra.thread_pool;

import static com.pelsalio.oms.infra.thread_pool.ThreadPoolTest.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorkControllerTest
{
    @TempDir
    static Path dir;

    /**
     * Each finished item is logged as "key:value", plus an "overlap key" entry if two calls for
     * one key ever ran together.
     */
    static final List<String> worked = new CopyOnWriteArrayList<>();
    static final Map<String, AtomicInteger> active = new ConcurrentHashMap<>();
    /**
     * Opened once; items valued "hold" wait here until the test counts it down.
     */
    static final CountDownLatch gate = new CountDownLatch(1);

    /** Works one item a call; items named "hold" wait for the gate. */
    static boolean process(FileQueue q)
    {
        FQItem item = q.pop();
        AtomicInteger now = active.computeIfAbsent(q.getKey(), k -> new AtomicInteger());
        // A count above 1 means another call for the same key is already running.
        if (now.incrementAndGet() > 1)
            worked.add("overlap " + q.getKey());
        try {
            if (((Item) item).value.equals("hold"))
                gate.await();
            Thread.sleep(10);
        } catch (InterruptedException e) {
        }
        // Decremented before logging, so the count covers only the time an item is being worked.
        now.decrementAndGet();
        worked.add(q.getKey() + ":" + ((Item) item).value);
        return true;
    }

    static class Item extends BaseFQItem
    {
        final String value;
        Item(String key, String value) { super(key); this.value = value; }
    }

    @BeforeAll
    static void settings()
    {
        System.setProperty("test.queue.dir", dir.toString());
        System.setProperty("work_controller.maintenance_period", "100");
        System.setProperty("work_controller.maintenance_delay", "100");
    }

    static boolean threadNamed(String prefix)
    {
        // Only live threads count, so ended threads that keep their names are ignored.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.isAlive() && t.getName().startsWith(prefix));
    }

    @Test
    void worksKeysApartHonoursSuspendAndTerminates() throws Exception
    {
        WorkController wc = WorkControllerFactory.createWorkController(2, 3, "wc", FileQueueTest.CONF);
        // The factory registers the controller under its name, so lookup returns the same object.
        assertSame(wc, WorkControllerFactory.getWorkController("wc"));
        wc.setDefaultWorkProcessor(WorkControllerTest::process);
        wc.addItem(new Item("A", "hold"));
        wc.addItem(new Item("A", "1"));
        wc.addItem(new Item("B", "1"));
        // B is worked while A's first item is held
        await(() -> worked.contains("B:1"));
        // A's first item is still held on the gate, so A:1 waits behind it.
        assertFalse(worked.contains("A:hold"));

        // Suspending A while A:hold runs lets that item finish but must keep A:1 from starting.
        wc.suspendProcessing("A");
        gate.countDown();
        await(() -> worked.contains("A:hold"));
        wc.addItem(new Item("B", "2"));
        await(() -> worked.contains("B:2"));
        // The pause leaves time in which A:1 would have been worked had the suspend not held it.
        Thread.sleep(300);
        assertFalse(worked.contains("A:1"));

        wc.resumeProcessing("A");
        for (int i = 2; i < 6; i++)
            wc.addItem(new Item("A", "" + i));
        await(() -> worked.contains("A:5"));
        // Within key A, items are worked in the order they were added.
        assertTrue(worked.indexOf("A:1") < worked.indexOf("A:2") && worked.indexOf("A:4") < worked.indexOf("A:5"));
        assertFalse(worked.stream().anyMatch(w -> w.startsWith("overlap")));
        wc.dump();

        wc.terminate();
        // Waits for the controller's main thread and pool threads to end, then checks 500 ms later
        // that no pool thread has come back.
        await(() -> !threadNamed("WC-wc-MainThread") && !threadNamed("wc::T"));
        Thread.sleep(500);
        assertFalse(threadNamed("wc::T"));
    }

    @Test
    void threadDeflatedBeforeItWorkedIsNotHandedOut() throws Exception
    {
        WorkThreadMgr mgr = new WorkThreadMgr(1, 1, "mgr");
        // The manager's only thread, taken before it has done any work.
        WorkThread first = (WorkThread) mgr.toArray()[0];
        await(() -> first.getState() == Thread.State.WAITING);
        // deflate must succeed on this waiting, unused thread and end it.
        assertTrue(mgr.deflate());
        first.join(5000);
        assertFalse(first.isAlive());
        // After the thread has ended, maintenance runs, and getThread must then hand out a live
        // thread, not the dead one.
        mgr.handleThreadMaintenance();
        assertTrue(mgr.getThread().isAlive());
    }

    @Test
    void threadWokenWithoutANewRequestDoesNotRedoTheLast() throws Exception
    {
        WorkThreadMgr mgr = new WorkThreadMgr(1, 1, "redo");
        AtomicInteger done = new AtomicInteger();
        WorkThread wt = mgr.getThread();
        // done counts how many times the request completes, and the processor only returns true.
        wt.work(new WorkRequest(null, new FileQueue("redo", 10, dir.toString()), q -> true) {
            public void done(boolean status) { done.incrementAndGet(); }
        });
        await(() -> done.get() == 1);
        // The interrupt wakes the thread without a new request; done must still be 1 after 300 ms,
        // so the last request did not run again.
        wt.interrupt();
        Thread.sleep(300);
        assertEquals(1, done.get());
        mgr.terminate();
    }
}
