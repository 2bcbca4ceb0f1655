/*
 * Contract to tie a security session index to a request and to log that index out.
 */
package com.sap.core.js.dsi;

import javax.servlet.http.HttpServletRequest;

public interface DistributedSecurityIndex {
	public void associate(String securitySessionIndex, HttpServletRequest httpSessionRequest); 
	public void globalLogout(String securitySessionIndex);
}
