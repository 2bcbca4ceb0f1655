package com.sap.core.js.logging.kotyo.lifecycle;

import java.io.PrintStream;

/**
 * The error stream while Java SSL logs are enabled: everything written goes to the wrapped stream.
 */
public class ErrPrintStreamWrapper extends PrintStream {

	public ErrPrintStreamWrapper(PrintStream wrapped, boolean autoFlush) {
		super(wrapped, autoFlush);
	}
}
