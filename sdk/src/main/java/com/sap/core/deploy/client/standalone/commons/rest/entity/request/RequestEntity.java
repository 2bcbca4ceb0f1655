package com.sap.core.deploy.client.standalone.commons.rest.entity.request;

import com.sap.core.deploy.client.standalone.commons.rest.util.FieldValidator;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * This abstract class is parent for all classes representing request entity. Contains abstract method for validation in
 * order to be implemented by ALL request classes.
 * 
 * Classes that are derived MUST override this method by implementing proper validation.
 */
public abstract class RequestEntity {

	private static final Logger logger = Logger.getLogger(RequestEntity.class);

	/**
	 * Validates the current request.
	 */
	public abstract void validate();

	protected void validateField(Field field) {
		try {
			String fieldName = field.getName();
			Object fieldValue = getFieldValue(field);

			// Values that are neither strings nor request entities, including null, are not
			// checked.
			if (fieldValue instanceof String) {
				FieldValidator.getInstance().validate(fieldName, (String) fieldValue);
			} else if (fieldValue instanceof RequestEntity) {
				((RequestEntity) fieldValue).validate();
			}

		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Creates String representation of RequestEntity
	 * 
	 * @return the non-empty fields of this class and its superclass
	 */
	@Override
	public String toString() {
		List<Field> fieldsList = new ArrayList<Field>();
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		String delimiter = "";

		try {
			Class<? extends RequestEntity> claz = getClass();
			// Only the runtime class and its direct superclass are listed; fields further up are
			// omitted.
			fieldsList.addAll(Arrays.asList(claz.getDeclaredFields()));
			fieldsList.addAll(Arrays.asList(claz.getSuperclass().getDeclaredFields()));

			for (Field field : fieldsList) {

				String fieldName = field.getName();

				// These fields should not be logged
				if (fieldName.equals("legacyClient")) {
					continue;
				}
				
				Object fieldValue = getFieldValue(field);
				
				// Null values and empty lists are left out; static fields read as null and are
				// skipped too.
				if (fieldValue != null && !fieldValue.toString().equals("[]")) {
					sb.append(delimiter);
					sb.append(fieldName + "=" + fieldValue);
					delimiter = ", ";
				}

				if (field.getType() == BinariesRequest.class) {
					BinariesRequest binariesRequest = (BinariesRequest) fieldValue;
					if (binariesRequest != null && binariesRequest.files != null && !binariesRequest.files.isEmpty()) {
						sb.append("]");
					}
				}
			}

		} catch (IllegalAccessException e) {
			logger.debug("Error while calling method toString()",e);
		}

		sb.append("]");
		return sb.toString();
	}

	/**
	 * Returns the value of a non-static field; list values are returned as a string without null entries.
	 * 
	 * @param field
	 * @return the field value, or null for static fields
	 * @throws IllegalAccessException
	 */
	protected Object getFieldValue(Field field) throws IllegalAccessException {
		Object fieldValue = null;

		// Needed to read private and protected fields of subclasses; access is reset before
		// returning.
		field.setAccessible(true);

		if (!Modifier.isStatic(field.getModifiers())) {
			fieldValue = field.get(this);
			StringBuilder sb = new StringBuilder();

			// Only fields declared exactly as List qualify. The text is split on commas and tokens
			// with a null value are dropped, e.g. "[a=1, b=null]" becomes "[a=1" and then "[a=1]".
			if (null != fieldValue && field.getType() == List.class) {
				String delimiter = "";
				StringTokenizer stringTokenizer = new StringTokenizer(fieldValue.toString(), ",", false);
				while (stringTokenizer.hasMoreTokens()) {
					String nextToken = stringTokenizer.nextToken();
					if (!nextToken.contains("=null") && !nextToken.contains("='null'")
							&& !nextToken.contains("=\"null\"")) {
						sb.append(delimiter);
						sb.append(nextToken);
						delimiter = ",";
					}

				}

				fieldValue = sb.toString();

				// Brackets are restored when a dropped token held the opening or closing one.
				if (!fieldValue.toString().startsWith("[")) {
					fieldValue = "[" + fieldValue;
				}

				if (!fieldValue.toString().endsWith("]")) {
					fieldValue = fieldValue + "]";
				}
			}
		}

		// after getting the value of this field, make it inaccessible
		field.setAccessible(false);
		return fieldValue;

	}
}
