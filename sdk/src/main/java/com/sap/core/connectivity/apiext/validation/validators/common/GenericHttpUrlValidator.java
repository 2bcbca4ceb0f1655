/*
 * Checks that one configured property holds a usable HTTP-style URL and returns a set with at most
 * one error violation. proceedValidation first rejects a missing or blank value, then passes the
 * trimmed text to validateURL. validateURL parses it with java.net.URL and checks three things in
 * order: the protocol, the literal "://" after the scheme, and the host. The first failed check
 * decides the violation type. A parse failure is reported with the same type and message as a
 * disallowed protocol.
 */
package com.sap.core.connectivity.apiext.validation.validators.common;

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

/***
 * 
 * Validates HTTP URLs
 * 
 */
public class GenericHttpUrlValidator extends Validator {

    private String propertyName;
    private ViolationType typeMissing, typeIncorrectProtocol, typeHostMissing, typeInvalidSyntax;

    /**
     * Instantiates new GenericHttpUrlValidator
     * @param propertyName Key to be validated
     * @param typeMissing ViolationType if URL is empty
     * @param typeIncorrectProtocol ViolationType if URL has incorrect protocol 
     * @param typeHostMissing ViolationType if URL has no host
     * @param typeInvalidSyntax ViolationType if URL has incorrect syntax
     */
    protected GenericHttpUrlValidator(String propertyName, ViolationType typeMissing,
        ViolationType typeIncorrectProtocol, ViolationType typeHostMissing, ViolationType typeInvalidSyntax) {
        this.propertyName = propertyName;
        this.typeMissing = typeMissing;
        this.typeIncorrectProtocol = typeIncorrectProtocol;
        this.typeHostMissing = typeHostMissing;
        this.typeInvalidSyntax = typeInvalidSyntax;

    }

    @Override
    public ViolationSet proceedValidation(Properties configuration) {
        // An absent key and a whitespace-only value such as "   " both give typeMissing. Testing
        // containsKey first also keeps the trim below from running on a null value.
        if (!configuration.containsKey(propertyName) || configuration.getProperty(propertyName).trim().isEmpty()) {
            return ViolationSet.createViolationSet(new Violation(typeMissing, Messages.getMessage(configuration,
                "ValueIsEmptyString", propertyName), Severity.ERROR));
        }
        // The value is trimmed so that surrounding spaces affect neither parsing nor the prefix
        // check below.
        String url = configuration.getProperty(propertyName).trim();
        return validateURL(configuration, url);
    }

    private ViolationSet validateURL(Properties configuration, String url) {

        try {

            URL urlToValidate = new URL(url);
            
            String protocol = urlToValidate.getProtocol();
            String host = urlToValidate.getHost();
            if (protocol == null || !HttpConstants.ALLOWED_PROTOCOLS.contains(protocol.toLowerCase())) {
            	return ViolationSet.createViolationSet(
                        new Violation(
                        		typeIncorrectProtocol, 
                        		Messages.getMessage(configuration,"InvalidURLProtocolErrorMSG"),Severity.ERROR));
            }
            // A scheme alone is not enough. A value such as "http:example.com" fails here with
            // typeInvalidSyntax because "://" does not follow the scheme directly.
            if(!url.toLowerCase().startsWith(protocol.toLowerCase() + "://" ))
            {
            	return ViolationSet.createViolationSet(
            			new Violation(
            					typeInvalidSyntax,
                        		Messages.getMessage(configuration,"UriNotValid", url),Severity.ERROR));	
            }
            if( host  == null || host.isEmpty()){
            	return ViolationSet.createViolationSet(
            			new Violation(
            					typeHostMissing, 
            					Messages.getMessage(configuration,"InvalidURLHostErrorMSG",url),Severity.ERROR));
            }
            return ViolationSet.emptyViolationSet();
        } catch (MalformedURLException e) {
            return ViolationSet.createViolationSet(
            		new Violation(
            				typeIncorrectProtocol, 
                    		Messages.getMessage(configuration,"InvalidURLProtocolErrorMSG"),Severity.ERROR));
        }
    }

}
