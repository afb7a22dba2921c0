/*
 * Tests ThreadPool with jobs whose running can be held by latches. CountingJob waits on the shared
 * gate and records its thread's name, while HeldJob waits on its own hold latch. Pool settings
 * come from system properties set once before all tests: initial and maximum threads for "tp" and
 * a short maintenance period and delay. The tests check that jobs run on the pool's threads and
 * join waits for them, and that stopping refuses new jobs and ends the threads. They also check
 * growth to the maximum under load and shrinking when idle, with events per thread. A last test
 * checks that a job enqueued while another thread waits in join still runs. await is also used by
 * the package's other tests.
 */
package com.pelsalio.oms.infra.thread_pool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLTPThreadEvent;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.types.WorkThreadActionType;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ThreadPoolTest
{
    @TempDir
    static Path dir;

    /**
     * Names from every CountingJob run are added here and never removed.
     */
    static final Set<String> workers = ConcurrentHashMap.newKeySet();
    /**
     * A latch with count 0 is already open, so CountingJob runs straight through until a test
     * installs a gate that must be counted down.
     */
    static CountDownLatch gate = new CountDownLatch(0);

    static class CountingJob extends BaseJob
    {
        CountingJob(String name) { super(name); }
        public void execute() throws Exception
        {
            // gate is read when the job runs, so each job waits on whichever latch the test
            // installed last.
            gate.await();
            Thread.sleep(5);
            workers.add(Thread.currentThread().getName());
        }
    }

    @BeforeAll
    static void settings()
    {
        System.setProperty("test.queue.dir", dir.toString());
        System.setProperty("thread_pool.xmlfilename", FileQueueTest.CONF);
        System.setProperty("thread_pool.tp.initial_threads", "2");
        System.setProperty("thread_pool.tp.max_threads", "4");
        System.setProperty("thread_pool.maintenance_period", "100");
        System.setProperty("thread_pool.maintenance_delay", "100");
    }

    static class HeldJob extends BaseJob
    {
        final CountDownLatch hold = new CountDownLatch(1);
        HeldJob(String name) { super(name); }
        public void execute() throws Exception { hold.await(); }
    }

    static void await(BooleanSupplier condition) throws InterruptedException
    {
        // Up to 100 tries 100 ms apart, about 10 s, after which the condition is checked once more
        // and must hold.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }

    static boolean threadsOf(String pool)
    {
        // Pool threads are named with the pool name followed by "::", as in "tp::T...".
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith(pool + "::"));
    }

    @Test
    void runsTwentyJobsJoinsAndStops() throws Exception
    {
        ThreadPool tp = new ThreadPool("tp");
        // The pool is built from its name alone, so 2 comes from thread_pool.tp.initial_threads.
        assertEquals(2, tp.getInitPoolSize());
        List<CountingJob> jobs = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            jobs.add(new CountingJob("job" + i));
            tp.enqueue(jobs.get(i));
        }
        tp.join();
        // After join returns, every job must have finished successfully.
        assertTrue(jobs.stream().allMatch(j -> j.getState() == Job.FinishedSuccessfully));
        assertTrue(workers.stream().allMatch(n -> n.startsWith("tp::T")));
        assertTrue(Arrays.asList(ThreadPool.getThreadPoolNames()).contains("tp"));
        // Setting a listener on a pool name that does not exist returns false.
        assertFalse(ThreadPool.setEventTPListener("nosuch", null));

        ThreadPool platform = ThreadPool.createPlatformThreadPool(1, 1, "platform");
        // Once a platform pool exists, a second call with other sizes and another name returns
        // that same instance.
        assertSame(platform, ThreadPool.createPlatformThreadPool(2, 2, "other"));
        assertSame(platform, ThreadPool.getPlatformThreadPool());

        tp.stopThreadPool();
        // After the stop, enqueue throws ThreadPoolClosed and the pool's name is gone from the
        // list.
        assertThrows(ThreadPoolClosed.class, () -> tp.enqueue(new CountingJob("late")));
        assertFalse(Arrays.asList(ThreadPool.getThreadPoolNames()).contains("tp"));
        await(() -> !threadsOf("tp"));
    }

    @Test
    void growsUnderLoadShrinksWhenIdleAndReportsEveryThread() throws Exception
    {
        ThreadPool tp = new ThreadPool(1, 3, "grow");
        List<XMLTPThreadEvent> events = new CopyOnWriteArrayList<>();
        assertTrue(ThreadPool.setEventWTListener("grow", new OMSTPThreadEventListener() {
            public boolean workThreadCreated(XMLTPThreadEvent event) { return events.add(event); }
            public boolean workThreadTerminated(XMLTPThreadEvent event) { return events.add(event); }
            public boolean startWork(XMLTPThreadEvent event) { return events.add(event); }
            public boolean endWork(XMLTPThreadEvent event) { return events.add(event); }
        }));
        // A closed gate holds all three jobs at once, so with 1 initial thread the pool has to
        // grow to its maximum of 3.
        gate = new CountDownLatch(1);
        long before = System.currentTimeMillis();
        for (int i = 0; i < 3; i++)
            tp.enqueue(new CountingJob("held" + i));
        await(() -> tp.getPoolSize() == 3);
        await(() -> begun(events).size() == 3);
        // each thread, also those made after the listener was set, reports the start of its job
        assertEquals(3, begun(events).stream().map(XMLTPThreadEvent::getName).distinct().count());
        // Every start event's last-activity time is no earlier than the moment just before the
        // jobs were enqueued.
        assertTrue(begun(events).stream().allMatch(e -> e.getLastActivityTime() >= before));

        gate.countDown();
        tp.join();
        // With the gate open and the work done, idle maintenance, on the short period set before
        // all tests, must shrink the pool back to 1.
        await(() -> tp.getPoolSize() == 1);
        tp.stopThreadPool();
    }

    @Test
    void jobEnqueuedWhileAJoinerWaitsIsTakenByTheIdleThread() throws Exception
    {
        ThreadPool tp = new ThreadPool(2, 2, "joined");
        HeldJob a = new HeldJob("a"), b = new HeldJob("b"), c = new HeldJob("c");
        // Both threads must be waiting for work before a and b are enqueued, so each job takes one
        // thread.
        await(() -> tp.getAvailableSize() == 2);
        tp.enqueue(a);
        tp.enqueue(b);
        // Both threads are now held inside a and b.
        await(() -> tp.getIdleThreads() == 0);
        Thread joiner = new Thread(tp::join);
        joiner.start();
        // The joiner blocks in join because a and b are unfinished.
        await(() -> joiner.getState() == Thread.State.WAITING);
        // b's thread goes back to waiting for jobs after the joiner began to wait
        b.hold.countDown();
        // One thread is free again once b ends.
        await(() -> tp.getAvailableSize() == 1);
        // c's latch is opened before it is enqueued, so c finishes as soon as a thread takes it.
        c.hold.countDown();
        tp.enqueue(c);
        try {
            await(() -> c.isDone());
        } finally {
            // a is released in finally, so the pool can drain and the joiner can return even if
            // the wait for c failed.
            a.hold.countDown();
        }
        joiner.join(5000);
        tp.stopThreadPool();
    }

    static List<XMLTPThreadEvent> begun(List<XMLTPThreadEvent> events)
    {
        // Only ACTIONBEGINWORK events mark the start of a job.
        return events.stream().filter(e -> WorkThreadActionType.ACTIONBEGINWORK.equals(e.getAction()))
            .collect(Collectors.toList());
    }
}
