package com.pelsalio.oms.infra.thread_pool;

/**
 *  This exception indicates the pool is already closed. 
 *  There is not anything for the program to do against this exception. 
 *  Notice when the pool is closed, some of the threads may not be processed.
 */
public class ThreadPoolClosed extends Exception {
    public ThreadPoolClosed() {
		super();
    }

    public String getMessage()
    {
        // Fixed text, the same for every instance.
        return "ThreadPool is no longer valid and it is closed";
    }

}
