package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;
import java.util.Set;

/**
 * Validates if any of the keys don't follow specific pattern
 * 
 */
public class KeyMatchesRegexValidator extends AbstractKeyValueValidator {

    /**
     * The pattern must match the whole key, because String.matches anchors it. Example:
     * "[A-Za-z]+" rejects "a.b".
     */
    private final String regex;
    private final ViolationType violationType;
    private final String errorMSGKey;

    /**
     * Instantiates new KeyMatchesRegexValidator
     * 
     * @param regex
     *            The regex to be checked
     * @param violationType
     *            ViolationType if the key doesn't follow the pattern
     * @param errorMsgKey
     *            Error message
     */
    public KeyMatchesRegexValidator(String regex, ViolationType violationType, String errorMsgKey) {
        this.regex = regex;
        this.violationType = violationType;
        this.errorMSGKey = errorMsgKey;
    }
    
    /**
     * Instantiates new KeyMatchesRegexValidator with possibility to skip some keys
     * @param regex
     *            The regex to be checked
     * @param violationType
     *            ViolationType if the key doesn't follow the pattern
     * @param errorMsgKey
     *            Error message
     * @param ignoredPropertyKeys Keys which will be skipped
     */
    public KeyMatchesRegexValidator(String regex, ViolationType violationType, String errorMsgKey,
    		Set<String> ignoredPropertyKeys){
    	
    	// The ignored keys are registered through the base class after the fields are set.
    	this(regex, violationType, errorMsgKey);
    	this.addKeysToIgnore(ignoredPropertyKeys);
    }

    @Override
    protected Violation proceedTupleValidation(Properties configuration, String key, String value) {
        // The result stays null when the key matches. Only the key is checked; the value is never
        // examined.
        Violation result = null;
        if (!key.matches(regex)) {

            result = new Violation(violationType, Messages.getMessage(configuration, errorMSGKey, key), Severity.ERROR);
        }
        return result;
    }
}
