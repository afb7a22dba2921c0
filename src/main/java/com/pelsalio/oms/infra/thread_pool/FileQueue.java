package com.pelsalio.oms.infra.thread_pool;

import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLFileQueueEvent;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLFileQueueInfo;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.types.FileQueueActionType;
import com.pelsalio.oms.util.CorbaDebug;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Implementation of OMSFileQueueInfo.
 *
 * @see com.pelsalio.oms.infra.thread_pool.OMSFileQueueInfo
 */
public class FileQueue implements OMSFileQueueInfo, BlockingQueue
{
    /**
     * All three lists are guarded by the monitor of _mQueueData, which is never reassigned.
     * _mFileData is replaced inside that lock, so it cannot serve as the lock itself.
     */
    private static Logger _mFQLogger = Logger.getLogger(FileQueue.class);
    private List _mQueueData;
    private List _mFileData;
    /**
     * Failed items handed back through pushBack; stays null until setRetry(true).
     */
    private List _mRetryData;
    private int _mMaxQSize;
    private int _mThrowSize;     // Number of records before throw queue full exception
    private String _mFQName;
    private String _mKey;
    private String _mManagerName;   // name of the FQManager (work controller) that made this queue
    private int _pushFileCounter;
    private int _popFileCounter;
    private Date _lastPushTime = new Date();
    private Date _lastPopTime=new Date(); 
    
    private OMSFileQueueEventListener _listener = null;

    /**
     * Create an instance of a FileQueue.
     *
     * @param key           unique identifies the FileQueue
     * @param capacity      number of records held in memory before spilling to a file
     * @param fileLocation  location to place excess records
     */
    public FileQueue(String key, int capacity, String fileLocation)
    {
        this(key, capacity, 0, fileLocation);
    }

    /**
     * Create an instance of a FileQueue.
     *
     * @param key           unique identifies the FileQueue
     * @param capacity      number of records held in memory before spilling to a file
     * @param throwCapacity number of records before a queue full exception is thrown (0 for no limit)
     * @param fileLocation  location to place excess records
     */
    public FileQueue(String key, int capacity, int throwCapacity, String fileLocation)
    {
        _mQueueData = new LinkedList();
        _mFileData = new LinkedList();
        _mRetryData = null;
        _mMaxQSize = capacity;
        _mThrowSize = throwCapacity;
        _mKey = key;
        // Files for this queue are named by this prefix plus a counter.
        _mFQName = fileLocation + File.separator + _mKey;
        _pushFileCounter = 0;
        _popFileCounter = 0;

        File Dir = new File(fileLocation);
        if(!Dir.exists())
        {
            if(_mFQLogger.isInfoEnabled())
                _mFQLogger.info("FileQueue creating directory: " + fileLocation);
            Dir.mkdirs();
        }
    }

    public void setEventListener(OMSFileQueueEventListener l)
    {
        _listener = l;
        // A non-null listener is told about the queue's creation immediately.
        if(_listener != null)
            _listener.fileQueueChanged(createXMLFileQueueEvent(FileQueueActionType.ACTIONCREATED));
    }

    public void setManagerName(String name)
    {
        _mManagerName = name;
    }

    public int maxSize()
    {
        return _mMaxQSize;
    }
    /**
     * The unique key identifying this queue.
     *
     * @return The key identifying this queue
     */
    public String getKey()
    {
        return _mKey;
    }

    /**
     * Return the name of this fileQueue.  This is a combination of the location and
     * key (see getKey).
     *
     * @return The name of this fileQueue.
     */
    public String fqName()
    {
        return _mFQName;
    }

    /**
     * Return the number of files this queue is using.
     *
     * @return The number of files this queue is using.
     */
    public int numFiles()
    {
        // Files written but not yet read back. Their contents are excluded from size().
        return _pushFileCounter - _popFileCounter;
    }

    /**
     * Return the number of messages sitting on the push queue.
     *
     * @return The number of messages on the push queue
     */
    public int pushQueueSize()
    {
        int size;
        synchronized (_mQueueData)
        {
            size = _mQueueData.size();
        }
        return size;
    }

