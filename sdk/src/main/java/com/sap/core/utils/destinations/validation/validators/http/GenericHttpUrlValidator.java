package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.validators.http.consts.HttpConstants;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * This class is used to check whether a URL has a proper format and its protocol and host are in order.
 * Allowed protocols are the ones in <code>HttpConstants.ALLOWED_PROTOCOLS</code>. 
 * The protocol and the host are immediately extracted from the URL just using the standard API for the
 * <code>URL</code> class
 * 
 *
 */
class GenericHttpUrlValidator extends Validator {

	private String propertyName;
	private ViolationType typeMissing;
	private ViolationType typeIncorrectProtocol;
	private ViolationType typeHostMissing;
	private ViolationType typeInvalidSyntax;

	GenericHttpUrlValidator(String propertyName, ViolationType typeMissing, ViolationType typeIncorrectProtocol,
			ViolationType typeHostMissing, ViolationType typeInvalidSyntax) {

		this.propertyName = propertyName;
		this.typeMissing = typeMissing;
		this.typeIncorrectProtocol = typeIncorrectProtocol;
		this.typeHostMissing = typeHostMissing;
		this.typeInvalidSyntax = typeInvalidSyntax;
	}

	/**
	 * 
	 * Validates the attributes of the <code>Properties</code> object and returns a <code>ViolationSet</code>
	 * 
	 * 
	 * 
	 */

	@Override
	public ViolationSet proceedValidation(Properties properties) {
		
		ViolationSet violations = new ViolationSet();
		
		// A missing key and a whitespace-only value are both reported as typeMissing; no URL
		// parsing is attempted then.
		if (!properties.containsKey(propertyName) || properties.getProperty(propertyName).trim().isEmpty()) {
			violations.add(new Violation(typeMissing, Messages.getMessage("ValueIsEmptyString", propertyName),
					Severity.ERROR));
			return violations;
			
		} else {
			
			// The value is trimmed so that surrounding spaces do not make the URL parse fail.
			String value = properties.getProperty(propertyName).trim();
			
			violations.addSet(validateURL(value));
			
			return violations;
		}

	}
	
	/**
	 * 
	 * Performs the format validation
	 * @param url the URL to be validated
	 */
	private ViolationSet validateURL(String url){
		
		// The checks below run in order and stop at the first failure, so at most one violation is
		// returned.
		ViolationSet violationsOccurred = new ViolationSet();
		
		try {
			// The URL constructor throws MalformedURLException for a missing or unknown protocol.
			// That case is reported below as an incorrect protocol, not as invalid syntax.
			URL urlInstance = new URL(url);
			String protocol = urlInstance.getProtocol();
			String host = urlInstance.getHost();
			
			// The protocol is compared in lower case, so "HTTP" and "http" are treated alike.
			if (protocol == null || !HttpConstants.ALLOWED_PROTOCOLS.contains(protocol.toLowerCase())) {
				violationsOccurred.add(new Violation(typeIncorrectProtocol,
						Messages.getMessage("InvalidURLProtocolErrorMSG"), Severity.ERROR));
				
			} else if (!url.toLowerCase().startsWith(protocol.toLowerCase() + "://")) {
				// URL parsing accepts forms such as "http:host" without the slashes. This branch
				// rejects any value that does not begin with the protocol followed by "://",
				// compared case-insensitively.
				violationsOccurred.add(new Violation(typeInvalidSyntax, Messages.getMessage("UriNotValid", url),
						Severity.ERROR));

			} else if (host == null || host.isEmpty()) {
				violationsOccurred.add(new Violation(typeHostMissing,
						Messages.getMessage("InvalidURLHostErrorMSG", url), Severity.ERROR));
				
			} else {
				// No violation occurred, the URL is correct
			}
			
		} catch (MalformedURLException e) {
			// A parse failure is reported with the same type and message as an unsupported
			// protocol.
			violationsOccurred.add(new Violation(typeIncorrectProtocol,
					Messages.getMessage("InvalidURLProtocolErrorMSG"), Severity.ERROR));	
		}

		return violationsOccurred;
	}

}
