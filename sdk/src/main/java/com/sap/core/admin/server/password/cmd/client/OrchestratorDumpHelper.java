package com.sap.core.admin.server.password.cmd.client;

import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Helper class for OrchestratorResult dumping.
 *
 */
public class OrchestratorDumpHelper {

	/**
	 * Platform line separator, used when messages are joined.
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
	static final String OFFSET = "  ";
	static final String SEP = "   ";
	private static final String FINISHED_WITH_ERROR = " finished with error";
	private static final String FINISHED_SUCCESSFULLY = " finished successfully";
	/**
	 * Prints a line break and then the bracketed date in front of the message.
	 */
	private static final String DATE_STRING = "%n[%s] ";

	public static Logger LOGGER = Logger.getLogger(OrchestratorDumpHelper.class);

	/**
	 * Audits and logs the result of the landscape operation. Depending on the operation result shows the corresponding
	 * message about the operation execution status - success or failure.
	 * 
	 * @param operationName
	 *            name of the operation
	 * @param lifecycleResult
	 *            the orchestrator result
	 * @param exitCode
	 *            exit code to be used in case an exception is thrown
	 * @param ignoreFailure
	 *            boolean parameter that should be <code>true</code> if exiting with error on operation failure is not
	 *            intended
	 */
	public static void printAndCheckOrchestratorResult(final String operationName, final OrchestratorResult lifecycleResult,
			final int exitCode, final boolean ignoreFailure) {
		String resultMessage = lifecycleResult.getMessage();
		String stackTrace = lifecycleResult.getStackTrace();

		// Only code 0 counts as success.
		if (lifecycleResult.getCode() == 0) {
			dumpWithDateNewLine(operationName + " performed successfully.");
			dump("");
		} else {
			dumpWithDateNewLine(operationName + FINISHED_WITH_ERROR);
			dump("");
		}

		// The stack trace goes only to the log, never to standard output.
		logStackTrace(operationName, resultMessage, stackTrace);

		StringBuilder message = new StringBuilder();
		addResultMessage(message, resultMessage);

		// On failure without ignoreFailure this throws, so the message below is not printed and
		// travels only in the CommandException.
		produceException(lifecycleResult, exitCode, ignoreFailure, stackTrace, message);

		dump(message.toString());
	}

	/**
	 * If the specified strMsg is not <code>null</code> or empty then this method prints it on standard output. The
	 * current date and time is put on the line before the data itself.
	 * 
	 * @param strMsg
	 *            The data to be printed on standard output. May be <code>null</code> or empty.
	 */
	public static void dumpWithDateNewLine(CharSequence strMsg) {
		// Null or empty input prints nothing, not even the date.
		if (strMsg == null || strMsg.length() == 0) {
			return;
		}
		dump(String.format(DATE_STRING, new Date()) + strMsg);
	}

	/**
	 * If the specified strMsg is not <code>null</code> or empty then this method prints it on standard output. The
	 * given date is put on the line before the data itself.
	 * 
	 * @param strMsg
	 *            The data to be printed on standard output. May be <code>null</code> or empty.
	 * @param date
	 *            The date to be put on the line immediately before the data. The same date could be used for multiple
	 *            lines.
	 */
	public static void dumpWithDateNewLine(CharSequence strMsg, final Date date) {
		if (strMsg == null || strMsg.length() == 0) {
			return;
		}
		dump(String.format(DATE_STRING, date) + strMsg);
	}

	private static void logStackTrace(String operationName, String resultMessage, String stackTrace) {
		if (isStackTracePresent(stackTrace)) {
			if ((resultMessage != null) && (!resultMessage.isEmpty())) {
				LOGGER.warn(operationName + " failed with [" + resultMessage + "]: " + stackTrace);
			} else {
				LOGGER.warn(operationName + " failed with: " + stackTrace);
			}
		}
	}

	private static void addResultMessage(StringBuilder result, String message) {
		if ((message != null) && (!message.isEmpty())) {
			appendWithNewLine(result, message);
		}
	}

	private static void appendWithNewLine(StringBuilder result, String message) {
		result.append(message).append(LINE_SEPARATOR);
	}

	private static void produceException(OrchestratorResult result, int exitCode, boolean ignoreFailure, String stackTrace,
			CharSequence message) {
		if (!ignoreFailure && !isResultOK(result)) {
			throw new CommandException(message.toString(), exitCode);
		}
	}

	/** Checks if the operation was successful */
	public static boolean isResultOK(OrchestratorResult result) {
		return (result != null) && (result.getCode() == 0);
	}

	/** Checks if the result stack trace is described */
	public static boolean isStackTracePresent(String stackTrace) {
		// "[]" counts as no stack trace, the same as null or empty.
		return ((stackTrace != null) && (!stackTrace.isEmpty()) && (!stackTrace.equals("[]")));
	}
	
	private static void dump(String message) {
		System.out.println(message);
	}
}