    /**
     * Return the number of messages sitting on the fille queue.  (The messages
     *    that came from a persisted file).
     *
     * @return The number of messages on the fie queue
     */
    public int fileQueueSize()
    {
        int size;
        synchronized (_mQueueData)
        {
            // Locks _mQueueData because _mFileData is reassigned under that lock.
            size = _mFileData.size();
        }
        return size;
    }

    /**
     * Return the number of messages sitting on the retry queue.  (Failed messages)
     *
     * @return The number of messages on the retry queue
     */
    public int retryQueueSize()
    {
        synchronized (_mQueueData)
        {
            if(_mRetryData != null)
                return _mRetryData.size();
            else
                return 0;
        }
    }

    /**
     * Return the last time(millis from Jan 1, 1970) that an item was pushed tot the queue.
     *
     * @return The last time(millis from Jan 1, 1970) that an item was pushed tot the queue
     */
    public long getLastPushTime(){return _lastPushTime.getTime();}

    /**
     * Return the last time(millis from Jan 1, 1970) that an item was popped from the queue.
     *
     * @return The last time(millis from Jan 1, 1970) that an item was popped from the queue
     */
    public long getLastPopTime(){return _lastPopTime.getTime();}


    /**
     * Return the size of this queue, excluding items still held in files.
     *
     * @return The size of the queue.
     */
    public int size()
    {
        // Counts retry, file-loaded and push items only. Records still on disk are not included,
        // so this can be 0 while files remain.
        int i;
        synchronized (_mQueueData)
        {
            i = 0;
            if(_mRetryData != null)
            {
                i += _mRetryData.size();
            }
            i += _mQueueData.size() + _mFileData.size();
        }
        return i;
    }

    /**
     * Return true if this queue is empty.
     *
     * @return True if the queue is empty, false otherwise.
     */
    public boolean isEmpty()
    {
        return (size() == 0);
    }

    /**
     * Enable the retry queue.
     *
     * @param retry If true then add a retry queue.
     */
    public void setRetry(boolean retry)
    {
        // Passing true again replaces the retry list and drops anything on it. Passing false
        // leaves an existing list in place.
        if(retry)
            _mRetryData = new LinkedList();
    }

    /**
     * Return the name of the file for the given counter.
     *
     * @param counter The counter to use to generate the file name.
     */
    private String getFileName(int counter)
    {
        return _mFQName + Integer.toString(counter);
    }

    /**
     * See if there is a file to process.
     *
     * @return True if more files exist on disk.
     */
    private boolean processFileFirst()
    {
        boolean rc = false;
        if (_pushFileCounter > _popFileCounter)
        {
            rc = true;
        }
        return rc;
    }

    /**
     * Read list of elements from the next persisted file.
     *
     * @return The elements read from the file.
     */
    private List openFile4Read()
    {
        LinkedList ret = new LinkedList();
        boolean jumpout = false;
        try
        {
            // read record from file until EOF
            while(processFileFirst() && !jumpout)
            {
                // get file name to open and read from
                String fileName = getFileName(_popFileCounter++);
                if(_mFQLogger.isDebugEnabled()) {
                    _mFQLogger.debug("FQ::openFile4Read - fileName=" + fileName);
                }
                try (FileInputStream fis = new FileInputStream(fileName);
                        ObjectInputStream ois = new ObjectInputStream(fis))
                {
                    // Reads until EOF. A null record ends the file early.
                    while(true){
                        FQItem item = (FQItem)ois.readObject();
                        if(item != null)
                        {
                            ret.add(item);
                            // stop after the first file that yields items
                            jumpout=true;
                            continue;
                        }
                        else {
                            break;
                        }
                    }
                } catch(EOFException e) {
                    // geting here indicates we have reached the end of the file
                } catch(Exception ex) {
                    String errMsg ="Caught Exception and message is:" + ex.getMessage();
                    _mFQLogger.error(errMsg,ex);
                } finally {
                    // file has been read complete, remove from disk.
                    File f = new File(fileName);
                    f.delete();
                    if(_mFQLogger.isDebugEnabled()) {
                        _mFQLogger.debug("FQ::openFile4Read - delete " + fileName);
                    }
                }
            }
        } catch(Exception ex) {
            String errMsg ="Caught Exception and message is:" + ex.getMessage();
            _mFQLogger.error(errMsg,ex);
        }
        return ret;
    }


