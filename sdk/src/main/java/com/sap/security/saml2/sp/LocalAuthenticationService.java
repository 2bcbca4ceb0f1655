/*
 * Sends the user to the local IdP's hard-coded single sign-on location, decides whether an
 * existing SAML2Principal can be reused for single sign-on or must be challenged again, and runs
 * local logout over the back or front channel. All state comes in through the constructor, and the
 * result of a login is written into the shared LoginResult rather than returned. Forced
 * authentication links redirectToIdP and login. redirectToIdP stores the current time under a
 * fixed key before redirecting. A later login reads and clears that value before it checks the
 * principal's authentication contexts. Unexpected exceptions are wrapped in a LoginException with
 * the original exception as its cause.
 */
package com.sap.security.saml2.sp;

import com.sap.security.saml2.cfg.enums.SAML2Binding;
import com.sap.security.saml2.cfg.enums.SAML2BindingDirection;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalIdP;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalProvider;
import com.sap.security.saml2.commons.AuthnContextList;
import com.sap.security.saml2.commons.AuthnContextsMapping;
import com.sap.security.saml2.commons.SAML2Principal;
import com.sap.security.saml2.commons.idpaccess.IdPAccessor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Map;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Performs login and logout of the Service Provider against the local Identity
 * Provider: redirects to the local IdP for authentication, checks an existing
 * SAML2Principal for single sign-on between applications and triggers local
 * logout over the back or front channel.
 */
public class LocalAuthenticationService {
	private static final Logger logger = LoggerFactory.getLogger(LocalAuthenticationService.class);

	private ConfigurationManager configManager;

	private CallbackHandler callbackHandler;

	/**
	 * May be null; login then goes straight to an authentication challenge instead of checking
	 * contexts.
	 */
	private SAML2Principal saml2Principal;

	private LoginResult loginResult;

	/**
	 * Logout writes a details message here under the key of the SAML2LoginModule when it skips the
	 * redirect.
	 */
	private Map<String, Object> sharedState;

	private Map<String, String> options;

	LocalAuthenticationService(ConfigurationManager configManager, CallbackHandler callbackHandler, SAML2Principal saml2Principal,
	        LoginResult loginResult, Map<String, Object> sharedState, Map<String, String> options) {
		this.configManager = configManager;
		this.callbackHandler = callbackHandler;
		this.saml2Principal = saml2Principal;
		this.loginResult = loginResult;
		this.sharedState = sharedState;
		this.options = options;
	}

	/**
	 * The timestamp is stored before the redirect so that the login following the IdP's response
	 * can compare it with the principal's contexts. Any failure is wrapped in "Error redirecting
	 * to local IdP.", including the LoginException raised for a missing SSO location.
	 */
	void redirectToIdP() throws LoginException {
		try {
			// step 1: set timestamp, if forced authentication active
			if (this.configManager.getForceAuthentication()) {
				setTimeStampInSession();
			}

			// step 2: retrieve local IdP hard-coded SSO location
			String ssoLocation = this.configManager.getLocalIdP().getSingleSignOnLocationHardCoded();
			if (ssoLocation == null || ssoLocation.length() == 0) {
				throw new LoginException("Single Sign-On hard coded location is not configured in the local IdP configuration.");
			}

			// step 3: build AuthnContexts for the URL parameter
			String authnContexts = AuthnContextsMapping.buildAuthnContextString(this.configManager.getAuthenticationContexts().getNames());

			// step 4: build RelayState for the URL parameter
			String relayState = SAML2LoginModuleUtil.getRelativeUrl(this.callbackHandler, this.options);

			// step 5: set forced or passive authentication policy, if defined
			String authnType = null;
			// Forced authentication wins over passive: if both are configured, only "forced" is
			// sent as the policy.
			if (this.configManager.getForceAuthentication()) {
				authnType = "forced";
			} else if (this.configManager.isPassive()) {
				authnType = "passive";
			}

			// step 6: build initial challenge URL to local Identity Provider
			String redirectUrl = buildRedirectUrlLocalIdP(ssoLocation, relayState, authnType, authnContexts);

			SAML2LoginModuleUtil.redirect(this.callbackHandler, redirectUrl);

		} catch (Exception e) {
			LoginException le = new LoginException("Error redirecting to local IdP.");
			le.initCause(e);
			throw le;
		}
	}

