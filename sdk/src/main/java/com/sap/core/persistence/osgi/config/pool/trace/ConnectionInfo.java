package com.sap.core.persistence.osgi.config.pool.trace;

/**
 * Contains the information about a specific connection - especially which thread
 * currently uses it.
 * 
 */
public class ConnectionInfo {
	/**
	 * The Id of the innermost delegate connection
	 */
	private String id;
	
	/**
	 * The name of the thread which last borrowed or returned the object
	 */
	private String threadName;
	
	/**
	 * The time the object was borrowed from the pool.
	 * <br>A {@code null} value indicates that this ConnectionInfo is new
	 */
	private Long borrowTime;
	
	/**
	 * The time the object was returned to the pool.
	 * <br>A {@code null} value indicates that the object has not been returned since it was last borrowed
	 */
	private Long returnTime;
	
	/**
	 * The amount of time the connection was borrowed.
	 * <br>A {@code null} value indicates that the object has not been returned since it was last borrowed
	 * <br>A value of -1 indicates that the borrow time was unknown, so no calculation was possible
	 */
	private Long borrowDuration;
	
	/**
	 * Null o.k., if stack collection is not enabled or object has never been borrowed
	 */
	private StackTraceElement[] borrowStackTrace;
	
	/**
	 * Null o.k., if stack collection is not enabled or object has never been returned
	 */
	private StackTraceElement[] pooledStackTrace;

	public String getId() {
		return id;
	}

	/**
	 * The id and thread name have public setters. Times, durations and stack traces can only be
	 * set from this package.
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	public String getThreadName() {
		return threadName;
	}

	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}

	public Long getBorrowTime() {
		return borrowTime;
	}

	/**
	 * Set on borrow. It stays null for an entry first seen on return.
	 */
	void setBorrowTime(Long borrowTime) {
		this.borrowTime = borrowTime;
	}

	public StackTraceElement[] getBorrowStackTrace() {
		return borrowStackTrace;
	}

	void setBorrowStackTrace(StackTraceElement[] borrowStackTrace) {
		this.borrowStackTrace = borrowStackTrace;
	}

	public Long getReturnTime() {
		return returnTime;
	}

	void setReturnTime(Long returnTime) {
		this.returnTime = returnTime;
	}
	
	public Long getBorrowDuration() {
		return borrowDuration;
	}

	/**
	 * Null while borrowed, or -1 when no borrow time was recorded.
	 */
	void setBorrowDuration(Long borrowDuration) {
		this.borrowDuration = borrowDuration;
	}

	public StackTraceElement[] getPooledStackTrace() {
		return pooledStackTrace;
	}

	void setPooledStackTrace(StackTraceElement[] pooledStackTrace) {
		this.pooledStackTrace = pooledStackTrace;
	}
}