    /**
     * Get up to howmany next elements in the file queue.  If wait is true this
     * blocks while the queue is empty.
     *
     * @return A list of the next available elements.
     */
    private List getNext(int howmany, boolean wait)
    {
        LinkedList ret = new LinkedList();
        int howmany2go = howmany;
        
        // Order matters for FIFO. Retries come first, then items already loaded from a file, then
        // the next file on disk, and only then the push queue. Files always hold items pushed
        // before anything now in memory.
        synchronized (_mQueueData) {
            // Grab any messages from the retry queue first.
            for(;howmany2go > 0 && (_mRetryData != null && !_mRetryData.isEmpty()); howmany2go--)
            {
                ret.add(_mRetryData.remove(0));
            }
        }
        
        synchronized (_mQueueData) {
            //get items from current file queue first.
            for(;howmany2go > 0 && !_mFileData.isEmpty(); howmany2go--)
            {
                ret.add(_mFileData.remove(0));
            }
        }
        
        if(howmany2go > 0) {
            
            synchronized (_mQueueData) {
                
                // Items another consumer loaded meanwhile are taken before the next file is read.
                if (!_mFileData.isEmpty() || processFileFirst()) {
                    if (_mFileData.isEmpty())
                        _mFileData = openFile4Read();
                    
                    //Then from a file.
                    for(;howmany2go > 0 && !_mFileData.isEmpty(); howmany2go--)
                    {
                        ret.add(_mFileData.remove(0));
                    }
                }
                
                //If there is nothing on the retry queue then use the regular queue.
                for(;howmany2go > 0 && !_mQueueData.isEmpty(); howmany2go--)
                {
                    ret.add(_mQueueData.remove(0));
                }
                
                // Waits only when nothing at all was collected; push and pushBack notify on this
                // monitor. An interrupt ends the lookup with nothing and keeps the interrupt status.
                if(howmany2go > 0 && ret.size() == 0 && wait)
                {
                    try
                    {
                        //Block while empty
                        _mQueueData.wait();
                    }
                    catch(InterruptedException e)
                    {
                        wait = false;
                        Thread.currentThread().interrupt();
                    }
                }
            }
            
            // After waking, the whole lookup runs again from the retry queue, because another
            // consumer may have taken the item.
            if(howmany2go > 0 && ret.size() == 0 && wait)
            {
                //Recursive hack.
                ret = (LinkedList)getNext(howmany, wait);
            }
        }
        return ret;
    }

    /**
     * Returns the debug logger.
     *
     * @return The logger.
     */
    private Logger getLogger()
    {
        return _mFQLogger;
    }


    /**
     * Dump the push queue to the next file and empty it.
     */
    private void dumpQueue2FileAndEmptyQueue()
    {
        // The caller holds the _mQueueData lock. The name is fqName plus the counter, so location
        // "/q" and key "orders" give "/q/orders7".
        String fileName = getFileName(_pushFileCounter);

        if(_mFQLogger.isDebugEnabled()){
            _mFQLogger.debug("FQ::dumpQueue2FileAndEmptyQueue fileName= " + fileName);
        }
        FileOutputStream fos=null;
        ObjectOutputStream oos=null;
        FQItem item=null;
        int recordsWritten=0;
        try
            {
               fos = new FileOutputStream(fileName);
               oos = new ObjectOutputStream(fos);

               while(!_mQueueData.isEmpty())
               {
                  item = (FQItem)_mQueueData.remove(0);
                  oos.writeObject(item);
                  recordsWritten++;
               }
       }
       catch (Exception ex)
       {
          // If writing fails, the queue stops spilling. The throw size drops to the in-memory
          // capacity, so pushes are refused once the estimate passes it. Records still unwritten
          // stay in memory.
          _mThrowSize =_mMaxQSize;
          StringBuffer errMsg=new StringBuffer(256);
          
          errMsg.append("Reverting to non-persisting FileQueue of size: ").append(_mThrowSize);
          errMsg.append("\n\tCurrent QSize is: ").append(pushQueueSize());
          errMsg.append("\n\tRecords Written is: ").append(recordsWritten);
          // The item taken off the queue when the write failed goes back to the head, so its order
          // is kept.
          if(item != null)
             ((LinkedList)_mQueueData).addFirst(item);
          
          _mFQLogger.error(errMsg.toString(),ex);
       }
       finally
       {
          try
          {
            if (oos!=null) oos.close();
            if (fos!=null) fos.close();
         }
        catch(Exception ex)
        {
          String errMsg ="Caught Exception and message is:" + ex.getMessage();
          _mFQLogger.error(errMsg,ex);
        }

       }
       // The counter advances only when the file holds at least one record. After a failure with
       // nothing written, the next spill reuses the same name.
       if(recordsWritten > 0)
            _pushFileCounter++;

    }

