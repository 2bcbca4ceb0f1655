package com.sap.core.monitoring.distribution.alerting.authentication;

import java.util.Arrays;

/**
 * Basic credentials made of a user and a password. The type is always BASIC.
 */
public class BasicAuthentication extends Authentication {

	private static final long serialVersionUID = 1L;

	private String user;
	/**
	 * Transient like the OAuth secret: left out of Java serialization.
	 */
	private transient char[] password;

	/**
	 * The password is copied, so later changes to the caller's array do not reach this object.
	 */
	public BasicAuthentication(String user, char[] password) {
		super(AuthenticationType.BASIC);
		this.user = user;
		this.password = (password == null) ? null : Arrays.copyOf(password, password.length);
	}

	@Override
	public String getUser() {
		return user;
	}

	/**
	 * Returns a copy, so a caller can clear it without touching the stored password.
	 */
	@Override
	public char[] getPassword() {
		return (password == null) ? null : Arrays.copyOf(password, password.length);
	}

	@Override
	public void setUser(String user) {
		this.user = user;
	}

	@Override
	public void setPassword(char[] password) {
		this.password = (password == null) ? null : Arrays.copyOf(password, password.length);
	}
}
