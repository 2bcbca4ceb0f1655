package com.sap.core.js.logging;

/**
 * Service interface for pattern fields with dependent value providers (e.g. MDC values).
 */
public interface LoggingFieldProvider {

	/**
	 * Returns array of supported field names
	 * @return array of supported field names
	 */
	public String[] getFieldNames();
	
	/**
	 * Returns array of supported field descriptions
	 * @return array of supported field descriptions
	 */
	public String[] getFieldDescriptions();
	
	/**
	 * Returns array of values supported by the specified field
	 * @param fieldName field name (one of the names returned by {@link #getFieldNames()}
	 * @return array of values for the specified field
	 */
	public String[] getFieldValues(String fieldName);
	
}
