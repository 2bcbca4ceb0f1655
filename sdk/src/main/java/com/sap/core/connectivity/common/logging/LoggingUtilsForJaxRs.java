package com.sap.core.connectivity.common.logging;

import java.util.List;
import java.util.Map;

import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;

/**
 * Collection of utility methods to log security-sensitive stuff within JAX-RS interface.<br>
 * All methods in this class are not logging anything themselves - they only format their arguments.
 */
public class LoggingUtilsForJaxRs {

	/**
	 * Prepares to_be_logged the content of {@link JwtJaxRsConstants#FORM_PARAM_NAMES URL Encoded Form},
	 * that was received from the client through REST API.<br>
	 * The prepared content is suitable for logging - the obfuscation of sensitive elements within it is done.
	 * The actual logging the content must be done on the caller side.
	 * 
	 * @param formData
	 *            Form data to be logged.<br>
	 *            May be <code>null</code>.
	 * @return The object to_be_logged that is obfuscated (Java <code>null</code> if the input was <code>null</code>).
	 */
	public static String prepareFormDataForLogging(MultivaluedMap<String, String> formData) {
		if (formData == null) {
			return null;
		}	
		MultivaluedMap<String, String> map = new MultivaluedHashMap<String, String>();
		for (Map.Entry<String, List<String>> formEntry : formData.entrySet()) {
			String entryName = formEntry.getKey();
			List<String> newEntryValue = formEntry.getValue();
			if (LoggingUtils.isSensitivePropertyName(entryName)) {
				newEntryValue = LoggingUtils.obfuscate(newEntryValue);
			}
			map.put(entryName, newEntryValue);		
		}
		return map.toString();
	}
}
