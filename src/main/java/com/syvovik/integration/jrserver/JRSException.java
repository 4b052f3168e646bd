package com.syvovik.integration.jrserver;

/**
 * This class is a checked exception that is used to report errors.<br>
 * It is composed of 
 * <ul>
 * <li> A message describing the error
 * <li> An exception cause (Optional)
 * </ul>
 */
public class JRSException extends Exception {

	private static final long serialVersionUID = 3650309247241001729L;

	public static int errorCode;
	
	public JRSException(String message, Exception cause) {
		super(message,cause);
	}
	
	public JRSException(String message) {
		super(message);
	}
}
