/*
 * Implements a JAAS login module that acts as a SAML 2.0 service provider, or hands off to a local
 * identity provider service. initialize must run first: it loads configuration and fixes the
 * execution mode. login reads a token from the request (POST response, artifact or PAOS message),
 * loads configuration and walks a decision tree that either records a status byte in the shared
 * LoginResult or throws to request a challenge. abort acts on that byte by sending an
 * AuthnRequest, redirecting to discovery, or saving the LoginResult for the next request; commit
 * builds the SAML2Principal, adds it to the Subject and restores the original request. logout
 * sends a LogoutRequest over the configured binding.
 */
package com.sap.security.saml2.sp;

import com.sap.core.jpaas.security.utils.AuditLogUtil;
import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.security.auth.callback.ExtractCookiesCallback;
import com.sap.security.auth.service.UserSession;
import com.sap.security.saml2.cfg.enums.ComparisonMethod;
import com.sap.security.saml2.cfg.enums.EncryptionAlgorithm;
import com.sap.security.saml2.cfg.enums.ResponseRequirementType;
import com.sap.security.saml2.cfg.enums.SAML2Binding;
import com.sap.security.saml2.cfg.enums.SAML2NameIdFormat;
import com.sap.security.saml2.cfg.enums.SignatureOption;
import com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException;
import com.sap.security.saml2.cfg.interfaces.read.SAML2Endpoint;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalProvider;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalSP;
import com.sap.security.saml2.cfg.interfaces.read.SAML2TrustedIdP;
import com.sap.security.saml2.cfg.interfaces.read.nameidformat.SAML2NameIdFormatEmailTrustedIdP;
import com.sap.security.saml2.cfg.interfaces.read.nameidformat.SAML2NameIdFormatPersistentTrustedIdP;
import com.sap.security.saml2.cfg.interfaces.read.nameidformat.SAML2NameIdFormatUnspecifiedTrustedIdP;
import com.sap.security.saml2.cfg.interfaces.read.nameidformat.SAML2ProfileAttributeTrustedIdP;
import com.sap.security.saml2.commons.Attribute;
import com.sap.security.saml2.commons.AuthnContext;
import com.sap.security.saml2.commons.AuthnContextList;
import com.sap.security.saml2.commons.CommonSAML2Utils;
import com.sap.security.saml2.commons.SAML2CommonServicesManager;
import com.sap.security.saml2.commons.SAML2Principal;
import com.sap.security.saml2.commons.interfaces.services.SSO2Service;
import com.sap.security.saml2.lib.attributes.AttributeValuePair;
import com.sap.security.saml2.lib.attributes.AttributeValues;
import com.sap.security.saml2.lib.bindings.HTTPPostBinding;
import com.sap.security.saml2.lib.bindings.HTTPRedirectBindingDeflate;
import com.sap.security.saml2.lib.bindings.PAOSDataFactory;
import com.sap.security.saml2.lib.bindings.PAOSHTTPBinding;
import com.sap.security.saml2.lib.callbacks.SAML2GetterCallbacksPAOSHeaders;
import com.sap.security.saml2.lib.callbacks.SAML2GetterCallbacksPAOSMessage;
import com.sap.security.saml2.lib.callbacks.SAML2SetterCallbacksPAOSMessage;
import com.sap.security.saml2.lib.callbacks.SAMLSetterCallback;
import com.sap.security.saml2.lib.common.SAML2DataFactory;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2ProtocolFactory;
import com.sap.security.saml2.lib.common.SAML2Utils;
import com.sap.security.saml2.lib.common.exceptions.SAML2AlreadyConsumedException;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Artifact;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Assertion;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2EncryptedNameID;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2IDPEntry;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2IDPList;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2NameID;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Scoping;
import com.sap.security.saml2.lib.interfaces.bindings.ECPResponseMessage;
import com.sap.security.saml2.lib.interfaces.bindings.RedirectPayloadDeflate;
import com.sap.security.saml2.lib.interfaces.bindings.SOAPHeaderECPRequest;
import com.sap.security.saml2.lib.interfaces.bindings.SOAPHeaderPAOSRequest;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2AuthRequest;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2LogoutRequest;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2ProtocolToken;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2Response;
import com.sap.security.saml2.sp.exception.BadCredentialsException;
import com.sap.security.saml2.sp.exception.LoginFailedException;
import com.sap.security.saml2.sp.exception.NameIdMappingFailedException;
import com.sap.security.um.service.api.ModifiableUserManagementAccessor;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.UnsupportedUserAttributeException;
import com.sap.security.um.user.modify.ModifiableUser;
import com.sap.security.um.user.modify.ModifiableUserProvider;
import com.sap.security.um.user.modify.ReadonlyAttributeException;
import com.sap.security.um.user.modify.UnsupportedUserAttributeValueException;
import com.sap.security.um.user.modify.UnsupportedUserNameException;
import com.sap.security.um.user.modify.UserAlreadyExistsException;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;
import javax.servlet.http.Cookie;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * LoginModule implementation for SAML2 authentication.
 */
public class SAML2LoginModule implements LoginModule {
	/**
	 * Logging library
	 */
	private static final Logger logger = LoggerFactory.getLogger(SAML2LoginModule.class);

	/**
	 * Request attribute for custom session index
	 */
	private static final String REQUEST_ATTRIBUTE_SESSION_INDEX = "requestAttributeSessionIndex";

	/**
	 * Request attribute marking a passive request.
	 */
	private static final String SAML2_PASSIVE_REQUEST = "com.sap.security.saml2.passive_request";

	/**
	 * state shared between login modules
	 */
	private Map<String, Object> sharedState = null;

	/**
	 * storage for properties from login module
	 */
	private Map<String, String> options = null;

	/**
	 * Callback Handler
	 */
	private CallbackHandler callbackHandler = null;

	/**
	 * Subject
	 */
	private Subject subject = null;

	/**
	 * SAML2 execution mode (0 default, 1 test, 2 disabled).
	 */
	private byte execMode = ServiceProviderConstants.SAML2LOGINMODULE_EXECUTION_MODE_DEFAULT;

	/**
	 * Determines whether this provider is accessed locally or not
	 */
	private boolean isLocalAccess = false;

	/**
	 * Indicates if SAML2 functionality is disabled by login module option or
	 * configuration.
	 */
	private boolean isDisabledByOptionOrConfig = false;

	/**
	 * SAML2Principal.
	 */
	private SAML2Principal saml2Principal;

	/**
	 * SAML2Response.
	 */
	private SAML2Response saml2Response;

	/**
	 * SAML2Artifact.
	 */
	private SAML2Artifact saml2Artifact;

	/**
	 * SAML2Assertion.
	 */
	private SAML2Assertion saml2Assertion;

	/**
	 * SAML2 binding used for sending the token to the Service Provider.
	 */
	private SAML2Binding saml2Binding;

	/**
	 * Stores the relay state
	 */
	private String relayState;

	/**
	 * Login result.
	 */
	private LoginResult loginResult;

	/**
	 * Configuration manager.
	 */
	private ConfigurationManager configManager;

	/**
	 * Service for authentication against the local Identity Provider.
	 */
	private LocalAuthenticationService localAuthnService;

	/**
	 * Service for mapping the SAML2 Subject and Assertion related Profile
	 * Attributes to the local system.
	 */
	private UserMappingService userMappingService;

	/**
	 * Test output
	 */
	private TestOutputFormatter testOutput = null;

	/**
	 * Stores the JAAS inputs, builds a fresh LoginResult and the configuration manager, then fixes
	 * the execution mode. When determineExecutionMode returns false the method returns early, so
	 * testOutput, localAuthnService and userMappingService stay null; login, commit, abort and
	 * logout therefore test for the DISABLED mode before touching them.
	 */
	@Override
	public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
		if (logger.isDebugEnabled()) {
			logger.debug("Entering method {} with ({})", "initialize",
					new Object[] { subject, callbackHandler, sharedState, options });
		}

		// store the callback handler, subject and the shared state
		this.callbackHandler = callbackHandler;
		this.subject = subject;
		this.sharedState = sharedState;
		this.options = options;

		// Created before the configuration manager because loadConfigurationManager receives it
		// and can record failures in it.
		loginResult = new LoginResult();
		// load SP configuration manager
		configManager = Utils.loadConfigurationManager(options, callbackHandler, loginResult);

		// it may disable the module
		if (!determineExecutionMode()) {
			return;
		}

		determineAccessType();

		// Built after the mode is known because the formatter receives execMode.
		testOutput = new TestOutputFormatter(execMode);

		// The principal is loaded before the local authentication service is built, because that
		// service receives it in its constructor.
		loadSAML2Principal();

		localAuthnService = new LocalAuthenticationService(configManager, this.callbackHandler, saml2Principal,
				loginResult, sharedState, options);

		// This service keeps a reference to the current loginResult; isToResumeAuthentication
		// rebuilds it whenever loginResult is swapped for the one restored from the session.
		userMappingService = new UserMappingService(configManager, loginResult, sharedState);

