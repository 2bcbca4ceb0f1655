/*
 * Base for every operation result: an integer code, a Status, a message and a stack trace, all
 * fixed at construction, plus a throwable that is set only when the result is built from one.
 * Subclasses pass their own data through these constructors and read the fields directly.
 */
package com.sap.core.deploy.client;

public abstract class Result {

	/**
	 * Shared result codes: zero means success and the others name kinds of failure.
	 */
	public static final int RESULT_OK = 0;
	public static final int RESULT_ERROR = 1;
	public static final int RESULT_INVALID_PARAMS = 2;
	public static final int RESULT_SERVER_ERROR = 3;
	public static final int RESULT_START_ERROR = 4;
	public static final int RESULT_STOP_ERROR = 5;
	public static final int RESULT_PARALLEL_OPERATION_ERROR = 6;

    protected final int code;
    protected final String message;
    protected final String stackTrace;
    protected final Status status;
    protected Throwable throwable;

	public Result(int code, Status status, String message, String stackTrace) {
		this.code = code;
		this.status = status;
		// When no message is given but a status is, the status name becomes the message; for
		// example code 0, STARTED and a null message give the message "STARTED".
		this.message = message == null && this.status != null ? status.toString() : message;
		this.stackTrace = stackTrace;
	}
	
	public Result(int code, String message, String stackTrace) {
		this(code, Status.UNKNOWN, message, stackTrace);
	}

	public Result(int code, String message) {
		this(code, Status.UNKNOWN, message, null);
	}
	
	public Result(int code, Status status) {
		this(code, status, null, null);
	}
	
	/**
	 * Flattens the throwable's stack frames into one string, one frame per line, and sets code
	 * RESULT_ERROR and status UNKNOWN whatever the throwable was.
	 */
	public Result(Throwable t) {
		StackTraceElement stackArray[] = t.getStackTrace();
		StringBuilder sb = new StringBuilder();
		for (StackTraceElement element : stackArray) {
			sb.append(element.toString());
			sb.append("\n");
		}
		this.code = RESULT_ERROR;
		this.message = t.getMessage();
		this.status = Status.UNKNOWN; 
		this.stackTrace = sb.toString();
		this.throwable = t;
	}

    /**
     * Copies the four final fields only; the throwable of the source result is not carried over.
     */
    public Result(Result result) {
        this(result.getCode(), result.getStatus(), result.getMessage(), result.getStackTrace());
    }

	public int getCode() {
		return this.code;
	}

	public String getMessage() {
		return this.message;
	}
	
	public String getStackTrace() {
		return this.stackTrace;
	}

	public Status getStatus() {
		return this.status;
	}
	
	public Throwable getThrowable() {
		return this.throwable;
	}
	
	@Override
	public String toString() {
		return new StringBuilder("code=[").append(this.code).append("]")
				.append(", status=[").append(this.status).append("]")
				.append(", message=[").append(this.message).append("]").toString();
	}
}
