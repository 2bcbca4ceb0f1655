/*
 * Value holder for one Tomcat session's id, host and context path. It keeps Object's equals and
 * hashCode, so a set of these holds separate objects even when their fields match.
 */
package com.sap.core.js.dsi.impl;

public class DistributedSecurityIndexInfo {
	private String jSessionId;
	private String host;
	private String contextPath;
	
	public DistributedSecurityIndexInfo(String jSessionId, String host, String contextPath) {
		this.jSessionId = jSessionId;
		this.host = host;
		this.contextPath = contextPath;
	}
	
	public String getjSessionId() {
		return this.jSessionId;
	}
	
	public String getHost() {
		return this.host;
	}
	
	public String getContextPath() {
		return this.contextPath;
	}

	/**
	 * The only field that can change; updateTable uses it to rename a stored record in place.
	 */
	public void setjSessionId(String newId) {
		this.jSessionId = newId;		
	}
	
	@Override
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("jSessionId: " + this.jSessionId).append("\r\n");
		buffer.append("host: " + this.host).append("\r\n");
		buffer.append("contextPath: " + this.contextPath).append("\r\n");

		return buffer.toString();
	}
	
}
