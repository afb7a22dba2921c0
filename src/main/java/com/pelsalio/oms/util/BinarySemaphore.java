package com.pelsalio.oms.util;

/**
 * A semaphore with two states. block() waits until the semaphore is cleared and takes the clear
 * with it; a clear() that comes before block() is kept, so the next block() returns at once.
 */
public class BinarySemaphore
{
    private boolean _cleared = false;

    public synchronized void block()
    {
        while (!_cleared) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        _cleared = false;
    }

    public synchronized void clear()
    {
        _cleared = true;
        notifyAll();
    }
}
