/*
 * Sends IP checks straight to a central decision service at a given URL, adding a bearer token to
 * each request. Tokens come from the token service and are cached in a static map that all
 * instances share, keyed by account, application and tenant. The parent class builds and sends the
 * request and calls back into the overridden builder method, where the token is looked up or
 * generated. A 401 response drops the cached token, so the next check for the same key generates a
 * new one.
 */
package com.sap.core.jpaas.security.auth.gbaas.internal;

import com.sap.core.jpaas.security.auth.gbaas.internal.GBaaSTokenService.AccessToken;
import com.sap.core.jpaas.security.utils.connection.impl.URLRequest.Builder;
import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionDetails;
import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GBaaSCentralDecisionService extends GBaaSDecisionServiceImpl {

	private static final Logger logger = LoggerFactory.getLogger(GBaaSCentralDecisionService.class);
	
	/**
	 * Static and concurrent, so every instance and thread shares one token per key. Entries are
	 * removed only after a 401 response.
	 */
	private static Map<String, AccessToken> tokens = new ConcurrentHashMap<>();
	
	private GBaaSTokenService tokenService;
	
	public GBaaSCentralDecisionService(String url) {
		this(new GBaaSTokenService(), url);
	}
	
	public GBaaSCentralDecisionService(GBaaSTokenService tokenService, String url) {
		super(new GBaaSCentralDecisionServiceDestination(url));
		this.tokenService = tokenService;
	}
	
	@Override
	public GBaaSDecisionResult performIPCheck(GBaaSDecisionDetails decisionDetails) {
		GBaaSDecisionResult result = invokeSuperPerformIPCheckMethod(decisionDetails);
		if (result.getStatusCode() == HttpServletResponse.SC_UNAUTHORIZED) {
			logger.debug("Unauthorized status code was returned by central GBaaS service. Token is most probably expired, so it will be removed from cache.");
			removeTokenFromCacheFor(decisionDetails);
		}
		
		return result;
	}
	
	/**
	 * Package-private and separate from performIPCheck, so a subclass in the package can replace
	 * the remote call while keeping the 401 handling.
	 */
	GBaaSDecisionResult invokeSuperPerformIPCheckMethod(GBaaSDecisionDetails decisionDetails) {
		return super.performIPCheck(decisionDetails);
	}

	void removeTokenFromCacheFor(GBaaSDecisionDetails decisionDetails) {
		String tokenKey = constructKey(decisionDetails);
		logger.debug("Removing token for key: [{}].", tokenKey);
		// A missing entry is only logged as a warning, and nothing is thrown.
		AccessToken token = tokens.remove(tokenKey);
		if (token == null) {
			logger.warn("Token for: [{}] was not found in cache.", tokenKey);
		}
	}

	/**
	 * Null parts appear as the text null. For example, account a1, application app and a null
	 * tenant give a1_app_null.
	 */
	private String constructKey(GBaaSDecisionDetails decisionDetails) {
		return new StringBuilder(String.valueOf(decisionDetails.getAccount()))
				.append("_").append(decisionDetails.getApplication())
				.append("_").append(decisionDetails.getTenant()).toString();
	}
	
	@Override
	protected Builder createAndConfigureRequestBuilderWith(GBaaSDecisionDetails decisionDetails) {
		// The token is obtained before the parent builds the body, so a failing token request
		// stops the check before any request exists.
		AccessToken token = generateAccessToken(decisionDetails);
		Builder builder = super.createAndConfigureRequestBuilderWith(decisionDetails);
		builder.withHeader("Authorization", "Bearer " + token.getValue());
		return builder;
	}

	/**
	 * Generates a token only when the key is not in the map. The new token is stored before it is
	 * returned, so later checks for the same key reuse it until a 401 removes it.
	 */
	private AccessToken generateAccessToken(GBaaSDecisionDetails decisionDetails) {
		String tokenKey = constructKey(decisionDetails);
		AccessToken token = tokens.get(tokenKey);
		if (token == null) {
			logger.debug("Token for key: [{}] was not found in the cache, so new token will be generated.", tokenKey);
			token = tokenService.generateAccessToken(decisionDetails);
			tokens.put(tokenKey, token);
		}
		
		return token;
	}

}
