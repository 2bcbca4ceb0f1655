/*
 * Base for validators that scan a command's parameter fields, pick those carrying one annotation
 * type, read each value reflectively and pass it with the annotation to a subclass check. On a
 * failed check it builds a JCommander ParameterException from the subclass message and the field's
 * @Parameter names. The first failing field throws and ends the scan, so later fields are not
 * checked in that call. Subclasses supply only isValidFieldValue and createErrorMessage.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.validation;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ParameterFieldsExtractor;
import com.sap.jpaas.infrastructure.console.command.AccountCommand;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Arrays;

public abstract class ParameterAnnotationValidator<T extends Annotation, V> implements ParamValidator {

	private static final String OR = " or";
	private static final String COMMA = ",";
	private static final String EMPTY_STRING = "";
	private static final String BRACKERS_REGEX = "\\[|\\]";
	private static final String MISSING_PARAM_ANNOTATION_ERR_MSG = "Missing parameter annotation.";
	
	private final ParameterFieldsExtractor parameterFieldsExtractor;
	private final Class<T> annotationClass;
	private final Class<V> fieldClass;
	
	public ParameterAnnotationValidator(Class<T> annotationClass, Class<V> fieldClass) {
		this(annotationClass, fieldClass, new ParameterFieldsExtractor());
	}
	
	/**
	 * Package-private so code in this package can supply its own ParameterFieldsExtractor; the
	 * public constructor creates a new one.
	 */
	ParameterAnnotationValidator(Class<T> annotationClass, Class<V> fieldClass, ParameterFieldsExtractor parameterFieldsExtractor) {
		this.annotationClass = annotationClass;
		this.parameterFieldsExtractor = parameterFieldsExtractor;
		this.fieldClass = fieldClass;
	}
	
	@Override
	public void validate(AccountCommand<?> cmd) throws ParameterException {
		// Only the fields the extractor returns are scanned, and their order decides which error
		// surfaces first.
		Field[] instanceFields = parameterFieldsExtractor.extract(cmd);
		
		for (Field field : instanceFields) {
			 if (field.isAnnotationPresent(annotationClass)) {
				 validateField(field, cmd);
			 }
		}
	}

	protected void validateField(Field field, AccountCommand<?> cmd) {
		V fieldValue = getFieldValue(field, cmd);
        T validationAnnotation = field.getAnnotation(annotationClass);
        if (!isValidFieldValue(fieldValue, validationAnnotation)) {
        	// Names are built only after the value has failed, so fields with valid values never
        	// need a non-empty @Parameter names list.
        	String formattedParamNames = getFormattedParamNames(field);
			String errorMessage = createErrorMessage(fieldValue, formattedParamNames, validationAnnotation);
        	throw new ParameterException(errorMessage);
		}
	}

	/**
	 * Get the value of the specified field.
	 * 
	 * @param field
	 *            the field.
	 * @return the field value.
	 */
	@SuppressWarnings("unchecked")
	private V getFieldValue(Field field, AccountCommand<?> cmd) {
		// The field type must equal fieldClass exactly; a mismatch is a coding error, so it throws
		// IllegalStateException rather than a parameter error.
		if (field.getType() != fieldClass) {
			String errMessage = String.format("Invalid field type '%s'. Annotation '%s' should be added only on type '%s'",
					field.getType().getName(), annotationClass.getName(), fieldClass.getName());
			throw new IllegalStateException(errMessage);
		}
		try {
			field.setAccessible(true);
			return (V) field.get(cmd);
		} catch (IllegalArgumentException ex) {
			throw new IllegalStateException("Failed to get field value.", ex);
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException("Failed to get field value.", ex);
		} finally {
			// Access is switched back off in finally, even when the read fails.
			field.setAccessible(false);
		}
	}
	
	protected abstract boolean isValidFieldValue(V fieldValue, T validationAnnotation);
	
	private String getFormattedParamNames(Field field) {
		String[] paramNames = getParamNames(field);
		if (paramNames.length == 0) {
			throw new ParameterException(MISSING_PARAM_ANNOTATION_ERR_MSG);
		}
		// Names {"-a", "--app"} give "[-a, --app]", then "-a, --app" once the brackets are
		// stripped, then "-a or --app".
		return Arrays.toString(paramNames)
				.replaceAll(BRACKERS_REGEX, EMPTY_STRING)
				.replace(COMMA, OR);
	}

	private String[] getParamNames(Field field) {
		Parameter parameterAnnotation = field.getAnnotation(Parameter.class);
		return parameterAnnotation.names();
	}
	
	protected abstract String createErrorMessage(V fieldValue, String formattedParamNames, T validationAnnotation);
}
