/*
 * Keeps the latest monitor event for each named file queue, work queue, thread pool and work
 * controller in four Hashtables, and writes them all as one text report through its logger on a
 * repeating timer. Events arrive through processEvent, which picks a method by event type; those
 * methods insert or update entries by name, and the remove methods drop them. A change to the
 * interval property cancels the timer task and schedules a new one.
 */
package com.pelsalio.oms.infra.thread_pool;

import com.pelsalio.oms.infra.SubsysCtrl.Application;
import com.pelsalio.oms.infra.SubsysCtrl.PlatformTimerTask;
import com.pelsalio.oms.infra.SubsysCtrl.PropertyEventListener;
import com.pelsalio.oms.infra.SubsysCtrl.SimpleSubsystem;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLFileQueueEvent;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLTPThreadEvent;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLThreadPoolEvent;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLWorkQueueEvent;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLWorkThreadEvent;
import com.pelsalio.oms.infra.thread_pool.generated.MonitorEventPkg.XMLWorkThreadMgrEvent;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

class WorkEventFileHandler implements WorkEventHandler,PropertyEventListener {
	
	private static Logger myLogger = Logger.getLogger(WorkEventFileHandler.class) ;
	
	/**
	 * These property names are read as JVM system properties.
	 */
	private String _propInterval = "jvm.wefh.Interval" ;
	private String _propSize = "jvm.wefh.MaxFileSize" ;
	private String _propIndexes = "jvm.wefh.MaxBackupIndex" ;
	private String _propPattern = "jvm.wefh.Pattern" ;
	private String _propSBSize = "jvm.wefh.StringBufferSize" ;
	private Map _fqueues = new Hashtable() ;
	private Map _wqueues = new Hashtable() ;
	private Map _tpools = new Hashtable() ;
	private Map _tmgrs = new Hashtable() ;
	private PlatformTimerTask _ttask = null;
	/**
	 * Parallel to _titles: the map at index i is printed under the title at index i, so both
	 * arrays must keep the same length and order.
	 */
	private Map[] _maps = new Map[] { _fqueues, _wqueues, _tpools, _tmgrs } ;
	private String _titles[] = new String[] {
		"F i l e  Q u e u e s",
		"I o n a  W o r k  Q u e u e s",
		"T h r e a d  P o o l s",
		"W o r k  C o n t r o l l e r s"
	} ;
	private RollingFileAppender _appender = null ;
	
	/**
	 * The dumps go to filename through a RollingFileAppender; if it cannot be opened they go to
	 * this class's other appenders only.
	 */
	public WorkEventFileHandler(String filename) {
		// If the appender cannot be built, the constructor still schedules the dump and
		// subscribes, so reports are still produced.
		try {
			_appender = new RollingFileAppender(
				new PatternLayout(System.getProperty(_propPattern, "%d{ISO8601} %m%n")), filename) ;
			_appender.setMaxFileSize(System.getProperty(_propSize, "1MB")) ;
			_appender.setMaxBackupIndex(Integer.getInteger(_propIndexes, 1).intValue()) ;
			myLogger.addAppender(_appender) ;
		} catch (IOException e) {
			myLogger.error("Cannot open " + filename, e) ;
		}
		// The task is scheduled before subscribing, so _ttask is already set by the time
		// propertyChanged can cancel it.
		scheduleTask();
		SimpleSubsystem.getSimpleSubsystem().subscribe(this) ;
	}
	
	public void propertyChanged(String propertyName) {
		// Only the interval property triggers a reschedule; size, backup count and pattern are
		// read once in the constructor, while the buffer size is read on every dump.
		if ( propertyName.equals(_propInterval) ) {
			// The old task is cancelled first so that two tasks do not both dump on the shared
			// timer.
			if (_ttask != null )
				_ttask.cancel() ;
			scheduleTask() ;
		}
	}
	
	private void scheduleTask() {
		// The value is both the initial delay and the period: with the default of 30000 ms the
		// first dump comes 30 s after scheduling, then one every 30 s.
		int dumpInterval = Integer.getInteger(_propInterval, 30000).intValue();	
		Timer timer = Application.getTimer();
		
		myLogger.info("Setting dumpInterval to " + dumpInterval);
		_ttask = new PlatformTimerTask() {
			public void safeRun() { dumpResults(); }
		} ;

		timer.schedule(_ttask, dumpInterval, dumpInterval);
	}

