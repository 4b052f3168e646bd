package com.syvovik.integration.jrserver;

/**
 * Shared state of the report XML handlers.
 */
public class JRSState {

	/**
	 * This field is static, so one value is shared by every handler in the JVM.
	 */
	public static int mode;

}