    private void checkTotalSize() throws QueueFullException {
       // A throw size of 0 skips the check entirely.
       if(_mThrowSize > 0)
       {
          // Each file is counted as maxSize records. Retry and file-loaded items are not counted.
          // With throwCapacity 500, capacity 100, 4 files and 101 in memory, the estimate is 501
          // and the push is refused.
          int tot = numFiles() * maxSize() + pushQueueSize();
          if(tot > _mThrowSize)
          {
              if(_listener != null)
                  _listener.fileQueueChanged(createXMLFileQueueEvent(FileQueueActionType.ACTIONQUEUEFULL));
              throw new QueueFullException("Queue: " + fqName() + " is full [" + tot +"]");
          }
       }
    }

    // Can throw
    public void push(FQItem item)  
       throws QueueFullException
    {
        synchronized (_mQueueData)
        {
            // Runs under the lock, so concurrent pushes cannot all pass it; a refused push never
            // touches the lists.
            checkTotalSize();
            // The push queue spills only once it holds more than capacity. With capacity 100, the
            // 102nd push finds 101 items, writes all of them to one file, then becomes the only
            // item in memory.
            if (_mQueueData.size() > _mMaxQSize)
            {
                dumpQueue2FileAndEmptyQueue();
            }
            _mQueueData.add(item);
            _mQueueData.notify();

        }
        _lastPushTime =Calendar.getInstance().getTime();
        
        if(_listener != null)
            _listener.fileQueueChanged(createXMLFileQueueEvent(FileQueueActionType.ACTIONQUEUECHANGE));
    }

    /**
     * Push an element back on the retry queue.
     *
     * @param elem The item to put onto the retry queue.
     */
    public void pushBack(FQItem elem)
    {
        synchronized (_mQueueData)
        {
            // Without setRetry(true), the element is not stored anywhere.
            if(_mRetryData != null)
            {
                _mRetryData.add(elem);
                if(_listener != null)
                    _listener.fileQueueChanged(createXMLFileQueueEvent(FileQueueActionType.ACTIONQUEUECHANGE));
                _mQueueData.notify();
           }
        }
    }

    /**
     * Push a list of elements back on the retry queue.
     *
     * @param eList The list of elements to push back onto the retry queue.
     */
    public void pushBack(List eList)
    {
        synchronized (_mQueueData)
        {
            if(_mRetryData != null)
            {
                _mRetryData.addAll(eList);
                if(_listener != null)
                    _listener.fileQueueChanged(createXMLFileQueueEvent(FileQueueActionType.ACTIONQUEUECHANGE));
                _mQueueData.notifyAll();
            }
        }
    }

