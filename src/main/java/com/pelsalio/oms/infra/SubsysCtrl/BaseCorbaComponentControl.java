/*
 * Adds event publishing to the base component lifecycle. After the base init succeeds, init
 * creates one OmsEventPushSupplier per configured supplier and records in _channelMap which
 * supplier each listed event type uses. pushEvent finds the supplier name from the event's runtime
 * class name, and push hands the event to that supplier. Any failure is logged and returned as
 * false instead of thrown. Most other lifecycle methods delegate to the base class unchanged.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import com.pelsalio.oms.infra.SubsysCtrl.generated.ComponentSchema.EventSupplierType;
import com.pelsalio.oms.infra.es.CreateFailure;
import com.pelsalio.oms.infra.es.OmsEventManager;
import com.pelsalio.oms.infra.es.OmsEventPushSupplier;
import com.pelsalio.oms.infra.es.PushFailure;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class BaseCorbaComponentControl
	extends BaseComponentControl
	implements CorbaComponentControl
{
	/**
	 * Logger
	 */
	private static Logger _cat = Logger.getLogger(BaseCorbaComponentControl.class);

	private Object _wqf = null;

	private static HashMap _pmap = new HashMap();

	public BaseCorbaComponentControl( String compName )
	{
		super( compName );
	}

	// init is called after the ctor and before go
	public Boolean init( String name )
	{
		_cat.info( "Entering init(ORB, String) " + name );

		// The base init must succeed first, because the suppliers are read from _info, which the
		// base requires.
		Boolean retVal = super.init( name );
		if( retVal.equals( Boolean.FALSE ) )
		{
			return retVal;
		}

                // The event manager is obtained once before any supplier is built; the reference
                // is not kept, and createEventSuppliers fetches it again.
                OmsEventManager.Instance();

		retVal = createEventSuppliers();
		if( retVal.equals( Boolean.FALSE ) )
		{
			return retVal;
		}

		return retVal;
	}


	protected Boolean createEventSuppliers()
	{
		OmsEventManager omsEventMgr = OmsEventManager.Instance();
		EventSupplierType[] suppliers = _info.getEventSupplier();
		// Stops at the first CreateFailure and returns FALSE; suppliers created before it stay in
		// _suppliers.
		for( int i = 0; i < suppliers.length; ++i )
		{
			EventSupplierType est = suppliers[i];

			try
			{
				OmsEventPushSupplier eps =
					omsEventMgr.createOmsEventPushSupplier( est.getName() );
				_suppliers.put( est.getName(), eps );
				_cat.info( "OmsEventPushSupplier " + est.getName() + " created" );


		                String[] eventTypes = est.getEventType();
				for(int typeIndex =0; typeIndex < eventTypes.length; typeIndex++){
				   // If two suppliers list the same event type, the later one in configuration
				   // order wins.
				   _channelMap.put(eventTypes[typeIndex], est.getName());
				   _cat.info( "eventType " + eventTypes[typeIndex] +
			                    " added to channelMap for " + est.getName());
                                }

			}
			catch( CreateFailure cf )
			{
				_cat.error( cf, cf );
				return Boolean.FALSE;
			}
		}

		return Boolean.TRUE;
	}

	public Boolean go()
	{
		if( _cat.isDebugEnabled() )
			_cat.debug( "go()...." );

		Boolean retVal = super.go();
		if( retVal.equals( Boolean.FALSE ) )
		{
			return retVal;
		}

		return retVal;
	}



	public OmsEventPushSupplier getPushSupplier( String id )
	{
		OmsEventPushSupplier supplier = null;

		synchronized( _suppliers )
		{
			// Returns null for an unknown name, which push reports as a missing channel.
			supplier = _suppliers.get( id );
		}
		return supplier;
	}

	public void shutdown( Boolean abnormal )
	{
		super.shutdown( abnormal );
	}

	public Boolean healthcheck()
	{
		return super.healthcheck();
	}

	public Boolean isLicenced()
	{
		return super.isLicenced();
	}

	public void restarted()
	{
		super.restarted();
	}

	protected EventSupplierType[] getEventSupplierInfo()
	{
		return _info.getEventSupplier();
	}

	protected boolean push( Object event, String channelName)
	{
		// channelName is a supplier name, the key of _suppliers; a PushFailure or any other
		// exception is logged and turned into false.
		OmsEventPushSupplier ps = getPushSupplier( channelName );
		if( ps == null )
		{
			_cat.error( "No Event Channel Supplier for " + channelName );
			return false;
		}

		try{
		   ps.push( event );
                   return true;
                }
                catch(PushFailure pf)
                {
                   _cat.error(pf,pf);
                }
                catch(Exception e)
                {
                   _cat.error(e,e);
                }
                return false;
	}


   public boolean pushEvent(Object event)
   {
     // Matches the fully qualified runtime class name exactly, so a nested class needs an
     // eventType such as "a.b.Outer$Inner", and a subclass of a listed type does not match.
     String className = event.getClass().getName();
     String channelName = findChannel(className);
     if( channelName == null )
          {
            _cat.error( "Component XML file has no <eventType> element for class: " +
                        className );
             return false;
          }

     return pushEvent(event,channelName);

    }

   /**
    * Skips _channelMap and pushes straight to the named supplier.
    */
   public boolean pushEvent(Object event,String channelName)
   {
     String className = event.getClass().getName();

     return push( event, channelName);
   }


 /**
  * Creates a fresh supplier only for a configured name and returns it without storing it in
  * _suppliers; returns null when the name is not configured or creation fails.
  */
 protected OmsEventPushSupplier reconnectSupplier( String name )
	{
		OmsEventManager omsEventMgr = OmsEventManager.Instance();
		EventSupplierType[] suppliers = getEventSupplierInfo();
		for( int i = 0; i < suppliers.length; ++i )
		{
			EventSupplierType est = suppliers[i];

			if( est.getName().equals( name ) )
			{
			        if (_cat.isDebugEnabled())
				     _cat.debug( "Connecting to " +
						    est.getName() );
				try
				{
					return omsEventMgr.createOmsEventPushSupplier( est.getName() );
				}
				catch( Exception e )
				{
					_cat.error( "Reconnect Failure" );
				}
			}
		}

		return null;
	}


    /**
     * Returns false for every servant name; this class does no servant handling.
     */
    public boolean stopServant(String servantName)
    {
      return false;
    }

    public boolean reStartServant(String servantName)
    {
      return false;
    }

    public boolean startServant(String servantName)
    {
      return false;
    }

    protected String findChannel(String className)
    {
      if(_channelMap.containsKey(className))
        return _channelMap.get(className);

      return null;
    }

    /**
     * Returns whatever the base hook returns; any exception from it propagates to the caller.
     */
    public Boolean onDbStart() throws Exception {
       if (_cat.isDebugEnabled())
        _cat.debug("onDbStart()....");
       Boolean retVal = true;
       try {
         retVal = super.onDbStart();
       }
        catch (Exception ex) {
         throw ex;
       }

       return retVal;

    }

	protected HashMap _poas = new HashMap();
	protected HashMap _poaInfo = new HashMap();
	protected HashMap _idAssign = new HashMap();
	protected HashMap _servants = new HashMap();
	protected HashMap _impls = new HashMap();
	/**
	 * Supplier name to push supplier; getPushSupplier reads it inside a lock on the map.
	 */
	protected Map<String, OmsEventPushSupplier> _suppliers = new HashMap<>();
	protected Map<String, Method> _pushMethods = new HashMap<>();

	protected HashMap _clients = new HashMap();

	/**
	 * Event class name to supplier name, filled by createEventSuppliers and read by findChannel.
	 */
	protected Map<String, String> _channelMap = new HashMap<>();

}
