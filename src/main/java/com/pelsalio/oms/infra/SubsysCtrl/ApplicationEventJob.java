/*
 * Runs on a thread-pool worker to deliver one ApplicationEvent to a SimpleSubsystem. execute
 * unwraps the carried event and hands JVM events, component events and JVM command requests to the
 * matching subsystem handler. Any other event type is only logged.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.ApplicationEvent;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.ComponentEvent;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.JVMCommandRequest;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.JVMEvent;
import com.pelsalio.oms.infra.thread_pool.BaseJob;

import org.apache.log4j.Logger;

class ApplicationEventJob extends BaseJob
{
	static Logger mLogger = Logger.getLogger(ApplicationEventJob.class);

	private SimpleSubsystem mSubsys;
	private ApplicationEvent mEvent;
	
	public ApplicationEventJob(SimpleSubsystem ss, ApplicationEvent ae)	{
		mSubsys = ss;
		mEvent = ae;
		}
	
	@Override
	public void execute() {
		// Every Throwable is caught and logged, so no failure escapes execute to the pool.
		try {
			Object event = mEvent.getEvent();
			if (mLogger.isInfoEnabled())
				mLogger.info("Application event is "+event.getClass().getName());
			if (event instanceof JVMEvent) {
				JVMEvent jvmEvent = (JVMEvent)event;
				mSubsys.handleJVMEvent(jvmEvent);
			} else if (event instanceof ComponentEvent) {
				ComponentEvent componentEvent = (ComponentEvent)event;
				mSubsys.handleComponentEvent(componentEvent);
			} else if (event instanceof JVMCommandRequest) {
				JVMCommandRequest e = (JVMCommandRequest)event;
				mSubsys.handleCommand(e);
			}
		} catch (Throwable t) {
			mLogger.error(t, t);
		}
	}
}
