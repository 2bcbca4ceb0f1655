package com.sap.core.deploy.client.standalone.progress;

import java.util.Hashtable;

/**
 * Being a Hashtable, each call is synchronized, and null keys or values throw
 * NullPointerException.
 */
public class OperationProperties extends Hashtable<String, Object> {

	private static final long serialVersionUID = 5704092216364882562L;

	/**
	 * EXECUTION TIME
	 */
	public static final String EXECUTION_TIME_KEY = "EXECUTION_TIME_KEY";
	
	/**
	 * WAITING TIME
	 */
	public static final String WAITING_TIME = "WAITING_TIME";
	
	/**
	 * Constructor
	 * @param executionTime
	 */
	public OperationProperties(long executionTime) {
		super();

		// Autoboxed to Long, which the Long cast in getExecutionTime relies on.
		put(EXECUTION_TIME_KEY, executionTime);
	}
	
	/**
	 * @return get the execution time for this operation
	 */
	public long getExecutionTime()  {
		Long executionTime = getProperty(EXECUTION_TIME_KEY, Long.class);
		if (executionTime != null)
			return executionTime.longValue();

		return 0;
	}
	
	/**
	 * Set the execution time for this operation
	 */
	public void setExecutionTime(long executionTime)  {
		put(EXECUTION_TIME_KEY, executionTime);
	}
	
	public <T> T getProperty(String key, Class<T> clazz) throws ClassCastException {

		Object property = get(key);

		// Returns null for an absent key. A value of another type throws: for example, an Integer
		// 5 read with Long.class.
		return clazz.cast(property);
	}

}
