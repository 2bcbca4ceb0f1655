/*
 * Fails a RequiredField String field when its value is null, empty or only whitespace. The message
 * names the missing parameter's flags, not its value.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.validation;

public class RequiredFieldValidator extends ParameterAnnotationValidator<RequiredField, String> {

	private static final String MISSING_REQUIRED_PARAMETER_ERR_MSG_PATTERN = "Missing required parameter. Please specify %s.";
	
	public RequiredFieldValidator() {
		super(RequiredField.class, String.class);
	}

	@Override
	protected boolean isValidFieldValue(String value, RequiredField requiredFieldAnnotation) {
		return null != value && !value.trim().isEmpty();
	}

	@Override
	protected String createErrorMessage(String fieldValue, String formattedParamNames,
			RequiredField validationAnnotation) {
		return String.format(MISSING_REQUIRED_PARAMETER_ERR_MSG_PATTERN, formattedParamNames);
	}

}
