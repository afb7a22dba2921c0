/*
 * Integer-backed enumeration with fixed instances OMS (0) and Unknown (-1); from_int maps any
 * other int to ENUM_MAX, and toString names each instance.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

public final class ApplicationType
{
	public static final int _OMS			= 0;
	public static final int _Unknown		= -1;
	// enumerated type: ApplicationType Instances
	public static final ApplicationType OMS				= new ApplicationType( _OMS );
	public static final ApplicationType Unknown			= new ApplicationType( _Unknown );
	/**
	 * ENUM_MAX carries Integer.MAX_VALUE and is also the catch-all, so from_int(ENUM_MAX.value())
	 * returns ENUM_MAX.
	 */
	public static final ApplicationType ENUM_MAX			= new ApplicationType( 0x7fffffff );

	public int value()
	{
		return _value;
	}

	public static ApplicationType from_int( int value )
	{
		switch( value )
		{
		case _OMS:
			return OMS;
		case _Unknown:
			return Unknown;
		default:
			return ENUM_MAX;
		}
	}

	public String toString()
	{
		switch( _value )
		{
		case _OMS:
			return "OMS";
		case _Unknown:
			return "Unknown";
		default:
			return "ENUM_MAX";
		}
	}

	// private constructor 
	private ApplicationType( int value )
	{
		this._value	= value;
	}

	private int	_value;
}
