/*
 * Base lifecycle for a component described by a ComponentInfo. The constructor records the name
 * and a default DB pool, and a subclass must call setComponentInfo before init. init loads the
 * property files, message catalogs, thread pools and DB connection pools the info lists; go runs
 * next, and shutdown stops the pools. Pools live in name-keyed maps that enqueue, getThreadPool,
 * getDbPool and getConnectionFromPool read, while message lookups go through _msgCatalog.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import com.pelsalio.oms.infra.SubsysCtrl.generated.ComponentSchema.ComponentInfo;
import com.pelsalio.oms.infra.SubsysCtrl.generated.ComponentSchema.DbConnectionInfoType;
import com.pelsalio.oms.infra.SubsysCtrl.generated.ComponentSchema.DbConnectionPoolInfoType;
import com.pelsalio.oms.infra.SubsysCtrl.generated.ComponentSchema.ThreadPoolInfoType;
import com.pelsalio.oms.infra.thread_pool.Job;
import com.pelsalio.oms.infra.thread_pool.QueueFullException;
import com.pelsalio.oms.infra.thread_pool.ThreadPool;
import com.pelsalio.oms.infra.thread_pool.ThreadPoolClosed;
import com.pelsalio.oms.infra.thread_pool.ThreadPoolCreateFailure;
import com.pelsalio.oms.util.OMSMessageCatException;
import com.pelsalio.oms.util.OMSMessageCatalog;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import osmdb.common.DbConnection;
import osmdb.common.DbConnectionInfo;
import osmdb.common.DbConnectionPool;
import osmdb.common.NoDbConnectionPoolException;

public abstract class BaseComponentControl
	implements ComponentControl
{
	/**
	 *  logger
	 */
	private static Logger _cat = Logger.getLogger(BaseComponentControl.class);

	public BaseComponentControl( String compName )
	{
		_name = compName;
		_defaultDbPool = DbConnectionPool.defaultInstance();
		// Field initializers run before this body, so this false overrides the true declared
		// below; init refuses to run until setComponentInfo sets it back to true.
		_initOk = false;
	}

	public String name()
	{
		return _name;
	}

	protected void setComponentInfo( ComponentInfo info )
	{
		_info = info;
		_initOk = true;
	}

	// init is called after the ctor and before go
	public Boolean init( String name )
	{
		if( _cat.isDebugEnabled() )
			_cat.debug( "Entering init(" + name + ")" );

		if( ! _initOk )
		{
			_cat.error( "Object Construction Error" );
			return Boolean.FALSE;
		}

		Boolean retVal = Boolean.TRUE;
		String[] propertyFiles = _info.getPropertyFile();
		// Property files go to the current Application in configured order, before any catalog or
		// pool is set up.
		for( int i = 0; i < propertyFiles.length; ++i )
		{
			String propFile = propertyFiles[i];
			if( _cat.isDebugEnabled() )
				_cat.debug( "Load Property " + propFile );
			Application.current().loadProperties( propFile, true );
		}
		OMSMessageCatalog msgCatalog = new OMSMessageCatalog();

		// Search path for relative catalog names; the system property "jvm.catalog.search_path"
		// replaces the built-in default.
		String path = System.getProperty( "jvm.catalog.search_path",
										  "oms/msg_catalog:platform/msg_catalog" );

		String[] catalogFiles = _info.getCatalogFile();
		for( int i = 0; i < catalogFiles.length; ++i )
		{
			String catFile = catalogFiles[i];
			try
			{
				// Names starting with "/" are taken as absolute paths; any other name is resolved
				// against the search path first.
				if( ! catFile.startsWith( "/" ) )
					catFile = Application.findFilePath( path, catFile );

				if( _cat.isDebugEnabled() )
					_cat.debug( "Loading catalog file: " + catFile );
				_msgCatalogFiles.add( catFile );
				_msgCatalog.addMsgCatalogXmlFile( catFile );
			}
			catch( OMSMessageCatException ex )
			{
				_cat.error( ex, ex );
				// The first failure ends init with FALSE; catalogs and pools created by earlier
				// steps are kept and not released here.
				return Boolean.FALSE;
			}
		}

		ThreadPoolInfoType[] threadPools = _info.getThreadPool();
		for( int i = 0; i < threadPools.length; ++i )
		{
			ThreadPoolInfoType tpi = threadPools[i];
			if( _cat.isDebugEnabled() )
				_cat.debug( "ThreadPool " + tpi.getName() );
			try
			{
				ThreadPool tp = new ThreadPool( tpi.getInitialThreads(),
												tpi.getMaxThreads(),
												tpi.getName() );
				// Pools are keyed by their configured name; a repeated name replaces the earlier
				// map entry.
				_threadPools.put( tpi.getName(), tp );
			}
			catch( ThreadPoolCreateFailure tpcf )
			{
				_cat.error( tpcf, tpcf );
				return Boolean.FALSE;
			}
		}

		DbConnectionPoolInfoType[] dbPools = _info.getDbPool();
		for( int i = 0; i < dbPools.length; ++i )
		{
			DbConnectionPoolInfoType dbpi = dbPools[i];
			if( _cat.isDebugEnabled() )
				_cat.debug( "DbConnectionPool " + dbpi.getName() );
			try
			{
				// Every connection setting goes through resolveProperty. For example, a port of
				// "${db.port}" with that property unset becomes "db.portnotFound",
				// Integer.parseInt throws NumberFormatException, and init returns FALSE.
				DbConnectionInfo dbci = toDbConnectionInfo( dbpi.getConnectInfo() );
				DbConnectionPool dbcp =
					DbConnectionPool.create( dbci,
											 dbpi.getInitialConnections(),
											 dbpi.getMaxConnections(),
											 dbpi.getName() );


				dbcp.register(SimpleSubsystem.getSimpleSubsystem());

				_dbPools.put( dbpi.getName(), dbcp );

				// When several pools are marked default, the last one in configuration order wins;
				// when none is, the constructor's default instance stays.
				if( dbpi.getIsDefault() )
					_defaultDbPool = dbcp;
			}
			catch( SQLException | NumberFormatException sqle )
			{
				_cat.error( sqle, sqle );
				return Boolean.FALSE;
			}
		}
		return retVal;
	}


	// return the message catalog for this component
	public OMSMessageCatalog getMessageCatalog()
        {
          return _msgCatalog;
        }


	public Boolean go()
	{
		Boolean retVal = Boolean.TRUE;

		if( _cat.isDebugEnabled() )
			_cat.debug( "go()...." );

		return retVal;
	}

	/**
	 * Stops only the pools held in _dbPools and _threadPools, DB pools first; a default pool that
	 * came from the constructor is in neither map.
	 */
	public void shutdown( Boolean abnormal )
	{
		Iterator dbIter = _dbPools.values().iterator();
		while( dbIter.hasNext() )
		{
			DbConnectionPool dbcp = (DbConnectionPool) dbIter.next();
			dbcp.shutdown();
		}

		Iterator tpIter = _threadPools.values().iterator();
		while( tpIter.hasNext() )
		{
			ThreadPool tp = (ThreadPool) tpIter.next();
			tp.stopThreadPool();
		}
	}

	public Boolean healthcheck()
	{
		return Boolean.TRUE;
	}

	public Boolean isLicenced()
	{
		return Boolean.TRUE;
	}

	public void restarted()
	{
	}


	/**
	 * Returns an empty string when encoding fails; the error is only logged.
	 */
	public String getMessage(String key, List params){
		String rc = "";
		try{
			if(_msgCatalog != null)
				rc = _msgCatalog.encode(key, params);
			else
				_cat.error("Message catalog not initialised");
		}catch(OMSMessageCatException ex){
			_cat.error("Failed to retrieve catalog message", ex);
		}
		return rc;
	}

	public String getMessage(String key){
		String rc = "";
		try{
			if(_msgCatalog != null)
				rc = _msgCatalog.encode(key);
			else
				_cat.error("Message catalog not initialised");
		}catch(OMSMessageCatException ex){
			_cat.error("Failed to retrieve catalog message", ex);
		}
		return rc;
	}

	// ThreadPool methods

	public void enqueue( Job job, String name )
		throws NoThreadPoolException, ThreadPoolClosed,
		QueueFullException
	{
		// An unknown name throws NoThreadPoolException, while ThreadPoolClosed and
		// QueueFullException come from the pool itself.
		if( _threadPools.containsKey( name ) )
		{
			ThreadPool tp = (ThreadPool)_threadPools.get( name );
			tp.enqueue( job );
		}
		else
		{
			throw new NoThreadPoolException( "No ThreadPool named: " + name );
		}
	}

	public ThreadPool getThreadPool( String name )
		throws NoThreadPoolException
	{
		if( _threadPools.containsKey( name ) )
		{
			return (ThreadPool)_threadPools.get( name );
		}
		else
		{
			throw new NoThreadPoolException( "No ThreadPool named: " + name );
		}
	}

	// DbConnectionPool methods
	public DbConnectionPool getDbPool( String name )
		throws NoDbConnectionPoolException
	{
		if( _dbPools.containsKey( name ) )
		{
			return (DbConnectionPool)_dbPools.get( name );
		}
		else
		{
			throw new NoDbConnectionPoolException( "No DbConnectionPool named: " + name );
		}
	}

	/**
	 * Only a pool created by init can become the default; an unknown name throws before the field
	 * changes.
	 */
	void setDefaultDbConnectionPool( String name )
		throws NoDbConnectionPoolException
	{
		_defaultDbPool = getDbPool( name );
	}

	/**
	 * Unlike getDbPool, which throws on an unknown name, this method never fails on the name
	 * itself.
	 */
	public DbConnection getConnectionFromPool( String name )
		throws SQLException
	{
		if( _dbPools.containsKey( name ) )
		{
			return ((DbConnectionPool)_dbPools.get( name )).getConnection();
		}

		// fall back to the default pool
		return _defaultDbPool.getConnection();
	}

	public DbConnection getConnectionFromPool()
		throws SQLException
	{
		return _defaultDbPool.getConnection();
	}

	private DbConnectionInfo toDbConnectionInfo( DbConnectionInfoType dbcit )
	{
		// resolve property name to property value
		return new DbConnectionInfo( resolveProperty( dbcit.getUser() ),
									 resolveProperty( dbcit.getPassword() ),
									 resolveProperty( dbcit.getDriver() ),
									 resolveProperty( dbcit.getUrl() ),
									 resolveProperty( dbcit.getServer() ),
									 Integer.parseInt(resolveProperty( dbcit.getPort() )),
									 resolveProperty( dbcit.getInstance() ) );
	}

	/**
	 * A value of the form "${name}" is replaced by that system property, and the last character is
	 * dropped without checking that it is "}". For example, "${db.user}" looks up "db.user" and
	 * yields "db.usernotFound" when it is unset. Other strings come back unchanged.
	 */
	private String resolveProperty( String input )
	{
		if( input.startsWith( "${" ) )
		{
			String name = input.substring( 2, input.length() - 1 );
			input = System.getProperty( name, name + "notFound" );
		}
		return input;

	}
        // overridden by subclasses
        public Boolean onDbStart() throws Exception{
	   return true;
        }

	protected ComponentInfo _info = null;
	protected String _name = null;
	/**
	 * Thread pools by configured name, filled by init and read by enqueue and getThreadPool.
	 */
	protected HashMap _threadPools = new HashMap();
	/**
	 * DB connection pools by configured name, filled by init and read by getDbPool and
	 * getConnectionFromPool.
	 */
	protected HashMap _dbPools = new HashMap();
	protected DbConnectionPool _defaultDbPool;
	/**
	 * Resolved catalog paths, in load order.
	 */
	protected LinkedList _msgCatalogFiles = new LinkedList();
	protected boolean _initOk = true;
	protected OMSMessageCatalog _msgCatalog = new OMSMessageCatalog();
}
