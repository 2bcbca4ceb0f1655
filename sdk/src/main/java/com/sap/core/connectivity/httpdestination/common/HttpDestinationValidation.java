/*
 * Checks the raw properties of an HTTP destination and collects one message per problem instead of
 * stopping at the first. checkEntries runs four independent checks in turn: presence of URL and
 * Authentication, a ProxyType that ProxyType can parse, and key store and trust store locations
 * whose extensions KeyStoreUtil accepts. An empty message list afterwards means every check
 * passed.
 */
package com.sap.core.connectivity.httpdestination.common;

import com.sap.core.connectivity.destinations.configuration.KeyStoreUtil;
import com.sap.core.connectivity.destinations.configuration.ProxyType;
import com.sap.core.connectivity.destinations.validation.DestinationValidation;

import java.net.URI;
import java.util.List;
import java.util.Properties;

public class HttpDestinationValidation extends DestinationValidation{

	/**
	 * The first %s takes the property key and the second takes the list of allowed extensions.
	 */
	private static final String KEYSTORE_LOCATION_ERROR_MESSAGE = "Property with key '%s' does not have a valid extension. The allowed extensions are: %s";
	
	@Override
	protected void checkEntries(Properties destinationProperties, List<String> errorMessages) {
		checkHttpEntries(destinationProperties, errorMessages);
		checkProxyType(destinationProperties, errorMessages);
		checkKeyStoreEntry(destinationProperties, errorMessages);
		checkTrustStoreEntry(destinationProperties, errorMessages);
	}

	private void checkHttpEntries(Properties destinationProperties, List<String> errorMessages){
		if(isValueEmpty(destinationProperties, "URL"))
			errorMessages.add(String.format("Property with key 'URL' is missing"));
		else{
			String destinationUrl = destinationProperties.getProperty("URL");
			try{
				URI uri = new URI(destinationUrl);
				// java.net.URI also accepts relative strings, so the URL is rejected only when it
				// has neither scheme nor host; "example" fails, while "//host/path" passes because
				// it has a host.
				if(uri.getScheme() == null && uri.getHost() == null)
					errorMessages.add(String.format("Property with key 'URL' is not valid URL."));
			}catch(Exception e){
				// A URISyntaxException, for example one caused by a space in the URL, has its
				// message appended to the error text.
				errorMessages.add(String.format("Property with key 'URL' is not valid URL. More info %s", e.getMessage()));
			}
		}
		if(isValueEmpty(destinationProperties, ConfigurationKeys.DESTINATION_AUTHENTICATION_TYPE))
			errorMessages.add(String.format("Property with key '"+ ConfigurationKeys.DESTINATION_AUTHENTICATION_TYPE +"' is missing"));
	}
	
	private void checkProxyType(Properties destinationProperties, List<String> errorMessages){
		// ProxyType is optional and is checked only when it is present and non-empty.
		if(!isValueEmpty(destinationProperties, "ProxyType")){
			String proxyType = destinationProperties.getProperty("ProxyType");
			try{
		 		// The parsed value is discarded; the call runs only so that its
		 		// IllegalArgumentException message becomes the validation error.
		 		ProxyType.getValue(proxyType);
		 	}catch(IllegalArgumentException iae){
		 		errorMessages.add(iae.getMessage());
		 	}
		}
	}
	
	private void checkKeyStoreEntry(Properties destinationProperties, List<String> errorMessages) {
		// KeyStoreUtil decides what counts as a valid location; the message lists the extensions
		// it allows.
		if (!KeyStoreUtil.hasValidKeyStoreLocation(destinationProperties))
			errorMessages.add(String.format(KEYSTORE_LOCATION_ERROR_MESSAGE, 
					ConfigurationKeys.DESTINATION_KEY_STORE_LOCATION, KeyStoreUtil.ALLOWED_KEYSTORE_EXTESIONS));		
	}
	
	private void checkTrustStoreEntry(Properties destinationProperties, List<String> errorMessages) {
		if (!KeyStoreUtil.hasValidTrustStoreLocation(destinationProperties))
			errorMessages.add(String.format(KEYSTORE_LOCATION_ERROR_MESSAGE,
					ConfigurationKeys.DESTINATION_TRUST_STORE_LOCATION, KeyStoreUtil.ALLOWED_TRUSTSTORE_EXTESIONS));		
	}
}
