package com.sap.core.jpaas.security.saml2.sp.endpoints;

import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletResponse;
import com.sap.security.saml2.sp.endpoints.AssertionConsumerService;

/**
 * Exposes the protected doPost of AssertionConsumerService as a public method, so callers
 * outside the hierarchy can invoke it.
 */
public class ACSWrapper extends AssertionConsumerService {

	public void callDoPost(HttpServletRequest req, HttpServletResponse resp) {
		super.doPost(req, resp);
	}
}
