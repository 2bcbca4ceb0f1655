/*
 * Holds the seven values that identify one HTML5 keystore request: provider account, application,
 * consumer account, subscription, keystore name, keystore password and configuration level. All
 * fields are final and are set only in the constructor, so an instance cannot change after it is
 * passed to HTML5ConfigurationProvider.getKeyStore. Equality and hashing cover every field,
 * including the password. toString shows every field except the password.
 */
package com.sap.core.connectivity.apiext.impl.configuration;

public class HTML5KeyStoreMetadata {

    private final String providerAccountId;
    private final String applicationName;
    private final String consumerAccountId;
    private final String subscriptionName;
    private final String keyStoreName;
    private final String keyStorePassword;
    private final ConfigurationLevel configurationLevel;

    /**
     * Stores each argument as given without null checks. Nulls are allowed, and equals and
     * hashCode handle them.
     */
    public HTML5KeyStoreMetadata(final String providerAccountId, final String applicationName, final String consumerAccountId,
	    final String subscriptionName, String keyStoreName,String keyStorePassword, ConfigurationLevel configurationLevel) {
		this.providerAccountId = providerAccountId;
		this.applicationName = applicationName;
		this.consumerAccountId = consumerAccountId;
		this.subscriptionName = subscriptionName;
		this.keyStoreName=keyStoreName;
		this.keyStorePassword=keyStorePassword;
		this.configurationLevel=configurationLevel;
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
    
	public String getKeyStoreName() {
		return keyStoreName;
	}

	public String getKeyStorePassword() {
		return keyStorePassword;
	}
	
	public ConfigurationLevel getConfigurationLevel(){
		return configurationLevel;
	}

    /**
     * Folds all seven fields with the multiply-by-31 scheme, counting null as 0. The enum's hash
     * is identity-based, so the result can differ between JVM runs and is only meaningful within
     * one process.
     */
    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	result = prime * result + ((applicationName == null) ? 0 : applicationName.hashCode());
	result= prime * result + ((configurationLevel == null) ? 0 : configurationLevel.hashCode());
	result = prime * result + ((consumerAccountId == null) ? 0 : consumerAccountId.hashCode());
	result = prime * result + ((keyStoreName == null) ? 0 : keyStoreName.hashCode());
	result = prime * result + ((keyStorePassword == null) ? 0 : keyStorePassword.hashCode());
	result = prime * result + ((providerAccountId == null) ? 0 : providerAccountId.hashCode());
	result = prime * result + ((subscriptionName == null) ? 0 : subscriptionName.hashCode());
	return result;
    }

    @Override
    public boolean equals(final Object obj) {
	if (this == obj) {
	    return true;
	}
	if (obj == null) {
	    return false;
	}
	if (getClass() != obj.getClass()) {
	    return false;
	}
	final HTML5KeyStoreMetadata other = (HTML5KeyStoreMetadata) obj;
	// Fields are compared one by one, and the first mismatch returns false. Two nulls count as
	// equal; null against a value does not.
	if (applicationName == null) {
	    if (other.applicationName != null) {
		return false;
	    }
	} else if (!applicationName.equals(other.applicationName)) {
	    return false;
	}
	// ConfigurationLevel is an enum, so comparing references is enough and also treats two nulls
	// as equal.
	if (configurationLevel != other.configurationLevel) {
	    return false;
    }
	if (consumerAccountId == null) {
	    if (other.consumerAccountId != null) {
		return false;
	    }
	} else if (!consumerAccountId.equals(other.consumerAccountId)) {
	    return false;
	}
	if (keyStoreName == null) {
	    if (other.keyStoreName != null) {
		return false;
	    }
	} else if (!keyStoreName.equals(other.keyStoreName)) {
	    return false;
	}
	if (keyStorePassword == null) {
	    if (other.keyStorePassword != null) {
		return false;
	    }
	} else if (!keyStorePassword.equals(other.keyStorePassword)) {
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
     * keyStorePassword is left out, so logging this object does not reveal the password. Every
     * other field is printed, and null ones appear as "null".
     */
    @Override
    public String toString() {
	final StringBuilder builder = new StringBuilder();
	builder.append("HTML5KeyStoreMetadata [providerAccountId=");
	builder.append(providerAccountId);
	builder.append(", applicationName=");
	builder.append(applicationName);
	builder.append(", consumerAccountId=");
	builder.append(consumerAccountId);
	builder.append(", subscriptionName=");
	builder.append(subscriptionName);
	builder.append(", keyStoreName=");
	builder.append(keyStoreName);
	builder.append(", configurationLevel=");
	builder.append(configurationLevel);
	builder.append("]");
	return builder.toString();
    }

}
