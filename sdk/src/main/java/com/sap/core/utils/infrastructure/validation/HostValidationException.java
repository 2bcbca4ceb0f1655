/*
 * Checked exception that wraps the causing exception and also holds a separate validation message,
 * which getValidationErrorMessage returns apart from getMessage.
 */
package com.sap.core.utils.infrastructure.validation;

public class HostValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    private String validationErrorMessage;

    public HostValidationException(final Exception e, final String validationErrorMsg) {
        super(e);
        validationErrorMessage = validationErrorMsg;
    }

    public String getValidationErrorMessage() {
        return validationErrorMessage;
    }

}