    /**
     * Get the next Element in the file queue.  If wait is true this blocks until an
     * element is ready for processing.
     *
     * @return The next available element, or null if none.
     */
    public FQItem pop(boolean wait)
    {
        List ret = getNext(1, wait);
        FQItem item = null;
        // The result is null when nothing was available and wait was false. The pop time and the
        // event are still updated.
        if(ret.size() > 0)
        {
            item = (FQItem)ret.remove(0);
        }
        _lastPopTime =Calendar.getInstance().getTime();
        if(_listener != null)
            _listener.fileQueueChanged(createXMLFileQueueEvent(FileQueueActionType.ACTIONQUEUECHANGE));
        
        return item;
    }
    /**
     *overload
     */
    public FQItem pop()
    {
       return pop(false);
    }
    /**
     * Get the next howmany elements in the file queue.  In general, the number of returned
     * elements should be equal to howmany, but there are situations where 0 or less than
     * howmany could be returned.
     *
     * @return A list of the next available elements.
     */
     public List pop(int howmany, boolean wait)
    {
        List l = getNext(howmany,wait);
        _lastPopTime =Calendar.getInstance().getTime();
        if(_listener != null)
            _listener.fileQueueChanged(createXMLFileQueueEvent(FileQueueActionType.ACTIONQUEUECHANGE));
        
        return l;
    }
    
    /**
     * Overload
     */
   public List pop(int howmany)
    {
       return pop(howmany,false);
    }
         
   //Methods implementing the BlockingQueue interface    
   public boolean add(Object o)
             throws IllegalStateException,
                    NullPointerException
   {
   

      // A non-FQItem argument fails the cast below with ClassCastException.
      if (o ==null)
         throw new NullPointerException ();
      try{
      
         push((FQItem)o);//we throw instead of returning false
      }catch(QueueFullException qfe){
         // A full queue surfaces as IllegalStateException, as BlockingQueue.add requires.
         throw new IllegalStateException();
      }
      return true;

   }
   /** Obtains all elements or throws NPE, IAE
     */
   public int drainTo(Collection c)
             throws NullPointerException,
                    IllegalArgumentException

   {
        // Takes at most the count seen now, which excludes records on disk.
        return drainTo(c,size());
   }
   
    public int drainTo(Collection c,
                      int maxElements)
             throws NullPointerException,
                    IllegalArgumentException
   {
      if ( c == null)
         throw new NullPointerException();
      // Rejects draining into this queue, or into any collection that reports itself equal to it.
      if (c.equals(this))
         throw new IllegalArgumentException();
         
      List l = pop(maxElements, false);//return with no wait
      c.addAll(l);
      return l.size();
   }
   
    /**
  * Returns true if the element was added to the queue or false if it was forced to throw it
  */
   public boolean offer(Object o) throws NullPointerException
   {
      if(_mFQLogger.isDebugEnabled()) _mFQLogger.debug("offer(Object)");
      if (o ==null)
         throw new NullPointerException ();
      try{
         push((FQItem)o);
         return true;
      }catch(QueueFullException qfe){
         //Silently ignore and return false
         return false;
      }

   }
    
    /**
     * Same as offer(Object); the timeout is ignored
     */
   public boolean offer(Object o,
                        long timeout,
                        TimeUnit unit)
          throws NullPointerException
   {
      return offer(o);
   }
   
    /**
     * Waits up to the timeout for an element; null if none came
     */
   public Object poll(long timeout,
                    TimeUnit unit) throws InterruptedException
   {
      if(_mFQLogger.isDebugEnabled()) _mFQLogger.debug("poll(long, TimeUnit)");
      long end = System.currentTimeMillis() + unit.toMillis(timeout);
      FQItem item = pop(false);
      long left;
      while(item == null && (left = end - System.currentTimeMillis()) > 0)
      {
         synchronized (_mQueueData)
         {
            if(isEmpty() && !processFileFirst())
               _mQueueData.wait(left);
         }
         item = pop(false);
      }
      return item;
      
   }
         
    /**
     * Poll with no wait
     */
   public Object poll()
   {
      return pop(false);
   }
 
    /**
     * Does nothing; the element is not queued
     */       
   public void put(Object o)
   {
   
   
   }
    /**
     * Records left before the throw size is reached, Integer.MAX_VALUE without a throw size
     */
   public int remainingCapacity()
   {
      return _mThrowSize > 0 ? _mThrowSize - size() : Integer.MAX_VALUE;
      
   }
    /**
     * equiv to pop(true)
     */   
   public Object take()
   {
      return pop(true);
   
   }
   
