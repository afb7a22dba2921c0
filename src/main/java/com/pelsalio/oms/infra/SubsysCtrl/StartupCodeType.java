package com.pelsalio.oms.infra.SubsysCtrl;

import java.io.Serializable;

/**
 * Typesafe enum of startup result codes. The int constants are also the switch labels below, so a
 * new code needs a case in both from_int and toString.
 */
public final class StartupCodeType implements Serializable
{
//members

	/** An enum value: Success */
	public static final int _Success = 0;
	/**
	 * Within one JVM the instances are singletons. A deserialised copy is a separate object, so
	 * compare with value() rather than ==.
	 */
	public static final StartupCodeType Success = new StartupCodeType( _Success );

	/** An enum value: NotStarted */
	public static final int _NotStarted = 1;
	public static final StartupCodeType NotStarted = new StartupCodeType( _NotStarted );

	/** An enum value: NotLicenced */
	public static final int _NotLicenced = 2;
	public static final StartupCodeType NotLicenced = new StartupCodeType( _NotLicenced );

	/** An enum value: HealthcheckFail */
	public static final int _HealthcheckFail = 3;
	public static final StartupCodeType HealthcheckFail = new StartupCodeType( _HealthcheckFail );

	/** An enum value: GoFail */
	public static final int _GoFail = 4;
	public static final StartupCodeType GoFail = new StartupCodeType( _GoFail );

	/** An enum value: InitFail */
	public static final int _InitFail = 5;
	public static final StartupCodeType InitFail = new StartupCodeType( _InitFail );

	/** An enum value: Signal */
	public static final int _Signal = 6;
	public static final StartupCodeType Signal = new StartupCodeType( _Signal );

	/** An enum value: UnknownError */
	public static final int _UnknownError = 7;
	public static final StartupCodeType UnknownError = new StartupCodeType( _UnknownError );

	/** An enum value: DbOperationFail */
	public static final int _DbOperationFail = 8;
	public static final StartupCodeType DbOperationFail = new StartupCodeType( _DbOperationFail );

	/** Maximum ENUM value */
	public static final StartupCodeType ENUM_MAX = new StartupCodeType( Integer.MAX_VALUE );

//enum methods

	/**
	 * Get the actual value for this enum instance.
	 * @return The value for this enum instance.
	 */
	public int value() { return _value; }

	/**
	 * Convert an integer to the corresponding enum instance.
	 * @return The enum instance for this integer value
	 */
	public static StartupCodeType from_int(int i)
	{
		// An unknown integer maps to ENUM_MAX, not to null or an exception.
		switch (i) {
				case _Success: return Success;
				case _NotStarted: return NotStarted;
				case _NotLicenced: return NotLicenced;
				case _HealthcheckFail: return HealthcheckFail;
				case _GoFail: return GoFail;
				case _InitFail: return InitFail;
				case _Signal: return Signal;
				case _UnknownError: return UnknownError;
				case _DbOperationFail: return DbOperationFail;
			default: return ENUM_MAX;
		}
	}

	/**
	 * Get the string representation of this enum instance.
	 */
	public String toString()
	{
		switch( this._value ) {
		case _Success: return "Success";
		case _NotStarted: return "NotStarted";
		case _NotLicenced: return "NotLicenced";
		case _HealthcheckFail: return "HealthcheckFail";
		case _GoFail: return "GoFail";
		case _InitFail: return "InitFail";
		case _Signal: return "Signal";
		case _UnknownError: return "UnknownError";
		case _DbOperationFail: return "DbOperationFail";
		// Reached only by ENUM_MAX, whose value is Integer.MAX_VALUE.
		default: return "ENUM_MAX";
		}
	}

	private int _value;
	/**
	 * Private, so the constants above are the only instances.
	 */
	private StartupCodeType( int _v ) { _value = _v; }
}
