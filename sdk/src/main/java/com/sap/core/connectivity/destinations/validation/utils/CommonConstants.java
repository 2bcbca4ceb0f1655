package com.sap.core.connectivity.destinations.validation.utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * General constants.
 * 
 */
public abstract class CommonConstants {

	// Property keys
	// General
	/**
	 * Destination Type.
	 */
	public static final String TYPE_HTTP = "HTTP";
	
	/**
	 * The three type values equal the DestinationType constant names. Keep both in step when
	 * adding a type.
	 */
	public static final String TYPE_MAIL = "MAIL";
	
	public static final String TYPE_RFC = "RFC";
	
	public static Set<String> allowedDestinationTypes = new HashSet<String>();
	static {
	    Collections.addAll(allowedDestinationTypes, new String[] {
	        TYPE_HTTP,
	        TYPE_MAIL,
	        TYPE_RFC});
	}
	
	public static final String DESTINATION_PROVIDER = "DestinationProvider";
	
	public static final String DESTINATION_PROVIDER_APPLICATION = "Application";
	
	/**
	 * Only "Application" is accepted. DestinationProviderValidator compares case-sensitively after
	 * trimming.
	 */
	public static Set<String>  allowedDestinationProviders = new HashSet<String>();
	static {
		Collections.addAll(allowedDestinationProviders, new String[]{
			DESTINATION_PROVIDER_APPLICATION
		});	
	}
	
	public static final String NAME = "Name";
	
	/**
	 * Max allowed size for the destination names.
	 */
	public static final int MAX_NAME_LENGTH=200;
	
	/**
	 * Accepts word characters and hyphens, optionally followed by ".props" or ".properties" in any
	 * case. "my-dest" and "my-dest.Properties" match; "my.dest" does not.
	 */
	public static final String NAME_REGEX="(([\\w-]+)|([\\w-]+(\\.(?i)(props|properties))$))";
	
	/**
	 * Key of the destination type property.
	 */
	public static final String TYPE = "Type";
	
	/**
	* Extensions for Java properties files.
	*/
	public static final String PROPS_EXTENSION = "props";
	
	public static final String PROPERTIES_EXTENSION = "properties";
	
	public static final String TXT_EXTENSION = "txt";
	
	public static final String JKS_EXTENSION = "jks";
	
	public static final String P12_EXTENSION = "p12";
	
	public static final String PFX_EXTENSION = "pfx";
	
	public static final String CRT_EXTENSION = "crt";
	
	public static final String CER_EXTENSION = "cer";
	
	public static final String DER_EXTENSION = "der";
	
	public static final String TRUE = "true";
	
	public static final String FALSE = "false";
	
	/**
	 * Property that shouldn't be validated during the key-value validation.
	 * Key is case-insensitive.
	 */
	public static final String EXCEPTIONAL_PROPERTY = "password";
	
	/**
	 * Property that shouldn't be validated during the key-value validation for RFC destination.
	 * Key is case-insensitive.
	 */
	public static final String RFC_EXCEPTIONAL_PROPERTY = "passwd";

}
