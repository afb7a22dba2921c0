package com.pelsalio.oms.infra.SubsysCtrl;

import com.pelsalio.oms.infra.SubsysCtrl.generated.ComponentSchema.ComponentInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.apache.log4j.Layout;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 *
 * Component creation factory.
 */

class ComponentFactory {

    private static Logger _cat = Logger.getLogger(ComponentFactory.class);

    private static ComponentFactory instance = null;

    private boolean logging = false;

    private String maxSize;

    private int maxBackupIndex;

    private String pattern;

    private String logdir;

    private boolean additivity;

    private Layout layout;

    /**
     * Creates the single factory on first use, so the logging properties are read only once per
     * JVM.
     */
    private static ComponentFactory Instance() {
        if (instance == null) {
            instance = new ComponentFactory();
        }
        return instance;
    } // end Instance

    /**
     * Logging is on only when jvm.component.logging is "true", ignoring case. Otherwise every
     * field keeps its default, logdir stays null, and the other properties are never read.
     */
    private ComponentFactory() {
    // check whether component-level logging is enabled
        if (Boolean.getBoolean("jvm.component.logging")) {
            _cat.info("Component Logging found");
            maxSize = System.getProperty("jvm.component.logging.MaxFileSize", "1MB");
            // Falls back to 1 when the property is unset or is not a parsable integer.
            maxBackupIndex = Integer.getInteger("jvm.component.logging.MaxBackupIndex",1);
            pattern = System.getProperty("jvm.component.logging.pattern", "%d{ISO8601} %p:%t: %m%n");
            logdir = System.getProperty("jvm.component.logging.dir");
            additivity = Boolean.getBoolean("jvm.component.logging.additivity");
            layout = new PatternLayout(pattern);
            logging = true;
        } // logging?
    } // end ComponentFactory


    /**
     * Creates the component described by the given configuration file.
     */

    public static BaseComponentControl createComponent(String name, String xmlFileName)
	throws Exception {

	    // The configured class must be a BaseComponentControl with an accessible no-argument
	    // constructor; otherwise a reflection exception or a ClassCastException propagates to the
	    // caller.
	    ComponentInfo info = Instance().loadConfigFile(name, xmlFileName);
	    if (info == null) return null; // if missing file or bad component cfg
	    Class compClass = Class.forName(info.getClassName());
	    BaseComponentControl comp = (BaseComponentControl)(compClass.getDeclaredConstructor().newInstance());
	    comp.setComponentInfo(info);
	    if (Instance().logging) Instance().logToFile(info, compClass);

		return comp;
	
    }  //end createComponent


    /**
     * Searches the colon-separated component.search_path (default shown below) for the file. Both
     * a missing file and an unparseable XML file are logged and rethrown as a plain Exception
     * without the original cause.
     */
    private ComponentInfo loadConfigFile(String name, String xmlFile) throws Exception {
        FileReader fr = null;
	String path =  System.getProperty("component.search_path", 
					  "/var/opt/lucent/patches:oms/config:platform/config:oms/bin:platform/bin");

        try {
	    fr = new FileReader(Application.getFileAt(path, xmlFile));
        } catch (FileNotFoundException fnfex) {
	    _cat.error("Cannot find file " + xmlFile, fnfex);
	    throw new Exception("Cannot find file: " + xmlFile);
	}

        ComponentInfo info = null;

        // Always true here, because the FileReader constructor either returns a reader or throws.
        if (fr != null) {
            try {
                info = ComponentInfo.unmarshalComponentInfo(fr);
            } catch (Exception ex) {
		String errMsg = "Caught Exception and message is:" + ex.getMessage();
               	_cat.error(errMsg, ex);
		throw new Exception("Could not unmarshal file: " + xmlFile);

            } finally {
                fr.close();
            }
        }

        return info;       
    }// end loadConfigFile

    /**
     * Sends the component class's logger to its own rolling file, <dir>/<name>.log, with the
     * logging settings read above; the dir defaults to the working directory.
     */
    private void logToFile(ComponentInfo info, Class compClass) throws IOException {
        String dir = (logdir == null) ? "." : resolveProperty(logdir, info);
        RollingFileAppender appender = new RollingFileAppender(layout, new File(dir, info.getName() + ".log").getPath());
        appender.setMaxFileSize(maxSize);
        appender.setMaxBackupIndex(maxBackupIndex);
        Logger compLogger = Logger.getLogger(compClass);
        compLogger.addAppender(appender);
        compLogger.setAdditivity(additivity);
    }

    // resolve system property and name "variables"
    // of the set ${name}
    private String resolveProperty(final String input, ComponentInfo info) {
        String str = input;

        // loop thru while we still have "${"s 
        while (str.indexOf("${") != -1) {
            // Replaces each ${x} from left to right. ${name} becomes info.getName(); any other x
            // becomes system property x, or "xnotFound" when x is unset. For example,
            // "log-${name}.txt" with name "a" gives "log-a.txt".
            int si = str.indexOf("${");
            // ei is the first '}' in the whole string, so the input must have no '}' before the
            // first "${" and every "${" must be closed. Otherwise substring throws.
            int ei = str.indexOf("}");

            // get the name of the variable we want to replace
            String name = str.substring(si+2,ei);
            String value = null;

            // see if we want the name for the instance
            if (name.equals("name") == true) {
                value = info.getName();
            } else {
                // otherwise use as a system property
                value = System.getProperty(name, name + "notFound");
            }

            StringBuilder sb = new StringBuilder(128);

            if (si > 0) { // preceding text?
                sb.append(str.substring(0,si));
            }

            sb.append(value);

            // this is necessary since we don't want an exception on 
            // ei+1 if we are at end of string
            if ((ei) < (str.length() - 1)) {
                sb.append(str.substring(ei+1));
            }

            // The substituted text is scanned again, so a value that contains "${" is expanded on
            // the next pass.
            str = sb.toString();
            sb = null;
        }

        return str;
    }
}
