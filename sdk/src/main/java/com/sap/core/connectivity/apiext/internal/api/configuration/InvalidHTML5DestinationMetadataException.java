/*
 * IllegalArgumentException subtype that HTML5DestinationMetadataBuilder raises when required
 * metadata fields are blank or inconsistent.
 */
package com.sap.core.connectivity.apiext.internal.api.configuration;

public class InvalidHTML5DestinationMetadataException extends IllegalArgumentException {

    public InvalidHTML5DestinationMetadataException(String s) {
	super(s);
    }

    public InvalidHTML5DestinationMetadataException(String message, Throwable cause) {
	super(message, cause);
    }

}
