package com.pelsalio.oms.infra.SubsysCtrl;

import java.io.Serializable;

/**
 * Typesafe enum of subsystem lifecycle states. Each int constant is also a switch label below, so
 * a new state needs a case in both from_int and toString.
 */
public final class SubsystemStateType implements Serializable
{
//members

	/** An enum value: Ready */
	public static final int _Ready = 0;
	/**
	 * Within one JVM the instances are singletons. A deserialised copy is a separate object, so
	 * compare with value() rather than ==.
	 */
	public static final SubsystemStateType Ready = new SubsystemStateType( _Ready );

	/** An enum value: Initialising */
	public static final int _Initialising = 1;
	public static final SubsystemStateType Initialising = new SubsystemStateType( _Initialising );

	/** An enum value: Running */
	public static final int _Running = 2;
	public static final SubsystemStateType Running = new SubsystemStateType( _Running );

	/** An enum value: Healthchecking */
	public static final int _Healthchecking = 3;
	public static final SubsystemStateType Healthchecking = new SubsystemStateType( _Healthchecking );

	/** An enum value: Shuttingdown */
	public static final int _Shuttingdown = 4;
	public static final SubsystemStateType Shuttingdown = new SubsystemStateType( _Shuttingdown );

	/** An enum value: Stopped */
	public static final int _Stopped = 5;
	public static final SubsystemStateType Stopped = new SubsystemStateType( _Stopped );

	/** An enum value: StoppedAbnormal */
	public static final int _StoppedAbnormal = 6;
	public static final SubsystemStateType StoppedAbnormal = new SubsystemStateType( _StoppedAbnormal );

	/** An enum value: StoppedStartupFail */
	public static final int _StoppedStartupFail = 7;
	public static final SubsystemStateType StoppedStartupFail = new SubsystemStateType( _StoppedStartupFail );

	/** An enum value: Fault */
	public static final int _Fault = 8;
	public static final SubsystemStateType Fault = new SubsystemStateType( _Fault );

	/** An enum value: KeepGoing */
	public static final int _KeepGoing = 9;
	public static final SubsystemStateType KeepGoing = new SubsystemStateType( _KeepGoing );

	/** An enum value: StartingDB */
	public static final int _StartingDB = 10;
	public static final SubsystemStateType StartingDB = new SubsystemStateType( _StartingDB );

	/** Maximum ENUM value */
	public static final SubsystemStateType ENUM_MAX = new SubsystemStateType( Integer.MAX_VALUE );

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
	public static SubsystemStateType from_int(int i)
	{
		// An unknown integer maps to ENUM_MAX (Integer.MAX_VALUE), not to null or an exception.
		switch (i) {
				case _Ready: return Ready;
				case _Initialising: return Initialising;
				case _Running: return Running;
				case _Healthchecking: return Healthchecking;
				case _Shuttingdown: return Shuttingdown;
				case _Stopped: return Stopped;
				case _StoppedAbnormal: return StoppedAbnormal;
				case _StoppedStartupFail: return StoppedStartupFail;
				case _Fault: return Fault;
				case _KeepGoing: return KeepGoing;
				case _StartingDB: return StartingDB;
			default: return ENUM_MAX;
		}
	}

	/**
	 * Get the string representation of this enum instance.
	 */
	public String toString()
	{
		switch( this._value ) {
		case _Ready: return "Ready";
		case _Initialising: return "Initialising";
		case _Running: return "Running";
		case _Healthchecking: return "Healthchecking";
		case _Shuttingdown: return "Shuttingdown";
		case _Stopped: return "Stopped";
		case _StoppedAbnormal: return "StoppedAbnormal";
		case _StoppedStartupFail: return "StoppedStartupFail";
		case _Fault: return "Fault";
		case _KeepGoing: return "KeepGoing";
		case _StartingDB: return "StartingDB";
		// Reached only by ENUM_MAX.
		default: return "ENUM_MAX";
		}
	}

	private int _value;
	/**
	 * Private, so the constants above are the only instances.
	 */
	private SubsystemStateType( int _v ) { _value = _v; }
}
