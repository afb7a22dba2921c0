/*
 * Snapshot of a WorkThread's name and last activity time, plus an action code (1 to 4, from the
 * public constants), taken at construction.
 */
package com.pelsalio.oms.infra.thread_pool;

class WorkThreadEvent
{

    public static int ActionCreated = 1;
    public static int ActionTerminated = 2;
    public static int ActionBeginWork = 3;
    public static int ActionEndWork = 4;
    private int _action;
    private long _lastActivityTime;
    private String _name;
    private String _wpKey;

    public WorkThreadEvent(int action, WorkThread wt)
    {
        _wpKey = null;
        _action = action;
        _name = wt.getName();
        _lastActivityTime = wt.getLastActivityTime();
    }

    public String getThreadPoolName()
    {
        // Cuts the name at the first colon, so "pool::T3" gives "pool". For a name without a
        // colon, indexOf returns -1 and substring throws.
        return _name.substring(0, _name.indexOf(":"));
    }

    public String getThreadName()
    {
        return _name;
    }

    public int getAction()
    {
        return _action;
    }

    public String getWorkKeyName()
    {
        // Always null: the constructor sets it to null and nothing else assigns it.
        return _wpKey;
    }

    public long getLastActivityTime()
    {
        return _lastActivityTime;
    }
}
