package com.syvovik.core.shared.extensions.editor;

/**
 * Stand-in for the host designer's editor error.
 */
public class EditorException extends Exception {

	private static final long serialVersionUID = 1L;

	public EditorException(String message) {
		super(message);
	}
}
