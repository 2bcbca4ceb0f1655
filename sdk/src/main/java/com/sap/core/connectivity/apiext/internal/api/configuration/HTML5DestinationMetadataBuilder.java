/*
 * Takes the four required identifiers in the constructor and the two optional ones through chained
 * setters. build then validates them and creates an HTML5DestinationMetadata.
 */
package com.sap.core.connectivity.apiext.internal.api.configuration;

public class HTML5DestinationMetadataBuilder {

    private final String providerAccountId;
    private final String applicationName;
    private final String consumerAccountId;
    private final String destination;

    private String subscriptionName;
    private String destinationMappingKey;

    public HTML5DestinationMetadataBuilder(String providerAccountId, String applicationName,
	    String consumerAccountId, String destination) {
	this.providerAccountId = providerAccountId;
	this.applicationName = applicationName;
	this.consumerAccountId = consumerAccountId;
	this.destination = destination;
    }

    public HTML5DestinationMetadataBuilder setSubscriptionName(String subscriptionName) {
	this.subscriptionName = subscriptionName;
	return this;
    }

    public HTML5DestinationMetadataBuilder setDestinationMappingKey(String destinationMappingKey) {
	this.destinationMappingKey = destinationMappingKey;
	return this;
    }

    public HTML5DestinationMetadata build() {
	validateMetadata();
	return new HTML5DestinationMetadata(providerAccountId, applicationName, consumerAccountId, subscriptionName,
		destination, destinationMappingKey);
    }

    private void validateMetadata() {
	// Checks run in this order, so the exception names the first blank field among these four.
	validateNotBlankField(providerAccountId, "provider account");
	validateNotBlankField(applicationName, "application name");
	validateNotBlankField(consumerAccountId, "consumer account");
	validateNotBlankField(destination, "destination");
	// Calling equals is safe here because the provider account was already checked as not blank.
	// Differing accounts require a subscription name: provider "p1" with consumer "c1" and no
	// subscription name throws, while "p1" with "p1" passes.
	boolean hasSubstitution = !this.providerAccountId.equals(this.consumerAccountId);
	if (hasSubstitution && isBlank(this.subscriptionName)) {
	    throw new InvalidHTML5DestinationMetadataException(
		    "Subscription name is required when you have destination on subscription level.");
	}
    }

    private void validateNotBlankField(String fieldValue, String fieldName)
	    throws InvalidHTML5DestinationMetadataException {
	if (isBlank(fieldValue)) {
	    String errorMessage = String.format("Field [%s] cannot have blank value.", fieldName);
	    throw new InvalidHTML5DestinationMetadataException(errorMessage);
	}
    }

    /**
     * Null, empty and whitespace-only strings such as "  " all count as blank.
     */
    private boolean isBlank(String value) {
	if (value != null && !value.trim().isEmpty()) {
	    return false;
	}
	return true;
    }
}
