package com.sap.core.connectivity.tunnel.core.util;

/**
 * The parts of a tunnel ID: its scheme, the account and an optional location. The location is
 * also called the location id.
 */
public class TunnelIdModel {
	private String scheme;
	private String account;
	private String location;

	public TunnelIdModel() {
	}

	public TunnelIdModel(String scheme, String account, String locationId) {
		this.scheme = scheme;
		this.account = account;
		this.location = locationId;
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String scheme() {
		return scheme;
	}

	public String account() {
		return account;
	}

	public String locationId() {
		return location;
	}

	@Override
	public String toString() {
		return String.format("[scheme: %s, account: %s, locationId: %s]", scheme, account, location);
	}
}
