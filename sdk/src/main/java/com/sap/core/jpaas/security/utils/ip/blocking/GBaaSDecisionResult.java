/*
 * Mutable result of an IP check: a status code, a code and message, the checked IP address, an
 * access flag and a correlation id. It is filled through setters, and the two derived checks read
 * only the status code and the access flag.
 */
package com.sap.core.jpaas.security.utils.ip.blocking;

public class GBaaSDecisionResult {
	
	private int statusCode;
	private String code;
	private String message;
	private String ipAddress;
	private boolean accessAllowed;
	private String lobCorrelationId;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setAccessAllowed(boolean accessAllowed) {
		this.accessAllowed = accessAllowed;
	}

	public boolean isAccessAllowed() {
		return accessAllowed;
	}

	public void setLobCorrelationId(String lobCorrelationId) {
		this.lobCorrelationId = lobCorrelationId;
	}

	public String getLobCorrelationId() {
		return lobCorrelationId;
	}

	public void setIpAdrress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
	
	/**
	 * Only status 200 counts as a taken decision; any other code, including the default 0 of an
	 * unset field, gives false.
	 */
	public boolean isDecisionTaken() {
		if (statusCode == 200) {
			return true;
		}
		return false;
	}
	
	/**
	 * Plain negation of accessAllowed, which defaults to false, so a result never marked allowed
	 * counts as rejected even when no decision was taken.
	 */
	public boolean isAccessRejected() {
		if (isAccessAllowed()) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("GBaaSDecisionResult [");
		builder.append("statusCode=").append(statusCode);
		builder.append(", code=").append(code);
		builder.append(", message=").append(message);
		builder.append(", ipAddress=").append(ipAddress);
		builder.append(", accessAllowed=").append(accessAllowed);
		builder.append(", lobCorrelationId=").append(lobCorrelationId);
		builder.append("]");
		return builder.toString();
	}
}