		if (logger.isDebugEnabled()) {
			logger.debug("Exiting method {}", "initialize");
		}
	}

	/**
	 * Runs when the login stack fails and turns the status byte recorded in loginResult into the
	 * next browser step. Status 0 starts SSO (local redirect or AuthnRequest), 7 sets manual IdP
	 * selection attributes, 6 redirects to the discovery service, 1, 3 and 5 clean up, 4 with a
	 * persistent NameID prepares the account-linking page, and 2 exposes the IdP error status.
	 * Returns false only in the DISABLED mode; any other status, including 4 with a non-persistent
	 * format, falls through and returns true.
	 */
	@Override
	public boolean abort() throws LoginException {
		if (logger.isDebugEnabled()) {
			logger.debug("Entering method {}", "abort");
		}

		if (execMode == ServiceProviderConstants.SAML2LOGINMODULE_EXECUTION_MODE_DISABLED) {
			if (logger.isDebugEnabled()) {
				logger.debug("Exiting method {} with {}", "abort", false);
			}

			return false;
		}

		byte loginStatus = loginResult.getLoginStatus();
		// Compared case-insensitively here, while createPrincipalWithAttributes compares formats
		// case-sensitively.
		boolean isPersistentNameIdFormat = SAML2NameIdFormat.PERSISTENT.getName()
				.equalsIgnoreCase(loginResult.getPrincipalNameIdFormat());
		boolean interactivePersistentFederation = (loginStatus == 4)
				&& isPersistentNameIdFormat;

		if (loginStatus == 0) {
			// The POST body is stored before the redirect so the original request can be replayed
			// once the user returns from the identity provider.
			if (SAML2LoginModuleUtil.isCurrentRequestPost(callbackHandler)) {
				SAML2LoginModuleUtil.storePostParams(callbackHandler);
			}

			if (configManager.isLocalIdP()) {
				localAuthnService.redirectToIdP();
			} else {
				// Clearing stale original URL cookies is best effort; a failure is only audited
				// and logged so that the AuthnRequest is still sent.
				try {
					removeOldCookies();
				} catch (Exception e) {
					AuditLogUtil.auditLogMessage("Unable to delete old url cookies.", SAML2LoginModule.class);
					logger.warn("Unable to delete old url cookies.", e);
				}
				sendAuthnRequest();
			}
		} else if (loginStatus == 7) {
			// Challenge
			if (SAML2LoginModuleUtil.isCurrentRequestPost(callbackHandler)) {
				SAML2LoginModuleUtil.storePostParams(callbackHandler);
			}

			// Only POST parameters are preserved here; the request attributes set by configManager
			// let the response page offer the list of identity providers to choose from.
			configManager.setManualIdPSelectionAttributes();
		} else if (loginStatus == 6) {
			if (SAML2LoginModuleUtil.isCurrentRequestPost(callbackHandler)) {
				SAML2LoginModuleUtil.storePostParams(callbackHandler);
			}

			// Any failure of the discovery redirect is wrapped in a LoginException with the
			// original exception as its cause, so the caller sees a login failure rather than a
			// generic exception.
			try {
				SAML2LoginModuleUtil.redirectToIdPDiscoveryService(callbackHandler, options, configManager.getLocalSP());
			} catch (Exception e) {
				AuditLogUtil.auditLogMessage("Could not redirect to IdP Discovery Service.", SAML2LoginModule.class);
				logger.error("Could not redirect to IdP Discovery Service.", e);
				LoginException le = new LoginException("Could not redirect to IdP Discovery Service.");
				le.initCause(e);

				throw le;
			}
		} else if (loginStatus == 1
				|| loginStatus == 3
				|| loginStatus == 5) {
			// cleanup
			onOverallAuthenticationFailed();

			// Removes the cookie whose name arrived as the relay state, so the saved original URL
			// does not outlive this failed attempt.
			OriginalUrlCookie ouc = new OriginalUrlCookie(callbackHandler, configManager.getLocalSP());
			ouc.removeCookie(relayState);
		} else if (interactivePersistentFederation) {
			// Sets request and session attributes describing the allowed linking choices before
			// the LoginResult is stored in the session, so the next request carrying the same
			// token can resume via isToResumeAuthentication.
			setFederationRequiredAttributes();

			// cleanup
			onOverallAuthenticationFailed();
		} else if (loginStatus == 2) {
			// Fills the errorMessages request attribute only when the response top-level status is
			// not Success.
			setErrorMessagesAttribute(callbackHandler, "errorMessages",
					saml2Response);

			if (configManager.getProviderSelectionService().isManualIdPSelectionMode()) {
				configManager.getProviderSelectionService().setManualIdPSelectionAttributes();
			}

			// cleanup
			onSAML2AuthenticationFailed();

		}
		if (logger.isDebugEnabled()) {
			logger.debug("Exiting method {} with {}", "abort", true);
		}

		return true;
	}

	/**
	 * Finishes a successful login according to the recorded status: interactive persistent
	 * federation for status 4 with a persistent NameID, a new principal with mapped attributes for
	 * 1 and 3, and only a test marker for 5. The stored LoginResult is then cleared from the
	 * session, and the principal is attached to the Subject for statuses 1, 3, 5 or when
	 * federation was required. Returns false only in the DISABLED mode.
	 */
	@Override
	public boolean commit() throws LoginException {
		if (logger.isDebugEnabled()) {
			logger.debug("Entering method {}", "commit");
		}

		if (execMode == ServiceProviderConstants.SAML2LOGINMODULE_EXECUTION_MODE_DISABLED) {
			if (logger.isDebugEnabled()) {
				logger.debug("Exiting method {} with {}", "commit", false);
			}

			return false;
		}

		byte loginStatus = loginResult.getLoginStatus();
		boolean isPersistentNameIdFormat = SAML2NameIdFormat.PERSISTENT.getName()
				.equalsIgnoreCase(loginResult.getPrincipalNameIdFormat());
		boolean interactivePersistentFederation = (loginStatus == 4)
				&& isPersistentNameIdFormat;

		if (interactivePersistentFederation) {
			interactivePersistentFederation();
		} else if (loginStatus == 3
				|| loginStatus == 1) {
			// A null SP name is passed when the local identity provider is in use.
			String spName = configManager.isLocalIdP() ? null : configManager.getLocalSP().getName();
			AuthnContext newContext = Utils.getAuthenticationContext(configManager, loginResult);

			createPrincipalWithAttributes(spName, newContext);
		} else if (loginStatus == 5) {
			testOutput.setReceivedEntry("SSOBetweenApplications", "true");
		}

		try {
			// Overwriting the session attribute with null stops a later request from resuming with
			// a result that has already been committed; a failure is logged but does not fail the
			// commit.
			SAML2LoginModuleUtil.setSessionAttribute(callbackHandler, "com.sap.security.saml2.sp.LoginResult", null);
		} catch (Exception e) {
			AuditLogUtil.auditLogMessage("Error removing LoginResult from HTTP session.", SAML2LoginModule.class);
			logger.error("Error removing LoginResult from HTTP session.", e);
		}

		if (execMode == ServiceProviderConstants.SAML2LOGINMODULE_EXECUTION_MODE_TEST) {
			setTestOutputInSession();
		}

		// isFederationRequired becomes true only through federateLocalUserAccount, so status 4
		// reaches the subject only after successful linking.
		if ((loginStatus == 1)
				|| (loginStatus == 3)
				|| (loginStatus == 5)
				|| loginResult.isFederationRequired()) {
			onSuccessfulSAML2Authentication(loginStatus);
		}

		// logs audit and statistics info
		SAML2LoginModuleUtil.logAssertionInfo(loginResult, sharedState);

		if (logger.isDebugEnabled()) {
			logger.debug("Exiting method {} with {}", "commit", true);
		}

		return true;
	}

	/**
	 * Chooses the profile attribute configuration of the trusted IdP by NameID format: null, empty
	 * or the unspecified URN use the unspecified settings, then e-mail and transient. Any other
	 * format, persistent included, is rejected through throwBadCredentialException. The mapped
	 * attributes are collected into a new set and baked into a fresh SAML2Principal that replaces
	 * the field.
	 */
	private void createPrincipalWithAttributes(String spName, AuthnContext newContext)
			throws NameIdMappingFailedException, BadCredentialsException {
		Set<Attribute> attributes = new HashSet<Attribute>();

		List<SAML2ProfileAttributeTrustedIdP> profileAttributes = null;

		// Format strings are compared with equals, so they must match the enum names exactly,
		// including case.
		if (loginResult.getPrincipalNameIdFormat() == null || loginResult.getPrincipalNameIdFormat().length() < 1
				|| SAML2NameIdFormat.UNSPECIFIED.getName().equals(loginResult.getPrincipalNameIdFormat())) {
			profileAttributes = ((SAML2NameIdFormatUnspecifiedTrustedIdP) configManager.getTrustedIdP()
					.getNameIdFormatUnspecified()).getProfileAttributes();
		} else if (SAML2NameIdFormat.E_MAIL.getName().equals(loginResult.getPrincipalNameIdFormat())) {
			profileAttributes = ((SAML2NameIdFormatEmailTrustedIdP) configManager.getTrustedIdP().getNameIdFormatEmail())
					.getProfileAttributes();
		} else if (SAML2NameIdFormat.TRANSIENT.getName().equals(loginResult.getPrincipalNameIdFormat())) {
			profileAttributes = configManager.getTrustedIdP().getNameIdFormatTransient().getProfileAttributes();
		} else {
			loginResult.throwBadCredentialException(
					"Not supported NameId format with name: " + loginResult.getPrincipalNameIdFormat());
		}

		// The attributes set is filled in place by the mapping service and read afterwards.
		userMappingService.mapProfileAttributes(loginResult.getPrincipalNameId(), profileAttributes,
				loginResult.getAssertionAttributes(), attributes);

		setAttributesInSessionForTestMode(attributes);

		// The previous principal, possibly null, is handed over so the utility can build the new
		// one from it.
		saml2Principal = Utils.createSAML2Principal(saml2Principal, attributes, newContext, loginResult, spName);
	}

	/**
	 * In test mode only, publishes the mapped attributes to the user session as a map from
	 * attribute name to value array. Two attributes with the same name keep only the last one
	 * seen, since HashMap.put overwrites.
	 */
	private void setAttributesInSessionForTestMode(Set<Attribute> attributes) {
		if (execMode == ServiceProviderConstants.SAML2LOGINMODULE_EXECUTION_MODE_TEST) {
			Map<String, Object[]> assertionAttributes = new HashMap<String, Object[]>();

			for (Attribute attr : attributes) {
				assertionAttributes.put(attr.getName(), attr.getValues().toArray());
			}

			UserSession.getInstance().setAttribute("com.sap.security.saml2.sp.AssertionAttributes", assertionAttributes);
		}
	}

	/**
	 * Returns false when SAML2 is disabled by option or configuration, or when loadConfigurations
	 * turns it off for this request, and throws when disabled only by URL parameter. Otherwise it
	 * reads any token, applies the local-access, HTTPS and binding checks, then delegates to the
	 * local IdP service or remoteLogin. Failures and challenges surface as exceptions raised
	 * through loginResult; on success the local user name goes into the shared state.
	 */
	@Override
	public boolean login() throws LoginException {
		if (logger.isDebugEnabled()) {
			logger.debug("Entering method {}", "login");
		}

		if (execMode == ServiceProviderConstants.SAML2LOGINMODULE_EXECUTION_MODE_DISABLED) {
			if (isDisabledByOptionOrConfig) {
				// SAML2 is disabled
				if (logger.isDebugEnabled()) {
					logger.debug("Exiting method {} with {}", "login", false);
				}

				return false;
			} else {
				// The URL-parameter case throws rather than returning false, so the module does
				// not simply stay out of the login stack.
				LoginException loginException = new LoginException("SAML2 functionality is disabled by URL parameter.");

				throw loginException;
			}
		}

		// load the LoginResult from the HTTP session and read the SAML2 token
		// from the request
		LoginResult loginResultInSession = getLoginResultFromSession();
		// Records whether a previous attempt left a LoginResult; its IdP name is later passed to
		// loadConfigurations.
		loginResult.setLoginResultInSession(loginResultInSession != null);
		// Must run before loadConfigurations because the token itself is one of its inputs.
		readSAML2TokenFromRequest();
		String loginResultIdPName = loginResult.hasLoginResultInSession() ? loginResultInSession.getIdpName() : null;

		// readSAML2TokenFromRequest sets at most one of the two fields, so this yields the
		// received token or null.
		Object tokenInRequest = saml2Response == null ? saml2Artifact : saml2Response;

		// Check if it is a passive request
		if (tokenInRequest != null && configManager.isPassive() && !configManager.sendSPReponse()) {
			SAML2LoginModuleUtil.setRequestAttribute(callbackHandler, SAML2_PASSIVE_REQUEST, "true");
		}

		if (saml2Response != null) {
			testOutput.setReceivedEntry("Consent", saml2Response.getConsent());
		}

		// Locally accessed applications never accept IdP tokens; the login fails before any
		// configuration is loaded.
		if (isLocalAccess && tokenInRequest != null) {
			// there is a token but NW application is a local resource, it
			// should not accept tokens from SAML2 IdPs
			logger.warn(
					"ASJ.saml20_sp.000083#Service Provider has rejected the SAML2 token received because the accessed application is configured as a local resource and does not accept SAML2 tokens from external providers.");
			loginResult.throwLoginFailedException(
					"Service Provider application is configured as local resource and cannot process SAML2 tokens from external Identity Providers.");
		}

		if (!configManager.loadConfigurations(isLocalAccess, saml2Principal, tokenInRequest, loginResultIdPName)) {
			// SAML2 is disabled for this request
			execMode = ServiceProviderConstants.SAML2LOGINMODULE_EXECUTION_MODE_DISABLED;

			logger.debug("SAML2LoginModule is running in execution mode: DISABLED.");

			return false;
		}

		// Runs before the binding check, so an insecure request is redirected to HTTPS and fails
		// even if it carried a token.
		checkHttpsRequirements();

		checkSupportedBinding();

		// do SAML2 specific actions
		if (configManager.isLocalIdP()) {
			// For the local identity provider all SAML2 work is delegated; remoteLogin handles
			// every external IdP case.
			localAuthnService.login();
		} else {
			remoteLogin();
		}

		// set the local user name in the JAAS shared state
		sharedState.put("javax.security.auth.login.name", loginResult.getLocalUser());

		// set test data
		AttributeValues attributes = loginResult.getAssertionAttributes();
		// Assertion attributes may be absent, for example when no token was processed, so the loop
		// is guarded.
		if (attributes != null) {
			for (String attribute : attributes.keySet()) {
				AttributeValuePair valuePair = attributes.get(attribute);

				testOutput.setAssertionAttribute(attribute, valuePair.getFormat(),
						valuePair.getValuesAsStrings().toString());
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Exiting method {} with {}", "login", true);
		}

		return true;
	}

	/**
	 * Removes any logon ticket, then logs out locally through the local IdP service when the
	 * principal came from the local provider, or removes the principal and tries global logout
	 * otherwise. Returns false when disabled or when globalLogout returns false (no SLO endpoint
	 * or no session indexes); without a SAML2 principal it only logs and returns true.
	 */
	@Override
	public boolean logout() throws LoginException {
		if (logger.isDebugEnabled()) {
			logger.debug("Entering method {}", "logout");
		}

		if (execMode == ServiceProviderConstants.SAML2LOGINMODULE_EXECUTION_MODE_DISABLED) {
			// SAML2 disabled
			if (logger.isDebugEnabled()) {
				logger.debug("Service Provider executes Local Logout because SAML2 functionality has been disabled.");
			}

			if (logger.isDebugEnabled()) {
				logger.debug("Exiting method {} with {}", "logout", false);
			}

			return false;
		}

		boolean logoutResult = true;

		if (saml2Principal != null) {
			SSO2Service sso2Service = SAML2CommonServicesManager.getInstance().getSSO2ServiceInstance();

			if (sso2Service.isLogonTicketInSubject()) {
				// Ticket removal runs before either logout path so both drop the ticket.
				sso2Service.removeLogonTicket(subject, callbackHandler, sharedState, new HashMap<String, String>());
			}

			SAML2LocalProvider localProvider = configManager.getLocalProvider();
			boolean isLocal = false;
			// When the check fails isLocal stays false, so the remote logout path is taken.
			try {
				isLocal = saml2Principal.isLocalProvider(localProvider.getName());
			} catch (Exception e) {
				AuditLogUtil.auditLogMessage("Failed to check Local Provider in SAML2Principal.", SAML2LoginModule.class);
				logger.error("Failed to check Local Provider in SAML2Principal.", e);
			}

			if (isLocal) {
				configManager.loadLocalConfigurations();
				localAuthnService.logout();
			} else {
				// The principal is removed from the subject before the LogoutRequest is built; the
				// field saml2Principal still holds it for createLogoutRequest.
				Utils.removePrincipal(subject);

				// Reloads configuration for the IdP recorded in the principal so the SLO endpoint
				// and keys match the original login.
				configManager.loadConfigurations(saml2Principal);
				logoutResult = globalLogout();
			}
		} else {
			logger.info(
					"Service Provider could not perform global logout because there is no SAML authentication context.");
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Exiting method {} with {}", "logout", logoutResult);
		}

		return logoutResult;
	}

	/**
	 * Reads the incoming token once per instance; the guard lets isTokenInRequest call it
	 * repeatedly without re-parsing. It tries a POST SAMLResponse, then a front-channel SAMLart,
	 * then a PAOS message, recording the binding, relay state and token ID. With proxying the
	 * parameters carry a Proxy prefix, for example ProxySAMLResponse instead of SAMLResponse. Any
	 * exception becomes a login failure.
	 */
	private void readSAML2TokenFromRequest() throws LoginException {
		if (saml2Response == null && saml2Artifact == null) {
			try {
				// retrieve the token from the request!
				String parameterNameSAMLResponse = "SAMLResponse";
				String parameterNameSAMLArtifact = "SAMLart";
				String parameterNameSAMLRelayState = "RelayState";

				if (configManager.getProxyingData().isProxying()) {
					parameterNameSAMLResponse = "ProxySAMLResponse";
					parameterNameSAMLArtifact = "ProxySAMLart";
					parameterNameSAMLRelayState = "ProxyRelayState";
				}

				// first look for an HTTP POST-Binding token
				saml2Response = (SAML2Response) SAML2LoginModuleUtil.getRequestParameter(callbackHandler,
						parameterNameSAMLResponse);
				if (saml2Response == null) {
					// however it can be a front-channel HTTP-Artifact-Binding
					saml2Artifact = (SAML2Artifact) SAML2LoginModuleUtil.getRequestParameter(callbackHandler,
							parameterNameSAMLArtifact);
					if (saml2Artifact == null) {
						// however it can also be a PAOS response
						SAML2GetterCallbacksPAOSHeaders paosHeadersGetterCallbacks = new SAML2GetterCallbacksPAOSHeaders();
						paosHeadersGetterCallbacks.handle(callbackHandler);

						// PAOS is detected from the request headers first; only then is the body
						// read as an ECP response message.
						if (PAOSHTTPBinding.isPAOSMessage(paosHeadersGetterCallbacks)) {
							saml2Binding = SAML2Binding.PAOS_BINDING;

							SAML2GetterCallbacksPAOSMessage paosMessageGetterCallbacks = new SAML2GetterCallbacksPAOSMessage();
							paosMessageGetterCallbacks.handle(callbackHandler);

							ECPResponseMessage ecpResponse = PAOSHTTPBinding
									.extractECPResponseMessage(paosMessageGetterCallbacks);

							// For PAOS the relay state comes from the ECP message rather than a
							// request parameter.
							saml2Response = ecpResponse.getSAML2Response();
							relayState = ecpResponse.getRelayState();
							loginResult.getAuditData().setSaml2ResponseBase(saml2Response);
							// The token ID is later compared with the ID stored in a session
							// LoginResult to decide whether authentication can be resumed.
							loginResult.setTokenId(saml2Response.getID());

							// extract information for test mode from the
							// response
							testOutput.setReceivedEntry("Token", "ECP Response");

							logger.debug("PAOSMessage received in the HTTP request.");
						} else {
							logger.debug("No SAML2 message received in the HTTP request.");
						}
					} else {
						relayState = SAML2LoginModuleUtil.getRequestParameterAsString(callbackHandler,
								parameterNameSAMLRelayState);
						saml2Binding = SAML2Binding.HTTP_ARTIFACT_BINDING;
						// For artifacts the artifact value serves as the token ID, since the
						// response is only obtained later by resolution.
						loginResult.setTokenId(saml2Artifact.getValue());
						testOutput.setReceivedEntry("Token", "SAMLart");

						if (logger.isInfoEnabled()) {
							logger.info("Received Artifact: {} through binding: {}", saml2Artifact.getValue(),
									saml2Binding.getName());
						}
					}
				} else {
					relayState = SAML2LoginModuleUtil.getRequestParameterAsString(callbackHandler,
							parameterNameSAMLRelayState);
					saml2Binding = SAML2Binding.HTTP_POST_BINDING;
					loginResult.getAuditData().setSaml2ResponseBase(saml2Response);
					loginResult.setTokenId(saml2Response.getID());
					testOutput.setReceivedEntry("Token", "SAMLResponse");

					if (logger.isInfoEnabled()) {
						// The info log includes the full XML of the response.
						String signed = saml2Response.isSigned() ? "signed" : "unsigned";
						logger.info(
								"Received {} authentication Response (top level status code: {}, second level status code: {}) from Identity Provider: {} through binding: {}\n SAML2 message:\n {}",
								new Object[] { signed, saml2Response.getTopLevelStatusCode(),
										saml2Response.getSecondLevelStatusCode(),
										saml2Response.getIssuer() != null ? saml2Response.getIssuer().getName()
												: saml2Response.getIssuer(),
										saml2Binding, saml2Response.getXMLRepresentation() });
					}
				}
			} catch (Exception e) {
				AuditLogUtil.auditLogMessage("Could not extract SAML2 message from request.", SAML2LoginModule.class);
				logger.error("Could not extract SAML2 message from request.", e);
				logger.error(
						"ASJ.saml20_sp.000010#Service Provider could not extract SAML2 message from request. Reason: {}",
						e.getMessage());
				// The cause is kept so the original parsing error remains visible to callers.
				loginResult.throwLoginFailedException("Service Provider could not extract SAML2 message from request.",
						e);
			}
		}
	}

	/**
	 * Returns the LoginResult saved in the HTTP session by an earlier failed attempt, or null when
	 * none exists. Errors reading the session become login failures.
	 */
	private LoginResult getLoginResultFromSession() throws LoginException {
		LoginResult lrInSession = null;

		try {
			lrInSession = (LoginResult) SAML2LoginModuleUtil.getSessionAttribute(callbackHandler,
					"com.sap.security.saml2.sp.LoginResult");
		} catch (Exception e) {
			AuditLogUtil.auditLogMessage("Could not get LoginResult from application session.", SAML2LoginModule.class);
			logger.error("Could not get LoginResult from application session.", e);
			logger.error(
					"ASJ.saml20_sp.000011#Service Provider could not extract SAML2 context from application session. Reason: {}",
					e.getMessage());

			loginResult.throwLoginFailedException(
					"Service Provider could not extract SAML2 context from application session.", e);
		}

		return lrInSession;
	}

	/**
	 * Returns true when a response or an artifact was found; a PAOS message counts because it
	 * fills saml2Response.
	 */
	private boolean isTokenInRequest() throws LoginException {
		readSAML2TokenFromRequest();
		if (saml2Response == null && saml2Artifact == null) {
			// no SAML2 token in the HTTP request
			return false;
		}

		return true;
	}

	/**
	 * Resumes only when the session holds a LoginResult and the request carries a token with the
	 * same ID. For example, a stored token ID abc and an artifact value abc resume, while xyz does
	 * not. On a match the session result replaces loginResult and the user mapping service is
	 * rebuilt so it sees the replacement.
	 */
	private boolean isToResumeAuthentication() throws LoginException {
		LoginResult loginResultInSession = getLoginResultFromSession();

		if (loginResultInSession == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("LoginResult not found in HTTP session.");
			}

			return false;
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("LoginResult in HTTP session: {}", loginResultInSession);
			}
		}

		if (isTokenInRequest()) {
			// check ID of the received token against the ID in the login result
			String tokenId = null;

			// The artifact value is checked first because that is what was recorded as the token
			// ID when the artifact was received.
			if (saml2Artifact != null) {
				tokenId = saml2Artifact.getValue();
			} else if (saml2Response != null) {
				tokenId = saml2Response.getID();
			}

			if (tokenId != null && tokenId.equals(loginResultInSession.getTokenId())) {
				if (logger.isDebugEnabled()) {
					logger.debug(
							"LoginResult token ID equals received SAML2Token ID. Authentication will be resumed based on LoginResult in HTTP session.");
				}

				// token already processed!
				loginResult = loginResultInSession;

				// The replacement comes from the session, so the in-session flag is set on it
				// explicitly.
				loginResult.setLoginResultInSession(true);
				userMappingService = new UserMappingService(configManager, loginResult, sharedState);

				return true;
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug(
							"LoginResult token ID [{}] does not equal received token ID [{}]. Authentication cannot be resumed.",
							loginResultInSession.getTokenId(), tokenId);
				}
			}
		} else {
			logger.debug(
					"LoginResult found in HTTP session but SAML2 token not found in HTTP request so authentication will not be resumed.");
		}

		return false;
	}

	/**
	 * Decides whether an existing SAML2 session must authenticate again: always when force
	 * authentication is configured, otherwise when the principal's recorded contexts do not
	 * satisfy the configured ones. Throws IllegalStateException when there is no principal, since
	 * remoteLogin only calls it once a principal exists.
	 */
	private boolean isRequiredAuthentication() throws LoginException {
		if (saml2Principal == null) {
			throw new IllegalStateException(
					"This method should be called only in reauthentication use cases where the principal is not null.");
		}

		if (configManager.getForceAuthentication()) {
			logger.info(
					"Service Provider triggers re-authentication due to force authentication configured for the current application.");

			return true;
		}

		AuthnContextList principalAuthnContexts = saml2Principal.getAuthnContexts();

		if (isAuthnContextsSufficient(principalAuthnContexts)) {
			if (logger.isDebugEnabled()) {
				logger.debug(
						"Authentication contexts [{}] in the SAML2Principal are sufficient against authentication contexts [{}] configured for the application.",
						principalAuthnContexts, configManager.getAuthenticationContexts());
			}
			return false;
		} else {
			if (logger.isInfoEnabled()) {
				logger.info(
						"Service Provider triggers re-authentication due to authentication contexts [{}] in the SAML2 context not sufficient against authentication contexts [{}] configured for the application.",
						principalAuthnContexts, configManager.getAuthenticationContexts());
			}
			return true;
		}
	}

	/**
	 * Treats an empty configured list as satisfied by anything; otherwise delegates to
	 * hasSufficient on the authenticated list.
	 */
	private boolean isAuthnContextsSufficient(AuthnContextList authenticatedContexts) throws LoginException {
		AuthnContextList configContexts = configManager.getAuthenticationContexts();

		if (configContexts.isEmpty()) {
			logger.debug("Authentication contexts are not configured for the Service Provider application.");

			return true;
		}

		return authenticatedContexts.hasSufficient(configContexts);
	}

	/**
	 * Continues a login whose LoginResult was restored from the session. Only status 4 acts:
	 * unless the automaticAccountCreation parameter is true (ignoring case), the stored mapping
	 * failure is rethrown; if it is true, a failed salt check throws a login failure and a passed
	 * one ends in the unsupported creation failure, so every status 4 path throws. Other statuses
	 * return and keep the restored result.
	 */
	private void resumeAuthentication() throws LoginException {
		logger.debug(
				"Service Provider resumes authentication based on login state saved from previous authentication.");

		if (loginResult.getLoginStatus() == 4) {
			boolean isAtomaticAccountCreationTriggered = false;

			try {
				String automaticAccountCreationParam = SAML2LoginModuleUtil.getRequestParameterAsString(callbackHandler,
						"automaticAccountCreation");

				if ("true".equalsIgnoreCase(automaticAccountCreationParam)) {
					isAtomaticAccountCreationTriggered = true;

					if (logger.isInfoEnabled()) {
						logger.info("User has chosen to create account automatically");
					}
				}
			} catch (Exception e) {
				// A failure reading the parameter is logged and treated as the user not choosing
				// automatic creation.
				AuditLogUtil.auditLogMessage("Could not get request parameter for automatic account creation.",
						SAML2LoginModule.class);
				logger.error("Could not get request parameter for automatic account creation.", e);
			}

			if (!isAtomaticAccountCreationTriggered) {
				// user has chosen manual account linking or has canceled the
				// federation
				throw loginResult.getMappingFailedException();
			}

			// the salt check has to pass before automatic account creation
			if (!CommonSAML2Utils.checkSalt(callbackHandler)) {
				logger.warn(
						"Salt check failed. Automatic account creation cannot be triggered. See SAP Note 1441999 for more details.");

				loginResult.throwLoginFailedException(
						"Salt check failed. Automatic account creation cannot be triggered. See SAP Note 1441999 for more details.");
			}

			loginResult.throwLoginFailedException("Automatic account creation is not supported.");
		}
	}

	/**
	 * Handles the first token for a user without a SAML2 session: an artifact is resolved into a
	 * response, the response is validated and the NameID mapped. Status 1 is set last, so it is
	 * recorded only when no earlier step threw.
	 */
	private void initialAuthentication() throws LoginException {
		logger.debug("Service Provider performs Initial Authentication.");

		if (saml2Artifact != null) {
			resolveIdPIssuedArtifact();
		}

		processSAML2Response();

		userMappingService.mapNameId(saml2Assertion);

		loginResult.setLoginStatus((byte) 1);
	}

	/**
	 * Applies the force authentication rule, then validates the response and checks its
	 * authentication context. An unsolicited response (no InResponseTo) under force authentication
	 * raises a credential-not-found challenge before any validation.
	 */
	private void processSAML2Response() throws LoginException {
		if (configManager.getForceAuthentication() && saml2Response.getInResponseTo() == null) {
			if (logger.isInfoEnabled()) {
				logger.info(
						"Service Provider triggers re-authentication due to force authentication configured for the current application and unsolicited response received from Identity Provider [{}].",
						configManager.getTrustedIdP().getName());
			}

			loginResult.throwCredentialNotFoundException(
					"Reauthentication required due to force authentication and unsolicited SAML2Response received.");
		}

		validateSAML2Response();

		checkAuthenticationContexts();
	}

	/**
	 * Verifies the asserted authentication context when no comparison method is configured, when
	 * it is EXACT, or when the response is unsolicited; any other method on a solicited response
	 * is accepted as is. An insufficient context triggers a credential-not-found challenge for
	 * unsolicited responses and a bad-credential failure for solicited ones.
	 */
	private void checkAuthenticationContexts() throws LoginException {
		SAML2TrustedIdP trustedIdP = configManager.getTrustedIdP();
		ComparisonMethod comparisonMethod = configManager.getRequestedAuthnContextComparisonMethod();

		if (comparisonMethod == null || comparisonMethod == ComparisonMethod.EXACT
				|| saml2Response.getInResponseTo() == null) {
			AuthnContextList authenticatedContexts = new AuthnContextList();
			// The authenticated list holds a single context derived from the validated login
			// result.
			authenticatedContexts.add(Utils.getAuthenticationContext(configManager, loginResult));

			if (isAuthnContextsSufficient(authenticatedContexts)) {
				if (logger.isDebugEnabled()) {
					logger.debug(
							"Authentication contexts in SAML2Assertion [{}] are sufficient against configured authentication contexts for the application [{}].",
							authenticatedContexts, configManager.getAuthenticationContexts());
				}
			} else {
				if (saml2Response.getInResponseTo() == null) {
					if (logger.isInfoEnabled()) {
						logger.info(
								"Service Provider triggers re-authentication due to authentication contexts [{}] in the SAML2Assertion not sufficient against configured authentication contexts [{}] for the application and unsolicited response received from Identity Provider [{}].",
								authenticatedContexts, configManager.getAuthenticationContexts(),
								trustedIdP.getName());
					}

					loginResult.throwCredentialNotFoundException(
							"Reauthentication required due to authentication contexts in the SAML2Assertion not sufficient against configured authentication contexts for the application.");
				} else {
					logger.error(
							"ASJ.saml20_sp.000002#Service Provider could not authenticate the user due to authentication contexts [{}] in the SAML2Assertion not sufficient against configured authentication contexts [{}] for the application and solicited response received from Identity Provider [{}]. ",
							new Object[] { authenticatedContexts, configManager.getAuthenticationContexts(),
									trustedIdP.getName() });

					loginResult.throwBadCredentialException(
							"Authentication failed because of insufficient authentication contexts and solicited SAML2Response received.");
				}
			}
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug(
						"Service Provider has initiated SSO with comparison method [{}]. The authentication contexts in the SAML2Assertion are always accepted.",
						comparisonMethod.getName());
			}
		}
	}

	/**
	 * Validates the response through ResponseValidationService, which returns the assertion, then
	 * records it with the consumed assertion service until the subject confirmation NotOnOrAfter
	 * time so a replayed assertion is refused. A front-channel request here means no artifact was
	 * involved.
	 */
	private void validateSAML2Response() throws LoginException {
		boolean isFrontChannelRequest = saml2Artifact == null;

		ResponseValidationService rvs = new ResponseValidationService(saml2Response, configManager, callbackHandler,
				options, loginResult, testOutput, isFrontChannelRequest, relayState);

		this.saml2Assertion = rvs.validateResponse();
		try {
			SAML2CommonServicesManager.getInstance().getConsumedAssertionService().consume(saml2Assertion,
					loginResult.getSubjectConfirmationNotOnOrAfter());
		} catch (SAML2AlreadyConsumedException e) {
			AuditLogUtil.auditLogMessage(
					"Service Provider has received SAML2Assertion from Identity Provider "
							+ configManager.getTrustedIdP().getName() + " that is already consumed.",
					SAML2LoginModule.class);
			logger.error(
					"ASJ.saml20_sp.000028#Service Provider has received SAML2Assertion from Identity Provider [{}] that is already consumed.",
					configManager.getTrustedIdP().getName());

			loginResult.throwLoginFailedException("SAML2Assertion received in the SAML2Response is already consumed.",
					e);
		} catch (SAML2Exception e) {
			AuditLogUtil.auditLogMessage(
					"Service Provider has received SAML2Assertion from Identity Provider "
							+ configManager.getTrustedIdP().getName() + " but could not check whether it is already consumed. Reason: "
							+ e.getMessage(),
					SAML2LoginModule.class);
			logger.error(
					"ASJ.saml20_sp.000029#Service Provider has received SAML2Assertion from Identity Provider [{}] but could not check whether it is already consumed. Reason: {}",
					configManager.getTrustedIdP().getName(), e.getMessage());

			loginResult.throwLoginFailedException("Already consumed assertion check failed.", e);
		}
	}

	/**
	 * Starts SP-initiated SSO by raising a credential-not-found challenge when that is enabled for
	 * the local SP; when it is disabled the login fails instead.
	 */
	private void authenticationChallenge() throws LoginException {
		logger.debug("Service Provider performs Initial Authentication Challenge.");

		// forward to idp
		SAML2LocalSP localSP = configManager.getLocalSP();

		if (localSP.isSPInitiatedSSOEnabled()) {
			if (logger.isInfoEnabled()) {
				logger.info("Service Provider triggers authentication to trusted Identity Provider [{}].",
						configManager.getTrustedIdP().getName());
			}

			loginResult.throwCredentialNotFoundException("Authentication Challenge due to missing credentials.");
		} else {
			logger.warn(
					"ASJ.saml20_sp.000136#Service Provider could not initiate authentication because SP-Initiated SSO has been disabled in the configuration.");

			loginResult.throwLoginFailedException(
					"Service Provider could not initiate authentication because SP-Initiated SSO has been disabled in the configuration.");
		}
	}

	/**
	 * Grants access from an existing SAML2 principal without processing any token: the local user
	 * becomes the principal name and status 5 is recorded, which commit treats as SSO between
	 * applications.
	 */
	private void ssoBetweenApplications() {
		logger.info(
				"Service Provider has granted access to current appllication because of already existing SAML2 context.");
		loginResult.setLocalUser(saml2Principal.getName());
		loginResult.setLoginStatus((byte) 5);
	}

	/**
	 * Asks for a new token by raising a credential-not-found challenge.
	 */
	private void sessionProlongationChallenge() throws LoginException {
		logger.debug("Service Provider performs Session Prolongation Challenge.");

		loginResult.throwCredentialNotFoundException("Session Prolongation required.");
	}

	/**
	 * Runs reauthentication with the token received for session prolongation. On failure the IdP
	 * session expiration attribute is cleared from the user session before the failure is rethrown
	 * with the cause. The finally block clears the session prolongation request attribute whether
	 * the attempt succeeds or fails.
	 */
	private void sessionProlongationAuthentication() throws LoginException {
		logger.debug("Service Provider performs Session Prolongation Authentication.");

		try {
			reauthentication();
		} catch (LoginException e) {
			try {
				UserSession.getInstance().setAttribute("sap.com/idp_session_expiration", null);
			} catch (Exception cleanupException) {
				logger.error("Error clearing session prolongation attribute from client context.", cleanupException);
			}

			AuditLogUtil.auditLogMessage("Session Prolongation Authentication has failed.", SAML2LoginModule.class);
			loginResult.throwLoginFailedException("Session Prolongation Authentication has failed.", e);
		} finally {
			try {
				SAML2LoginModuleUtil.setRequestAttribute(callbackHandler,
						"sap.com/session_prolongation", null);
			} catch (Exception e) {
				logger.error("Error clearing session prolongation required attribute from HTTP request.", e);
			}
		}
	}

	/**
	 * Validates a new token for a user who already holds a SAML2 principal. The NameID and its
	 * format must equal those of the principal; a null or empty format on either side counts as
	 * the unspecified URN, so a principal without a format matches a response carrying
	 * unspecified. The comparisons use equals and are case-sensitive. On success the user stays
	 * the principal's name and status 3 is recorded.
	 */
	private void reauthentication() throws LoginException {
		logger.debug("Service Provider performs Re-authentication.");

		// we always need to have a token here!
		if (saml2Artifact != null) {
			resolveIdPIssuedArtifact();
		}

		processSAML2Response();

		// if name id in the response does not match the name id in the current
		// principal then error
		if (!loginResult.getPrincipalNameId().equals(saml2Principal.getNameId())) {
			String issuerIdP = saml2Response.getIssuer().getName();
			logger.warn(
					"ASJ.saml20_sp.000026#Service Provider has received SAML2Assertion from Identity Provider [{}] containing Subject Name ID [{}] that does not match the already authenticated subject [{}].",
					new Object[] { issuerIdP, loginResult.getPrincipalNameId(), saml2Principal.getNameId() });

			loginResult.throwBadCredentialException("Re-authentication with different Subject Name ID is not allowed.");
		}

		String loginResultNameIdFormat = loginResult.getPrincipalNameIdFormat();
		String principalNameIdFormat = saml2Principal.getNameIdFormat();

		if (loginResultNameIdFormat == null || loginResultNameIdFormat.length() < 1) {
			loginResultNameIdFormat = "urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified";
			logger.debug(
					"NameIdFormat is not specified.  NameIdFormat [unspecified] is used in login result for reauthentication.");
		}

		if (principalNameIdFormat == null || principalNameIdFormat.length() < 1) {
			principalNameIdFormat = "urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified";
			logger.debug(
					"NameIdFormat is not specified.  NameIdFormat [unspecified] is used in principal for reauthentication.");
		}

		if (!loginResultNameIdFormat.equals(principalNameIdFormat)) {
			String issuerIdP = saml2Response.getIssuer().getName();
			logger.warn(
					"ASJ.saml20_sp.000027#Service Provider has received SAML2Assertion from Identity Provider [{}] containing Subject Name ID Format [{}] that does not match the already authenticated Subject Name ID Format [{}].",
					new Object[] { issuerIdP, loginResult.getPrincipalNameIdFormat(),
							saml2Principal.getNameIdFormat() });

			loginResult.throwBadCredentialException(
					"Re-authentication with different Subject Name ID Format is not allowed.");
		}

		loginResult.setLocalUser(saml2Principal.getName());
		loginResult.setLoginStatus((byte) 3);
	}

	/**
	 * Requests a new token by raising a credential-not-found challenge.
	 */
	private void reauthenticationChallenge() throws LoginException {
		logger.debug("Service Provider performs Reauthentication Challenge.");

		loginResult.throwCredentialNotFoundException("Re-authentication required.");
	}

	/**
	 * Sets where and how the IdP should return its response. Proxying forces the IdP default.
	 * ASSERTION_CONSUMER_INDEX sets only the configured index; IDP_DEFAULT or null sets nothing;
	 * the URL type uses the application URL and CUSTOM_VALUE the configured ACS URL, while any
	 * other type leaves the URL null. When the original request was POST and the response binding
	 * is artifact, index 1 is set and the method returns without a URL or protocol binding; other
	 * POST cases get a marker parameter added to the URL.
	 */
	private void setAuthRequestResponseBindings(SAML2AuthRequest samlRequest) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Entering method {}", "setAuthRequestResponseBindings");
		}

		ResponseRequirementType responseRequirementType = configManager.getACSResponseRequirement();

		if (configManager.getProxyingData().isProxying()) {
			if (logger.isInfoEnabled()) {
				logger.info(
						"As the Service Provider will proxying the AuthnRequest, the Response Requirement will be enforced to: [{}] instead of the configured: [{}]",
						ResponseRequirementType.IDP_DEFAULT, responseRequirementType);
			}

			// Overrides the configured requirement so the proxied request carries no ACS index or
			// URL.
			responseRequirementType = ResponseRequirementType.IDP_DEFAULT;
		}

		if (ResponseRequirementType.ASSERTION_CONSUMER_INDEX.equals(responseRequirementType)) {
			// try with only assertionConsumerServiceIndex
			int acsIndex = configManager.getACSIndex();
			samlRequest.setAssertionConsumerServiceIndex(acsIndex);

			if (logger.isDebugEnabled()) {
				logger.debug("AssertionConsumerService Index set in the Authentication Request: [{}]", acsIndex);
			}
		} else if (ResponseRequirementType.IDP_DEFAULT.equals(responseRequirementType) || responseRequirementType == null) {
			// AssertionConsumerServiceURL will not be used in the auth request
			if (logger.isDebugEnabled()) {
				logger.debug("AssertionConsumerService response requrement type set to IDP default");
			}
		} else {
			String acsUrl = null;
			if (ResponseRequirementType.ASSERTION_CONSUMER_URL.equals(responseRequirementType)) {
				acsUrl = SAML2LoginModuleUtil.getApplicationURL(callbackHandler, options,
						configManager.getProxyingData().isProxying());

				if (logger.isDebugEnabled()) {
					logger.debug(
							"AssertionConsumerService URL is not configured for the service provider. Application relative URL set as ACS URL.");
				}
			} else if (ResponseRequirementType.CUSTOM_VALUE.equals(responseRequirementType)) {
				acsUrl = configManager.getACSUrl();

				if (logger.isDebugEnabled()) {
					logger.debug("Custom value for AssertionConsumerService response requirement type is set.");
				}
			}

			SAML2Binding responseBinding = configManager.getResponseBinding();

			if (SAML2LoginModuleUtil.isOriginalRequestPost(callbackHandler)) {
				if (SAML2Binding.HTTP_ARTIFACT_BINDING.equals(responseBinding)) {
					samlRequest.setAssertionConsumerServiceIndex(1);

					if (logger.isDebugEnabled()) {
						logger.debug(
								"AssertionConsumerService Index set in the Authentication Request [1] because request is POST and response binding is Artifact.");
					}
					// Returning here skips both the protocol binding and the ACS URL.
					return;
				}
				// The marker parameter is added so the original POST can be recognised and
				// replayed when the response returns.
				acsUrl = SAML2LoginModuleUtil.addSAML2PostParameter(acsUrl);
			}

			if (responseBinding != null) {
				samlRequest.setProtocolBinding(responseBinding.getName());

				if (logger.isDebugEnabled()) {
					logger.debug("SSO response binding set in the request: {}", responseBinding.getName());
				}
			} else {
				logger.debug("No response binding configured for the trusted Identity Provider.");
			}

			samlRequest.setAssertionConsumerServiceURL(acsUrl);

			if (logger.isDebugEnabled()) {
				logger.debug("AssertionConsumerService URL set in the authentication request: {}", acsUrl);
			}
		}
	}

	/**
	 * Builds a new AuthnRequest with a fresh UUID and the current time, issued by the local SP and
	 * addressed to the IdP SSO URL. It adds requested contexts and comparison, the NameID policy,
	 * AllowCreate only for null, persistent or unspecified formats, ForceAuthn, IsPassive and the
	 * affiliation qualifier for persistent formats, then scoping. The finished request is stored
	 * in the audit data.
	 */
	private SAML2AuthRequest createAuthnRequest(String idpSSOUrl) throws LoginException {
		SAML2LocalSP localSP = configManager.getLocalSP();

		SAML2AuthRequest samlRequest = null;

		try {
			Date now = Calendar.getInstance().getTime();
			String requestId = SAML2Utils.generateUUID();

			samlRequest = SAML2ProtocolFactory.getInstance().createAuthnRequest(requestId, now);

			SAML2NameID nameID = SAML2DataFactory.getInstance().createSAML2NameID(localSP.getName());
			samlRequest.setIssuer(nameID);

			samlRequest.setDestination(idpSSOUrl);

			setAuthRequestResponseBindings(samlRequest);
		} catch (Exception e) {
			AuditLogUtil.auditLogMessage(
					"Service Provider could not create AuthnRequest. Reason: " + e.getMessage(),
					SAML2LoginModule.class);
			logger.error("Could not create authentication request.", e);
			logger.error("ASJ.saml20_sp.000008#Service Provider could not create AuthnRequest. Reason: {}",
					e.getMessage());

			loginResult.throwLoginFailedException("Service Provider could not create authentication request.", e);
		}

		// set authentication contexts in the request
		AuthnContextList configuredAuthnContexts = configManager.getAuthenticationContexts();

		// No RequestedAuthnContext is added when none is configured, so the IdP applies its own
		// default.
		if (configuredAuthnContexts.isEmpty()) {
			if (logger.isDebugEnabled()) {
				logger.debug("Authentication Contexts are not configured for the Service Provider application.");
			}
		} else {
			samlRequest.setRequestedAuthnContextClassRefs(configuredAuthnContexts.getNames());

			if (logger.isDebugEnabled()) {
				logger.debug("Authentication Contexts set in the authentication request: {}",
						configuredAuthnContexts.getNames());
			}

			ComparisonMethod comparisonMethod = configManager.getRequestedAuthnContextComparisonMethod();

			if (comparisonMethod != null) {
				samlRequest.setRequestedAuthnContextComparison(comparisonMethod.getName());

				if (logger.isDebugEnabled()) {
					logger.debug("Authentication contexts comparison method added to the authentication request: {}",
							comparisonMethod.getName());
				}
			}
		}

		SAML2NameIdFormat nameIdFormat = configManager.getNameIDFormat();

		// A null format leaves NameIDPolicy Format unset.
		if (nameIdFormat != null) {
			samlRequest.setNameIDPolicyFormat(nameIdFormat.getName());

			if (logger.isDebugEnabled()) {
				logger.debug("Name ID Format [{}] set in authentication request.", nameIdFormat.getName());
			}
		}

		if (nameIdFormat == null || nameIdFormat == SAML2NameIdFormat.PERSISTENT
				|| nameIdFormat == SAML2NameIdFormat.UNSPECIFIED) {
			samlRequest.setNameIDPolicyAllowCreate(configManager.getAllowCreate(nameIdFormat));
		}

		if (configManager.getForceAuthentication()) {
			samlRequest.setForceAuthn(true);
		}

		if (configManager.isPassive()) {
			samlRequest.setPassive(true);
		}

		if (nameIdFormat == SAML2NameIdFormat.PERSISTENT) {
			String affiliation = localSP.getAffiliation();

			if (affiliation != null && affiliation.length() != 0) {
				samlRequest.setNameIDPolicySPNameQualifier(affiliation);

				if (logger.isDebugEnabled()) {
					logger.debug("Service Provider affiliation [{}] set in authentication request.", affiliation);
				}
			}
		}

		// When proxying, the incoming request's scoping is forwarded with its ProxyCount lowered
		// by one: 2 becomes 1 and 0 stays 0. A missing count takes the local SP's configured proxy
		// count.
		if (configManager.getProxyingData().isProxying()) {
			SAML2Scoping originalRequestScoping = configManager.getProxyingData().getOriginalRequestScoping();

			if (originalRequestScoping != null) {
				Integer proxyCount = originalRequestScoping.getProxyCount();

				if (proxyCount == null) {
					proxyCount = configManager.getLocalSP().getProxyCount();
				} else if (proxyCount > 0) {
					proxyCount--;
				}

				originalRequestScoping.setProxyCount(proxyCount);
				samlRequest.setScoping(originalRequestScoping);
			}
		} else {
			// SAML2 Scoping with list of IdPs
			List<String> scopingIdPList = configManager.getScopingIdPList();
			if (scopingIdPList != null && scopingIdPList.size() > 0) {
				SAML2Scoping scoping = SAML2DataFactory.getInstance().createSAML2Scoping();
				scoping.setProxyCount(localSP.getProxyCount());
				SAML2IDPList saml2IdPList = SAML2DataFactory.getInstance().createSAML2IDPList();
				saml2IdPList.setIdPEntries(SAML2Utils.convertIdPNamesToIdPEntries(scopingIdPList));
				scoping.setIDPList(saml2IdPList);
				samlRequest.setScoping(scoping);
			}
		}

		loginResult.getAuditData().setSaml2AuthnRequest(samlRequest);

		return samlRequest;
	}

	/**
	 * Creates an AuthnRequest for the configured SSO endpoint, saves the application URL in a
	 * cookie keyed by the request ID, and sends the request. An ECP-capable user agent takes
	 * precedence over the configured binding; otherwise the endpoint's binding name selects
	 * redirect, POST or artifact, and anything else fails. Signing is wanted when the IdP setting
	 * is ALWAYS or FRONT_CHANNEL_ONLY. Any failure is audited and rethrown as a LoginException
	 * with its cause.
	 */
	private void sendAuthnRequest() throws LoginException {
		SAML2LocalSP localSP = configManager.getLocalSP();
		SAML2TrustedIdP trustedIdP = configManager.getTrustedIdP();
		SAML2Endpoint ssoEndpoint = configManager.getSSOEndpoint();
		String location = ssoEndpoint.getLocation();

		// This procedure could throw LoginException. In that case treat as an
		// authentication failure.
		SAML2AuthRequest authnRequest = createAuthnRequest(location);

		try {

			String applicationUrl = SAML2LoginModuleUtil.getApplicationURL(callbackHandler, options,
					configManager.getProxyingData().isProxying());

			// original URL to save in the OUC cookie!
			String cookieName = setOriginalApplicationURLCookie(localSP, authnRequest.getID(), applicationUrl);

			// determine whether the AuthnRequest is to be signed or not
			boolean shouldSign = trustedIdP.isToSignAuthnRequests() == SignatureOption.ALWAYS
					|| trustedIdP.isToSignAuthnRequests() == SignatureOption.FRONT_CHANNEL_ONLY;

			SAML2GetterCallbacksPAOSHeaders paosHeaders = new SAML2GetterCallbacksPAOSHeaders();
			paosHeaders.handle(callbackHandler);

			// The ECP check reads request headers, so it runs before the endpoint binding is
			// consulted.
			if (PAOSHTTPBinding.isUserAgentSupportECP(paosHeaders)) {
				// this is PAOS HTTP binding (there is an ECP user agent)
				paosSendAuthnRequest(authnRequest, cookieName, location, shouldSign);
			} else if (SAML2Binding.HTTP_REDIRECT_BINDING.getName().equals(ssoEndpoint.getBinding().getName())) {
				redirectSendAuthnRequest(authnRequest, cookieName, location, shouldSign);
			} else if (SAML2Binding.HTTP_POST_BINDING.getName().equals(ssoEndpoint.getBinding().getName())) {
				postSendAuthnRequest(authnRequest, cookieName, shouldSign);
			} else if (SAML2Binding.HTTP_ARTIFACT_BINDING.getName().equals(ssoEndpoint.getBinding().getName())) {
				// The artifact path does not receive shouldSign; it decides on its own and signs
				// only for ALWAYS.
				artifactSendAuthnRequest(authnRequest, location, cookieName);
			} else {
				loginResult.throwLoginFailedException(
						"Unsupported SSO request binding configured in service provider.");
			}

			loginResult.getAuditData().setSigned(shouldSign);
			String auditMessage = CommonSAML2Utils.getIssuedAuthenticationRequestString(loginResult.getAuditData());

			logger.info(auditMessage);

			if (logger.isInfoEnabled()) {
				String signed = shouldSign ? "signed" : "unsigned";
				logger.info(
						"Sending {} AuthnRequest to Identity Provider (name: {}, location: {}) with binding: {}\nSAML2 message:\n {}",
						new Object[] { signed, trustedIdP.getName(), location, ssoEndpoint.getBinding().getName(),
								authnRequest.getXMLRepresentation() });
			}
		} catch (Exception e) {
			logger.error("Could not send AuthnRequest.", e);
			logger.error(
					"ASJ.saml20_sp.000007#Service Provider could not send AuthnRequest to Identity Provider [{}]. Reason: {}",
					trustedIdP.getName(), e.getMessage());

			AuditLogUtil
					.auditLogMessage("Service Provider could not send AuthnRequest to Identity Provider "
							+ trustedIdP.getName() + ". Reason: " + e.getMessage(), SAML2LoginModule.class);

			loginResult.throwLoginFailedException(
					"Could not send AuthnRequest to Identity Provider: " + trustedIdP.getName(), e);
		}
	}

	/**
	 * Removes original URL cookies that are more than one minute old. For a cookie created at time
	 * t, maxLifeTime is t plus 60000 ms, so at t plus 61000 it is removed and at t plus 30000 it
	 * is kept. A timestamp of 0 leaves the cookie in place, and a parse failure is only logged so
	 * the loop continues.
	 */
	private void removeOldCookies() throws Exception {
		ExtractCookiesCallback cookiesCallback = new ExtractCookiesCallback();
		callbackHandler.handle(new Callback[] { cookiesCallback });
		Cookie[] cookies = (Cookie[]) cookiesCallback.getCookies();

		// One OriginalUrlCookie instance parses and removes every matching cookie in turn.
		OriginalUrlCookie orgCookie = new OriginalUrlCookie(callbackHandler, configManager.getLocalSP());

		if (cookies != null) {
			for (Cookie cookie : cookies) {
				String name = cookie.getName();
				if (OriginalUrlCookie.isOriginalUrlCookieName(name)) {

					try{
						orgCookie.parseCookie(name);
					} catch(Exception e){
						AuditLogUtil.auditLogMessage("Could not parse the original url cookie.", SAML2LoginModule.class);
						logger.warn("Could not parse the original url cookie.", e);
					}

					long timestamp = orgCookie.getTimestampOfCreation();
					
					if (timestamp != 0) {
						// threshold a minute
						long maxLifeTime = timestamp + 60 * 1000;

						if (maxLifeTime < System.currentTimeMillis()) {
							orgCookie.removeCookie(name);
						}
					}
				}
			}
		}
	}

	/**
	 * Saves the application URL in a new original URL cookie tied to the request ID and returns
	 * the cookie name chosen by OriginalUrlCookie.
	 */
	private String setOriginalApplicationURLCookie(SAML2LocalSP localSP, String requestId, String applicationUrl)
			throws Exception {
		OriginalUrlCookie ouc = new OriginalUrlCookie(callbackHandler, localSP);
		String cookieName = ouc.addCookie(applicationUrl, requestId, configManager.getProxyingData().isProxying());

		if (logger.isDebugEnabled()) {
			logger.debug("Application URL set in OUC cookie: {}", applicationUrl);
		}

		return cookieName;
	}

	/**
	 * Signs the AuthnRequest only when the IdP setting is ALWAYS, embedding the certificate if the
	 * local SP is configured to include it. The generated XML is stored with the artifact service
	 * and only the artifact is sent to the browser.
	 */
	private void artifactSendAuthnRequest(SAML2AuthRequest samlRequest, String idpSSOUrl, String cookieName)
			throws Exception {
		SAML2LocalSP localSP = configManager.getLocalSP();
		SAML2TrustedIdP trustedIdP = configManager.getTrustedIdP();
		PrivateKey privateKey = configManager.getPrivateKeyForSignature();

		if (trustedIdP.isToSignAuthnRequests() == SignatureOption.ALWAYS) {
			if (localSP.isToIncludeCertInSignature()) {
				samlRequest.sign(privateKey, configManager.getCertificateForSignature());
			} else {
				samlRequest.sign(privateKey, null);
			}

			logger.debug("AuthnRequest was successfully signed.");
		}

		String xmlRequest = samlRequest.generate();

		if (logger.isDebugEnabled()) {
			logger.debug("AuthnRequest created: {}", xmlRequest);
		}

		sendArtifact(xmlRequest, idpSSOUrl, cookieName);
	}

	/**
	 * Signs the XML of the AuthnRequest when requested, embedding the certificate if configured,
	 * and hands it to the POST binding together with the cookie name.
	 */
	private void postSendAuthnRequest(SAML2AuthRequest samlRequest, String cookieName, boolean shouldSign)
			throws Exception {
		SAML2LocalSP localSP = configManager.getLocalSP();
		PrivateKey privateKey = configManager.getPrivateKeyForSignature();

		if (shouldSign) {
			if (localSP.isToIncludeCertInSignature()) {
				samlRequest.sign(privateKey, configManager.getCertificateForSignature());
			} else {
				samlRequest.sign(privateKey, null);
			}

			logger.debug("AuthnRequest was successfully signed.");
		}

		SAML2LoginModuleUtil.sendAuthnRequestPOST(callbackHandler, samlRequest, cookieName);
	}

	/**
	 * For the redirect binding the signature covers the deflated redirect payload, not the XML, so
	 * the private key is applied to the payload before the location URL is built.
	 */
	private void redirectSendAuthnRequest(SAML2AuthRequest samlRequest, String cookieName, String idpSSOUrl,
			boolean shouldSign) throws Exception {
		PrivateKey privateKey = configManager.getPrivateKeyForSignature();

		SAML2DataFactory dataFactory = SAML2DataFactory.getInstance();
		RedirectPayloadDeflate redirectPayload = dataFactory.createRedirectPayloadDeflate(samlRequest, cookieName);

		if (shouldSign) {
			redirectPayload.sign(privateKey);

			logger.debug("RedirectPayload was successfully signed.");
		}

		String redirectUrl = HTTPRedirectBindingDeflate.generateRedirectLocationURL(idpSSOUrl, redirectPayload);

		SAML2LoginModuleUtil.redirect(callbackHandler, redirectUrl);
	}

	/**
	 * Sends the AuthnRequest to an ECP user agent over PAOS. The protocol binding is switched to
	 * PAOS only when an ACS URL is present. The PAOS header points at the current request URL, and
	 * the ECP header lists exactly one IdP entry with the trusted IdP name and SSO location.
	 */
	private void paosSendAuthnRequest(SAML2AuthRequest samlRequest, String cookieName, String idpSSOUrl,
			boolean shouldSign) throws Exception {
		SAML2LocalSP localSP = configManager.getLocalSP();
		SAML2TrustedIdP trustedIdP = configManager.getTrustedIdP();
		PrivateKey privateKey = configManager.getPrivateKeyForSignature();

		if (samlRequest.getAssertionConsumerServiceURL() != null) {
			samlRequest.setProtocolBinding(SAML2Binding.PAOS_BINDING.getName());
		}

		if (shouldSign) {
			Certificate cert = localSP.isToIncludeCertInSignature() ? configManager.getCertificateForSignature() : null;

			samlRequest.sign(privateKey, cert);

			logger.debug("AuthnRequest was successfully signed.");
		}

		String requestUrl = SAML2LoginModuleUtil.getRequestUrl(callbackHandler, options);

		SOAPHeaderPAOSRequest paosRequest = PAOSDataFactory.getInstance().createPAOSRequest(requestUrl);
		SOAPHeaderECPRequest ecpRequest = PAOSDataFactory.getInstance().createECPRequest();

		SAML2IDPEntry idpEntry = SAML2DataFactory.getInstance().createSAML2IDPEntry(trustedIdP.getName());
		idpEntry.setName(trustedIdP.getName());
		idpEntry.setLocation(idpSSOUrl);

		List<SAML2IDPEntry> idpEntries = new ArrayList<SAML2IDPEntry>();
		idpEntries.add(idpEntry);

		ecpRequest.setIDPList(idpEntries);

		SAML2SetterCallbacksPAOSMessage paosMessage = PAOSHTTPBinding.sendSAML2AuthnRequest(paosRequest, ecpRequest,
				cookieName, samlRequest);

		// Handling the setter callbacks writes the PAOS message into the HTTP response.
		paosMessage.handle(callbackHandler);
	}

	/**
	 * Sends a LogoutRequest over the redirect binding to the request's destination. The deflated
	 * payload is signed when the IdP setting is ALWAYS or FRONT_CHANNEL_ONLY, and the audit data
	 * marks the signature as binding-level.
	 */
	private void redirectLogout(SAML2LogoutRequest logoutRequest, PrivateKey privateKey, SAML2Endpoint endpoint,
			String cookieName) throws Exception {
		SAML2DataFactory dataFactory = SAML2DataFactory.getInstance();
		RedirectPayloadDeflate redirectPayload = dataFactory.createRedirectPayloadDeflate(logoutRequest, cookieName);

		boolean shouldSign = configManager.getTrustedIdP().isToSignSingleLogoutMessages() == SignatureOption.ALWAYS
				|| configManager.getTrustedIdP().isToSignSingleLogoutMessages() == SignatureOption.FRONT_CHANNEL_ONLY;

		if (shouldSign) {
			redirectPayload.sign(privateKey);

			logger.debug("Redirect Payload successfully signed.");

			loginResult.getAuditData().setSignedOnBindingLevel(shouldSign);
		}

		String redirectUrl = HTTPRedirectBindingDeflate.generateRedirectLocationURL(logoutRequest.getDestination(),
				redirectPayload);
		if (logger.isDebugEnabled()) {
			logger.debug("RedirectPayloadDeflate redirect URL: {}", redirectUrl);
		}

		if (logger.isInfoEnabled()) {
			String signed = shouldSign ? "signed" : "unsigned";
			logger.info(
					"Sending {} LogoutRequest to Identity Provider (name: {}, location: {}) with binding: {}\nSAML2 message:\n {}",
					new Object[] { signed, configManager.getTrustedIdP().getName(), endpoint.getLocation(),
							SAML2Binding.HTTP_REDIRECT_BINDING, logoutRequest.getXMLRepresentation() });
		}

		SAML2LoginModuleUtil.redirect(callbackHandler, redirectUrl);
	}

	/**
	 * Sends a LogoutRequest over the POST binding: the XML is signed for ALWAYS or
	 * FRONT_CHANNEL_ONLY, an HTML form is generated in the request locale, and the form is written
	 * as the response body with HTML content type and cache control headers.
	 */
	private void postLogout(SAML2LogoutRequest logoutRequest, PrivateKey privateKey, SAML2Endpoint endpoint,
			String cookieName) throws Exception {
		boolean shouldSign = configManager.getTrustedIdP().isToSignSingleLogoutMessages() == SignatureOption.ALWAYS
				|| configManager.getTrustedIdP().isToSignSingleLogoutMessages() == SignatureOption.FRONT_CHANNEL_ONLY;

		if (shouldSign) {
			if (configManager.getLocalSP().isToIncludeCertInSignature()) {
				logoutRequest.sign(privateKey, configManager.getCertificateForSignature());
			} else {
				logoutRequest.sign(privateKey, null);
			}

			logger.debug("LogoutRequest successfully signed.");

			loginResult.getAuditData().setSigned(shouldSign);
		}

		String xmlRequest = logoutRequest.generate();

		if (logger.isInfoEnabled()) {
			String signed = shouldSign ? "signed" : "unsigned";
			logger.info(
					"Sending {} LogoutRequest to Identity Provider (name: {}, location: {}) with binding: {}\nSAML2 message:\n {}",
					new Object[] { signed, configManager.getTrustedIdP().getName(), endpoint.getLocation(),
							SAML2Binding.HTTP_POST_BINDING, logoutRequest.getXMLRepresentation() });
		}

		Locale locale = SAML2LoginModuleUtil.getRequestLocale(callbackHandler);
		String postForm = HTTPPostBinding.generateRequestForm(xmlRequest, cookieName, logoutRequest.getDestination(),
				locale);

		// Headers are set before the body is handed to the callback handler.
		SAML2LoginModuleUtil.setContentTypeHeader(callbackHandler, "text/html; charset=utf-8");
		SAML2LoginModuleUtil.setCacheControlHeaders(callbackHandler);

		SAMLSetterCallback ssc = new SAMLSetterCallback();
		ssc.setType(HttpCallback.BODY);
		ssc.setValue(postForm);

		callbackHandler.handle(new Callback[] { ssc });
	}

	/**
	 * Reads the principal through SAML2LoginModuleUtil; it stays null when the user has no SAML2
	 * session yet, which makes remoteLogin choose initial authentication.
	 */
	private void loadSAML2Principal() {
		saml2Principal = SAML2LoginModuleUtil.getSAML2Principal();
	}

	/**
	 * Decides whether single logout can be sent. Returns false when no SLO endpoint exists or the
	 * principal has no session indexes, and true when SP-initiated SLO is disabled or the NameID
	 * is terminated (local logout only) or once the request has been sent.
	 */
	private boolean globalLogout() throws LoginException {
		SAML2LocalSP localSP = configManager.getLocalSP();
		SAML2TrustedIdP trustedIdP = configManager.getTrustedIdP();
		SAML2Endpoint endpoint = configManager.getSLOEndpoint();

		if (endpoint == null) {
			// if no SLO endpoint is configured
			return false;
		}

		if (!localSP.isSPInitiatedSLOEnabled()) {
			// continue with local logout only
			logger.warn(
					"ASJ.saml20_sp.000135#Service Provider could not initiate global logout because SP-Initiated SLO has been disabled in the configuration. Local session will be logged out.");
			return true;
		} else if (saml2Principal.isMNITerminated()) {
			// continue with local logout only
			logger.warn(
					"ASJ.saml20_sp.000097#Service Provider could not perform global logout because the name-id is terminated. Local logout is performed.");
			return true;
		}

		List<String> sessionIndexes = saml2Principal.getSessionIndexes();

		if (sessionIndexes.isEmpty()) {
			logger.info(
					"SAML2 context does not contain any session indexes and only Local Logout is executed.");
			// if there are no session indexes
			return false;
		}

		if (logger.isInfoEnabled()) {
			logger.info("Service Provider triggers global logout to trusted Identity Provider [{}].",
					trustedIdP.getName());
		}

		sendLogoutRequest(localSP, trustedIdP, endpoint);

		return true;
	}

	/**
	 * Builds and sends the LogoutRequest over the SLO endpoint's binding. SOAP and unknown
	 * bindings fail; for the others the current request URL is saved in an original URL cookie
	 * keyed by the request ID. The catch also catches the LoginException raised for an unsupported
	 * binding, so every failure reaches the caller as a new LoginException with the first one as
	 * its cause.
	 */
	private void sendLogoutRequest(SAML2LocalSP localSP, SAML2TrustedIdP trustedIdP, SAML2Endpoint endpoint)
			throws LoginException {
		SAML2LogoutRequest logoutRequest = createLogoutRequest();
		PrivateKey privateKey = configManager.getPrivateKeyForSignature();
		SAML2Binding sloBinding = endpoint.getBinding();
		String bindingName = sloBinding.getName();

		try {
			if (SAML2Binding.SOAP_BINDING.getName().equals(bindingName)) {
				// soap binding not supported
				loginResult.throwLoginFailedException(
						"Unsupported SLO binding [" + bindingName + "] configured for Service Provider.");
			} else {

				String applicationUrl = SAML2LoginModuleUtil.getRequestUrl(callbackHandler, options);
				String cookieName = setOriginalApplicationURLCookie(localSP, logoutRequest.getID(), applicationUrl);

				if (SAML2Binding.HTTP_REDIRECT_BINDING.getName().equals(bindingName)) {
					redirectLogout(logoutRequest, privateKey, endpoint, cookieName);
				} else if (SAML2Binding.HTTP_POST_BINDING.getName().equals(bindingName)) {
					postLogout(logoutRequest, privateKey, endpoint, cookieName);
				} else if (SAML2Binding.HTTP_ARTIFACT_BINDING.getName().equals(bindingName)) {
					artifactLogout(logoutRequest, privateKey, endpoint, cookieName);
				} else {
					loginResult.throwLoginFailedException(
							"Unsupported SLO binding [" + bindingName + "] configured for Service Provider.");
				}
			}

			loginResult.getAuditData().setLogoutRequest(logoutRequest);
			// The audit data is complete only after the binding method ran, because signing flags
			// are set there.
			SAML2LoginModuleUtil.logLogoutInfo(loginResult.getAuditData(), saml2Principal.getName(), sharedState);
		} catch (Exception e) {
			logger.error("LogoutRequest could not be sent.", e);
			logger.error(
					"ASJ.saml20_sp.000006#Service Provider could not perform global logout because LogoutRequest could not be sent to Identity Provider [{}]. Reason: {}",
					trustedIdP.getName(), e.getMessage());
			AuditLogUtil.auditLogMessage(
					"Service Provider could not perform global logout because LogoutRequest could not be sent to Identity Provider "
							+ trustedIdP.getName() + ". Reason: " + e.getMessage(),
					SAML2LoginModule.class);

			LoginException le = new LoginException(
					"Service Provider could not perform global logout because LogoutRequest could not be sent.");
			le.initCause(e);

			throw le;
		}
	}

	/**
	 * Rebuilds the user's NameID from the values stored in the SAML2 principal and creates a
	 * LogoutRequest with a fresh UUID and the current time. When the IdP requires encrypted SLO
	 * subjects, the NameID is encrypted with the IdP public key and configured algorithm; a
	 * missing algorithm fails. All session indexes of the principal are included, and any failure
	 * is rethrown as a LoginException with its cause.
	 */
	private SAML2LogoutRequest createLogoutRequest() throws LoginException {
		SAML2TrustedIdP trustedIdP = configManager.getTrustedIdP();
		SAML2LocalSP localSP = configManager.getLocalSP();

		// this data is stored in the saml2principal
		String nameId = saml2Principal.getNameId();
		String nameIdFormat = saml2Principal.getNameIdFormat();
		String nameIdSPProvidedID = saml2Principal.getSPProvidedID();
		String nameIdSPNameQualifier = saml2Principal.getNameIdSPNameQualifier();
		String nameIdNameQualifier = saml2Principal.getNameIdNameQualifier();

		List<String> sessionIndexes = saml2Principal.getSessionIndexes();

		// name id
		SAML2NameID userNameId = SAML2DataFactory.getInstance().createSAML2NameID(nameId);
		userNameId.setFormat(nameIdFormat);
		userNameId.setSPProvidedID(nameIdSPProvidedID);
		userNameId.setSPNameQualifier(nameIdSPNameQualifier);
		userNameId.setNameQualifier(nameIdNameQualifier);

		// The plain NameID is kept in audit data even when the request carries the encrypted form.
		loginResult.getAuditData().setNameID(userNameId);

		try {
			Date now = Calendar.getInstance().getTime();
			String requestId = SAML2Utils.generateUUID();

			SAML2LogoutRequest logoutRequest;

			if (trustedIdP.isToEncryptSingleLogoutSubject()) {
				EncryptionAlgorithm encryptAlgorithm = trustedIdP.getEncryptionAlgorithm();

				if (encryptAlgorithm == null) {
					logger.error(
							"ASJ.saml20_sp.000116#Service Provider cannot read trusted Identity Provider [{}] algorithm for encryption from configuration.",
							trustedIdP.getName());

					loginResult.throwLoginFailedException(
							"Encryption algorithm cannot be read from trusted IdP configuration.");
				}

				PublicKey idpEncPublicKey = configManager.getTrustedIdPPublicKeyForEncryption();

				SAML2EncryptedNameID encNameId = userNameId.encrypt(idpEncPublicKey, encryptAlgorithm.getName());

				if (logger.isDebugEnabled()) {
					logger.debug("LogoutRequest Name ID successfully encrypted using algorithm: {}",
							encryptAlgorithm.getName());
				}

				loginResult.getAuditData().setSAML2NameIDEncrypted(true);

				logoutRequest = SAML2ProtocolFactory.getInstance().createLogoutRequest(requestId, now, encNameId);
			} else {
				loginResult.getAuditData().setSAML2NameIDEncrypted(false);

				logoutRequest = SAML2ProtocolFactory.getInstance().createLogoutRequest(requestId, now, userNameId);
			}

			// set index
			logoutRequest.setSessionIndex(sessionIndexes);

			if (logger.isDebugEnabled()) {
				logger.debug("SesionIndex set in the LogoutRequest: {}", sessionIndexes);
			}

			// set issuer
			SAML2NameID issuerNameId = SAML2DataFactory.getInstance().createSAML2NameID(localSP.getName());
			logoutRequest.setIssuer(issuerNameId);

			if (logger.isDebugEnabled()) {
				logger.debug("Issuer set in the LogoutRequest: {}", localSP.getName());
			}

			// set destination
			setLogoutRequestDestination(logoutRequest);

			return logoutRequest;
		} catch (Exception e) {
			logger.error("LogoutRequest could not be created.", e);
			logger.error(
					"ASJ.saml20_sp.000005#Service Provider could not perform global logout because LogoutRequest could not be created. Reason: {}",
					e.getMessage());
			AuditLogUtil.auditLogMessage(
					"Service Provider could not perform global logout because LogoutRequest could not be created. Reason: "
							+ e.getMessage(),
					SAML2LoginModule.class);

			LoginException le = new LoginException(
					"Service Provider could not perform global logout because LogoutRequest could not be created.");
			le.initCause(e);

			throw le;
		}
	}

	/**
	 * Sets the destination only when an SLO endpoint is configured; otherwise the request keeps no
	 * destination.
	 */
	private void setLogoutRequestDestination(SAML2LogoutRequest logoutRequest)
			throws SAML2ConfigurationException, LoginException {
		SAML2Endpoint endpoint = configManager.getSLOEndpoint();

		if (endpoint != null) {
			String location = endpoint.getLocation();

			logoutRequest.setDestination(location);

			if (logger.isDebugEnabled()) {
				logger.debug("Destination set in the LogoutRequest: {}", location);
			}
		}
	}

	/**
	 * Links the persistent NameID received from the IdP to a local account. The local user name
	 * must already be in the JAAS shared state under the login name key; without it the federation
	 * fails. After the NameID is stored as a user attribute, the local user is recorded,
	 * federation is marked as required so commit attaches the principal, and a new principal is
	 * built carrying only authentication context information.
	 */
	private void federateLocalUserAccount() throws Exception {
		String subjectNameId = loginResult.getPrincipalNameId();
		SAML2TrustedIdP trustedIdP = configManager.getTrustedIdP();
		String localUsername = (String) sharedState.get("javax.security.auth.login.name");

		if (localUsername == null) {
			logger.error(
					"ASJ.saml20_sp.000060#Service Provider could not federate the Subject Name ID [{}] received from Identity Provider [{}] with local user account because local authentication was not successful.",
					subjectNameId, trustedIdP.getName());

			loginResult.throwLoginFailedException("Login name not found in shared state to be federated.");
		}

		// store the persistent name ID as attribute of the local user
		UserMaintenanceService.setPersistentAttribute(trustedIdP, localUsername, subjectNameId);

		if (logger.isInfoEnabled()) {
			logger.info(
					"Service Provider has successfully federated local user account [{}] with persistent opaque-id [{}] received from Identity Provider [{}].",
					new Object[] { localUsername, loginResult.getPrincipalNameId(), trustedIdP.getName() });
		}

		loginResult.setLocalUser(localUsername);
		loginResult.setFederationRequired(true);
		trustedIdP.getNameIdFormatPersistent().isToUpdateUserAttributesAtLogin();

		String spName = configManager.isLocalIdP() ? null : configManager.getLocalSP().getName();
		AuthnContext newContext = Utils.getAuthenticationContext(configManager, loginResult);

		// only authn context info
		saml2Principal = Utils.createSAML2Principal(saml2Principal, newContext, loginResult, spName);
	}

	/**
	 * Issues an artifact for the message through the artifact service, using the local SP and
	 * trusted IdP names and the configured validity in seconds, and redirects the browser to the
	 * location with the artifact and the cookie name. The message itself stays on the server until
	 * the IdP resolves the artifact.
	 */
	private void sendArtifact(String saml2Message, String location, String cookieName) throws Exception {
		int artifactValidity = configManager.getLocalSP().getArtifactValidityPeriodInSeconds();

		// a single endpoint index is used for all endpoint locations
		int endpointIndex = 0;

		SAML2Artifact artifact = SAML2CommonServicesManager.getInstance().getArtifactServiceInstance()
				.issueArtifact(endpointIndex, artifactValidity, configManager.getLocalSP().getName(),
						configManager.getTrustedIdP().getName(), saml2Message);

		if (logger.isDebugEnabled()) {
			logger.debug("SP-Issued artifact string: [{}]", artifact.getValue());
		}

		RedirectPayloadDeflate payloadDeflate = SAML2DataFactory.getInstance().createRedirectPayloadDeflate(artifact,
				cookieName);

		String redirectUrl = HTTPRedirectBindingDeflate.generateRedirectLocationURL(location, payloadDeflate);

		SAML2LoginModuleUtil.redirect(callbackHandler, redirectUrl);

		if (logger.isDebugEnabled()) {
			logger.debug("Artifact sent using redirect url: {}", redirectUrl);
		}
	}

	/**
	 * Sends a LogoutRequest via an artifact. Unlike the POST and redirect variants it signs only
	 * when the IdP setting is ALWAYS.
	 */
	private void artifactLogout(SAML2LogoutRequest logoutRequest, PrivateKey privateKey, SAML2Endpoint endpoint,
			String cookieName) throws Exception {
		boolean shouldSign = configManager.getTrustedIdP()
				.isToSignSingleLogoutMessages() == SignatureOption.ALWAYS;

		if (shouldSign) {
			if (configManager.getLocalSP().isToIncludeCertInSignature()) {
				logoutRequest.sign(privateKey, configManager.getCertificateForSignature());
			} else {
				logoutRequest.sign(privateKey, null);
			}

			logger.debug("Logout request successfully signed.");

			loginResult.getAuditData().setSigned(shouldSign);
		}

		String xmlRequest = logoutRequest.generate();

		if (logger.isInfoEnabled()) {
			String signed = shouldSign ? "signed" : "unsigned";
			logger.info(
					"Sending {} LogoutRequest to Identity Provider (name: {}, location: {}) with binding: {}\nSAML2 message:\n {}",
					new Object[] { signed, configManager.getTrustedIdP().getName(), endpoint.getLocation(),
							SAML2Binding.HTTP_ARTIFACT_BINDING, logoutRequest.getXMLRepresentation() });
		}

		sendArtifact(xmlRequest, logoutRequest.getDestination(), cookieName);
	}

	/**
	 * Chooses the remote flow. Without a principal: resume from the session, else initial
	 * authentication when a token arrived, else a challenge. With a principal: session
	 * prolongation when requested, then re-authentication when required (resume, process the token
	 * or challenge), and otherwise SSO between applications. For example, no principal, no stored
	 * LoginResult and no token leads to authenticationChallenge.
	 */
	private void remoteLogin() throws LoginException {
		// first we check if it is a session prolongation case. If not we call
		// isRequiredAuthentication (it checks if re-authentication is required)
		if (saml2Principal == null) {
			// special case: we need to check if there was a login process
			// executed before and that we have a SAML2 context in session
			if (isToResumeAuthentication()) {
				resumeAuthentication();
			} else {
				// check if token has arrived on the request or start
				// initial authentication
				if (isTokenInRequest()) {
					initialAuthentication();
				} else {
					authenticationChallenge();
				}
			}
		} else if (SAML2LoginModuleUtil.isSessionProlongation(callbackHandler)) {
			// Session Prolongation
			if (isTokenInRequest()) {
				sessionProlongationAuthentication();
			} else {
				sessionProlongationChallenge();
			}
		} else if (isRequiredAuthentication()) {
			// re-authentication
			if (isToResumeAuthentication()) {
				resumeAuthentication();
			} else {
				if (isTokenInRequest()) {
					reauthentication();
				} else {
					reauthenticationChallenge();
				}
			}
		} else {
			// no re-authentication
			// perform SSO between applications
			ssoBetweenApplications();
		}
	}

	/**
	 * Returns false and sets DISABLED when a URL parameter disables SAML2, unless manual IdP
	 * selection is active and the salt check fails, in which case the module stays enabled.
	 * Otherwise the mode option disabled, compared ignoring case, or disabled configuration also
	 * disable it; the option value test selects TEST and anything else DEFAULT. The finally block
	 * passes the final execMode to configManager on every path, including early returns.
	 */
	private boolean determineExecutionMode() {
		try {
			if (SAML2LoginModuleUtil.isDisabledByUrlParameter(callbackHandler)) {
				// check Salt bit
				if (configManager.getProviderSelectionService().isManualIdPSelectionMode()
						&& !CommonSAML2Utils.checkSalt(callbackHandler)) {
					logger.warn(
							"Salt check failed. IdP selection cannot be canceled. See SAP Note 1441999 for more details.");
					return true;
				} else {
					execMode = ServiceProviderConstants.SAML2LOGINMODULE_EXECUTION_MODE_DISABLED;
					logger.debug("SAML2LoginModule is running in execution mode: DISABLED");

					logger.info("SAML2 functionality is disabled by URL parameter.");

					return false;
				}
			}

			String modeOptionValue = options.get("mode");
			boolean disabledByOption = "disabled"
					.equalsIgnoreCase(modeOptionValue);

			boolean disabledByConfig = !this.configManager.isSAML2FunctionalityEnabled();

			// Only this kind of disabling makes login return false quietly; URL-parameter
			// disabling leaves the flag false so login throws.
			this.isDisabledByOptionOrConfig = disabledByConfig || disabledByOption;

			if (this.isDisabledByOptionOrConfig) {
				execMode = ServiceProviderConstants.SAML2LOGINMODULE_EXECUTION_MODE_DISABLED;

				if (logger.isDebugEnabled()) {
					if (disabledByConfig) {
						logger.info("SAML2 functionality is disabled by configuration.");
					} else if (disabledByOption) {
						logger.info("SAML2 functionality is disabled by login module option.");
					}

					logger.debug("SAML2LoginModule is running in execution mode: DISABLED");
				}

				return false;
			}

			if ("test".equalsIgnoreCase(modeOptionValue)) {
				execMode = ServiceProviderConstants.SAML2LOGINMODULE_EXECUTION_MODE_TEST;
				logger.debug("SAML2LoginModule is running in execution mode: TEST");
			} else {
				execMode = ServiceProviderConstants.SAML2LOGINMODULE_EXECUTION_MODE_DEFAULT;
				logger.debug("SAML2LoginModule is running in execution mode DEFAULT.");
			}
		} finally {
			configManager.setProviderExecutionMode(execMode);
		}

		return true;
	}

	/**
	 * Resolves an artifact received from the IdP into its SAML2 message. In TEST mode a map
	 * collects extra resolution details that are copied into the test output. Anything other than
	 * a SAML2Response is rejected, and every failure becomes a login failure with its cause.
	 */
	private void resolveIdPIssuedArtifact() throws LoginFailedException {
		try {
			SAML2ProtocolToken token = null;

			if (execMode == ServiceProviderConstants.SAML2LOGINMODULE_EXECUTION_MODE_TEST) {
				// get the test values from the resolve
				Map<String, String> testMap = new HashMap<String, String>();
				token = SAML2CommonServicesManager.getInstance().getArtifactServiceInstance()
						.resolveArtifact(configManager.getSAML2Config(), saml2Artifact, testMap);

				if (testMap.size() != 0) {
					for (Map.Entry<String, String> e : testMap.entrySet()) {
						testOutput.setReceivedEntry(e.getKey(), e.getValue());
					}
				}
			} else {
				token = SAML2CommonServicesManager.getInstance().getArtifactServiceInstance()
						.resolveArtifact(configManager.getSAML2Config(), saml2Artifact);
			}

			// only SAML2Response is supported in the artifactResponse
			if (!(token instanceof SAML2Response)) {
				logger.error(
						"ASJ.saml20_sp.000019#Service Provider received unsupported SAML2 message in ArtifactResponse. Message: {}",
						token);
				throw new Exception(
						"Service Provider received unsupported SAML2 message in ArtifactResponse.");
			}

			// Replacing saml2Response lets the following validation treat an artifact login the
			// same as a POST login.
			saml2Response = (SAML2Response) token;
			loginResult.getAuditData().setSaml2ResponseBase(saml2Response);

			if (logger.isInfoEnabled()) {
				logger.info(
						"Service Provider has successfully resolved SAML2Artifact [{}] received from Identity Provider [{}] to [{}].",
						new Object[] { saml2Artifact.getValue(), configManager.getTrustedIdP().getName(),
								saml2Response });
			}
		} catch (Exception e) {
			logger.error("Service Provider could not resolve SAML2Artifact.", e);
			AuditLogUtil.auditLogMessage("Service Provider could not resolve SAML2Artifact.",
					SAML2LoginModule.class);
			logger.error("ASJ.saml20_sp.000013#Service Provider could not resolve SAML2Artifact. Reason: {}",
					e.getMessage());

			loginResult.throwLoginFailedException("Service Provider could not resolve SAML2Artifact.", e);
		}
	}

	/**
	 * Publishes attributes for the account-linking page: the IdP description is shown when
	 * present, otherwise its name. Interactive linking sets federationRequired and federationIdP
	 * on the request plus proxyFederationRequired in the session; automatic creation sets
	 * automaticAccountCreation and federationIdP. Both may be set. Errors are only audited and
	 * logged, so abort still completes.
	 */
	private void setFederationRequiredAttributes() {
		try {
			SAML2TrustedIdP trustedIdP = configManager.getTrustedIdP();
			String idpName = trustedIdP.getName();
			String idpDescription = trustedIdP.getDescription();

			if (idpDescription != null && idpDescription.length() != 0) {
				idpName = idpDescription;
			}

			SAML2NameIdFormatPersistentTrustedIdP persistentNameIdFormat = trustedIdP.getNameIdFormatPersistent();

			boolean isInteractiveFederationAllowed = persistentNameIdFormat.isInteractiveAccountLinking();
			boolean isAutomaticAccountCreationAllowed = persistentNameIdFormat.isAutomaticAccountCreation();

			if (isInteractiveFederationAllowed) {
				SAML2LoginModuleUtil.setRequestAttribute(callbackHandler,
						"federationRequired",
						"true");

				// name of idp
				SAML2LoginModuleUtil.setRequestAttribute(callbackHandler,
						"federationIdP", idpName);

				SAML2LoginModuleUtil.setSessionAttribute(callbackHandler,
						"proxyFederationRequired",
						"true");

				if (logger.isInfoEnabled()) {
					logger.info("Service Provider allowing interactive account linking");
				}
			}

			if (isAutomaticAccountCreationAllowed) {
				SAML2LoginModuleUtil.setRequestAttribute(callbackHandler,
						"automaticAccountCreation",
						"true");

				SAML2LoginModuleUtil.setRequestAttribute(callbackHandler,
						"federationIdP", idpName);

				if (logger.isInfoEnabled()) {
					logger.info("Service Provider allowing automatic account creation");
				}
			}
		} catch (Exception e) {
			AuditLogUtil.auditLogMessage("Could not set request attributes required for federation.",
					SAML2LoginModule.class);
			logger.error("Could not set request attributes required for federation.", e);
		}
	}

	/**
	 * Cleans up after an error reported by the IdP: asks for the stored POST parameters to be
	 * resubmitted and removes the original URL cookie named by the relay state. The LoginResult is
	 * not stored.
	 */
	private void onSAML2AuthenticationFailed() {
		SAML2LoginModuleUtil.requestReSubmitPostParams(callbackHandler);

		OriginalUrlCookie orgCookie = new OriginalUrlCookie(callbackHandler, configManager.getLocalSP());
		orgCookie.removeCookie(relayState);
	}

	/**
	 * Cleans up after a failure of the whole login: removes any SAML2 principal from the subject,
	 * asks for POST resubmission and saves loginResult in the HTTP session. The saved result lets
	 * isToResumeAuthentication continue when the same token ID arrives again; a failure to save is
	 * only logged.
	 */
	private void onOverallAuthenticationFailed() {
		Utils.removePrincipal(subject);

		SAML2LoginModuleUtil.requestReSubmitPostParams(callbackHandler);

		try {
			SAML2LoginModuleUtil.setSessionAttribute(callbackHandler,
					"com.sap.security.saml2.sp.LoginResult", loginResult);

			if (logger.isDebugEnabled()) {
				logger.debug("LoginResult saved in HTTP session: {}", loginResult);
			}
		} catch (Exception e) {
			AuditLogUtil.auditLogMessage("Could not set LoginResult as application session attribute.",
					SAML2LoginModule.class);
			logger.error("Could not set LoginResult as application session attribute.", e);
			logger.error(
					"ASJ.saml20_sp.000012#Service Provider could not save SAML2 context in application session. Reason: {}",
					e.getMessage());
		}
	}

	/**
	 * Completes interactive persistent federation during commit. If linking is interactive and the
	 * federationRequired parameter equals on (ignoring case), the local account is federated; any
	 * other value does nothing. If the parameter is missing but federation was already done, only
	 * the principal is rebuilt. When linking is not interactive, automatic creation must be
	 * configured or the status is inconsistent and IllegalStateException is thrown.
	 */
	private void interactivePersistentFederation() throws LoginException {
		SAML2TrustedIdP trustedIdP = configManager.getTrustedIdP();
		SAML2NameIdFormatPersistentTrustedIdP persistentConfig = trustedIdP.getNameIdFormatPersistent();

		if (persistentConfig.isInteractiveAccountLinking()) {
			String federationRequiredParam = null;
			try {
				federationRequiredParam = SAML2LoginModuleUtil.getRequestParameterAsString(callbackHandler,
						"federationRequired");
			} catch (Exception e) {
				AuditLogUtil.auditLogMessage("Could not get request attribute for federation.",
						SAML2LoginModule.class);
				logger.error("Could not get request attribute for federation.", e);
			}

			if (federationRequiredParam != null) {
				boolean federationRequired = "on".equalsIgnoreCase(federationRequiredParam);

				if (federationRequired) {
					// perform interactive federation with local user
					// account
					try {
						federateLocalUserAccount();
					} catch (Exception e) {
						AuditLogUtil.auditLogMessage("Error federating local user account.",
								SAML2LoginModule.class);
						logger.error("Error federating local user account.", e);
						logger.error(
								"ASJ.saml20_sp.000080#Service Provider could not federate the Subject Name ID [{}] received from Identity Provider [{}]. Reason: {}",
								new Object[] { loginResult.getPrincipalNameId(), trustedIdP.getName(),
										e.getMessage() });

						// Any federation error, including a missing local user name, ends here as
						// a login failure with the cause attached.
						loginResult.throwLoginFailedException("Error federating local user account.", e);
					}
				}
			} else {
				if (loginResult.isFederationRequired()) {
					String spName = configManager.isLocalIdP() ? null : configManager.getLocalSP().getName();
					AuthnContext newContext = Utils.getAuthenticationContext(configManager, loginResult);

					saml2Principal = Utils.createSAML2Principal(saml2Principal, newContext, loginResult, spName);
				}
			}
		} else {
			if (!persistentConfig.isAutomaticAccountCreation()) {
				throw new IllegalStateException(
						"Login status code Interactive Persistent Federation is inconsistent with persistent name-id format congifuration.");
			}
		}
	}

	/**
	 * Finalises a successful SAML2 login: removes the original URL cookie, adds the principal to
	 * the subject and caches the user. The principal is shared with later modules only when no
	 * federation was required. For statuses other than 5 it may issue a logon ticket, publishes
	 * the cluster-wide client ID as the session index request attribute and sets the IdP session
	 * expiration; the original request is then restored using the relay state.
	 */
	private void onSuccessfulSAML2Authentication(byte loginStatus) throws LoginException {
		OriginalUrlCookie orgCookie = new OriginalUrlCookie(callbackHandler, configManager.getLocalSP());
		orgCookie.removeCookie(relayState);

		// store the created principal in the subject
		subject.getPrincipals().add(saml2Principal);

		// cache the user in the user provider
		cacheUser(saml2Principal);

		if (logger.isDebugEnabled()) {
			logger.debug("SAML2Principal added to subject: {}", saml2Principal);
		}

		if (!loginResult.isFederationRequired()) {
			// adds the created SAML2Principal as a shared state property to the
			// LoginModule execution context in order to be used by the logic
			// in other login modules
			sharedState.put("javax.security.auth.login.principal", saml2Principal);
		}

		// Status 5 reuses an existing SAML2 session, so no ticket, session index or expiration is
		// set again.
		if (loginStatus != 5) {
			// issue logon ticket only if configured
			if (configManager.getLocalSP().issueSAPLogonTickets()
					&& CommonSAML2Utils.shouldIssueTokensToBackendSystems(loginResult.getLocalUser())) {
				SAML2CommonServicesManager.getInstance().getSSO2ServiceInstance().createLogonTicket(subject,
						callbackHandler, sharedState, new HashMap<String, String>());
			}

			// set sessionIndex as requestAttribute in case SAML2Principal does
			// not contain it

			String clusterWideClientID = loginResult.getClusterWideClientID();
			SAML2LoginModuleUtil.setRequestAttribute(callbackHandler, REQUEST_ATTRIBUTE_SESSION_INDEX,
					clusterWideClientID);

			handleSessionProlongation();
		}

		SAML2LoginModuleUtil.restoreOriginalRequest(configManager, callbackHandler, options, relayState);
	}

	/**
	 * Cache a user for this SAML2 principal.
	 *
	 * @param saml2Principal the SAML2 principal
	 */
	private void cacheUser(SAML2Principal saml2Principal) {

		// Finds or creates a user with the principal's name in the modifiable user provider,
		// copies its attributes and persists it. Without a provider nothing is cached.
		// Persistence, unsupported name and already-existing failures are audited and logged but
		// never fail the login.
		String userName = saml2Principal.getName();
		ModifiableUser user = null;

		try {
			if(logger.isDebugEnabled()){
				logger.debug("User {} will be created from SAML2 pricipal.",userName);
			}
			ModifiableUserProvider userProvider = ModifiableUserManagementAccessor.getModifiableUserProvider();
			if (userProvider != null) {
				user = userProvider.getModifiableUser(userName);
				if (user == null) {
					user = userProvider.createUser(userName);
				}
			} else {
				if (logger.isWarnEnabled()) {
					logger.warn("No ModifiableUserProvider found. Cannot cache user.");
				}
				return;
			}

			updateUserAttributes(saml2Principal, user);
			userProvider.persistUser(user);
			if(logger.isDebugEnabled()){
				logger.debug("User {} was created and saved.",userName);
			}
		} catch (PersistenceException e) {
			AuditLogUtil.auditLogMessage("User provider failed to access user " + userName,
					SAML2LoginModule.class);
			logger.warn("User provider failed to access user {}.", userName, e);
		} catch (UnsupportedUserNameException e) {
			AuditLogUtil.auditLogMessage(
					"Failed to create user because the provided name " + userName + " is not supported.",
					SAML2LoginModule.class);
			logger.warn("Failed to create user because the provided name [{}] is not supported.", userName, e);
		} catch (UserAlreadyExistsException e) {
			AuditLogUtil.auditLogMessage("User " + userName + " already exists. Failed to persist.",
					SAML2LoginModule.class);
			logger.warn("User {} already exists. Failed to persist.", userName, e);
		}
	}

	/**
	 * Copies each principal attribute onto the user, storing only its first value and skipping
	 * attributes with null or empty value lists. A read-only, unsupported attribute or unsupported
	 * value is audited and skipped, so the remaining attributes are still copied.
	 */
	private void updateUserAttributes(SAML2Principal saml2Principal, ModifiableUser user) {
		Set<Attribute> attributes = saml2Principal.getAttributes();
		if (attributes != null) {
			for (Attribute attribute : attributes) {
				List<String> values = attribute.getValues();
				if (values != null && !values.isEmpty()) {
					try {
						// only the first value is stored; multi value
						// attributes are not supported here
						user.setAttribute(attribute.getName(), attribute.getValues().get(0));
					} catch (ReadonlyAttributeException e) {
						AuditLogUtil.auditLogMessage(
								"Cound not add read-only attribute " + attribute.getName(),
								SAML2LoginModule.class);
						logger.warn("Cound not add read-only attribute [{}].", attribute.getName(), e);
					} catch (UnsupportedUserAttributeException e) {
						AuditLogUtil.auditLogMessage(
								"The attribute " + attribute.getName()
										+ " is not supported and cannot be added to user.",
								SAML2LoginModule.class);
						logger.warn("The attribute [{}] is not supported and cannot be added to user.",
								attribute.getName(), e);
					} catch (UnsupportedUserAttributeValueException e) {
						AuditLogUtil.auditLogMessage(
								"The value " + values.get(0) + " is not supported for attribute "
										+ attribute.getName(),
								SAML2LoginModule.class);
						logger.warn("The value [{}] is not supported for attribute [{}]",
								new Object[] { values.get(0), attribute.getName(), e });
					}
				}
			}
		}
	}

	/**
	 * Stores when the IdP session expires in the user session, as epoch milliseconds. In TEST mode
	 * the session.prolongation option gives seconds from now, so 300 yields now plus 300000 ms and
	 * a non-integer fails the login. Otherwise the SessionNotOnOrAfter of the login result is
	 * used, and nothing is set when it is absent.
	 */
	private void handleSessionProlongation() throws LoginFailedException {
		String sessionProlongationValue = options.get("session.prolongation");

		if (execMode == ServiceProviderConstants.SAML2LOGINMODULE_EXECUTION_MODE_TEST && sessionProlongationValue != null) {
			// session prolongation configured by login module option in test mode
			try {
				int idpSessionExpiration = Integer.valueOf(sessionProlongationValue);

				UserSession.getInstance().setAttribute(
						"sap.com/idp_session_expiration",
						System.currentTimeMillis() + idpSessionExpiration * 1000);
			} catch (NumberFormatException e) {
				AuditLogUtil.auditLogMessage(
						"Value is not a valid integer in [session.prolongation] login module option.",
						SAML2LoginModule.class);

				loginResult.throwLoginFailedException(
						"Value is not a valid integer in [session.prolongation] login module option.",
						e);
			} catch (Exception e) {
				AuditLogUtil.auditLogMessage(
						"Session Prolongation attribute cannot be set to the client context.",
						SAML2LoginModule.class);

				loginResult.throwLoginFailedException(
						"Session Prolongation attribute cannot be set to the client context.", e);
			}
		} else {
			if (loginResult.getSessionNotOnOrAfter() != null) {
				try {
					UserSession.getInstance().setAttribute(
							"sap.com/idp_session_expiration",
							loginResult.getSessionNotOnOrAfter().getTime());
				} catch (Exception e) {
					AuditLogUtil.auditLogMessage(
							"Session Prolongation attribute cannot be set to the client context.",
							SAML2LoginModule.class);

					loginResult.throwLoginFailedException(
							"Session Prolongation attribute cannot be set to the client context.", e);
				}
			} else {
				logger.debug(
						"SessionNotOnOrAfter of the AuthnStatement is not set in the received authentication request.");
			}
		}
	}

	/**
	 * Adds test output to the session: IdP details only for an external, selected IdP, and the
	 * login result in every case.
	 */
	private void setTestOutputInSession() {
		// for both SP-Initiated and IdP-Initiated flows
		if (!configManager.isLocalIdP() && configManager.isIdPSelected()) {
			testOutput.setSessionAttributes(callbackHandler, configManager.getSAML2Config());
		}

		testOutput.setLoginResult(loginResult);
	}

	/**
	 * Access is local only when the access.type option equals local, ignoring case; a missing or
	 * other value means remote access.
	 */
	private void determineAccessType() {
		String option = options.get("access.type");

		isLocalAccess = "local".equalsIgnoreCase(option);
		if (isLocalAccess) {
			logger.debug("Access type for the Service Provider application is: [local]");
		}
	}

	/**
	 * Blocks plain HTTP when the local provider does not allow it. The POST body is stored and the
	 * URL marked so it can be replayed, a switch to the HTTPS scheme is attempted, and the login
	 * then fails whether or not the switch worked. An unreadable request URL throws a
	 * LoginException carrying the cause.
	 */
	private void checkHttpsRequirements() throws LoginException {
		boolean isSecure = SAML2LoginModuleUtil.isRequestSecure(callbackHandler);
		boolean isHttpEnabled = configManager.getLocalProvider().isPlainHTTPConnectionsEnabled();

		if (!isSecure && !isHttpEnabled) {
			// only secure connection are accepted
			// need to send redirect to the HTTPS connection

			/* Redirect to secure port */
			String requestUrl = null;
			try {
				requestUrl = SAML2LoginModuleUtil.getRequestUrl(callbackHandler, options);
			} catch (Exception e) {
				AuditLogUtil.auditLogMessage("Could not get relative URL from request.",
						SAML2LoginModule.class);
				logger.error("Could not get relative URL from request.", e);

				// cannot perform any action here, just to throw
				// LoginException
				LoginException le = new LoginException();
				le.initCause(e);

				throw le;
			}

			if (SAML2LoginModuleUtil.isCurrentRequestPost(callbackHandler)) {
				SAML2LoginModuleUtil.storePostParams(callbackHandler);

				requestUrl = SAML2LoginModuleUtil.addSAML2PostParameter(requestUrl);
			}

			boolean changed = SAML2LoginModuleUtil.changeSchema(callbackHandler, requestUrl);

			if (changed) {
				logger.info(
						"Service Provider has changed the current scheme to HTTPS because it is configured to accept only secure connections.");
			} else {
				logger.error(
						"Service Provider could not change the current scheme to HTTPS because it failed to read the server secure port.");
			}

			// block the transaction
			loginResult.throwLoginFailedException("HTTP access denied.");
		}
	}

	/**
	 * Checks the binding of a newly received token against the local SP's supported ACS bindings.
	 * It does nothing when no token arrived (saml2Binding null) or when the local IdP is in use.
	 */
	private void checkSupportedBinding() throws LoginException {
		if ((saml2Binding != null) && (!configManager.isLocalIdP())) {
			// If this is a new token received by the SP we must check if it was
			// delivered over a supported binding.
			SAML2LocalSP localSP = configManager.getLocalSP();

			Set<SAML2Binding> supportedBindings = localSP.getAssertionConsumerSupportedBindings();

			if (!supportedBindings.contains(saml2Binding)) {
				// function should be interrupted
				logger.warn(
						"ASJ.saml20_sp.000009#Service Provider received SAML2 message over unsupported binding [{}].",
						saml2Binding.getName());

				loginResult.throwLoginFailedException("Service Provider received SAML2 message over unsupported binding: "
						+ saml2Binding.getName());
			}
		}
	}

	/**
	 * Publishes IdP error details as a map request attribute only when a response exists and its
	 * top-level status is not Success, compared ignoring case. The IdP label is its configured
	 * description when loginResult has an IdP name and a description exists, its name when there
	 * is no description, and an empty string when no IdP name is known.
	 */
	protected void setErrorMessagesAttribute(CallbackHandler callbackHandler, String attributeName,
			SAML2Response saml2Response) {
		if (saml2Response != null
				&& !"urn:oasis:names:tc:SAML:2.0:status:Success".equalsIgnoreCase(saml2Response.getTopLevelStatusCode())) {
			String idpName = loginResult.getIdpName();

			if (idpName != null) {
				SAML2TrustedIdP trustedIdP = configManager.getTrustedIdP();
				String description = trustedIdP.getDescription();

				if (description != null && description.length() != 0) {
					idpName = description;
				}
			} else {
				idpName = "";
			}

			Map<String, String> errorMessages = new HashMap<String, String>();
			errorMessages.put("topLevelStatus", saml2Response.getTopLevelStatusCode());
			errorMessages.put("secondLevelStatus", saml2Response.getSecondLevelStatusCode());
			errorMessages.put("messageStatus", saml2Response.getStatusMessage());
			errorMessages.put("idpHost", idpName);

			SAML2LoginModuleUtil.setRequestAttribute(callbackHandler, attributeName, errorMessages);
		}
	}

}
