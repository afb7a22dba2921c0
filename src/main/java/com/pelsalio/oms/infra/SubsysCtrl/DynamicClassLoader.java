/*
 * Class loader whose single-argument loadClass asks for the class to be resolved and turns every
 * failure into ClassNotFoundException. It also has a helper that reads the -SUBcomponent option
 * from the running SimpleSubsystem's arguments.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import org.apache.log4j.Logger;

/**
 * A ClassLoader that logs and resolves the classes it loads.
 */
class DynamicClassLoader extends ClassLoader {
  private static Logger _cat = Logger.getLogger(DynamicClassLoader.class.getName());

  public DynamicClassLoader() {
  }//end DynamicClassLoader()

  @Override
  public Class loadClass(final String classNameIn) throws ClassNotFoundException {
    if( _cat.isDebugEnabled() ) {
      _cat.debug("className="+classNameIn);
    }

    Class returnClass=null;
    try {
      // Passing true asks the inherited two-argument loadClass to resolve the class before
      // returning it.
      returnClass = loadClass(classNameIn, true);        
    } catch(ClassNotFoundException cnfe) {
      if( _cat.isDebugEnabled() ) {
        _cat.debug("ClassNotFoundException:className="+classNameIn,cnfe);
      }
      returnClass=null;

      // Every failure, including errors caught as Throwable, is rethrown as
      // ClassNotFoundException. The original is only logged at debug level and is not chained as a
      // cause.
      throw new ClassNotFoundException("classNameIn="+classNameIn);
    } catch(Exception ex) {
      if( _cat.isDebugEnabled() ) {
        _cat.debug("Exception:className="+classNameIn,ex);
      }
      returnClass=null;

      throw new ClassNotFoundException("Exception:classNameIn="+classNameIn);
    } catch(Throwable ex) {
      if( _cat.isDebugEnabled() ) {
        _cat.debug("Throwable:className="+classNameIn, ex);
      }
      returnClass=null;

      throw new ClassNotFoundException("Throwable:classNameIn="+classNameIn);
    }      

    return returnClass;
  }//end loadClass(String classNameIn)

  public String getSUBcomponent() {
    String SUBcomponent = "";
    String arg = "";

    if( _cat.isDebugEnabled() ) {
      for( int idx = 0 ; (arg = SimpleSubsystem.getSimpleSubsystem().getArg(idx)) != null; idx++ ) {
        _cat.debug("SimpleSubsystem["+idx+"]="+arg);
      }//end for-loop
    }
    
    // The scan stops at the first null from getArg, and a later -SUBcomponent overrides an earlier
    // one.
    for( int idx = 0 ; (arg = SimpleSubsystem.getSimpleSubsystem().getArg(idx)) != null; idx++ ) {
      if( arg.equals("-SUBcomponent") ) {
        String value = SimpleSubsystem.getSimpleSubsystem().getArg(idx+1);

        if ( value != null && value.length() > 0 ) {
          // this option can have a format like this -SUBcomponent <GWSCdomainFgidWrapper>=<GWSCdomainFgid>
          int index = value.indexOf("=");
          // Only the text before the first '=' is kept, so A=B yields A; a value without '=' is
          // used whole.
          SUBcomponent = index > -1 ? value.substring(0,index) : value;
        }
      }//end if-blocks
    }//end for-loop

    if( _cat.isDebugEnabled() ) {
      _cat.debug("SUBcomponent="+SUBcomponent);
    }

    // Returns an empty string when the option is absent or has no non-empty value after it.
    return SUBcomponent;
  }//end getSUBcomponent()

}//end DynamicClassLoader