	/**
	 * Has four outcomes. If IdP-initiated SLO is disabled, it records a message in sharedState and
	 * returns normally. On the back channel it returns normally after the IdP logs out its service
	 * providers. On the front channel it redirects and then throws. If the direction is neither of
	 * the two, it returns without action.
	 */
	void logout() throws LoginException {

		logger.info("Service Provider triggers logout to local Identity Provider.");

		SAML2LocalIdP localIdP = this.configManager.getLocalIdP();

		if (!localIdP.isIdPInitiatedSLOEnabled()) {
			logger.debug("Local Service Provider will not redirect to local Identity Provider to perform a logout because IdP-Initiated SLO has been disabled in the configuration. Local context will be terminated.");
			this.sharedState.put("com.sap.security.saml2.sp.SAML2LoginModule_LoginModuleDetails", "Local Service Provider will not redirect to local Identity Provider to perform a logout "
			        + "because IdP-Initiated SLO has been disabled in the configuration. Local context will be terminated.");
			return;
		}

		try {
			SAML2BindingDirection bindingDirection = getSLOBindingDirection();

			if (SAML2BindingDirection.BACK_CHANNEL == bindingDirection) {
				// The default configuration logs out service providers without a name; otherwise
				// the call is scoped to the local IdP's name.
				if (this.configManager.isDefaultSAML2Configuration()) {
					IdPAccessor.getInstance().getIdentityProviderAccess().logoutServiceProviders();
				} else {
					String localIdPName = localIdP.getName();
					IdPAccessor.getInstance().getIdentityProviderAccess().logoutServiceProviders(localIdPName);
				}

				logger.debug("Local Logout executed over back-channel.");

			} else if (SAML2BindingDirection.FRONT_CHANNEL == bindingDirection) {

				String redirectUrl = null;

				String sloLocation = this.configManager.getLocalIdP().getSingleLogoutLocationHardCoded();

				if (sloLocation == null || sloLocation.length() == 0) {
					throw new LoginException("Single Logout hard coded location is not configured in the local IdP configuration.");
				}

				// As in buildRedirectUrlLocalIdP, the provider name is added to the URL only for a
				// non-default configuration.
				if (this.configManager.isDefaultSAML2Configuration()) {
					redirectUrl = sloLocation;
				} else {
					SAML2LocalProvider localProvider = this.configManager.getLocalProvider();
					redirectUrl = SAML2LoginModuleUtil.addProviderNameToUrl(sloLocation, localProvider.getName());
				}

				String relayState = SAML2LoginModuleUtil.getOriginalUrl(this.callbackHandler, this.options);

				// The RelayState is the original request URL, UTF-8 form-encoded; for example
				// "/app/page?x=1" becomes "%2Fapp%2Fpage%3Fx%3D1".
				redirectUrl = redirectUrl + "?RelayState=" + URLEncoder.encode(relayState, "UTF-8");

				if (logger.isDebugEnabled()) {
					logger.debug("Local Logout front-channel redirect URL: {}", redirectUrl);
				}

				SAML2LoginModuleUtil.redirect(this.callbackHandler, redirectUrl);

				// Thrown on purpose after the redirect so the login attempt ends; the first catch
				// below passes it on unchanged.
				throw new LoginException("Executing Local Logout.");
			}

		} catch (LoginException e) {
			throw e;
		} catch (Exception e) {
			LoginException le = new LoginException("Could not perform Local Logout.");
			le.initCause(e);
			throw le;
		}
	}

