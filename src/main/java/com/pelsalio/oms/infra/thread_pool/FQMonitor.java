/*
 * Shows Swing windows with live statistics for registered file queues and thread pools, plus a JVM
 * memory window, all refreshed about every 100 ms by one background loop. add_queue and
 * add_thread_pool build and show a dialog at once on the caller's thread and append it to a shared
 * synchronized list. go starts a new Thread that runs this object's run method; that method builds
 * the memory dialog, then loops forever, refreshing every listed dialog before updating the memory
 * labels. Dialogs may be added before or after go is called, since the loop rereads the list on
 * each pass.
 */
package com.pelsalio.oms.infra.thread_pool;

import java.awt.Frame;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class FQMonitor extends Thread
{
    private Logger mLogger = Logger.getLogger(FQMonitor.class);

    /**
     * Common refresh hook, so the monitor loop can update file queue and thread pool dialogs
     * without knowing which kind each one is.
     */
    private interface MonitorDialog
    {
        public void refresh();
    };
    
    /**
     * One window per thread pool, showing status and sizes read from the OMSThreadPoolInfo given
     * at construction.
     */
    private class ThreadPoolDialog implements MonitorDialog
    {
        private OMSThreadPoolInfo _tp;
        private javax.swing.JDialog diag                = null;
        private javax.swing.JLabel status               = null;
        private javax.swing.JLabel pool_size            = null;
        private javax.swing.JLabel init_pool_size       = null;
        private javax.swing.JLabel max_pool_size        = null;
        private javax.swing.JLabel idle_size            = null;
        private javax.swing.JLabel waiting_size         = null;
        private javax.swing.JLabel number_of_joiners    = null;
        
        public ThreadPoolDialog(OMSThreadPoolInfo tp)
        {
            _tp = tp;
            // A null owner frame gives a standalone dialog, titled with the pool name.
            diag = new javax.swing.JDialog((Frame)null, tp.getPoolName());
            diag.setSize(250, 210);
            diag.setLocationRelativeTo(null);
            
            javax.swing.JPanel text_panel = new javax.swing.JPanel();
            // Five grid rows, one for each label added below.
            text_panel.setLayout(new java.awt.GridLayout(5, 1));
        
            diag.getContentPane().setLayout(new java.awt.BorderLayout());
        
            status              = new javax.swing.JLabel("Status: " + (_tp.isClosed()?"Closed":"Open"));
            pool_size           = new javax.swing.JLabel("Pool Size: " + _tp.getPoolSize());
            init_pool_size      = new javax.swing.JLabel("Init Pool Size: " + _tp.getInitPoolSize());
            max_pool_size       = new javax.swing.JLabel("Max Pool Size: " + _tp.getMaxPoolSize());
            waiting_size        = new javax.swing.JLabel("Available Size: " + _tp.getAvailableSize());
            
            text_panel.add(status);
            text_panel.add(pool_size);
            text_panel.add(init_pool_size);
            text_panel.add(max_pool_size);
            text_panel.add(waiting_size);

            diag.getContentPane().add(text_panel, java.awt.BorderLayout.CENTER);
            // The dialog becomes visible during construction, so registering a pool opens its
            // window straight away.
            diag.setVisible(true);
            diag.getContentPane().validate();
        }
        /**
         * Rereads every value from the pool info; the monitor loop calls it on its own thread
         * roughly every 100 ms.
         */
        public void refresh()
        {
            status.setText("Status: " + (_tp.isClosed()?"Closed":"Open"));
            pool_size.setText("Pool Size: " + _tp.getPoolSize());
            init_pool_size.setText("Init Pool Size: " + _tp.getInitPoolSize());
            max_pool_size.setText("Max Pool Size: " + _tp.getMaxPoolSize());
            waiting_size.setText("Available Size: " + _tp.getAvailableSize());
            diag.repaint();
        }
    };

    /**
     * One window per file queue, showing its push, file and retry queue counts, the number of
     * files and the maximum in-memory size.
     */
    private class FileQueueDialog implements MonitorDialog
    {
        private OMSFileQueueInfo _q;
        private javax.swing.JDialog diag            = null;
        private javax.swing.JLabel queue_size       = null;
        private javax.swing.JLabel push_queue_count = null;
        private javax.swing.JLabel file_queue_count = null;
        private javax.swing.JLabel retry_queue_count= null;
        private javax.swing.JLabel num_files_count  = null;
        public FileQueueDialog(OMSFileQueueInfo q)
        {
            _q = q;
            // The window title is the queue's fqName.
            diag = new javax.swing.JDialog((Frame)null,
                                               q.fqName());
            diag.setSize(250, 210);
            diag.setLocationRelativeTo(null);
            javax.swing.JPanel text_panel = new javax.swing.JPanel();
            text_panel.setLayout(new java.awt.GridLayout(5, 1));
            diag.getContentPane().setLayout(new java.awt.BorderLayout());
            
            push_queue_count = new javax.swing.JLabel("Push Q cnt: " + _q.pushQueueSize());
            file_queue_count = new javax.swing.JLabel("File Q cnt: " + _q.fileQueueSize());
            retry_queue_count= new javax.swing.JLabel("Retry Q cnt: " + _q.retryQueueSize());
            num_files_count  = new javax.swing.JLabel("File cnt: " + _q.numFiles());
            queue_size       = new javax.swing.JLabel("Max queue size: " +_q.maxSize());

            text_panel.add(push_queue_count);
            text_panel.add(file_queue_count);
            text_panel.add(retry_queue_count);
            text_panel.add(num_files_count);
            text_panel.add(queue_size);

            diag.getContentPane().add(text_panel, java.awt.BorderLayout.CENTER);
            // The dialog is shown as soon as the queue is registered.
            diag.setVisible(true);
            diag.getContentPane().validate();
        }
        /**
         * Rereads all five figures from the queue on each call from the monitor loop.
         */
        public void refresh()
        {
            push_queue_count.setText("Push Q cnt: " + _q.pushQueueSize());
            file_queue_count.setText("File Q cnt: " + _q.fileQueueSize());
            retry_queue_count.setText("Retry Q cnt: " + _q.retryQueueSize());
            num_files_count.setText("File cnt: " + _q.numFiles());
            queue_size.setText("Max queue size: " +_q.maxSize());
            diag.repaint();
        }
    };

    /**
     * Holds MonitorDialog objects; the synchronized wrapper locks each add, size and get call
     * separately, so callers registering dialogs and the monitor loop can use it from different
     * threads.
     */
    private java.util.List m_dialogs;

    public FQMonitor()
    {
        try
        {
            m_dialogs = java.util.Collections.synchronizedList(new LinkedList());
        }
        catch(Exception e)
        {
            mLogger.error("FQMonitor Exception",e);
        }
    }

    public void go()
    {
        try
        {
            mLogger.debug("Starting FQMonitor ");
            // A separate Thread wrapping this object runs run(); an exception from starting it is
            // logged, not thrown to the caller.
            new Thread(this).start();
        }
        catch (Exception e)
        {
            mLogger.error("FQMonitor Exception",e);
        }
    }

    /**
     * The dialog is created and shown before it is queued for refresh, so it appears even if go
     * has not been called yet.
     */
    public void add_queue(OMSFileQueueInfo queue)
    {
        m_dialogs.add(new FileQueueDialog(queue));
    }

    public void add_thread_pool(OMSThreadPoolInfo tp)
    {
        m_dialogs.add(new ThreadPoolDialog(tp));
    }

    /**
     * Builds the memory window, then refreshes all windows forever; any exception, including an
     * interrupt during sleep, is logged and ends the loop, after which nothing is refreshed again.
     */
    public void run()
    {
        try
        {
            javax.swing.JDialog diag = new javax.swing.JDialog((Frame)null,
                                          "Memory info");
            diag.setSize(250, 100);
            diag.setLocationRelativeTo(null);
        
            javax.swing.JPanel text_panel = new javax.swing.JPanel();
            text_panel.setLayout(new java.awt.GridLayout(3, 1));
        
            diag.getContentPane().setLayout(new java.awt.BorderLayout());
        
            
            final Runtime runtime =Runtime.getRuntime();
        
            long currentMemory;
            // Used memory is total minus free, shown in KB by integer division: total 262144000
            // and free 104857600 bytes give 157286400 bytes, or 153600 KB.
            currentMemory = runtime.totalMemory() - runtime.freeMemory();
            long currentMemoryKB;
            long freeMemoryKB;
            long totalMemoryKB;
            currentMemoryKB = currentMemory/1024L;
            freeMemoryKB = runtime.freeMemory()/1024L;
            totalMemoryKB = runtime.totalMemory()/1024L;
            javax.swing.JLabel current_memory =
                    new javax.swing.JLabel("Current Memory: " + currentMemoryKB);
            javax.swing.JLabel free_memory =
                    new javax.swing.JLabel("Free Memory: " + freeMemoryKB );
            javax.swing.JLabel total_memory =
                    new javax.swing.JLabel("Total Memory: " + totalMemoryKB );

            text_panel.add(current_memory);
            text_panel.add(free_memory);
            text_panel.add(total_memory);

            diag.getContentPane().add(text_panel, java.awt.BorderLayout.CENTER);
            diag.setVisible(true);
            diag.getContentPane().validate();

            // There is no exit condition; only an exception leaves this loop.
            while(true)
            {
                // The 100 ms pause sets the refresh rate for every window.
                Thread.sleep(100);
                currentMemory = runtime.totalMemory() - runtime.freeMemory();
                currentMemoryKB = currentMemory/1024L;
                // freeMemory is read again here, so the figures shown can differ slightly from
                // those used to compute current memory.
                freeMemoryKB = runtime.freeMemory()/1024L;
                totalMemoryKB = runtime.totalMemory()/1024L;

                // size is rechecked on each step, so dialogs added while the loop runs are
                // refreshed in the same pass or the next one.
                for(int c = 0; c<m_dialogs.size(); c++)
                {
                    MonitorDialog md = (MonitorDialog)m_dialogs.get(c);
                    md.refresh();
                }
                current_memory.setText("Current Memory: " + currentMemoryKB);
                free_memory.setText("Free Memory: " + freeMemoryKB );
                total_memory.setText("Total Memory: " + totalMemoryKB );

                diag.repaint();
            }
        }
        catch (Exception e)
        {
            mLogger.error("FQMonitor Exception",e);
        }
    }

}
