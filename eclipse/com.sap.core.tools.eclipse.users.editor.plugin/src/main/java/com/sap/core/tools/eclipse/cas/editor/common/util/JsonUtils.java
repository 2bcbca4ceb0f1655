package com.sap.core.tools.eclipse.cas.editor.common.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.security.InvalidParameterException;

public class JsonUtils {
	private static JsonUtils instance = null;

	/**
	 * Utils method to get JsonUtils instance
	 * @return JsonUtils instance
	 */
	public static JsonUtils getInstance(){
		if(instance == null){
			instance = new JsonUtils();
		}
		return instance;
	}
	
	/**
	 * Utils method to parse JSON text
	 * @param jsonText -- JSON Text
	 * @return JSON Object
	 * @throws JsonSyntaxException - if json is not in the expected format
	 * @throws InvalidParameterException - if jsonText is null
	 */
	public JsonObject parseJSONText(String jsonText) throws JsonSyntaxException, InvalidParameterException{
		if( jsonText == null){
			throwInvalidParameterException("JSON Text is null or empty.");
		}

		if(jsonText.trim().equals("")){
			return new JsonObject();
		}

		JsonParser parser = new JsonParser();
		JsonElement parsedElement = parser.parse(jsonText);
		if(!(parsedElement instanceof JsonObject)){
			throw new JsonSyntaxException("Parsed JSON Text is malformed.");
		}
		
		return (JsonObject)parsedElement;
		
	}

	private void throwInvalidParameterException(String text){
			throw new InvalidParameterException(text);
	}
}
