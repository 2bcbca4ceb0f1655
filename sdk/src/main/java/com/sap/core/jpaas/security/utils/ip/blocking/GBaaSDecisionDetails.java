/*
 * Carries the data for an IP check decision: the client IP addresses plus user, identity provider,
 * account, application, tenant, first and last name, email and locale. Instances come only from
 * the nested Builder. Its with-methods return the builder for chaining, and build passes the
 * collected values to the private constructor, so any field never set stays null. There are
 * getters and no setters, and toString renders every field for logging.
 */
package com.sap.core.jpaas.security.utils.ip.blocking;

public class GBaaSDecisionDetails {

	private IpAddresses ips;
	private String user;
	private String idp;
	private String account;
	private String application;
	private String tenant;
	private String firstName;
	private String lastName;
	private String email;
	private String locale;
	
	/**
	 * Values can be set in any order; each with-method overwrites the earlier value. A builder can
	 * be reused, and every build call makes a new instance from the builder's current values.
	 */
	public static class Builder {

		private IpAddresses ipAddresses;
		private String username;
		private String idpName;
		private String account;
		private String application;
		private String tenant;
		private String firstName;
		private String lastName;
		private String email;
		private String locale;

		public Builder withUsername(String username) {
			this.username = username;
			return this;
		}

		public Builder withFirstName(String firstName) {
			this.firstName = firstName;
			return this;
		}

		public Builder withLastName(String lastName) {
			this.lastName = lastName;
			return this;
		}

		public Builder withEmail(String email) {
			this.email = email;
			return this;
		}

		public Builder withIpAddresses(IpAddresses ipAddresses) {
			this.ipAddresses = ipAddresses;
			return this;
		}

		/**
		 * Stored as idpName and read back through getIdpName on the built object.
		 */
		public Builder withIdPName(String idPName) {
			this.idpName = idPName;
			return this;
		}

		public Builder withAccount(String account) {
			this.account = account;
			return this;
		}

		public Builder withApplication(String application) {
			this.application = application;
			return this;
		}

		public Builder withTenant(String tenant) {
			this.tenant = tenant;
			return this;
		}

		public Builder withLocale(String locale) {
			this.locale = locale;
			return this;
		}
		
		/**
		 * Argument order must match the private constructor, which takes the names and email
		 * before the IP addresses; every parameter but one is a String, so a swapped pair would
		 * still compile.
		 */
		public GBaaSDecisionDetails build() {
			return new GBaaSDecisionDetails(username, firstName, lastName, email, ipAddresses, idpName, account, application, tenant, locale);
		}
	}
	
	/**
	 * Private, so the Builder is the only way to create an instance.
	 */
	private GBaaSDecisionDetails(String user, String firstName, String lastName, String email, IpAddresses ips, String idp, String account, String application, String tenant, String locale) {
		this.user = user;
		this.ips = ips;
		this.idp = idp;
		this.account = account;
		this.application = application;
		this.tenant = tenant;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.locale = locale;
	}

	public String getApplication() {
		return application;
	}

	public String getAccount() {
		return account;
	}

	public String getTenant() {
		return tenant;
	}

	public String getIdpName() {
		return idp;
	}

	public IpAddresses getIps() {
		return ips;
	}

	public String getUsername() {
		return user;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}

	public String getLocale() {
		return locale;
	}
	
	/**
	 * Includes names and email as well as the IPs, so logging an instance writes all of these
	 * values.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("GBaaSDecisionDetails [");
		builder.append("ips=").append(ips);
		builder.append(", user=").append(user);
		builder.append(", idp=").append(idp);
		builder.append(", account=").append(account);
		builder.append(", application=").append(application);
		builder.append(", tenant=").append(tenant);
		builder.append(", firstName=").append(firstName);
		builder.append(", lastName=").append(lastName);
		builder.append(", email=").append(email);
		builder.append(", locale=").append(locale);
		builder.append("]");
		return builder.toString();
	}
}