	/**
	 * Without a principal the user is always challenged. With one, the principal's provider must
	 * match the local provider name, ignoring case, before any context check.
	 */
	void login() throws LoginException {

		if (this.saml2Principal != null) {

			try {

				SAML2LocalProvider localProvider = this.configManager.getLocalProvider();

				if (!this.saml2Principal.getIdPName().equalsIgnoreCase(localProvider.getName())) {
					logger.warn(
					    "ASJ.saml20_sp.000008#Local Provider [{}] is different from the provider [{}] set in the SAMLPrincipal.",
					    localProvider.getName(), this.saml2Principal.getIdPName());
					throw new LoginException("Local provider name is different from provider saved in SAML2Principal.");
				}

				AuthnContextList authenticatedContexts = this.saml2Principal.getAuthnContexts();

				if (logger.isDebugEnabled()) {
					logger.debug("Authenticated contexts in principal: {}", authenticatedContexts);
				}

				AuthnContextList configuredContexts = this.configManager.getAuthenticationContexts();

				if (logger.isDebugEnabled()) {
					logger.debug("Configured contexts for the application: {}", configuredContexts);
				}

				boolean shouldChallenge = false;

				// Under forced authentication the stored timestamp is consumed here. With no
				// configured contexts, the overload taking the force flag is used; otherwise the
				// configured contexts are checked against the timestamp. If no qualifying
				// authentication is found, the user is challenged.
				if (this.configManager.getForceAuthentication()) {
					Long timeStamp = getTimeStampFromSession();
					boolean hasInteractiveAuthentication = false;

					if (configuredContexts.isEmpty()) {
						hasInteractiveAuthentication = authenticatedContexts.hasAuthnContext(timeStamp,
						    this.configManager.getForceAuthentication());
					} else {
						hasInteractiveAuthentication = authenticatedContexts.hasAuthnContext(timeStamp,
						    configuredContexts);
					}

					shouldChallenge = !hasInteractiveAuthentication;
				}

				// Runs only if forcing did not already require a challenge; an empty configured
				// list counts as sufficient for any principal.
				if (!shouldChallenge) {
					boolean isSufficientContexts = configuredContexts.isEmpty() || authenticatedContexts
					        .hasSufficient(configuredContexts);

					shouldChallenge = !isSufficientContexts;
				}

				if (shouldChallenge) {
					authenticationChallenge();
				} else {
					// POST parameters are restored only on the single sign-on path, because a
					// challenge leads back to the IdP, where buildRedirectUrlLocalIdP stores them
					// again.
					ssoBetweenApplications();

					// restore POST parameters if request is SAML2 redirected by POST
					if (SAML2LoginModuleUtil.isOriginalRequestPost(this.callbackHandler)) {
						SAML2LoginModuleUtil.restorePostParams(this.callbackHandler);
					}
				}

			} catch (LoginException e) {
				throw e;
			} catch (Exception e) {
				LoginException le = new LoginException("Local login failed.");
				le.initCause(e);
				throw le;
			}

		} else {
			authenticationChallenge();
		}
	}

	/**
	 * Both log lines are written before the exception is raised through loginResult, so the
	 * challenge is logged even though control leaves here.
	 */
	private void authenticationChallenge() throws LoginException {

		logger.debug("Service Provider triggers Initial Authentication Challenge.");

		logger.info("Service Provider triggers authentication to local Identity Provider.");

		this.loginResult.throwCredentialNotFoundException("Authentication Challenge due to missing credentials.");
	}

	private void ssoBetweenApplications() {

		logger.debug("Service Provider performs Single Sign-On between Applications.");

		// Reuses the principal's name as the local user without a new IdP round trip.
		this.loginResult.setLocalUser(this.saml2Principal.getName());
		this.loginResult.setLoginStatus((byte) 5);
	}

	/**
	 * Anonymous sessions keep the timestamp in the runtime model, other sessions in the
	 * application session. getTimeStampFromSession reads it back using the same key and the same
	 * branch.
	 */
	private void setTimeStampInSession() throws Exception {

		long ts = Calendar.getInstance().getTimeInMillis();

		if (SAML2LoginModuleUtil.isSessionAnonymous()) {

			SAML2LoginModuleUtil.setRuntimeModelAttribute(callbackHandler, "com.sap.security.saml2.sp.LocalAuthnTimeStamp", ts);

			if (logger.isDebugEnabled()) {
				logger.debug("Force authentication required. TimeStamp set in runtime model: {}", ts);
			}

		} else {
			SAML2LoginModuleUtil.setSessionAttribute(callbackHandler, "com.sap.security.saml2.sp.LocalAuthnTimeStamp", ts);

			if (logger.isDebugEnabled()) {
				logger.debug("Force authentication required. TimeStamp set in application session: {}", ts);
			}
		}
	}

	/**
	 * Reading the value also clears it, so each stored timestamp serves one login. An anonymous
	 * session removes the runtime model attribute, and a normal session reads the attribute and
	 * then sets it to null. For a non-anonymous session being prolonged, nothing is read and 0L is
	 * returned.
	 */
	private Long getTimeStampFromSession() throws Exception {

		Long timeStamp = 0L;

		if (SAML2LoginModuleUtil.isSessionAnonymous()) {

			timeStamp = (Long) SAML2LoginModuleUtil.removeRuntimeModelAttribute(this.callbackHandler, "com.sap.security.saml2.sp.LocalAuthnTimeStamp");

			if (logger.isDebugEnabled()) {
				logger.debug("Authentication type is forced. Application session is anonymous. TimeStamp retrieved from runtime model: {}", timeStamp);
			}

		} else if (!SAML2LoginModuleUtil.isSessionProlongation(this.callbackHandler)) {

			timeStamp = (Long) SAML2LoginModuleUtil.getSessionAttribute(this.callbackHandler, "com.sap.security.saml2.sp.LocalAuthnTimeStamp");

			if (logger.isDebugEnabled()) {
				logger.debug("Authentication type is forced. Application session is not anonymous. TimeStamp retrieved from session: {}", timeStamp);
			}

			SAML2LoginModuleUtil.setSessionAttribute(this.callbackHandler, "com.sap.security.saml2.sp.LocalAuthnTimeStamp", null);

			if (logger.isDebugEnabled()) {
				logger.debug("TimeStamp removed from session successfully.");
			}
		}

		return timeStamp;
	}

