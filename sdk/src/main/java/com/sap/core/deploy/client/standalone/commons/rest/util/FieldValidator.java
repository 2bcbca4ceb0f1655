/*
 * Checks string and numeric field values and reports each failure as an IllegalArgumentException
 * naming the field and value. String checks take the field's pattern from FieldPatterns, and a
 * field with no pattern passes any non-null value.
 */
package com.sap.core.deploy.client.standalone.commons.rest.util;

public class FieldValidator {
    private static FieldValidator INSTANCE = new FieldValidator();

    public static FieldValidator getInstance() {
        return INSTANCE;
    }

    private FieldValidator() {

    }

    public void validate(String name, String value) {
        validate(name, value, true);
    }

    /**
     * With acceptNulls false, null, empty and whitespace-only values are rejected before the
     * pattern is applied. With it true, null is skipped entirely.
     */
    public void validate(String fieldName, String value, boolean acceptNulls) {
        String pattern = FieldPatterns.getInstance().getPattern(fieldName);

        if (!acceptNulls) {
            validateNotEmpty(fieldName, value);
        }

        if (value != null && pattern != null && !value.matches(pattern)) {
            throwValidationException(fieldName, value);
        }
    }

    public void validateNotEmpty(String fieldName, String value) {
        if (value == null || value.trim().length() == 0) {
            throwValidationException(fieldName, value);
        }
    }

    /**
     * Null is accepted. The check uses longValue, so a fractional value such as 0.5 truncates to 0
     * and is rejected.
     */
    public void validatePositive(String fieldName, Number value) {
        if (value != null && value.longValue() <= 0) {
            throwValidationException(fieldName, value);
        }
    }

    public void throwValidationException(String fieldName, Object value) {
        throw new IllegalArgumentException(fieldName + " contains invalid value <" + value + ">");
    }
}
