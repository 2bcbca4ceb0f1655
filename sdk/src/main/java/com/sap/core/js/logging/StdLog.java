package com.sap.core.js.logging;

import java.io.PrintStream;

/**
 * The logging service's own messages. They go to the standard streams saved before the streams
 * were redirected to the loggers, so that a failing appender does not log into itself.
 */
public final class StdLog {

	private static PrintStream out = System.out;
	private static PrintStream err = System.err;

	private static final boolean DEBUG = Boolean.getBoolean("com.sap.core.js.logging.debug");

	private StdLog() {
	}

	public static synchronized void setStreams(PrintStream newOut, PrintStream newErr) {
		if (newOut != null) {
			out = newOut;
		}
		if (newErr != null) {
			err = newErr;
		}
	}

	public static synchronized void debug(String message) {
		if (DEBUG) {
			out.println("logging: " + message);
		}
	}

	public static synchronized void error(String message) {
		err.println("logging: ERROR " + message);
	}

	public static synchronized void error(String message, Throwable t) {
		error(message);
		if (t != null) {
			t.printStackTrace(err);
		}
	}
}
