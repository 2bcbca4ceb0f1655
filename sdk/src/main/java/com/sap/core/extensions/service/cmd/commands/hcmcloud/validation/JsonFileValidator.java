/*
 * Reads the whole file a FileParam field names and checks that it parses as JSON of the
 * annotation's jsonType. JsonArray and JsonObject only test the top-level shape; any other class
 * is deserialized with Gson and must yield a non-null object. Malformed JSON is logged and
 * reported as invalid, while missing or unreadable files throw unchecked exceptions out of
 * validate.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.validation;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class JsonFileValidator extends ParameterAnnotationValidator<FileParam, String> {
	
	private static final Logger LOGGER = Logger.getLogger(JsonFileValidator.class);
	
	private static final String ERR_MSG_PATTERN = "The content of file '%s' is not valid. Provide a file with valid JSON content.";
	
	/**
	 * One Gson instance is reused for every field this validator checks.
	 */
	private final Gson gson;
	
	public JsonFileValidator() {
		super(FileParam.class, String.class);
		this.gson = new Gson();
	}

	@Override
	protected boolean isValidFieldValue(String filePath, FileParam annotation) {
		String fileContent = getFileContent(filePath);
		Type jsonType = extractType(annotation);
		try {
			final JsonElement jsonElement = new JsonParser().parse(fileContent);
			if (JsonArray.class == jsonType) {
				return jsonElement instanceof JsonArray;
			} else if (JsonObject.class == jsonType) {
				return jsonElement instanceof JsonObject;
			}
			// Gson's syntax errors extend JsonParseException, so content that does not fit the
			// target type lands in the catch below; a file holding only the JSON literal null
			// deserializes to null and fails.
			Object deserializedBean = gson.fromJson(jsonElement, jsonType);
			return null != deserializedBean;
		} catch (JsonParseException ex) {
			LOGGER.error("Invalid json format in file "  + filePath, ex);
			return false;
		}
	}

	private String getFileContent(String filePath) {
		File jsonFile = getFile(filePath);
		try {
			// readFileToString without a charset uses the platform default encoding.
			return FileUtils.readFileToString(jsonFile);
		} catch (IOException ex) {
			throw new ParamValueException("Failed to read file content of file with path " + filePath, ex);
		}
	}

	private File getFile(String filePath) {
		File jsonFile = new File(filePath);
		if (!jsonFile.isFile()) {
			String errMsg = String.format("Provided file parameter value '%s' is not a valid file.", filePath);
			throw new UnexpectedParamValueException(errMsg);
		}
		return jsonFile;
	}

	private Type extractType(FileParam annotation) {
		Class<?> jsonClass = annotation.jsonType();
		// Array classes become a ListParameterizedType built from their component type, so
		// jsonType Foo[].class is passed on as built from Foo.class; other classes are used as
		// they are.
		if (jsonClass.isArray()) {
			Class<?> arrayComponentsClass =  jsonClass.getComponentType();
			return new ListParameterizedType(arrayComponentsClass);
		}
		
		return jsonClass;
	}

	@Override
	protected String createErrorMessage(String fieldValue, String formattedParamNames, FileParam validationAnnotation) {
		return String.format(ERR_MSG_PATTERN,  fieldValue);
	}
	
}
