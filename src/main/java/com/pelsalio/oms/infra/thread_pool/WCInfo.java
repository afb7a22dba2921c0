/*
 * Tracks the state of one work thread manager from monitor events. The manager event sets the name
 * and sizes, and a later manager event can mark it closed. Per-thread events keep two name sets:
 * every live thread, and those not currently working. Pool and available sizes are the sizes of
 * those sets, and dumpToBuffer formats every value as an indented line.
 */
package com.pelsalio.oms.infra.thread_pool;

import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLWorkThreadEvent;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLWorkThreadMgrEvent;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.types.ThreadPoolActionType;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.types.WorkThreadActionType;

import java.util.HashSet;

class WCInfo implements Fillable{
    String _name;
    boolean _open;
    HashSet _pool = new HashSet();
    HashSet _availPool = new HashSet();
    int _maxSize;
    int _initSize;

    public WCInfo(XMLWorkThreadMgrEvent event) {
        _name = event.getName();
        _open = true;
        _initSize = event.getInitSize();
        _maxSize = event.getMaxSize();
    }

    /**
     * Only a closed action changes state; any other action leaves the record open, and nothing
     * here reopens it.
     */
    public void update(XMLWorkThreadMgrEvent event) {
        if (event.getAction().equals(ThreadPoolActionType.ACTIONCLOSED))
            _open = false;
    }

    /**
     * Threads are keyed by name, so a duplicate created event counts once. Begin work removes a
     * name from the available set only, end work adds it back, and terminated removes it from
     * both. Example: create A and B, then begin A, gives pool size 2 and available size 1.
     */
    public void update(XMLWorkThreadEvent event) {
        if (event.getAction().equals(WorkThreadActionType.ACTIONCREATED)) {
            _pool.add(event.getName());
            _availPool.add(event.getName());
        } else
        if (event.getAction().equals(WorkThreadActionType.ACTIONTERMINATED)) {
            _pool.remove(event.getName());
            _availPool.remove(event.getName());
        } else
        if (event.getAction().equals(WorkThreadActionType.ACTIONBEGINWORK)) {
            _availPool.remove(event.getName());
        } else
        if (event.getAction().equals(WorkThreadActionType.ACTIONENDWORK)) {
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

    public int getInitPoolSize()
    {
        return _initSize;
    }

    public int getMaxPoolSize()
    {
        return _maxSize;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer(512);

        dumpToBuffer(sb);

        return sb.toString();
    }

    public void dumpToBuffer(StringBuffer sb) {
        sb.append("\n");
        sb.append("\tWork Ctrler Name: ").append(getPoolName()).append("\n");
        sb.append("\t    Current Size: ").append(getPoolSize()).append("\n");
        sb.append("\t  Available Size: ").append(getAvailableSize()).append("\n");
        sb.append("\t    Initial Size: ").append(getInitPoolSize()).append("\n");
        sb.append("\t        Max Size: ").append(getMaxPoolSize()).append("\n");
    }
}
