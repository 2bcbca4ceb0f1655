/*
 * Holds one trusted application as an immutable value: account, name, application type and a
 * permanence flag, plus the enabled flag kept by the superclass. The superclass builds getId from
 * getIdHash, which mixes account, name and type, so the enabled and permanent flags never change
 * an ID. equals compares name, account, type and enabled, while hashCode uses only name, account
 * and type, so equal objects share a hash. The copy constructor keeps every field except enabled,
 * giving the same ID with a new enabled state.
 */
package com.sap.core.connectivity.tunnel.api.sso;

/**
 * Represents a configuration item that is part of the trust configuration at a particular tunnel.
 * An instance describes a remote application that has cloud connectivity installed,
 * and is trusted at a particular tunnel.
 *
 * An instance contains information for the trusted application, that can be used by the tunnel
 * to calculate trust for particular communication roles.
 */
public final class ApplicationTrustConfiguration extends AbstractTrustedEntityConfiguration {
	public enum ApplicationType {
		JAVA,
		HANA,
		UNKNOWN;

		/**
		 * Matching ignores case, so "hana" yields HANA and any unmatched text such as "abap"
		 * yields UNKNOWN. A null value throws NullPointerException at value.toLowerCase().
		 */
		public static ApplicationType fromString(String value) {
			for (ApplicationType type : ApplicationType.values()) {
				if (type.toString().toLowerCase().equals(value.toLowerCase())) {
					return type;
				}
			}
			return UNKNOWN;
		}
	};

	private final String account;
	private final String name;
	private final ApplicationType applicationType;
	private final boolean isPermanent;

	public ApplicationTrustConfiguration(ApplicationTrustConfiguration applicationTrustConfiguration, boolean enabled) {
		super(enabled);

		this.account = applicationTrustConfiguration.account;
		this.name = applicationTrustConfiguration.name;
		this.applicationType = applicationTrustConfiguration.applicationType;
		this.isPermanent = applicationTrustConfiguration.isPermanent;
	}
	
	public ApplicationTrustConfiguration(String account, String name, ApplicationType applicationType,
			boolean enabled) {
		// Entries built this way are not permanent.
		this(account, name, applicationType, enabled, false);
	}

	public ApplicationTrustConfiguration(String account, String name, ApplicationType applicationType,
			boolean enabled, boolean isPermanent) {
		super(enabled);
		this.account = account;
		this.name = name;
		this.applicationType = applicationType;
		this.isPermanent = isPermanent;
	}

	public String getAccount() {
		return account;
	}

	public String getName() {
		return name;
	}

	public ApplicationType getApplicationType() {
		return this.applicationType;
	}

	public boolean isPermanent() {
		return this.isPermanent;
	}

	@Override
	protected ConfigurationType getType() {
		return AbstractTrustedEntityConfiguration.ConfigurationType.TrustedApplication;
	}

	@Override
	protected int getIdHash() {
		final int prime = 31;
		// Null fields count as 0. With account, name and type all null the hash is 0, and getId
		// then reduces to the hash of the TrustedApplication type.
		int result = account == null ? 0 : account.hashCode();
		result = prime * result + (name == null ? 0 : name.hashCode());
		result = prime * result + (applicationType == null ? 0 : applicationType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (!(o instanceof ApplicationTrustConfiguration)) {
			return false;
		}
		final ApplicationTrustConfiguration other = (ApplicationTrustConfiguration) o;
		// Every compared field must be non-null on this side and equal on the other side;
		// isPermanent is not compared.
		if (name != null && name.equals(other.name)) {
			if (account != null && account.equals(other.account)) {
				if (applicationType != null && applicationType.equals(other.applicationType)) {
					if (isEnabled() != other.isEnabled()) {
						return false;
					}
					return true;
				}
				return false;
			}
			return false;
		}
		return false;
	}

	@Override
	public int hashCode() {
		final int nameHash = name != null ? name.hashCode() : 0;
		final int accountHash = account != null ? account.hashCode() : 0;
		final int applicationTypeHash = applicationType != null ? applicationType.hashCode() : 0;
		// Each hash is divided by 3 with truncation before summing. For example, hashes 9, 7 and 3
		// give 3 + 2 + 1 = 6.
		return nameHash / 3 + accountHash / 3 + applicationTypeHash / 3;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("application trust configuration:");
		builder.append(System.lineSeparator());
		builder.append("{");
		builder.append(System.lineSeparator());
		builder.append("name: " + this.name);
		builder.append(System.lineSeparator());
		builder.append("account: " + this.account);
		builder.append(System.lineSeparator());
		// The text shows the permanent flag but not the enabled flag.
		builder.append("permanent: " + this.isPermanent);
		builder.append(System.lineSeparator());
		builder.append("type: " + this.applicationType);
		builder.append(System.lineSeparator());
		builder.append("}");
		builder.append(System.lineSeparator());
		return builder.toString();
	}
}
