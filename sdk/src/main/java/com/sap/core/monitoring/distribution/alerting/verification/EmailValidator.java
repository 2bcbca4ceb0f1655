/*
 * Static helper that checks an address with JavaMail InternetAddress parsing and validation. Any
 * AddressException becomes an IllegalArgumentException with a fixed message.
 */
package com.sap.core.monitoring.distribution.alerting.verification;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public final class EmailValidator {

	/**
	 * Private constructor so the class cannot be instantiated from outside.
	 */
	private EmailValidator() {

	}

	public static void validateEmail(String email) {
		try {
			InternetAddress emailAddress = new InternetAddress(email);
			// The constructor parses the string and validate() checks the parsed address. Either
			// can throw AddressException, which is replaced without being attached as a cause.
			emailAddress.validate();
		} catch (AddressException e) {
			throw new IllegalArgumentException("Problem with the validation of email.");
		}
	}
}
