/*
 * Immutable value that identifies an HTML5 destination by provider account, consumer account,
 * application, subscription, destination name and mapping key. The constructor is package-private
 * and does no checks, so validated instances come from HTML5DestinationMetadataBuilder in the same
 * package. equals and hashCode compare all six fields and treat null as a value of its own, so
 * equal instances can serve as the same map key.
 */
package com.sap.core.connectivity.apiext.internal.api.configuration;

public class HTML5DestinationMetadata {
    
    private final String providerAccountId;
    private final String applicationName;
    private final String consumerAccountId;
    private final String subscriptionName;
    private final String destination;
    private final String destinationMappingKey;

    /**
     * Stores values exactly as given; the subscription name and mapping key may be null here.
     */
    HTML5DestinationMetadata(String providerAccountId, String applicationName, String consumerAccountId,
	    String subscriptionName, String destination, String destinationMappingKey) {
	this.providerAccountId = providerAccountId;
	this.applicationName = applicationName;
	this.consumerAccountId = consumerAccountId;
	this.subscriptionName = subscriptionName;
	this.destination = destination;
	this.destinationMappingKey = destinationMappingKey;
    }

    public String getProviderAccountId() {
	return providerAccountId;
    }

    public String getApplicationName() {
	return applicationName;
    }

    public String getConsumerAccountId() {
	return consumerAccountId;
    }

    public String getSubscriptionName() {
	return subscriptionName;
    }

    public String getDestination() {
	return destination;
    }

    public String getDestinationMappingKey() {
	return destinationMappingKey;
    }

    /**
     * Standard 31-multiplier hash over all six fields, with null counted as 0. With every field
     * null the result is 31^6 = 887503681. Keep the field set the same as in equals, or equal
     * objects would hash differently.
     */
    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	result = prime * result + ((applicationName == null) ? 0 : applicationName.hashCode());
	result = prime * result + ((consumerAccountId == null) ? 0 : consumerAccountId.hashCode());
	result = prime * result + ((destination == null) ? 0 : destination.hashCode());
	result = prime * result + ((destinationMappingKey == null) ? 0 : destinationMappingKey.hashCode());
	result = prime * result + ((providerAccountId == null) ? 0 : providerAccountId.hashCode());
	result = prime * result + ((subscriptionName == null) ? 0 : subscriptionName.hashCode());
	return result;
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj) {
	    return true;
	}
	if (obj == null) {
	    return false;
	}
	// Uses an exact class match rather than instanceof, so a subclass instance never equals a
	// base-class instance.
	if (getClass() != obj.getClass()) {
	    return false;
	}
	HTML5DestinationMetadata other = (HTML5DestinationMetadata) obj;
	// A field pair matches when both are null or when equals holds; the first mismatch returns
	// false.
	if (applicationName == null) {
	    if (other.applicationName != null) {
		return false;
	    }
	} else if (!applicationName.equals(other.applicationName)) {
	    return false;
	}
	if (consumerAccountId == null) {
	    if (other.consumerAccountId != null) {
		return false;
	    }
	} else if (!consumerAccountId.equals(other.consumerAccountId)) {
	    return false;
	}
	if (destination == null) {
	    if (other.destination != null) {
		return false;
	    }
	} else if (!destination.equals(other.destination)) {
	    return false;
	}
	if (destinationMappingKey == null) {
	    if (other.destinationMappingKey != null) {
		return false;
	    }
	} else if (!destinationMappingKey.equals(other.destinationMappingKey)) {
	    return false;
	}
	if (providerAccountId == null) {
	    if (other.providerAccountId != null) {
		return false;
	    }
	} else if (!providerAccountId.equals(other.providerAccountId)) {
	    return false;
	}
	if (subscriptionName == null) {
	    if (other.subscriptionName != null) {
		return false;
	    }
	} else if (!subscriptionName.equals(other.subscriptionName)) {
	    return false;
	}
	return true;
    }

    /**
     * Lists all six fields in declaration order; null fields print as "null".
     */
    @Override
    public String toString() {
	StringBuilder builder = new StringBuilder();
	builder.append("HTML5DestinationMetadata [providerAccountId=");
	builder.append(providerAccountId);
	builder.append(", applicationName=");
	builder.append(applicationName);
	builder.append(", consumerAccountId=");
	builder.append(consumerAccountId);
	builder.append(", subscriptionName=");
	builder.append(subscriptionName);
	builder.append(", destination=");
	builder.append(destination);
	builder.append(", destinationMappingKey=");
	builder.append(destinationMappingKey);
	builder.append("]");
	return builder.toString();
    }
}
