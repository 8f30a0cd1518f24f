/*
 * Checked exception that FileExtract throws when parsing fails for a reason other than
 * SAXException; the constructors only forward message and cause to Exception.
 */
package com.lorvetro.exception;

public class ParserFileException extends Exception {

	/**
	 * 序列版本号
	 */
	private static final long serialVersionUID = 1L;

	public ParserFileException() {
		super();
	}

	public ParserFileException(String message, Throwable cause) {
		super(message, cause);
	}

	public ParserFileException(String message) {
		super(message);
	}

	public ParserFileException(Throwable cause) {
		super(cause);
	}
}
