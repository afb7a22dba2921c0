/*
 * Reports whether a named process is running: first by whether its pid file exists under
 * NMS_INSTANCE_DIR/data, otherwise by whether pidof exits with status zero.
 */
package com.pelsalio.oms.infra.idl;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SysTool {

	static Logger logger = LoggerFactory.getLogger(SysTool.class);
	
	public boolean isProcessUp(String processName) {
		String pidFile = System.getenv("NMS_INSTANCE_DIR") + "/data/" + processName + ".pid";
		try {
			File f = new File(pidFile);
			if (f.exists())  {
				return true;
			} else {
				// process name is passed as a single argument so it cannot add further options
				Process proc = Runtime.getRuntime().exec(new String[] {"pidof", processName});
				int retCode = proc.waitFor();
				if (retCode != 0) return false;
				else return true;
			}
		} catch (Exception e) {
			// Any failure, including an interrupted wait, is logged and reported as not running.
			logger.error("File error: ", e);
		}
		return false;
	}
}
