package com.sap.core.deploy.commons.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Shared argument checks. Each one throws IllegalArgumentException naming the parameter label and
 * does nothing on success.
 */
public class Preconditions {

	/**
	 * Interface for function implementing a precondition method.
	 * 
	 * @param <T>
	 *            the type of argument arg to check
	 */
	public static interface Precondition<T> {

		/**
		 * Check function to test a precondition with respect to a parameter.
		 * 
		 * Contract is to throw a meaningful Exception upon failed requirements.
		 * 
		 * e.g.: if condition...: throw new IllegalArgumentException("..")
		 * 
		 * @param arg
		 *            the parameter to check
		 * @param intendedParamLabel
		 *            the descriptive name of the parameter
		 */
		void check(T arg, String intendedParamLabel);

	}

	/**
	 * Checks that the argument is not a null pointer.
	 */
	public static final Precondition<Object> CHECK_FOR_NULL_PTR = new Precondition<Object>() {

		public void check(final Object arg, final String intendedParamLabel) {
			if (arg == null) {
				throw new IllegalArgumentException("Parameter '" + intendedParamLabel + "' must not be null");
			}
		}
	};

	/**
	 * Checks that the string does not represent an empty string.
	 */
	public static final Precondition<Object> CHECK_FOR_EMPTY_STRING = new Precondition<Object>() {

		// arg must be non-null. Any object is judged by its toString, and a whitespace-only value
		// such as "  " counts as empty.
		public void check(final Object arg, final String intendedParamLabel) {
			if (arg.toString().trim().length() == 0) {
				throw new IllegalArgumentException("Parameter '" + intendedParamLabel + "' must not be an empty string");
			}
		}
	};

	/**
	 * Checks that the string does not contain a dot.
	 */
	public static final Precondition<String> CHECK_FOR_DOTS = new Precondition<String>() {

		public void check(final String arg, final String intendedParamLabel) {
			if (arg.trim().contains(".")) {
				throw new IllegalArgumentException("Parameter '" + intendedParamLabel + "' must not contain '.' characters");
			}
		}
	};

	/**
	 * Passes only when nothing exists at the path yet. An existing directory and an existing file
	 * are both rejected, each with its own message.
	 */
	public static final Precondition<String> CHECK_FOR_EXISTING_FILE_LOCATION = new Precondition<String>() {

		public void check(String arg, String intendedParamLabel) {
			File file = new File(arg);
			if (file.exists()) {
				if (file.isDirectory()) {
					throw new IllegalArgumentException("Parameter '" + intendedParamLabel + "' [" + arg
							+ "] is a directory; provided file path must not be a directory and must not point to an existing file");
				} else {
					throw new IllegalArgumentException("Parameter '" + intendedParamLabel + "' [" + arg
							+ "] points to an already existing file and will not be overwritten; provided file path must not be a directory and must not point to an existing file");
				}
			}
		}
	};

	public static final Precondition<String> CHECK_FOR_VALID_URL = new Precondition<String>() {

		// Only parses the string and opens no connection. A string without a known protocol, such
		// as "host/path", fails, and the parse error is kept as the cause.
		public void check(String arg, String intendedParamLabel) {
			try {
				new URL(arg);
			} catch (MalformedURLException e) {
				throw new IllegalArgumentException("Parameter '" + intendedParamLabel + "' [" + arg
						+ "] is not a valid URL string", e);
			}
		}
	};

	public static final Precondition<String[]> CHECK_ARRAY_FOR_EMPTY_STRINGS = new Precondition<String[]>() {

		// An empty array passes. Each element label carries its index, e.g. "names[2]". The null
		// check runs first so the empty check can call toString.
		public void check(String[] arg, String intendedParamLabel) {
			for (int i = 0; i < arg.length; i++) {
				CHECK_FOR_NULL_PTR.check(arg[i], intendedParamLabel + "[" + i + "]");
				CHECK_FOR_EMPTY_STRING.check(arg[i], intendedParamLabel + "[" + i + "]");
			}

		}
	};

	public static final Precondition<Object[]> CHECK_ARRAY_FOR_NULL_PTR = new Precondition<Object[]>() {

		@Override
		public void check(final Object[] arg, final String intendedParamLabel) {
			for (int i = 0; i < arg.length; i++) {
				CHECK_FOR_NULL_PTR.check(arg[i], intendedParamLabel + "[" + i + "]");
			}
		}
	};

	public static final Precondition<Integer> CHECK_FOR_VALID_MAX_ATTEMPTS_NUMBER = new Precondition<Integer>() {
		@Override
		public void check(Integer attempsNumber, String intendedParamLabel) {
			// Unboxing makes a null value throw NullPointerException here, which checkArg rules
			// out beforehand.
			if (attempsNumber < 1) {
				throw new IllegalArgumentException(String.format("Parameter '%s' must be >= 1 but is %d", intendedParamLabel, attempsNumber));
			}
		}
	};

	public static final Precondition<Long> CHECK_FOR_VALID_SLEEPING_TIME = new Precondition<Long>() {
		@Override
		public void check(Long sleepingTime, String intendedParamLabel) {
			// Zero is accepted and only negative values fail.
			if (sleepingTime < 0) {
				throw new IllegalArgumentException(String.format("Parameter '%s' must be >= 0 but is %d", intendedParamLabel, sleepingTime));
			}
		}
	};

	/**
	 * Syntactic sugar for checking for not-null and further requirements in one
	 * call.
	 */
	public static <T> void checkArg(T arg, String intendedParamLabel, Precondition<? super T>... preconditions)
			throws IllegalArgumentException {
		// The null check always runs first, so the listed checks may dereference arg. With no
		// checks given, only null is rejected.
		CHECK_FOR_NULL_PTR.check(arg, intendedParamLabel);
		for (Precondition<? super T> precond : preconditions) {
			precond.check(arg, intendedParamLabel);
		}
	}

}
