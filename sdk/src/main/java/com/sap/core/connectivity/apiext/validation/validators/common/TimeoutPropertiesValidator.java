/*
 * Checks four optional timeout properties, each given in whole seconds, and collects one error per
 * bad value into a single ViolationSet. proceedValidation passes each key to validateTimeout,
 * which skips absent keys, parses the trimmed text and rejects zero, negative and non-numeric
 * values. isTimeoutPropertyValid adds upper bounds only for the two token service keys, comparing
 * the toMillis value with the class constants, so the two URL.* keys have no maximum.
 */
package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class TimeoutPropertiesValidator extends Validator {

	/**
	 * Upper bounds in milliseconds: 60 seconds gives 60000 for the token service connect timeout,
	 * and 600 seconds gives 600000 for its read timeout.
	 */
	protected static final int MAXIMUM_CONNECT_TIMEOUT_MILLIS = (int) TimeUnit.SECONDS.toMillis(60);
	protected static final int MAXIMUM_READ_TIMEOUT_MILLIS = (int) TimeUnit.SECONDS.toMillis(600);

	@Override
	public ViolationSet proceedValidation(Properties properties) {
		String connectTimeoutProperty = "URL.connectionTimeoutInSeconds";
		String readTimeoutProperty = "URL.socketReadTimeoutInSeconds";
		String oauthConnectTimeoutProperty = "tokenServiceURL.ConnectionTimeoutInSeconds";
		String oauthReadTimeoutProperty = "tokenServiceURL.SocketReadTimeoutInSeconds";
		ViolationSet result = new ViolationSet();

		validateTimeout(connectTimeoutProperty, properties, result);
		validateTimeout(readTimeoutProperty, properties, result);

		validateTimeout(oauthConnectTimeoutProperty, properties, result);
		validateTimeout(oauthReadTimeoutProperty, properties, result);

		return result;
	}

	private void validateTimeout(String timeoutKey, Properties properties, ViolationSet result) {
		String value = properties.getProperty(timeoutKey);
		if (value != null) {
			try {
				// Surrounding spaces are accepted, so ' 30 ' parses as 30. Text outside the int
				// range, such as '3000000000', throws and is reported as NOT_VALID_NUMBER.
				int intValue = Integer.parseInt(value.trim());
				if (intValue < 1 || !isTimeoutPropertyValid(timeoutKey, intValue)) {
					result.add(new Violation(ViolationType.NOT_VALID_TIMEOUT,
							Messages.getMessage(properties, "NotValidTimeout"), Severity.ERROR));
				}
			} catch (NumberFormatException e) {
				result.add(new Violation(ViolationType.NOT_VALID_NUMBER,
						Messages.getMessage(properties, "NotValidNumber"), Severity.ERROR));
			}
		}
	}

	private boolean isTimeoutPropertyValid(String timeoutKey, Integer intValue) {
		// These literals must match the keys in proceedValidation exactly, including case. For the
		// connect key, 61 becomes 61000 and fails against 60000, while 60 passes.
		if ("tokenServiceURL.ConnectionTimeoutInSeconds".equals(timeoutKey)) {
			return toMillis(intValue) <= MAXIMUM_CONNECT_TIMEOUT_MILLIS;
		} else if ("tokenServiceURL.SocketReadTimeoutInSeconds".equals(timeoutKey)) {
			return toMillis(intValue) <= MAXIMUM_READ_TIMEOUT_MILLIS;
		} else {
			return true;
		}
	}

	private int toMillis(Integer timeoutInSeconds) {
		// The conversion is done in long and then clamped to Integer.MAX_VALUE, so a very large
		// number of seconds cannot wrap to a negative int and pass the maximum check.
		return (int) Math.min(TimeUnit.SECONDS.toMillis(timeoutInSeconds), Integer.MAX_VALUE);
	}

}
