/*
 * Obtains an access token for a tenant by sending a POST to a tenant-specific path through a
 * connection built from the destination named gbaasoauth. It then maps the JSON response body onto
 * AccessToken with Gson. generateAccessToken runs the steps in order: connect, build the request,
 * execute, reject a non-OK response, parse, and consume any response it received.
 */
package com.sap.core.jpaas.security.auth.gbaas.internal;

import com.google.gson.Gson;
import com.sap.core.jpaas.security.utils.connection.Connection;
import com.sap.core.jpaas.security.utils.connection.Request;
import com.sap.core.jpaas.security.utils.connection.Response;
import com.sap.core.jpaas.security.utils.connection.impl.DestinationURLConnection;
import com.sap.core.jpaas.security.utils.connection.impl.URLRequest;
import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionDetails;

import java.net.HttpURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GBaaSTokenService {
	private static final Logger logger = LoggerFactory.getLogger(GBaaSTokenService.class);
	
	private static final String DESTINATION_NAME = "gbaasoauth";
	/**
	 * Formatted with the tenant from the decision details; for example, tenant t1 gives
	 * /api/v1/jwt/token/gbaas/tenants/t1.
	 */
	private static final String TOKEN_GENERATION_PATH = "/api/v1/jwt/token/gbaas/tenants/%s";
	
	public AccessToken generateAccessToken(GBaaSDecisionDetails decisionDetails) {
		Connection<HttpURLConnection> connection = createConnection();
		Response response = null;
		try {
			response = connection.execute(createRequest(decisionDetails));
			if(response.isNotOK()) {
				throw new GBaaSException("Failed to generate access token");
			}
			logger.debug("Response returned from token generation service: [{}]", response);
			return toAccessToken(response.asString());
		} finally {
			if(response != null) {
				response.consume();
			}
		}
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	Connection<HttpURLConnection> createConnection() {
		return (Connection) new DestinationURLConnection(DESTINATION_NAME);
	}

	private Request<HttpURLConnection> createRequest(GBaaSDecisionDetails decisionDetails) {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Request<HttpURLConnection> request = (Request) new URLRequest.Builder()
		.withPath(String.format(TOKEN_GENERATION_PATH, decisionDetails.getTenant()))
		.withPOSTMethod()
		.build();
		return request;
	}

	/**
	 * Gson fills the access_token field by matching the JSON key of the same name, so renaming the
	 * field breaks the mapping; getValue and setValue play no part in it.
	 */
	private AccessToken toAccessToken(String responseBody) {
		return (new Gson()).fromJson(responseBody, AccessToken.class);
	}
	
	public static class AccessToken {
		private String access_token;
		
		public String getValue() {
			return access_token;
		}
		
		public void setValue(String access_token) {
			this.access_token = access_token;
		}
	}	
}
