/*
 * Holds the shared constants of the property-file validation: the four supported destination
 * types, common property keys and values, file extensions and the name rule. The static block
 * fills the lookup sets once at class load. Lookups through contains are exact and case-sensitive.
 */
package com.sap.core.connectivity.apiext.validation.validators.consts;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class CommonConstants {		
	/*
	 * Properties' types that are supported by current validation utility
	 */
	public static final String TYPE_HTTP = "HTTP";
	public static final String TYPE_MAIL = "MAIL";
	public static final String TYPE_RFC = "RFC";
	public static final String TYPE_LDAP = "LDAP";
	/**
	 * Filled in the static block with exactly the four type constants above, so a value such as
	 * "http" is not contained.
	 */
	public static Set<String> allowedDestinationTypes = new HashSet<String>();
	
	/*
	 * All common properties keys
	 */
	public static final String DESTINATION_PROVIDER = "DestinationProvider";
	/**
	 * The only value placed in allowedDestinationProviders.
	 */
	public static final String DESTINATION_PROVIDER_APPLICATION = "Application";
	
	public static final String KEY_STORE_LOCATION = "KeyStoreLocation";
	public static final String KEY_STORE_PASSWORD = "KeyStorePassword";
	public static final String TRUST_STORE_LOCATION = "TrustStoreLocation";
	public static final String TRUST_STORE_PASSWORD = "TrustStorePassword";
	
	/*
	 * All supported extensions for different types of files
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
	public static Set<String> allowedDestinationProviders = new HashSet<String>();
	public static final Set<String> allowedKeyStoreExtensions = new HashSet<String>();
	public static final Set<String> allowedTrustStoreExtensions = new HashSet<String>();
	public static final Set<String> allowedExtensions = new HashSet<String>();
	
	static {
		Collections.addAll(allowedDestinationTypes, 
				TYPE_HTTP,
				TYPE_MAIL,
				TYPE_RFC,
				TYPE_LDAP);
		Collections.addAll(allowedDestinationProviders, 
				DESTINATION_PROVIDER_APPLICATION  
			  );
		Collections.addAll(allowedKeyStoreExtensions, 
				JKS_EXTENSION,
				P12_EXTENSION,
				PFX_EXTENSION
			  );
		Collections.addAll(allowedTrustStoreExtensions, 
				JKS_EXTENSION,
				CRT_EXTENSION,
				CER_EXTENSION,
				DER_EXTENSION
			  );
		Collections.addAll(allowedExtensions, 
				PROPS_EXTENSION,
				PROPERTIES_EXTENSION,
				TXT_EXTENSION
			  );
		// These two unions must stay after the two fills above, or they would pick up empty sets.
		// With jks in both store sets, allowedExtensions ends with nine entries: three text
		// extensions, three key store ones and three more trust store ones.
		allowedExtensions.addAll(allowedKeyStoreExtensions);
		allowedExtensions.addAll(allowedTrustStoreExtensions);
	}
	
	/*
	 * Common constants 
	 */
	public static final String NAME = "Name";
	public static final int MAX_NAME_LENGTH = 200;
	/**
	 * Matches either a run of word characters and hyphens, or such a run ending in .props or
	 * .properties. The (?i) flag makes only that extension case-insensitive. Under a full match,
	 * "my-dest" and "my-dest.PROPS" pass while "my.dest" fails.
	 */
	public static final String NAME_REGEX = "(([\\w-]+)|([\\w-]+(\\.(?i)(props|properties))$))";	
	public static final String TYPE = "Type";
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	public static final String EXCEPTIONAL_PROPERTY = "password";
	public static final String RFC_EXCEPTIONAL_PROPERTY = "passwd";
	
}
