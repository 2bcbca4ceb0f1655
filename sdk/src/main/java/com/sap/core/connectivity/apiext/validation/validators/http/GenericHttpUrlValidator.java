/*
 * Checks that one named property holds a URL with an allowed protocol, a literal "://" after it
 * and a non-empty host, and returns at most one error. The checks run in that order after a blank
 * test, and the first failure wins. The four violation types come from the constructor, so each
 * URL property reports failures under its own types while sharing this logic.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.http.consts.HttpConstants;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
* This is a validator of HTTP URLs. 
*/
class GenericHttpUrlValidator extends Validator{

	private String propertyName;
	
	private ViolationType typeMissing;
	private ViolationType typeIncorrectProtocol;
	private ViolationType typeHostMissing;
	private ViolationType typeInvalidSyntax;
	
	/**
	 * Each type is reported for one failure only: typeMissing for an absent or blank value,
	 * typeIncorrectProtocol for parse or protocol failures, typeInvalidSyntax for a missing "//",
	 * and typeHostMissing for an empty host.
	 */
	GenericHttpUrlValidator(String propertyName, ViolationType typeMissing,
			ViolationType typeIncorrectProtocol, ViolationType typeHostMissing, 
			ViolationType typeInvalidSyntax){
		
		this.propertyName = propertyName;
		
		this.typeMissing = typeMissing;
		this.typeIncorrectProtocol = typeIncorrectProtocol;
		this.typeHostMissing = typeHostMissing;
		this.typeInvalidSyntax = typeInvalidSyntax;
	}

	@Override
	public ViolationSet proceedValidation(Properties inputProperties) {
		
		// A missing key and a whitespace-only value both give typeMissing.
		if(inputProperties.containsKey(this.propertyName)  && !inputProperties.getProperty(this.propertyName).trim().isEmpty()){

			String value = inputProperties.getProperty(this.propertyName).trim();
			// The trimmed value is parsed, so surrounding spaces never cause a syntax error.
			return validateURL(value);
		}
		else{
			return ViolationSet.createViolationSet(new Violation(this.typeMissing, Messages.getMessage("ValueIsEmptyString", this.propertyName), Severity.ERROR));
		}
		
	}

	
	private ViolationSet validateURL(String urlStr) {
	    
	    try {
	        // java.net.URL throws for a missing or unknown protocol. The catch below reports that
	        // as an incorrect protocol, not as bad syntax.
	        URL url = new URL(urlStr);
	        
	        String urlProtocol = url.getProtocol();
	        // getHost gives an empty string, not null, when the authority has no host.
	        String urlHost = url.getHost();
	        
	        // The protocol is lowercased before the lookup, so "HTTP" and "http" are treated
	        // alike.
	        if (urlProtocol == null || !HttpConstants.ALLOWED_PROTOCOLS.contains(urlProtocol.toLowerCase())) {
	            return ViolationSet.createViolationSet(new Violation(this.typeIncorrectProtocol, Messages.getMessage("InvalidURLProtocolErrorMSG"), Severity.ERROR));
	        }
	        
	        // URL also accepts forms without "//", such as "http:host". This check rejects them.
	        if (!urlStr.toLowerCase().startsWith(urlProtocol.toLowerCase() + "://")) {
	            return ViolationSet.createViolationSet(new Violation(this.typeInvalidSyntax, Messages.getMessage("UriNotValid", urlStr), Severity.ERROR));

	        }
	        
	        if (urlHost == null || urlHost.isEmpty()) {
	            return ViolationSet.createViolationSet(new Violation(this.typeHostMissing, Messages.getMessage("InvalidURLHostErrorMSG", urlStr), Severity.ERROR));
	        }
	        
	    } catch (MalformedURLException e) {
	        
	        return ViolationSet.createViolationSet(new Violation(this.typeIncorrectProtocol, Messages.getMessage("InvalidURLProtocolErrorMSG"), Severity.ERROR));
	    }
	    
	    // Reached only when protocol, separator and host all pass; port, path and query are not
	    // examined.
	    return ViolationSet.emptyViolationSet();
	}
	
}
