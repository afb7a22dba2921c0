/*
 * Rebuilds a thread pool's state from XML monitor events. The constructor takes the name, sizes
 * and queue info from a pool event, and the two update overloads then apply later pool and worker
 * thread events. Thread names are kept in two sets, live threads and idle threads, so the current
 * and available sizes are counted, not reported. Queue figures come straight from the latest
 * XMLFileQueueInfo, and dumpToBuffer formats all of it as indented text.
 */
package com.pelsalio.oms.infra.thread_pool;

import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLFileQueueInfo;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLTPThreadEvent;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLThreadPoolEvent;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.types.ThreadPoolActionType;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.types.WorkThreadActionType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

class TPInfo implements Fillable {
    String _name;
    boolean _open;
    /**
     * Holds the names of threads created and not yet terminated; being a set, a repeated create
     * event for one name counts once.
     */
    HashSet _pool = new HashSet();
    /**
     * Holds the names with no work in progress; end-work adds the name without consulting _pool.
     */
    HashSet _availPool = new HashSet();
    int _maxSize;
    int _initSize;

    XMLFileQueueInfo _qinfo;

    SimpleDateFormat _df = new SimpleDateFormat("yyyyMMdd HH:mm:ss:SS");
    /**
     * A new pool starts open with empty thread sets; threads appear only through later created
     * events.
     */
    public TPInfo(XMLThreadPoolEvent event){
        _name = event.getName();
        _open = true;
        _initSize = event.getInitSize();
        _maxSize = event.getMaxSize();

        _qinfo = event.getQinfo();
    }



    /**
     * Only a closed action changes the flag, and nothing reopens the pool. Every pool event,
     * whatever its action, replaces the queue info.
     */
    public void update(XMLThreadPoolEvent event){
        if(event.getAction().equals(ThreadPoolActionType.ACTIONCLOSED)){
            _open = false;
        }
        _qinfo = event.getQinfo();
    }

    /**
     * Any other action is ignored. Example: created A, created B and begin-work A give a pool size
     * of 2 and an available size of 1; end-work A then makes available 2.
     */
    public void update(XMLTPThreadEvent event){
        if(event.getAction().equals(WorkThreadActionType.ACTIONCREATED)){
            _pool.add(event.getName());
            _availPool.add(event.getName());
        }else if(event.getAction().equals(WorkThreadActionType.ACTIONTERMINATED)){
            _pool.remove(event.getName());
            _availPool.remove(event.getName());
        }else if(event.getAction().equals(WorkThreadActionType.ACTIONBEGINWORK)){
            _availPool.remove(event.getName());
        }else if(event.getAction().equals(WorkThreadActionType.ACTIONENDWORK)){
            _availPool.add(event.getName());
        }
    }

    public String getPoolName() {
        return _name;
    }

    public boolean isClosed() {
        return !_open;
    }

    public int getPoolSize() {
        return _pool.size();
    }

    public int getAvailableSize() {
        return _availPool.size();
    }

    public int getInitPoolSize() {
        return _initSize;
    }

    public int getMaxPoolSize() {
        return _maxSize;
    }

    /**
     * The queue getters read _qinfo directly, so they throw NullPointerException if the latest
     * pool event carried no queue info.
     */
    public String fqName() {
        return _qinfo.getName();
    }

    public int size() {
        return _qinfo.getTotalQSize();
    }

    public int pushQueueSize() {
        return _qinfo.getPushQSize();
    }

    public int fileQueueSize() {
        return _qinfo.getFileQSize();
    }

    public int numFiles() {
        return _qinfo.getNumQFiles();
    }

    public int retryQueueSize(){
        return _qinfo.getRetryQSize();
    }
    public long getLastPopTime() {
        return _qinfo.getLastPopTime();
    }

    public long getLastPushTime() {
        return _qinfo.getLastPushTime();
    }

    public int maxSize() {
            return _qinfo.getMaxQSize();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(512);
        dumpToBuffer(sb);
        return sb.toString();
    }

    /**
     * Push and pop times are epoch milliseconds wrapped in a Date and formatted with _df; a time
     * of 0 prints as the epoch in the default time zone.
     */
    public void dumpToBuffer(StringBuffer sb) {
        sb.append("\n");
        sb.append("\tThread Pool Name: ").append(getPoolName()).append("\n");
        sb.append("\t    Current Size: ").append(getPoolSize()).append("\n");
        sb.append("\t  Available Size: ").append(getAvailableSize()).append("\n");
        sb.append("\t    Initial Size: ").append(getInitPoolSize()).append("\n");
        sb.append("\t        Max Size: ").append(getMaxPoolSize()).append("\n");

        sb.append("\t File Queue Name: ").append(fqName()).append("\n");
        sb.append("\tTotal Queue Qize: ").append(size()).append("\n");
        sb.append("\t Push Queue Qize: ").append(pushQueueSize()).append("\n");
        sb.append("\t File Queue Qize: ").append(fileQueueSize()).append("\n");
        sb.append("\t Number or Files: ").append(numFiles()).append("\n");

        sb.append("\t  Max Queue Size: ").append(maxSize()).append("\n");
        sb.append("\t  Last Push Time: ").append(_df.format(new Date(getLastPushTime()))).append("\n");
        sb.append("\t   Last Pop Time: ").append(_df.format(new Date(getLastPopTime()))).append("\n");

    }
}
