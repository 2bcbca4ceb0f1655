/*
 * Checks String fields marked with ApplicationParam against an application-name pattern that may
 * carry an account prefix. Failures are reported with a fixed message that names the rejected
 * value.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.validation;

public class ApplicationParamValidator extends ParameterAnnotationValidator<ApplicationParam, String> {

    /**
     * One lowercase letter plus up to 29 lowercase letters or digits, optionally followed by a
     * colon and a second part of the same shape; "acct:app1" matches, while "1app" and "App" do
     * not.
     */
    private static final String APPLICATION_REGEX = "^[a-z][a-z0-9]{0,29}(:[a-z][a-z0-9]{0,29})?$";
    private static final String ERR_MESSAGE_PATTERN = "The application parameter value '%s' is not valid. "
    		+ "It must contain only lowercase letters (a-z), digits (0-9) or colons (:), "
    		+ "and must start with a lowercase letter. The value must be no longer than 30 characters. "
    		+ "In case it specifies a subscribed application (account:app), both account and application must be no longer than 30 characters each.";

    public ApplicationParamValidator() {
        super(ApplicationParam.class, String.class);
    }
    
	@Override
	protected boolean isValidFieldValue(String value, ApplicationParam applicationParamAnnotation) {
		// Null or whitespace-only counts as blank; a value with surrounding spaces is not blank,
		// but it then fails the pattern because spaces are not allowed.
		boolean isBlankValue = null == value || 0 == value.trim().length();
		boolean hasValidValue = !isBlankValue && value.matches(APPLICATION_REGEX);
		if (applicationParamAnnotation.required()) {
			return hasValidValue;
		}
		
		// optional application param is valid only if blank or having a valid value 
		return isBlankValue ? true : hasValidValue;
	}
	
	@Override
	protected String createErrorMessage(String fieldValue, String formattedParamNames,
		ApplicationParam validationAnnotation) {
		return String.format(ERR_MESSAGE_PATTERN, fieldValue);
	}

	
}
