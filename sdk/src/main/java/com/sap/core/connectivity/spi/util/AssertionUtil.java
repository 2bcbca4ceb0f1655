package com.sap.core.connectivity.spi.util;

import org.apache.log4j.Logger;

/**
 * Utility methods for making general assertions.
 */
public class AssertionUtil {

	private static final Logger log = Logger.getLogger(AssertionUtil.class);

	private AssertionUtil() {
	}

	/**
	 * Asserts that the given value is neither null nor empty.
	 *
	 * @param value The value to check.
	 * @param message The message of the exception.
	 * @throws IllegalArgumentException If the value is null or empty.
	 */
	public static void assertNotEmpty(String value, String message) {
		if (value == null || value.isEmpty()) {
			throw new IllegalArgumentException(message);
		}
	}

	/**
	 * Tries to propagate the exception to the default uncaught exception handler and returns a boolean that usually indicates whether the exception can be thrown to the client.
	 *
	 * @param t An exception to be logged.
	 * @return true If {@link java.lang.Thread#getDefaultUncaughtExceptionHandler} is null, so that the caller should propagate the exception to the client; otherwise false.
	 */
	public static boolean propagateException(Throwable t) {
		// With a default handler installed, the exception is logged and handed to it on the
		// current thread, and false tells the caller not to rethrow.
		if (Thread.getDefaultUncaughtExceptionHandler() != null) {
			log.error("An exception was thrown", t);
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
			return false;
		} else {
			return true;
		}
	}
}
