package com.sap.core.connectivity.destinations.validation;

import com.sap.core.connectivity.destinations.validation.utils.CommonConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 
 * Provides the generic destination validation logic.
 * 
 */
public abstract class DestinationValidation {
	
	
	/**
	 * Constant names double as the accepted Type values. getType looks them up upper-cased, so
	 * adding a constant makes that name a valid type.
	 */
	public enum DestinationType{
		
		HTTP,
		MAIL,
		RFC;
		
		private static final Map<String, DestinationType> stringToEnum = new HashMap<String, DestinationType>();
		
		static{
			// Filled once when the enum is initialized. The keys are the constant names, e.g.
			// "HTTP".
			for(DestinationType type : values())
				stringToEnum.put(type.toString(), type);
		}		
		/**
		 * Matching ignores case but not surrounding spaces: "rfc" gives RFC, while " rfc" throws.
		 * A null type also throws, with its own message.
		 */
		public static DestinationType getType(String type) {
			if(type==null)
				throw new IllegalArgumentException("The value of property Type must be configured.");
			if(stringToEnum.containsKey(type.toUpperCase()))
					return stringToEnum.get(type.toUpperCase());
			throw new IllegalArgumentException(String.format("Destination with Type=%s is not found.", type));				
		}
		
		/**
		 * Joins the names in declaration order, e.g. "HTTP, MAIL, RFC", with no trailing
		 * separator.
		 */
		public static String toList(){
			String allowedTypes="";
			DestinationType[] types = values();
			for(int i=0; i<types.length; i++){
				allowedTypes=allowedTypes.concat(types[i].toString());
				if(i < types.length-1)
					allowedTypes=allowedTypes.concat(", ");
			}
			return allowedTypes;
		}
	}

	/**
	 * Validates the provided properties.
	 * 
	 * @param destinationProperties <code>Properties</code> to be validated.
	 * 
	 * @return The messages produced while validation of the properties;
	 *         Empty set of messages means the properties are valid.
	 */
	public String[] validate(Properties destinationProperties) {
		destinationProperties = trimProperties(destinationProperties);
		List<String> errorMessages = new ArrayList<String>();
		// Basic checks run before type-specific ones, and both append to the same list, so
		// messages keep that order. An empty array means the properties are valid.
		checkBasicEntries(destinationProperties, errorMessages);
		checkEntries(destinationProperties, errorMessages);
		return errorMessages.toArray(new String[0]);
	}
	
	
	/**
	 * Does destination type specific and common validations for basic properties.
	 * 
	 * @param destinationProperties Instance of <code>Properties</code>
	 *        containing the destination entries.
	 * @param errorMessages List of error messages, that will be extended
	 *        with potential new errors.
	 */
	private void checkBasicEntries(Properties destinationProperties, List<String> errorMessages){
		
		//Name
		if(isValueEmpty(destinationProperties, CommonConstants.NAME))
			errorMessages.add(String.format("Property with key 'Name' is missing"));
		
	}
	
	/**
	 * Checks whether the value of a given attribute is <code>null</code>
	 * or an empty string.
	 * 
	 * @param destinationProperties
	 *            <code>Properties</code> representation of the destination.
	 * 
	 * @param attribute
	 *            The name of the attribute to be checked for empty value.
	 * 
	 * @return <code>true</code> when the given attribute has not been
	 *         defined with a value in the <code>destinationProperties</code>.
	 */
	protected static boolean isValueEmpty(Properties destinationProperties, String attribute) {
		// A value that is present but only whitespace does not count as empty here.
		if (!destinationProperties.containsKey(attribute))
			return true;
		String value = destinationProperties.getProperty(attribute);
		if (value == null || value.isEmpty())
			return true;
		return false;
	}

	/**
	 * Does destination type specific validations for extended properties.
	 * 
	 * @param destinationProperties
	 *            Instance of <code>Properties</code>
	 *            containing the destination entries.
	 *            
	 * @param errorMessages
	 *            List of error messages, that will be extended
	 *            with potential new errors.
	 */
	protected abstract void checkEntries(Properties destinationProperties, List<String> errorMessages);	
	
	
	/**
	 * Creates an internal copy of the provided properties and trims all values.
	 * 
	 * 
	 * @param properties
	 *            <code>Properties</code> to be trimmed
	 * 
	 * @return Instance of <code> Properties </code> containing all trimmed values.
	 */
	private Properties trimProperties(Properties properties){
		// The input is left unchanged. A value that is not a String throws ClassCastException on
		// the cast below.
		Properties result= new Properties();
		for(Map.Entry<Object, Object> entry: properties.entrySet()){
			String trimmedValue = ((String)entry.getValue()).trim();
			result.put(entry.getKey(), trimmedValue);
		}
		return result;
	}

}
