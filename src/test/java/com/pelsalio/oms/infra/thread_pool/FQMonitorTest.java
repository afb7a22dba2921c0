/*
 * Checks that with thread_pool.monitor set, building a ThreadPool opens Swing dialogs with the
 * pool's sizes, its file queue's maximum size and memory information. shows scans all windows for
 * a showing Dialog with the given title. That dialog's label texts, gathered recursively by
 * labels, must contain the given text. Because each text is wrapped in "|" separators, only a
 * whole label matches, not part of one. Each check goes through await, which polls until the
 * dialog is found or the wait runs out.
 */
package com.pelsalio.oms.infra.thread_pool;

import static com.pelsalio.oms.infra.thread_pool.ThreadPoolTest.await;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Needs a display: .ci/run runs the tests under xvfb-run. */
class FQMonitorTest
{
    @TempDir
    static Path dir;

    static boolean shows(String title, String text)
    {
        // Hidden windows are skipped through isShowing, so only dialogs on screen count.
        return Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof Dialog
            && ((Dialog) w).getTitle().equals(title) && labels(w).contains("|" + text + "|"));
    }

    static String labels(Component c)
    {
        // The leading "|", together with the one after each label, makes every label text appear
        // as "|text|".
        StringBuilder sb = new StringBuilder("|");
        if (c instanceof JLabel)
            sb.append(((JLabel) c).getText()).append("|");
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                sb.append(labels(child));
        return sb.toString();
    }

    @Test
    void showsAWindowPerPoolAndQueueWithItsFigures() throws Exception
    {
        System.setProperty("test.queue.dir", dir.toString());
        System.setProperty("thread_pool.xmlfilename", FileQueueTest.CONF);
        System.setProperty("thread_pool.monitor", "true");
        ThreadPool tp = new ThreadPool(2, 3, "shown");
        tp.enqueue(new ThreadPoolTest.CountingJob("one"));
        tp.join();

        await(() -> shows("shown", "Pool Size: 2") && shows("shown", "Max Pool Size: 3"));
        // The queue dialog's title is the queue's full path under test.queue.dir,
        // "dir/queues/shown/shown", and 100 is the maximum size that CONF gives this key.
        await(() -> shows(dir + "/queues/shown/shown", "Max queue size: 100"));
        await(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof Dialog && w.isShowing()
            && ((Dialog) w).getTitle().equals("Memory info")));
    }
}
