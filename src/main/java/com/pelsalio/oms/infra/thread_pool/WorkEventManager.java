/*
 * Receives monitor events through its listener methods, wraps each in a MiscEventItem and pushes
 * it onto a FileQueue, so callers only pay for the push. A single consumer thread, started in
 * init, pops items and passes each event to the one WorkEventHandler the constructor chose: a file
 * handler or a socket handler. A push that hits a full queue drops the event, and every listener
 * method returns true either way. The remove methods bypass the queue and act on the handler
 * directly.
 */
package com.pelsalio.oms.infra.thread_pool;

import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLFileQueueEvent;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLTPThreadEvent;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLThreadPoolEvent;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLWorkQueueEvent;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLWorkThreadEvent;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLWorkThreadMgrEvent;

import org.apache.log4j.Logger;

/**
 * This class implements all of the event listener methods and queues
 * the events for a WorkEventHandler.
 */
public class WorkEventManager 
implements OMSFileQueueEventListener,
		   OMSThreadPoolEventListener,
		   OMSTPThreadEventListener,
		   OMSWorkThreadMgrEventListener,
		   OMSWorkThreadEventListener,
		   OMSWorkQueueEventListener {
	
    private static Logger myLogger = Logger.getLogger(WorkEventManager.class);
    private FileQueue _eventfq ;
	private WorkEventHandler _handler ;
	/**
	 * Volatile so the consumer thread sees shutdown without other synchronization.
	 */
	private volatile boolean _halt = false ;
	
	private java.lang.Runnable _runnable = new java.lang.Runnable() {
		public void run() {
			while ( !_halt ) {
				// Pop an event off the FileQueue
				MiscEventItem item = (MiscEventItem) _eventfq.pop(true) ;
				// The flag is checked again after the pop so that an item taken after shutdown is
				// not processed; a null item is skipped.
				if ( !_halt ) {
					if ( item != null ) {
						Object event = item.getEvent() ;
						_handler.processEvent(event) ;
					}
				}
			}
		}
	} ;
	
	/**
	 * Building the file handler also starts its timed dumps and subscribes it to property changes.
	 */
	public WorkEventManager(String filename) {
			WorkEventHandler handler = new WorkEventFileHandler(filename) ;
			init(handler) ;
	}
	
	public WorkEventManager(String host, String port) {
			WorkEventHandler handler = new WorkEventSocketHandler(host,port) ;
			init(handler) ;
	}
	
	/**
	 * The handler and queue are set before the consumer starts; Thread.start makes both writes
	 * visible to the new thread, whose loop uses both.
	 */
	private void init(WorkEventHandler handler) {
		_handler = handler ;
			_eventfq = new FileQueue("EFQ",2000,2000,"/tmp") ;
		    java.lang.Thread consumer = new java.lang.Thread(_runnable) ;
		    consumer.start() ;
	}
	
	/**
	 * Only sets the flag; the consumer stops once its current pop returns and it next tests the
	 * flag.
	 */
	public void shutdown() {
		_halt = true ;
	}
	
	// WorkThread events
	public boolean workThreadCreated(XMLWorkThreadEvent event) {
		// A QueueFullException drops the event without notice, and the caller still gets true.
		try {
			_eventfq.push(new MiscEventItem(event)) ;
		} catch (QueueFullException qfe) {
		}
		return true ;
	}
	
	public boolean workThreadTerminated(XMLWorkThreadEvent event) {
		try {
			_eventfq.push(new MiscEventItem(event)) ;
		} catch (QueueFullException qfe) {
		}
		return true ;
	}
	
	public boolean startWork(XMLWorkThreadEvent event) {
		try {
			_eventfq.push(new MiscEventItem(event)) ;
		} catch (QueueFullException qfe) {
		}
		return true ;
	}
	
	public boolean endWork(XMLWorkThreadEvent event) {
		try {
			_eventfq.push(new MiscEventItem(event)) ;
		} catch (QueueFullException qfe) {
		}
		return true ;
	}
	
	// Thread Pool Events
	public boolean workThreadCreated(XMLTPThreadEvent event) {
		// Pool thread events go onto the same queue as work thread events, so the one consumer
		// handles every kind.
		try {
			_eventfq.push(new MiscEventItem(event)) ;
		} catch (QueueFullException qfe) {
		}
		return true ;
	}
	
	public boolean workThreadTerminated(XMLTPThreadEvent event) {
		try {
			_eventfq.push(new MiscEventItem(event)) ;
		} catch (QueueFullException qfe) {
		}
		return true ;
	}
	
	public boolean startWork(XMLTPThreadEvent event) {
		try {
			_eventfq.push(new MiscEventItem(event)) ;
		} catch (QueueFullException qfe) {
		}
		return true ;
	}
	
	public boolean endWork(XMLTPThreadEvent event) {
		try {
			_eventfq.push(new MiscEventItem(event)) ;
		} catch (QueueFullException qfe) {
		}
		return true ;
	}
	
	// FileQueue events
	public boolean fileQueueCreated(XMLFileQueueEvent event) {
		// The file handler does not tell created from changed: either one inserts or updates the
		// entry for the queue name.
		try {
			_eventfq.push(new MiscEventItem(event)) ;
		} catch (QueueFullException qfe) {
		}
		return true ;
	}
	
	public boolean fileQueueChanged(XMLFileQueueEvent event) {
		try {
			_eventfq.push(new MiscEventItem(event)) ;
		} catch (QueueFullException qfe) {
		}
		return true ;
	}
	
	// Work Controller events
	public boolean threadPoolCreated(XMLWorkThreadMgrEvent event) {
		try {
			_eventfq.push(new MiscEventItem(event)) ;
		} catch (QueueFullException qfe) {
		}
		return true ;
	}
	
	public boolean threadPoolInfo(XMLWorkThreadMgrEvent event) {
		try {
			_eventfq.push(new MiscEventItem(event)) ;
		} catch (QueueFullException qfe) {
		}
		return true ;
	}
	
	/**
	 * A closed event is queued like the others; the file handler still stores it by name, and only
	 * removeWorkController drops the entry.
	 */
	public boolean threadPoolClosed(XMLWorkThreadMgrEvent event) {
		try {
			_eventfq.push(new MiscEventItem(event)) ;
		} catch (QueueFullException qfe) {
		}
		return true ;
	}
	
	// TP events
	public boolean threadPoolCreated(XMLThreadPoolEvent event) {
		try {
			_eventfq.push(new MiscEventItem(event)) ;
		} catch (QueueFullException qfe) {
		}
		return true ;
	}
	
	public boolean threadPoolInfo(XMLThreadPoolEvent event) {
		try {
			_eventfq.push(new MiscEventItem(event)) ;
		} catch (QueueFullException qfe) {
		}
		return true ;
	}
	
	public boolean threadPoolClosed(XMLThreadPoolEvent event) {
		try {
			_eventfq.push(new MiscEventItem(event)) ;
		} catch (QueueFullException qfe) {
		}
		return true ;
	}
	
	// WQ Events
	public boolean workQueueCreated(XMLWorkQueueEvent event) {
		try {
			_eventfq.push(new MiscEventItem(event)) ;
		} catch (QueueFullException qfe) {
		}
		return true ;
	}
	
	public boolean workQueueInfo(XMLWorkQueueEvent event) {
		try {
			_eventfq.push(new MiscEventItem(event)) ;
		} catch (QueueFullException qfe) {
		}
		return true ;
	}
	
	public boolean workQueueClosed(XMLWorkQueueEvent event) {
		try {
			_eventfq.push(new MiscEventItem(event)) ;
		} catch (QueueFullException qfe) {
		}
		return true ;
	}
	
	/**
	 * Removals reach the handler at once rather than through the queue, and only a
	 * WorkEventFileHandler acts on them; for any other handler they do nothing.
	 */
	public void removeThreadPool(String name) {
		if (_handler instanceof WorkEventFileHandler) {
			WorkEventFileHandler handler = (WorkEventFileHandler) _handler;
			handler.removeThreadPool(name);
		}
	}
	
	public void removeFileQueue(String name) {
		if (_handler instanceof WorkEventFileHandler) {
			WorkEventFileHandler handler = (WorkEventFileHandler) _handler;
			handler.removeFileQueue(name);
		}
	}

	public void removeWorkController(String name) {
		if (_handler instanceof WorkEventFileHandler) {
			WorkEventFileHandler handler = (WorkEventFileHandler) _handler;
			handler.removeWorkController(name);
		}
	}
	
	public void removeWorkQueue(String name) {
		if (_handler instanceof WorkEventFileHandler) {
			WorkEventFileHandler handler = (WorkEventFileHandler) _handler;
			handler.removeWorkQueue(name);
		}
	}
}
