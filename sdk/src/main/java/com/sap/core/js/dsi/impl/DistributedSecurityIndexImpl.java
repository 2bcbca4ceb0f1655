/*
 * Public face of the index. associate only stores the security session index on the request under
 * dsi_request_attribute. globalLogout hands the index to the shared internal object's logout.
 */
package com.sap.core.js.dsi.impl;

import com.sap.core.js.dsi.DistributedSecurityIndex;
import com.sap.core.js.dsi.DistributedSecurityIndexFactory;
import com.sap.core.js.dsi.DistributedSecurityIndexInternal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class DistributedSecurityIndexImpl implements DistributedSecurityIndex{
	
	private Logger logger = Logger.getLogger(DistributedSecurityIndexImpl.class);
			
	/**
	 * name of the request attribute where DSI is stored.
	 */
	public static String dsi_request_attribute = new String("DSI_ATTRIBUTE");
	
	/**
	 * backend logic is positioned inside this class
	 * all logic is forwarded to this class most of the time
	 */
	private static DistributedSecurityIndexInternal dsi_internal = DistributedSecurityIndexFactory.getInstance();
	
	
	@Override
	public void associate(String securitySessionIndex, HttpServletRequest httpSessionRequest) {
		String sessionId = null;
		HttpSession session = null;
		
		if (logger.isTraceEnabled()) { 
			// getSession(false) reads the current session for the trace line without creating one
			// when none exists.
			session = httpSessionRequest.getSession(false);
			if (session != null ) {
				sessionId = httpSessionRequest.getSession(false).getId();
			}
			logger.trace("DSI associate called: " + securitySessionIndex + " : " + sessionId);
		}
		
		// A null index leaves the request without the attribute, and nothing is recorded.
		if (securitySessionIndex == null) {
			return;
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("DSI index added as request attribute");
		}
		
		httpSessionRequest.setAttribute(dsi_request_attribute, securitySessionIndex);
	}
	
	@Override
	public void globalLogout(String securitySessionIndex){
		if (logger.isTraceEnabled()) { logger.trace("DSI logaout called: " + securitySessionIndex); }
		// Removal from the map, session expiry and row deletion all happen inside the internal
		// logout.
		dsi_internal.logout(securitySessionIndex);
	}
}
