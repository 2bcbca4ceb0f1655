/*
 * Checks one named URL property and reports at most one ERROR per call, using ViolationTypes
 * supplied by the caller so that several properties can share the logic. proceedValidation trims
 * the value and passes it to validateURL, which parses it with java.net.URL and then tests the
 * protocol against HttpConstants.ALLOWED_PROTOCOLS, then the "://" separator, then a non-empty
 * host. The first failed test decides the violation, and the later tests are skipped.
 */
package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.validators.http.consts.HttpConstants;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * Validates a mandatory URL-valued property. An absent, empty or whitespace-only value reports
 * typeMissing as an ERROR, and no URL parsing is attempted.
 */
class GenericHttpUrlValidator extends Validator {
	/**
	 * Each field is set once by the constructor. propertyName is the key that is read, and the
	 * rest are the ViolationTypes reported for each kind of failure.
	 */
	private String propertyName;
	private ViolationType typeMissing;
	private ViolationType typeIncorrectProtocol;
	private ViolationType typeHostMissing;
	private ViolationType typeInvalidSyntax;

	GenericHttpUrlValidator(String propertyName, ViolationType typeMissing,
			ViolationType typeIncorrectProtocol,
			ViolationType typeHostMissing, ViolationType typeInvalidSyntax) {
		this.propertyName = propertyName;
		this.typeMissing = typeMissing;
		this.typeIncorrectProtocol = typeIncorrectProtocol;
		this.typeHostMissing = typeHostMissing;
		this.typeInvalidSyntax = typeInvalidSyntax;
	}

	@Override
	public ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();

		// containsKey sees only entries stored directly in this Properties, so a URL held only in
		// its defaults is reported as missing.
		if (properties.containsKey(propertyName)
				&& !properties.getProperty(propertyName).trim().isEmpty()) {
			final String value = properties.getProperty(propertyName).trim();
			violations.addSet(validateURL(value));
		} else {
			violations.add(new Violation(this.typeMissing, Messages.getMessage(
					"ValueIsEmptyString", propertyName), Severity.ERROR));
		}

		return violations;
	}

	private ViolationSet validateURL(String value) {
		ViolationSet violations = new ViolationSet();

		URL url;
		try {
			// java.net.URL rejects a missing or unknown protocol with MalformedURLException. Those
			// cases are reported below as an incorrect protocol, not as invalid syntax.
			url = new URL(value);
			final String protocol = url.getProtocol();
			final String host = url.getHost();
			if ((protocol == null)
					|| (!HttpConstants.ALLOWED_PROTOCOLS
							.contains(protocol.toLowerCase()))) {
				violations
						.add(new Violation(typeIncorrectProtocol, Messages
								.getMessage("InvalidURLProtocolErrorMSG"),
								Severity.ERROR));

			} else if (!value.toLowerCase().startsWith(
					protocol.toLowerCase() + "://")) {
				// The scheme must be followed by "://". For example, "http:example.com" parses as
				// a URL but is rejected here.
				violations.add(new Violation(typeInvalidSyntax, Messages
						.getMessage("UriNotValid", value), Severity.ERROR));

			} else if (host == null || host.isEmpty()) {
				violations.add(new Violation(typeHostMissing, Messages
						.getMessage("InvalidURLHostErrorMSG", value),
						Severity.ERROR));
			}

		} catch (MalformedURLException e) {
			violations.add(new Violation(typeIncorrectProtocol, Messages
					.getMessage("InvalidURLProtocolErrorMSG"), Severity.ERROR));
		}

		return violations;
	}
}
