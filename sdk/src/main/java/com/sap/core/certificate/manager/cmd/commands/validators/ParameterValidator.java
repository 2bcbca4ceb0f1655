package com.sap.core.certificate.manager.cmd.commands.validators;

import com.sap.core.certificate.manager.commons.model.Constants;
import com.sap.core.certificate.manager.commons.validation.CustomDomainsValidationUtil;
import com.sap.jpaas.infrastructure.console.exception.ValidationException;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;

import org.apache.commons.validator.routines.UrlValidator;

/**
 * Common validation methods for all the custom domain commands.
 * 
 */
public class ParameterValidator {

    /**
     * Only http and https schemes pass.
     */
    protected UrlValidator urlValidator = new UrlValidator(new String[] { "http", "https" });

    /**
     * Validate all the fields of the provided paramerters
     * 
     * @param parameterToValidate
     *            Parameters for the validation
     */
    public void validate(Object[][] parameterToValidate) {
        for (Object[] field : parameterToValidate) {
            String fieldName = (String) field[0];
            String fieldValue = (String) field[1];
            Integer expectedValue = (Integer) field[2];
            // Length runs first, so null or empty reports "Expected a value" instead of a pattern
            // message.
            validateLength(fieldName, fieldValue, expectedValue);
            validateName(fieldName, fieldValue, "[a-zA-Z]+[a-zA-Z0-9]*",
                    " The value must start with a letter and can only contain 'a' - 'z' 'A' - 'Z' '0' - '9'.");
        }
    }

    /**
     * Validate a field, which can contain the special character "." ,"-" and "_"
     * 
     * @param parameterToValidate
     *            The value to validate
     */
    public void validateWithSpecialCharacter(Object[] parameterToValidate) {
        validateWithSpecialCharacter(parameterToValidate, "[a-zA-Z]+[a-zA-Z0-9\\._-]*",
                " The value must start with a letter and can only contain 'a' - 'z' 'A' - 'Z' '0' - '9' \".\", \"_\" and \"-\".");
    }

    /**
     * Validate a field, which can contain the special character "-" and "_"
     * 
     * @param parameterToValidate
     *            The value to validate
     */
    public void validateWithSpecialCharacterWithoutDot(Object[] parameterToValidate) {
        validateWithSpecialCharacter(parameterToValidate, "[a-zA-Z]+[a-zA-Z0-9_-]*",
                " The value must start with a letter and can only contain 'a' - 'z' 'A' - 'Z' '0' - '9' \"_\" and \"-\".");
    }

    /**
     * Row layout as in validate: {name, value, maxLength}.
     */
    public void validateWithSpecialCharacter(Object[] parameterToValidate, String regex, String message) {
        String name = (String) parameterToValidate[0];
        String value = (String) parameterToValidate[1];
        Integer expectedLength = (Integer) parameterToValidate[2];
        validateLength(name, value, expectedLength);
        validateName(name, value, regex, message);
    }

    /**
     * Validates each value as a URL; "https://" is prepended when missing
     * 
     * @param parameterToValidate
     *            array containing key and value pairs
     */
    public void validateURL(String[]... parameterToValidate) {
        for (String[] field : parameterToValidate) {
            String name = field[0];
            String value = field[1];
            validateLength(name, value, 10000);
            String valueForValidation = value;
            if (!value.startsWith("https://") && !value.startsWith("http://")) {
                valueForValidation = "https://" + value;
            }
            if (!urlValidator.isValid(valueForValidation)) {
                throw new ValidationException("Invalid parameter '" + value
                        + "'; please provide correct value . For example: mysubaccountmyapp.hana.ondemand.com",
                        166);
            }
        }

    }

    public void validateDistinguishName(String[] parameterToValidate) {
        String name = parameterToValidate[0];
        String value = parameterToValidate[1];
        validateLength(name, value, 10000);
        try {
            // The parsed name is discarded; only whether construction throws matters.
            new LdapName(value);
        } catch (InvalidNameException e) {
            throw new ValidationException("Invalid DN " + value, 166);
        }
    }

    /**
     * Validate a field against the given regex
     * 
     * @param fieldName
     *            The name of the field
     * @param fieldValue
     *            The value to validate
     * @param regex
     *            The regex for the validation
     * @param message
     *            The message in case of failure of the validation
     */
    protected void validateName(String fieldName, String fieldValue, String regex, String message) {
        if (!CustomDomainsValidationUtil.validateName(fieldValue, regex)) {
            throw new ValidationException(String.format("Invalid value of parameter %s.", fieldName) + message,
                    166);
        }
    }

    /**
     * Validate the length of the specified field
     * 
     * @param fieldName
     *            The name of the field to validate
     * @param fieldValue
     *            The value to validate
     * @param expectedValue
     *            The expected length
     */
    public void validateLength(String fieldName, String fieldValue, int expectedValue) {
        // Null and empty are both rejected before the length check, so the length call cannot see
        // null.
        if (fieldValue == null || fieldValue.isEmpty()) {
            throw new ValidationException("Expected a value for parameter " + fieldName,
                    166);
        }
        // The limit is inclusive: with 10, a 10-char value passes and 11 chars fail.
        if (fieldValue.length() > expectedValue) {
            throw new ValidationException("Parameter '" + fieldName + "' should be not longer than "
                    + expectedValue + " characters.", 166);
        }
    }

    /**
     * Validates parameter --key-size.
     * 
     * @param keysize
     *            value of parameter --key-size
     */
    public void validateKeysizeParameter(String keysize) {
        // Null means the option was omitted and is accepted.
        if (keysize == null) {
            return;
        }

        int size = 0;
        try {
            // parseInt rejects surrounding spaces and values outside int range, so " 2048" reports
            // "Expected a numeric value".
            size = Integer.parseInt(keysize);
        } catch (NumberFormatException nfe) {
            throw new ValidationException("Expected a numeric value for parameter --key-size",
                    166);
        }
        // Only the 2048 minimum is checked here: "4096" passes, "1024" fails.
        if (size < 2048) {
            throw new ValidationException("The value for parameter --key-size should be at least 2048"
                    + " . Supported keypair sizes/lengths are "
                    + Constants.ALLOWED_KEY_SIZES_TO_STRING, 166);
        }
    }

    /**
     * Validates parameter --signature-algorithm.
     * 
     * @param algorithm
     *            value of parameter --signature-algorithm
     */
    public void validateSignatureAlgorithmParameter(String algorithm) {
        // Null means the option was omitted and is accepted.
        if (algorithm == null) {
            return;
        }
        boolean isValid = false;
        for (String allowedAlgorithm : Constants.ALLOWED_SIGANTURE_ALGORITHMS) {
            // Case-insensitive match, so any casing of an allowed name passes.
            if (algorithm.equalsIgnoreCase(allowedAlgorithm)) {
                isValid = true;
                break;
            }
        }
        if (!isValid) {
            throw new ValidationException("Incorrect value for parameter --signature-algorithm."
                    + "The supported algorithms are " + Constants.ALLOWED_SIGANTURE_ALGORITMS_TO_STRING,
                    166);
        }
    }

}