   //Methods implementing the Collection interface    
   public Object remove()
   {
      return pop(false);
   }
   public boolean remove(Object o)
   {
      throw new UnsupportedOperationException();
   }
   public Object element()
   {
      throw new UnsupportedOperationException();
   }
   public Object peek()
   {
      throw new UnsupportedOperationException();
   }
   public boolean contains(Object o)
   {
      // Searches only the in-memory push queue. Retry, file-loaded and on-disk items are not
      // searched.
      synchronized (_mQueueData)
      {
         return _mQueueData.contains(o);
      }
   }
   public boolean containsAll(Collection c)
   {
      throw new UnsupportedOperationException();
   
   }
   public boolean addAll(Collection c)
   {
      throw new UnsupportedOperationException();
   
   }
   public Iterator iterator()
   {
      throw new UnsupportedOperationException();
   
   }
   
   public boolean removeAll(Collection c) 
   {
      throw new UnsupportedOperationException();
   
   }
   
   public boolean retainAll(Collection c)
   {
      throw new UnsupportedOperationException();
   
   }
   
   public void clear()
   {
      throw new UnsupportedOperationException();
   
   }
   //Object methods
   /**
   Compares based on the name key
   */ 
   public boolean equals(Object o)
   {
      // Two queues with the same location and key are equal, matching hashCode below.
      if(o instanceof FileQueue)
      {
         FileQueue ofq = (FileQueue)o;
         return _mFQName.equals(ofq.fqName());
      }
      else
      {
         return false;
      }
   }
   public int hashCode()
   {
      return _mFQName.hashCode();
   }
   
   public Object[] toArray()
   {
      throw new UnsupportedOperationException();
   
   
   }
    public Object[] toArray(Object[] o)
   {
      throw new UnsupportedOperationException();
   
   }
   
   
   private XMLFileQueueEvent createXMLFileQueueEvent(FileQueueActionType action)
   {
       XMLFileQueueEvent event = new XMLFileQueueEvent();
       
       event.setAction(action);
       event.setQinfo(createXMLFileQueueInfo());
       
       return event;
   }
   
   public XMLFileQueueInfo createXMLFileQueueInfo()
   {
       // Each figure is read under its own lock, so the snapshot is not taken atomically.
       XMLFileQueueInfo info = new XMLFileQueueInfo();
       
       info.setKey(getKey());
       info.setManagerName(_mManagerName);
       info.setLastPopTime(getLastPopTime());
       info.setLastPushTime(getLastPushTime());
       info.setMaxQSize(maxSize());
       info.setName(fqName());
       info.setNumQFiles(numFiles());
       info.setPushQSize(pushQueueSize());
       info.setFileQSize(fileQueueSize());
       info.setRetryQSize(retryQueueSize());
       info.setThrowQSize(_mThrowSize);
       info.setTotalQSize(size());
       
       return info;
   }
         

   public void dumpContentsToLog()
   {
       synchronized (_mQueueData)
       {
           StringBuffer sb = new StringBuffer(1024);
           sb.append("FileQueue Name: ").append(fqName());
           sb.append(" Key: ").append(getKey());
           sb.append(" NumQFiles: ").append(numFiles());
           sb.append(" PushQSize: ").append(pushQueueSize());
           sb.append(" TotalQSize: ").append(size());
           Level curLvl = _mFQLogger.getLevel();
           // Forces INFO so the dump prints whatever level is configured. The saved level,
           // possibly null for inherited, is restored afterwards.
           _mFQLogger.setLevel(Level.INFO);
           // The system property "jvm.dump.queue.iterations" limits how many push-queue entries
           // are printed, 10 by default. Entries are numbered from 1.
           int iterations = Integer.getInteger("jvm.dump.queue.iterations", 10).intValue();
           int i = 0;
           _mFQLogger.info(sb.toString());
           Iterator iter = _mQueueData.iterator();
           while(iter.hasNext() && i++ < iterations)
           {
               Object item = iter.next();
               _mFQLogger.info(CorbaDebug.printObject("["+i+"]:", item));
           }
           _mFQLogger.setLevel(curLvl);
       }
   }
      

}
