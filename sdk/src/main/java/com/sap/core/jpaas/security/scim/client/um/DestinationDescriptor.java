/*
 * Holds the destination values one user lookup needs (endpoint URL, technical credentials, proxy
 * type and connector location id), built once per request and only read afterwards.
 */
package com.sap.core.jpaas.security.scim.client.um;

/**
 * Contains information about the destination configuration.
 *
 */
public class DestinationDescriptor {
	private String url;
	private String userName;
	private String password;
	private String proxyType;
	private String locationID;

	public DestinationDescriptor(final String url, final String userName, final String password, final String proxyType,
			String locationID) {
		this.url = url;
		this.userName = userName;
		this.password = password;
		this.proxyType = proxyType;
		this.locationID = locationID;
	}

	public String getUrl() {
		return url;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public String toString() {
		// The password is deliberately left out, so this string can go into debug logs, as the
		// provider does.
		return "DestinationDescriptor [url=" + url + ", userName=" + userName + ", proxyType=" + proxyType
				+ ", locationID=" + locationID + "]";
	}

	public String getProxyType() {
		return proxyType;
	}

	public String getLocationID() {
		return locationID;
	}
}