	/**
	 * Builds the URL in a fixed order. Example: ssoLocation "/saml2/sso" in the default
	 * configuration, relayState "/app", policy "forced" and contexts "A;B;" give
	 * "/saml2/sso?RelayState=%2Fapp&saml2authnpolicy=forced&saml2authncontexts=A;B".
	 */
	private String buildRedirectUrlLocalIdP(String ssoLocation, String relayState, String authnType, String authnContexts)
	        throws UnsupportedEncodingException {

		String url;
		StringBuilder redirectUrl = new StringBuilder();

		if (!this.configManager.isDefaultSAML2Configuration()) {
			SAML2LocalProvider localProvider = this.configManager.getLocalProvider();
			redirectUrl.append(SAML2LoginModuleUtil.addProviderNameToUrl(ssoLocation, localProvider.getName()));
		} else {
			redirectUrl.append(ssoLocation);
		}

		// RelayState
		redirectUrl.append("?");
		redirectUrl.append("RelayState");
		redirectUrl.append("=");
		// Only the RelayState is URL-encoded; the policy and context values are appended as they
		// are.
		redirectUrl.append(URLEncoder.encode(relayState, "UTF-8"));

		// AuthnType as URL parameter
		if (authnType != null) {
			redirectUrl.append("&");
			redirectUrl.append("saml2authnpolicy");
			redirectUrl.append("=");
			redirectUrl.append(authnType);
		}

		// AuthnContexts as URL parameter
		if (authnContexts.length() != 0) {

			// Only one trailing semicolon is removed, so "A;B;" becomes "A;B" before it is
			// appended.
			if (authnContexts.endsWith(";")) {
				authnContexts = authnContexts.substring(0, authnContexts.length() - 1);
			}

			redirectUrl.append("&");
			redirectUrl.append("saml2authncontexts");
			redirectUrl.append("=");
			redirectUrl.append(authnContexts);
		}

		url = redirectUrl.toString();

		// For an original POST request the parameters are stored before leaving, and the returned
		// URL carries the SAML2 POST marker. login restores them after single sign-on succeeds.
		if (SAML2LoginModuleUtil.isOriginalRequestPost(this.callbackHandler)) {
			SAML2LoginModuleUtil.storePostParams(this.callbackHandler);
			url = SAML2LoginModuleUtil.addSAML2PostParameter(url);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Local login is using redirect URL: {}", url);
		}

		return url;
	}

	/**
	 * A binding given as a URL parameter overrides the configuration. SOAP maps to the back
	 * channel, and any other binding maps to the front channel.
	 */
	private SAML2BindingDirection getSLOBindingDirection() throws LoginException {

		SAML2Binding binding = this.configManager.getBindingFromURLParameter();
		SAML2BindingDirection bindingDirection = null;

		if (binding != null) {

			if (SAML2Binding.SOAP_BINDING.equals(binding)) {
				bindingDirection = SAML2BindingDirection.BACK_CHANNEL;
			} else {
				bindingDirection = SAML2BindingDirection.FRONT_CHANNEL;
			}

			if (logger.isDebugEnabled()) {
				logger.debug("IdP-Initiated SLO binding direction [{}] selected based on binding [{}] specified by URL parameter.", bindingDirection, binding.getName());
			}

		} else {

			SAML2LocalIdP localIdP = this.configManager.getLocalIdP();

			bindingDirection = localIdP.getIdPInitiatedSingleLogoutDirection();

			// Without a URL parameter, a missing configured direction is an error instead of a
			// default; logout passes this LoginException on unchanged.
			if (bindingDirection == null) {
				throw new LoginException("IdP-Initated SLO direction is not configured.");
			}

			if (logger.isDebugEnabled()) {
				logger.debug("IdP-Initiated SLO binding direction: [{}]", bindingDirection);
			}
		}

		return bindingDirection;
	}
}
