/*
 * Makes the protected doGet and doPost inherited from SingleLogoutService public, so code outside
 * that class hierarchy can run logout handling directly.
 */
package com.sap.core.jpaas.security.saml2.sp.endpoints;

import com.sap.core.jpaas.security.utils.servlet.ServletException;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletResponse;
import com.sap.security.saml2.sp.endpoints.SingleLogoutService;

public class SLOWrapper extends SingleLogoutService {

	private static final long serialVersionUID = -8124125755376085688L;

	public void callDoGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException {
		// Delegates unchanged to the inherited handler, with the same request and response.
		super.doGet(req, resp);
	}
	
	public void callDoPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException {
		// Delegates unchanged to the inherited POST handler.
		super.doPost(req, resp);
	}
}
