/*
 * Holds an action code together with a work thread manager's name and its initial and maximum
 * thread counts; ActionCreated and ActionClosed are the two codes defined here.
 */
package com.pelsalio.oms.infra.thread_pool;

class ThreadPoolEvent {
    public static int ActionCreated = 1;
    public static int ActionClosed = 2;

    private int _action;
    private String _name;
    private int _initSize;
    private int _maxSize;

    /**
     * Copies the manager's values once, so later changes to the manager do not show in this event.
     */
    public ThreadPoolEvent(int action, WorkThreadMgr tmgr) {
        _action = action;
        _name = tmgr.getName();
        _initSize = tmgr.getInitThreadSize();
        _maxSize = tmgr.getMaxThreadSize();
    }

    public String getName() {
        return _name;
    }

    public int getAction() {
        return _action;
    }

    public int getInitPoolSize() {
        return _initSize;
    }

    public int getMaxPoolSize() {
        return _maxSize;
    }
}
