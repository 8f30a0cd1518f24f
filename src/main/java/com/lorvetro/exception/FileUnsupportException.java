/*
 * Checked exception that adds nothing to Exception; its four constructors pass message, cause or
 * both straight to the matching superclass constructor.
 */
package com.lorvetro.exception;

public class FileUnsupportException extends Exception {

	/**
	 * 序列版本号
	 */
	private static final long serialVersionUID = 1L;

	public FileUnsupportException() {
		super();
	}

	public FileUnsupportException(String message, Throwable cause) {
		super(message, cause);
	}

	public FileUnsupportException(String message) {
		super(message);
	}

	public FileUnsupportException(Throwable cause) {
		super(cause);
	}
}
