/*
 * Tests FileQueue, both as built by FQManager from the XML configuration in CONF and as built
 * directly. test.queue.dir points the queue files at a fresh temporary directory. The tests check
 * that items beyond the in-memory size spill to files and pop back in push order. They check that
 * size, location and retry handling follow the key's configured prefix, and that poll and take
 * honour timeouts and interrupts.
 */
package com.pelsalio.oms.infra.thread_pool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileQueueTest
{
    /**
     * Shared with the other thread_pool tests, which load the same queue configuration.
     */
    static final String CONF = "src/test/resources/com/pelsalio/oms/infra/thread_pool/queues.xml";

    @TempDir
    Path dir;

    @Test
    void spillsPastItsSizeAndComesBackInOrder() throws Exception
    {
        System.setProperty("test.queue.dir", dir.toString());
        FileQueue fq = new FQManager("fqm", CONF).getFileQueueFor("spill-1");
        // The name is the temporary directory, the subdirectory configured for this key's prefix,
        // and the key twice.
        assertEquals(dir + "/spilled/spill-1/spill-1", fq.fqName());
        for (int i = 0; i < 7; i++)
            fq.push(new BaseFQItem("item" + i));
        // After 7 pushes the queue reports two files, and the spill directory holds two entries.
        assertEquals(2, fq.numFiles());
        assertEquals(2, new File(dir.toFile(), "spilled/spill-1").list().length);

        // The first pop returns the oldest item, so spilled items keep their push order.
        assertEquals("item0", fq.pop().getKey());
        // the rest of the first file is held in memory and reported as the file-queue size
        assertEquals(2, fq.fileQueueSize());
        assertEquals(2, fq.createXMLFileQueueInfo().getFileQSize());
        for (int i = 1; i < 7; i++)
            assertEquals("item" + i, fq.pop().getKey());
        assertNull(fq.pop());
        // Once every item is popped, the spill files are removed from disk.
        assertEquals(0, new File(dir.toFile(), "spilled/spill-1").list().length);
    }

    @Test
    void configurationSetsSizesLocationAndRetryPerKeyPrefix() throws Exception
    {
        System.setProperty("test.queue.dir", dir.toString());
        FQManager fqm = new FQManager("fqm", CONF);
        FileQueue spill = fqm.getFileQueueFor("spill-2");
        assertEquals(2, spill.maxSize());
        spill.push(new BaseFQItem("a"));
        // pushBack places the item ahead of "a", so it is popped first.
        spill.pushBack(new BaseFQItem("retried"));
        assertEquals("retried", spill.pop().getKey());
        // throw size 8: the queue refuses once files and memory would hold more than that
        assertThrows(QueueFullException.class, () -> {
            // At most twenty more pushes are tried; the assertion needs only one of them to throw.
            for (int i = 0; i < 20; i++)
                spill.push(new BaseFQItem("b" + i));
        });

        FileQueue other = fqm.getFileQueueFor("other");
        // A key with no matching prefix gets a size of 100 and is stored under the manager's own
        // name, "fqm".
        assertEquals(100, other.maxSize());
        assertEquals(dir + "/fqm/other/other", other.fqName());
        // Asking again for the same key returns the same instance.
        assertTrue(fqm.getFileQueueFor("other") == other);
        other.pushBack(new BaseFQItem("dropped"));
        // For this key pushBack leaves the queue empty, so the retried item is dropped.
        assertFalse(other.size() > 0);
    }

    @Test
    void pollWaitsOnlyItsTimeoutAndAnInterruptEndsATake()
    {
        // Built directly with a name, a size of 10 and a directory, without FQManager.
        FileQueue fq = new FileQueue("wait", 10, dir.toString());
        // The preemptive timeout fails the test instead of hanging if poll or take blocks.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            assertNull(fq.poll(200, TimeUnit.MILLISECONDS));
            fq.push(new BaseFQItem("a"));
            assertEquals("a", ((FQItem) fq.poll(200, TimeUnit.MILLISECONDS)).getKey());
            Thread.currentThread().interrupt();
            // With the interrupt flag already set, take returns null instead of waiting and leaves
            // the flag set; Thread.interrupted confirms this and also clears it.
            assertNull(fq.take());
            assertTrue(Thread.interrupted());
        });
    }
}
