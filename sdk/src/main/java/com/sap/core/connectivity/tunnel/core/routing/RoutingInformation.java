/*
 * Plain JAXB-bound bean naming where a connection is routed: pool, host id, fingerprint and an
 * optional path. The three-argument constructor delegates with a null path, and every field also
 * has a setter so the binding can fill an instance created by the empty constructor.
 */
package com.sap.core.connectivity.tunnel.core.routing;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class RoutingInformation {

	private String pool;
	private String hostId;
	private String fingerprint;
	private String path;

	/**
	 * Needed by JAXB for unmarshalling; all fields stay null until set.
	 */
	public RoutingInformation() {
	}

	public RoutingInformation(String pool, String hostId, String fingerprint) {
		this(pool, hostId, fingerprint, null);
	}

	public RoutingInformation(String pool, String hostId, String fingerprint,
			String path) {
		this.pool = pool;
		this.hostId = hostId;
		this.fingerprint = fingerprint;
		this.path = path;
	}

	public String getPool() {
		return pool;
	}

	public String getHostId() {
		return hostId;
	}

	public String getFingerprint() {
		return fingerprint;
	}

	public void setPool(String pool) {
		this.pool = pool;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
