/*
 * Validates a principal-propagation token in two steps. First it checks that the calling
 * application is enabled in the tunnel's trust configuration, using the account, name and type
 * taken from the tunnel attributes. Then it reads the token as JSON holding a name and flat string
 * attributes, and builds a CallerPrincipalImpl from it. The result expires at the current time
 * plus the configured clock-skew tolerance. A trust failure leaves as an InvalidSSOTokenException
 * carrying audit data, and any other exception is wrapped in one with its cause.
 */
package com.sap.core.connectivity.tunnel.client.principalpropagation;

import com.google.gson.Gson;
import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.api.sso.ApplicationTrustConfiguration;
import com.sap.core.connectivity.tunnel.api.sso.TrustConfiguration;
import com.sap.core.connectivity.tunnel.api.sso.TrustConfigurationService;
import com.sap.core.connectivity.tunnel.client.sso.CallerPrincipalImpl;
import com.sap.core.connectivity.tunnel.client.sso.InvalidSSOTokenException;
import com.sap.core.connectivity.tunnel.client.sso.SSOTokenType;
import com.sap.core.connectivity.tunnel.client.sso.SSOTokenValidator;
import com.sap.core.connectivity.tunnel.client.sso.TokenValidationRequest;
import com.sap.core.connectivity.tunnel.client.sso.TokenValidationResult;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class PrincipalPropagationTokenValidator implements SSOTokenValidator {
	
	/**
	 * Gson target for the token JSON: a "name" string and an "attributes" object of string values.
	 * Gson uses the no-arg constructor, so a token without "attributes" still yields an empty map.
	 */
	private static class GenericUserModel {
		private String name;
		private Map<String, String> attributes = new HashMap<>();
		public GenericUserModel(){}
		public GenericUserModel(String name) {
			this();
			this.name = name;
		}
		public String getName() {
			return name;
		}
		public Map<String, String> getAttributes() {
			return attributes;
		}
		
		public void addAttribute(String attribute, String value) {
			this.attributes.put(attribute, value);
		}
	}

	@Override
	public SSOTokenType getTokenType() {
		return SSOTokenType.PrincipalPropagation;
	}

	@Override
	public TokenValidationResult validateToken(
			TokenValidationRequest validationRequest,
			ProcessingContext processingContext) throws InvalidSSOTokenException {
		
		TokenValidationResult tokenValidationResult = null;
		
		try {
			TunnelConfiguration configuration = processingContext
					.getServiceRegistry().getService(TunnelConfiguration.class);
			
			// Trust is checked before the token is read, so an untrusted application is rejected
			// without its token being parsed.
			validateApplicationTrust(validationRequest, processingContext);
			
			Gson gson = new Gson();
			// An empty token makes fromJson return null, and the NullPointerException this causes
			// in createPrincipal ends as the generic wrapped exception below.
			GenericUserModel userModel = gson.fromJson(validationRequest.getToken(), GenericUserModel.class);
			CallerPrincipalImpl callerPrincipal = createPrincipal(userModel);

			// Example: a 30 s tolerance gives now + 30000 ms; the 1000L keeps the product in long
			// arithmetic.
			long tokenExpirationTime = Calendar.getInstance().getTimeInMillis() + (configuration.getSSOClockSkewToleranceSeconds() * 1000L);
			tokenValidationResult = new TokenValidationResult(tokenExpirationTime, callerPrincipal);
		} catch (InvalidSSOTokenException e) {
			//Re-throw to indicate a untrusted application
			throw e;
		} 
		catch (Exception e) {
			// Covers parse errors, missing services and null values; the message ends with "due
			// to: " and the detail is in the cause.
			throw new InvalidSSOTokenException(
					"Unable to verify trust for principal propagation due to: ", e);
		}
		return tokenValidationResult;
	}

	private void validateApplicationTrust(
			TokenValidationRequest validationRequest,
			ProcessingContext processingContext) throws InvalidSSOTokenException {
		TrustConfigurationService trustConfigurationService = processingContext
				.getServiceRegistry().getService(TrustConfigurationService.class);
		TrustConfiguration trustConfiguration = trustConfigurationService.getConfiguration(validationRequest.getTunnelId());
		
		String account = validationRequest.getTunnelAttributes().getAttribute("applicationAccount");
		String name = validationRequest.getTunnelAttributes().getAttribute("applicationName");
		ApplicationTrustConfiguration.ApplicationType type =  ApplicationTrustConfiguration.ApplicationType.fromString(validationRequest.getTunnelAttributes().getAttribute("applicationType"));
		boolean isTrusted = false;
		
		// A missing trust configuration leaves isTrusted false, so the request is rejected.
		if(trustConfiguration != null){
			for (ApplicationTrustConfiguration  appTrustConfig : trustConfiguration.getApplicationConfigurations()) {
				// Only the first entry matching account, name and type counts; if that entry is
				// disabled, the search stops and the request is rejected.
				if(appTrustConfig.getAccount().equals(account) && appTrustConfig.getName().equals(name) 
						&& appTrustConfig.getApplicationType().equals(type)){
					isTrusted = appTrustConfig.isEnabled();
					break;
				}
			}
		}
		
		if(!isTrusted) {
			// The four-argument constructor marks the exception as carrying account, application
			// and type for auditing.
			throw new InvalidSSOTokenException(MessageFormat
					.format("The account/application/type {0}/{1}/{2} is not trusted for principal propagation!",
							account, name, type.toString()), account, name, type.toString());
		}
		
	}

	/**
	 * Copies every token attribute into the principal's single-valued attributes; no multi-valued
	 * attributes are set here.
	 */
	private CallerPrincipalImpl createPrincipal(GenericUserModel userModel) {
		CallerPrincipalImpl callerPrincipal = new CallerPrincipalImpl(userModel.getName());
		for (Map.Entry<String, String> userAttr : userModel.getAttributes().entrySet()) {
			callerPrincipal.addAttribute(userAttr.getKey(), userAttr.getValue());
		}
		return callerPrincipal;
	}

	

}
