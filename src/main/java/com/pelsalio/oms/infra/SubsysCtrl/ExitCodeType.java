/*
 * Defines typed process exit codes. Each int constant is paired with one shared instance, from_int
 * maps an int back to that instance, and toString gives its constant name. Because the constructor
 * is private and from_int returns the shared instances, codes can be compared with ==.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

/**
 * Class ExitCodeType
 */
public final class ExitCodeType {
  //  Public Class Constants
  public static final int             _EXIT_NORMAL  = 0;
  public static final ExitCodeType EXIT_NORMAL = new ExitCodeType(_EXIT_NORMAL);

  public static final int             _EXIT_SIGNAL  = 1;
  public static final ExitCodeType EXIT_SIGNAL = new ExitCodeType(_EXIT_SIGNAL);

  public static final int             _EXIT_APP_SHUTDOWN  = 2;
  public static final ExitCodeType EXIT_APP_SHUTDOWN = new ExitCodeType(_EXIT_APP_SHUTDOWN);

  public static final int             _EXIT_INIT_FAILED  = 3;
  public static final ExitCodeType EXIT_INIT_FAILED = new ExitCodeType(_EXIT_INIT_FAILED);

  public static final int             _EXIT_RUN_FAILED  = 4;
  public static final ExitCodeType EXIT_RUN_FAILED = new ExitCodeType(_EXIT_RUN_FAILED);

  public static final int             _EXIT_DEFAULT  = 5;
  public static final ExitCodeType EXIT_DEFAULT = new ExitCodeType(_EXIT_DEFAULT);

  public static final int             _EXIT_LICENSING_FAILED  = 6;
  public static final ExitCodeType EXIT_LICENSING_FAILED = new ExitCodeType(_EXIT_LICENSING_FAILED);

  /**
   * Catch-all that from_int returns for any unlisted int; its value() is Integer.MAX_VALUE rather
   * than the int that was passed in.
   */
  public static final ExitCodeType ENUM_MAX = new ExitCodeType(Integer.MAX_VALUE);

  //  Instance members
  private int	_value;

  //  Constructors
  private ExitCodeType(int value) {
    _value = value;
  }

  /**
   * main in CorbaSimpleSubsystem passes this value straight to System.exit.
   */
  public int value() {
    return _value;
  }

  /**
   * For example, from_int(3) returns EXIT_INIT_FAILED, while from_int(7) or from_int(-1) returns
   * ENUM_MAX.
   */
  public static ExitCodeType from_int(int value) {
    switch(value) {
      case _EXIT_NORMAL: return EXIT_NORMAL;       
      case _EXIT_SIGNAL: return EXIT_SIGNAL;       
      case _EXIT_APP_SHUTDOWN: return EXIT_APP_SHUTDOWN;       
      case _EXIT_INIT_FAILED: return EXIT_INIT_FAILED;       
      case _EXIT_RUN_FAILED: return EXIT_RUN_FAILED;       
      case _EXIT_DEFAULT: return EXIT_DEFAULT;       
      case _EXIT_LICENSING_FAILED: return EXIT_LICENSING_FAILED;       

      default: return ENUM_MAX; 
    }
  }

  @Override
  public String toString() {
    // A value not listed here can only belong to ENUM_MAX, which prints as ENUM_MAX.
    switch(_value) {
      case _EXIT_NORMAL: return "EXIT_NORMAL";       
      case _EXIT_SIGNAL: return "EXIT_SIGNAL";       
      case _EXIT_APP_SHUTDOWN: return "EXIT_APP_SHUTDOWN";       
      case _EXIT_INIT_FAILED: return "EXIT_INIT_FAILED";       
      case _EXIT_RUN_FAILED: return "EXIT_RUN_FAILED";       
      case _EXIT_DEFAULT: return "EXIT_DEFAULT";       
      case _EXIT_LICENSING_FAILED: return "EXIT_LICENSING_FAILED";       

      default: return "ENUM_MAX"; 
    }
  }
}