	public void dumpResults() {
		StringBuffer sb = new StringBuffer(Integer.getInteger(_propSBSize,4096).intValue()) ;
		sb.append("\n****** D U M P  R E S U L T S   B E G I N ********************************") ;
		
		for ( int i = 0; i < _maps.length; i++ ) {
			Map m = _maps[i] ;
			sb.append("\n\n").append(_titles[i]).append("\n") ;
			// Hashtable methods lock the table itself, so holding that lock while walking its
			// values stops puts and removes from other threads from changing the map
			// mid-iteration.
			synchronized(m) {
				Iterator iter = m.values().iterator() ;
				while ( iter.hasNext() ) {
					// Every value put into the four maps must implement Fillable or this cast
					// fails.
					Fillable o = (Fillable)iter.next() ;
					o.dumpToBuffer(sb) ;
				}
			}
		}
		sb.append("\n****** D U M P  R E S U L T S   E N D ************************************") ;

		myLogger.info(sb) ;
	}
	
	/**
	 * Events of any other type are ignored.
	 */
	public void processEvent(Object event) {
		if (event instanceof XMLTPThreadEvent) {
			processTPThreadEvent((XMLTPThreadEvent) event) ;
		} else if (event instanceof XMLWorkThreadEvent) {
			processWorkThreadEvent((XMLWorkThreadEvent) event) ;
		} else if (event instanceof XMLWorkThreadMgrEvent) {
			processWorkThreadMgrEvent((XMLWorkThreadMgrEvent) event) ;
		} else if (event instanceof XMLThreadPoolEvent) {
			processThreadPoolEvent((XMLThreadPoolEvent) event) ;
		} else if (event instanceof XMLFileQueueEvent) {
			processFileQueueEvent((XMLFileQueueEvent) event) ;
		} else if (event instanceof XMLWorkQueueEvent) {
			processWorkQueueEvent((XMLWorkQueueEvent) event) ;
		}

	}
	
	public void processWorkThreadMgrEvent(XMLWorkThreadMgrEvent event) {
		// The first event for a name creates its entry; later ones update it in place.
		if (_tmgrs.containsKey(event.getName())) {
			((WCInfo) _tmgrs.get(event.getName())).update(event) ;
		} else {
			WCInfo wci = new WCInfo(event) ;
			_tmgrs.put(event.getName(),wci) ;
		}
	}
	
	/**
	 * Thread events only update a controller that a manager event has already registered; one that
	 * arrives before that is dropped, and the same holds for pool thread events below.
	 */
	public void processWorkThreadEvent(XMLWorkThreadEvent event) {
		String tpname = event.getPoolName() ;
		if ( _tmgrs.containsKey(tpname) ) {
			((WCInfo) _tmgrs.get(tpname)).update(event) ;
		}
	}
	
	public void processThreadPoolEvent(XMLThreadPoolEvent event) {
		if (_tpools.containsKey(event.getName())) {
			((TPInfo) _tpools.get(event.getName())).update(event) ;
		} else {
			TPInfo tpi = new TPInfo(event) ;
			_tpools.put(event.getName(),tpi) ;
		}
	}
	
	public void processTPThreadEvent(XMLTPThreadEvent event) {
		String tpname = event.getPoolName() ;
		if ( _tpools.containsKey(tpname) ) {
			((TPInfo) _tpools.get(tpname)).update(event) ;
		}
	}
	
	/**
	 * File queues are keyed by the name inside the event's queue info, not by an event name.
	 */
	public void processFileQueueEvent(XMLFileQueueEvent event) {
		if (_fqueues.containsKey(event.getQinfo().getName())) {
			((FQInfo) _fqueues.get(event.getQinfo().getName())).update(event) ;
		} else {
			FQInfo fqi = new FQInfo(event) ;
			_fqueues.put(event.getQinfo().getName(),fqi) ;
		}
	}
	
	public void processWorkQueueEvent(XMLWorkQueueEvent event) {
		if (_wqueues.containsKey(event.getName())) {
			((WQInfo) _wqueues.get(event.getName())).update(event) ;
		} else {
			WQInfo wqi = new WQInfo(event) ;
			_wqueues.put(event.getName(),wqi) ;
		}
	}

	public void removeThreadPool(String name) {
		_tpools.remove(name);
	}
	
	/**
	 * Removes the queue of that name and every queue of the FQManager (work controller) of that
	 * name, as UNMONITORFILEQUEUE names them.
	 */
	public void removeFileQueue(String name) {
		_fqueues.remove(name) ;
		// Removing through the iterator while holding the table's lock keeps concurrent puts and
		// the dump loop from interleaving with the scan.
		synchronized(_fqueues) {
			Iterator iter = _fqueues.values().iterator() ;
			while ( iter.hasNext() ) {
				if ( name.equals(((FQInfo) iter.next())._qinfo.getManagerName()) )
					iter.remove() ;
			}
		}
	}

	public void removeWorkController(String name) {
		_tmgrs.remove(name) ;
	}
	
	public void removeWorkQueue(String name) {
		_wqueues.remove(name) ;
	}
}
