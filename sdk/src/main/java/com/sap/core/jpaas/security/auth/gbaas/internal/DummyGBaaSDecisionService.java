/*
 * Implements the decision service without any remote call. Every IP check, whatever details are
 * passed, gets a new result that allows access with HTTP status 200.
 */
package com.sap.core.jpaas.security.auth.gbaas.internal;

import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionDetails;
import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionResult;
import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionService;

import javax.servlet.http.HttpServletResponse;

public class DummyGBaaSDecisionService implements GBaaSDecisionService {

	@Override
	public GBaaSDecisionResult performIPCheck(GBaaSDecisionDetails credentials) {
		GBaaSDecisionResult result = new GBaaSDecisionResult();
		result.setAccessAllowed(true);
		result.setStatusCode(HttpServletResponse.SC_OK);
		
		return result;
	}

}
