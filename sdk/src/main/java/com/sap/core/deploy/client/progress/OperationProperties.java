/*
 * Serves as a string-keyed property table for operation notifications, with the execution time
 * always stored at construction. Typed reads go through getProperty, which casts the stored value
 * to the requested class.
 */
package com.sap.core.deploy.client.progress;

import java.util.Hashtable;

public class OperationProperties extends Hashtable<String, Object> {

	private static final long serialVersionUID = 5704092216364882562L;
	
	public static final String EXECUTION_TIME_KEY = "EXECUTION_TIME_KEY";
	public static final String WAITING_TIME = "WAITING_TIME";
	
	public OperationProperties(long executionTime) {
		// The long is boxed to Long, so reading it with any other class in getProperty would throw
		// ClassCastException.
		put(EXECUTION_TIME_KEY, executionTime);
	}
	
	public long getExecutionTime() {
		Long executionTime = getProperty(EXECUTION_TIME_KEY, Long.class);
		// A removed or absent entry yields 0 instead of null.
		return executionTime != null ? executionTime.longValue() : 0;
	}
	
	public void setExecutionTime(long executionTime) {
		put(EXECUTION_TIME_KEY, executionTime);
	}
	
	public <T extends Object> T getProperty(String key, Class<T> clazz) throws ClassCastException {
		Object property = get(key);
		// A missing key gives null, since cast accepts null. A value of another type throws
		// ClassCastException.
		return clazz.cast(property);
	}
}
