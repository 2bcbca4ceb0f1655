/*
 * Base of every operation result, holding a final code, status, message and stack trace, plus a
 * throwable that only the exception constructor sets. Codes are the RESULT_* constants, with 0
 * meaning success. The other constructors, except the exception one, funnel into the four-argument
 * constructor, so its message rule applies to them too.
 */
package com.sap.core.deploy.client.standalone;

/**
 * General result for all operations offered by IDeployer.
 */
public abstract class Result
{
	// operation succeeded without problems
	public static final int RESULT_OK = 0;
	// operation failed
	public static final int RESULT_ERROR = 1;
	// one or more parameters are illegal
	public static final int RESULT_INVALID_PARAMS = 2;
	// operation failed on server
	public static final int RESULT_SERVER_ERROR = 3;
	// start operation failed
	public static final int RESULT_START_ERROR = 4;
	// stop operation failed
	public static final int RESULT_STOP_ERROR = 5;
	// some other operation with the same parameters is in progress
	public static final int RESULT_PARALLEL_OPERATION_ERROR = 6;

	protected final int code;

	protected final String message;

	protected final String stackTrace;

	protected final Status status;

	protected Throwable throwable;

	@SuppressWarnings("all")
	public Result(int code, Status status, String message, String stackTrace)
	{
		super();
		this.code = code;
		this.status = status;
		// When the message is null but a status is present, the status name becomes the message;
		// for example (RESULT_OK, STARTED, null, null) gives the message "STARTED". With both null
		// the message stays null.
		this.message = message == null && this.status != null ? status.toString() : message;
		this.stackTrace = stackTrace;
	}

	public Result(int code, String message, String stackTrace)
	{
		this(code, Status.UNKNOWN, message, stackTrace);
	}

	public Result(int code, String message)
	{
		this(code, Status.UNKNOWN, message, null);
	}

	public Result(int code, Status status)
	{
		this(code, status, null, null);
	}

	/**
	 * Builds an error result: code RESULT_ERROR, status UNKNOWN, the exception's own message, and
	 * its stack frames joined with a line break after each; causes are not included.
	 */
	public Result(Throwable t)
	{
		StackTraceElement[] elements = t.getStackTrace();
		StringBuilder sb = new StringBuilder();
		for (StackTraceElement element : elements)
		{
			sb.append(element.toString()).append("\n");
		}
		this.code = Result.RESULT_ERROR;
		this.message = t.getMessage();
		this.status = Status.UNKNOWN;
		this.stackTrace = sb.toString();
		this.throwable = t;
	}

	/**
	 * Copies the four final fields only; the throwable of the given result is not carried over.
	 */
	public Result(Result result)
	{
		this(result.getCode(), result.getStatus(), result.getMessage(), result.getStackTrace());
	}

	public int getCode()
	{
		return code;
	}

	public String getMessage()
	{
		return message;
	}

	public String getStackTrace()
	{
		return stackTrace;
	}

	public Status getStatus()
	{
		return status;
	}

	public Throwable getThrowable()
	{
		return throwable;
	}

	@Override
	public String toString()
	{
		return new StringBuilder()
				.append("code=[").append(code).append("]")
				.append(", status=[").append(status).append("]")
				.append(", message=[").append(message).append("]")
				.toString();
	}
}
