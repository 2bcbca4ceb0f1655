package com.sap.core.utils.destinations.validation.utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class CommonConstants {

	public static final String TYPE_HTTP = "HTTP";
	public static final String TYPE_MAIL = "MAIL";
	public static final String TYPE_RFC = "RFC";
	public static final String TYPE_LDAP = "LDAP";

	/**
	 * Filled once in the static block. Membership is tested by exact, case-sensitive match.
	 */
	public static Set<String> allowedDestinationTypes = new HashSet<String>();

	static{
		Collections.addAll(allowedDestinationTypes, new String[]{TYPE_HTTP, TYPE_MAIL, TYPE_RFC, TYPE_LDAP});
	}

	public static final String DESTINATION_PROVIDER = "DestinationProvider";
	public static final String DESTINATION_PROVIDER_APPLICATION = "Application";

	/**
	 * Only "Application" is accepted as a destination provider value.
	 */
	public static Set<String> allowedDestinationProviders = new HashSet<String>();

	static{
		Collections.addAll(allowedDestinationProviders, new String[]{DESTINATION_PROVIDER_APPLICATION});
	}

	// keys in destination files
		public static final String NAME = "Name";

	// maximal length of name
	public static final int MAX_NAME_LENGTH = 200; 
	/**
	 * Word characters and hyphens, optionally ending in .props or .properties in any case. For
	 * example, "my-dest" and "dest.PROPS" match, but "a.b" does not.
	 */
	public static final String NAME_REGEX = "(([\\w-]+)|([\\w-]+(\\.(?i)(props|properties))$))";

	// keys in destination files
	public static final String TYPE = "Type";
	
	//supported file extensions
	public static final String PROPS_EXTENSION = "props";
	public static final String PROPERTIES_EXTENSION = "properties";
	public static final String TXT_EXTENSION = "txt";
	public static final String JKS_EXTENSION = "jks";
	public static final String P12_EXTENSION = "p12";
	public static final String PFX_EXTENSION = "pfx";
	public static final String CRT_EXTENSION = "crt";
	public static final String CER_EXTENSION = "cer";
	public static final String DER_EXTENSION = "der";
	
	//values for Boolean. no need for lowercase, but they will be converted in lowercase in case to check 'false' against 'False' etc.
	public static final String TRUE = "true";
	/**
	 * Input is lowercased before comparison, so these values must stay lowercase.
	 */
	public static final String FALSE = "false";
	
	// special property, that is necessary and should not be echoed in the violation message as a key
	public static final String EXCEPTIONAL_PROPERTY = "password";
	public static final String RFC_EXCEPTIONAL_PROPERTY = "passwd";
	/**
	 * Matches any key containing "passwd" or "password" in any case, for example "UserPassword".
	 */
	public static final String PASSWORD_REGEX = ".*(?i)((passw)(or)?(d)).*"; // case insensitive
	
	public static final char ECHO_CHAR = '*';
	
}
