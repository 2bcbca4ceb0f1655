package com.sap.security.saml2.sp;

import com.sap.security.saml2.cfg.enums.EncryptionOption;
import com.sap.security.saml2.cfg.enums.SignatureOption;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalSP;
import com.sap.security.saml2.cfg.interfaces.read.SAML2TrustedIdP;
import com.sap.security.saml2.commons.CommonSAML2Utils;
import com.sap.security.saml2.commons.SAML2CommonServicesManager;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Assertion;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2EncryptedAssertion;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2NameID;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2Response;

import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the response-level checks on one SAML2 response against the trusted IdP and local SP of the
 * ConfigurationManager, then passes the assertions to AssertionValidationService. Each failed
 * check is reported through loginResult, not by a throw in this class.
 */
public class ResponseValidationService {

	private static final Logger logger = LoggerFactory.getLogger(ResponseValidationService.class);

	/**
	 * The incoming SAML2 response.
	 */
	private SAML2Response saml2Response;

	private ConfigurationManager configManager;
	private CallbackHandler callbackHandler;
	private Map<String, String> options;
	private LoginResult loginResult;
	private TestOutputFormatter testOutput;
	private boolean isFrontChannelRequest;
	private SAML2TrustedIdP trustedIdP;
	private SAML2LocalSP localSP;
	private String relayState;

	/**
	 * Creates an object of the ResponseValidationService class.
	 * 
	 * @param saml2Response
	 *            The SAML response from Identity Provider that needs to be
	 *            validated
	 * @param configManager
	 *            The ConfigurationManager object
	 * @param callbackHandler
	 *            Callback provided by the JAAS container .
	 * @param options
	 *            SAML2 specific options.
	 * @param loginResult
	 *            the LoginResult
	 * @param testOutput
	 *            The TestOutputFormatter object
	 * @param isFrontChannelRequest
	 *            true when the request was received through the front channel
	 * @param relayState
	 *            The RelayState of the current request
	 */
	ResponseValidationService(SAML2Response saml2Response, ConfigurationManager configManager,
			CallbackHandler callbackHandler, Map<String, String> options, LoginResult loginResult,
			TestOutputFormatter testOutput, boolean isFrontChannelRequest, String relayState) {
		this.saml2Response = saml2Response;
		this.configManager = configManager;
		this.callbackHandler = callbackHandler;
		this.options = options;
		this.loginResult = loginResult;
		this.testOutput = testOutput;
		this.isFrontChannelRequest = isFrontChannelRequest;
		// The trusted IdP and local SP are read once here, so every check of this response sees
		// the same configuration.
		trustedIdP = configManager.getTrustedIdP();
		localSP = configManager.getLocalSP();
		this.relayState = relayState;
	}

	/**
	 * Validates saml2Response.
	 * 
	 * @return The first successfully validated SAML2Assertion.
	 * @throws LoginException
	 *             if saml2Response is invalid
	 */
	SAML2Assertion validateResponse() throws LoginException {
		// The checks run in a fixed order. Issuer comes before status, so an error status from a
		// foreign issuer is reported as an issuer mismatch. Assertions are looked at only after
		// every response-level check, including the signature, has passed.
		if (logger.isDebugEnabled()) {
			logger.debug("Entering method {}", "validateResponse");
		}

		// check SAML version
		checkVersion();
		// check Issue Instant
		checkIssueInstant();

		// check InResponseTo and Original URL
		checkOriginalUrlAndInResponseTo();

		// check Issuer
		checkIssuer();
		// check Status
		checkStatusCode();

		// check the Signature if any
		checkSignature();

		// check the assertions
		SAML2Assertion assertion = validateAssertions();
		logger.debug("SAML2Response successfully validated.");

		if (logger.isDebugEnabled()) {
			logger.debug("Exiting method {}", "validateResponse");
		}
		return assertion;
	}

	/**
	 * Validates InResponseTo and the Original URL if the response is solicited
	 * (SP-Initiated SSO), otherwise checks that IdP-Initiated SSO is enabled.
	 * 
	 * @throws LoginException
	 */
	private void checkOriginalUrlAndInResponseTo() throws LoginException {
		// A set InResponseTo marks the response as solicited (SP-initiated). Only a missing one
		// takes the IdP-initiated path, and each path must be enabled on the local SP.
		if (saml2Response.getInResponseTo() != null) {
			// --- SP-Initiated SSO ------------------------------------
			// check if the the SP-Initiated SSO is configured
			if (!localSP.isSPInitiatedSSOEnabled()) {
				logger.warn(
						"ASJ.saml20_sp.000137#Service Provider could not perform authentication because SP-Initiated SSO has been disabled in the configuration.");
				loginResult.throwLoginFailedException(
						"Service Provider could not perform authentication because SP-Initiated SSO has been disabled in the configuration.");
			}

			// check for OriginalUrl cookie name in RelayState
			if (OriginalUrlCookie.isOriginalUrlCookieName(relayState)) {
				logger.debug("SP initiated login, RelayState contains the Original URL Cookie name.");

				// A solicited response is accepted only when RelayState names the Original URL
				// cookie. That cookie supplies both the AuthnRequest ID and the URL first
				// requested, and any exception while parsing it becomes a bad-credential failure.
				OriginalUrlCookie origCookie = new OriginalUrlCookie(callbackHandler, localSP);
				try {
					origCookie.parseCookie(relayState);
				} catch (Exception e) {
					logger.error("Parsing the Original URL cookie failed.", e);
					logger.warn(
							"ASJ.saml20_sp.000087#Service Provider has received SAML2Response from Identity Provider [{}] whose Original URL cookie parsing failed. Reason: {}",
							trustedIdP.getName(), e.getMessage());

					loginResult.throwBadCredentialException(
							"Parsing the Original URL cookie failed. " + e.getMessage(), e);
				}

				// The request ID is checked before the URL, so a response to another request fails
				// on the ID even if the path happens to match.
				checkInResponseTo(origCookie);

				checkOriginalUrl(origCookie.getOriginalUrl());
			} else {
				logger.warn(
						"ASJ.saml20_sp.000089#Service Provider has received solicited SAML2Response from Identity Provider [{}] whose RelayState does not contain the Original URL cookie name.",
						trustedIdP.getName());
				loginResult.throwBadCredentialException(
						"Received solicited SAML2Response with RelayState does not contain the Original URL cookie name.");
			}

		} else {

			// --- IdP-Initiated SSO ------------------------------------

			// check if the the IdP-Initiated SSO is configured
			if (!localSP.isIdPInitiatedSSOEnabled()) {
				logger.warn(
						"ASJ.saml20_sp.000138#Service Provider could not perform authentication because IdP-Initiated SSO has been disabled in the configuration.");
				loginResult.throwLoginFailedException(
						"Service Provider could not perform authentication because IdP-Initiated SSO has been disabled in the configuration.");
			}
		}
	}

	/**
	 * Checks the Status from the SAML Response.
	 * 
	 * @throws LoginException
	 *             if the SAML response Status doesn't have "Success" as a status
	 *             code
	 */
	private void checkStatusCode() throws LoginException {
		String topLevelCode = saml2Response.getTopLevelStatusCode();

		// Only the top-level status code is checked, ignoring case. A missing code fails too,
		// since equalsIgnoreCase(null) is false.
		if (!"urn:oasis:names:tc:SAML:2.0:status:Success".equalsIgnoreCase(topLevelCode)) {
			logger.warn(
					"ASJ.saml20_sp.000025#Service Provider has received SAML2Response from Identity Provider [{}] that contains an error "
							+ "status code [{}]. Status message: [{}]",
					trustedIdP.getName(), topLevelCode, saml2Response.getStatusMessage());
			loginResult.throwBadCredentialException("Error SAML2Response received.");
		}
	}

	/**
	 * Checks the Issuer element from the SAML Response.
	 * 
	 * @throws LoginException
	 *             if the SAML response Issuer is missing or doesn't match the
	 *             TrustedIdP name
	 */
	private void checkIssuer() throws LoginException {

		SAML2NameID issuerNameId = saml2Response.getIssuer();

		// A null Issuer, a null name and an empty name are all treated as no issuer. The match
		// against the trusted IdP name ignores case.
		if (issuerNameId != null && issuerNameId.getName() != null && issuerNameId.getName().length() != 0) {
			if (!trustedIdP.getName().equalsIgnoreCase(issuerNameId.getName())) {
				logger.warn(
						"ASJ.saml20_sp.000020#Service Provider has received SAML2Response from Identity Provider [{}] but the current SAML2 context is for Identity Provider [{}].",
						issuerNameId.getName(), trustedIdP.getName());
				loginResult.throwBadCredentialException(
						"SAML2Response received from different Identity Provider than the one in the current SAML2 context.");
			}
		} else {
			logger.warn("ASJ.saml20_sp.000018#Service Provider received SAML2Response that does not specify an issuer.");
			loginResult.throwBadCredentialException("SAML2Response received that does not specify an issuer.");
		}

	}

	/**
	 * The allowed time window is decided by CommonSAML2Utils from the localSP settings. A
	 * SAML2Exception from it becomes a bad-credential failure carrying its message.
	 */
	private void checkIssueInstant() throws LoginException {
		try {
			Date issueInstant = saml2Response.getIssueInstant();
			CommonSAML2Utils.checkIssueInstant(issueInstant, localSP);
		} catch (SAML2Exception e) {
			logger.error("SAML2Response issue instant is not valid.", e);
			logger.warn(
					"ASJ.saml20_sp.000023#Service Provider has received SAML2Response from Identity Provider [{}] whose "
							+ "issue instant [{}] is not valid. Detailed message: {}",
					trustedIdP.getName(), saml2Response.getIssueInstant(), e.getMessage());
			loginResult.throwBadCredentialException(
					"SAML2Response issue instant is not valid: " + e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Checks the InResponseTo field of the SAML2Response.
	 * 
	 * @throws LoginException
	 *             if the InResponseTo field of the SAML2Response doesn't
	 *             correspond to the authentication request id
	 */
	private void checkInResponseTo(OriginalUrlCookie origCookie) throws LoginException {
		try {
			String inResponseTo = saml2Response.getInResponseTo();
			String requestId = origCookie.getRequestId();

			// The only caller in this class calls this method only when InResponseTo is set, so
			// this branch is not reached from there.
			if (inResponseTo == null) {
				logger.debug("Unsolicited SAML2Response received.");
			} else if (!inResponseTo.equals(requestId)) {
				// This is an exact, case-sensitive match. A null request ID from the cookie never
				// matches and is printed as empty.
				throw new SAML2Exception("InResponseTo [" + inResponseTo
						+ "] does not correspond to the AuthnRequest ID [" + (requestId != null ? requestId : "") + "]");
			} else if (logger.isDebugEnabled()) {
				logger.debug("SAML2Response contains InResponseTo [{}] that corresponds to the AuthnRequest ID.",
						inResponseTo);
			}
		} catch (SAML2Exception e) {
			logger.warn("SAML2Response InResponseTo validation failed.", e);
			logger.warn(
					"ASJ.saml20_sp.000082#Service Provider has received "
							+ "SAML2Response from Identity Provider [{}] whose InResponseTo check failed. Reason: {}",
					trustedIdP.getName(), e.getMessage());
			loginResult.throwBadCredentialException(e.getMessage(), e);
		}
	}

	private void checkOriginalUrl(String originalUrl) throws LoginException {
		try {
			String requestedUrl = SAML2LoginModuleUtil.getRequestUrl(callbackHandler, options);
			requestedUrl = new URI(requestedUrl).getPath();

			if (originalUrl == null) {
				throw new SAML2Exception("The requested application [" + requestedUrl
						+ "] does not correspond to the Original URL from the cookie [" + originalUrl + "]");
			}
			originalUrl = new URI(originalUrl).getPath();
			if (!originalUrl.equalsIgnoreCase(requestedUrl)) {
				throw new SAML2Exception("The requested application [" + requestedUrl
						+ "] does not correspond to the Original URL from the cookie [" + originalUrl + "]");
			} else if (logger.isDebugEnabled()) {
				logger.debug("The requested application corresponds to the original URL from the cookie [{}].",
						originalUrl);
			}

		} catch (Exception e) {
			logger.error("Original URL validation failed.", e);
			logger.warn(
					"ASJ.saml20_sp.000086#Service Provider has received "
							+ "SAML2Response from Identity Provider [{}] whose Original URL check failed. Reason: {}",
					trustedIdP.getName(), e.getMessage());
			loginResult.throwBadCredentialException(e.getMessage(), e);
		}
	}

	/**
	 * Checks the SAML version of the SAML2Response.
	 * 
	 * @throws LoginException
	 *             if the SAML version of the SAML2Response is not the supported
	 *             version
	 */
	private void checkVersion() throws LoginException {
		// Matches "2.0" ignoring case; a missing version (null) fails.
		if (!"2.0".equalsIgnoreCase(saml2Response.getVersion())) {
			logger.warn(
					"ASJ.saml20_sp.000022#Service Provider has received SAML2Response from Identity Provider [{}] that has incorrect version: received version = [{}], expected version = [{}]",
					trustedIdP.getName(), saml2Response.getVersion(), "2.0");
			loginResult.throwBadCredentialException("SAML2Response has incorrent version.");
		}
	}

	/**
	 * Validates signature if any.
	 * 
	 * @throws LoginException
	 *             if the SAML2Response is not signed but the trustedIdP requires
	 *             signed responses or the signature is invalid.
	 */
	private void checkSignature() throws LoginException {
		// Only a signed response has its Destination checked against the request URL, and that
		// happens before the signature itself is validated. An unsigned response is rejected when
		// signatures are required ALWAYS, or FRONT_CHANNEL_ONLY on a front-channel request, unless
		// the enclosing ArtifactResponse signature was verified. With any other option an unsigned
		// response passes with no Destination check.
		if (saml2Response.isSigned()) {
			logger.debug("SAML2Response received is signed.");
			// Handle the DestinationURL

			String recipientUrl = saml2Response.getDestination();

			if (!SAML2LoginModuleUtil.checkRecipientUrl(recipientUrl, callbackHandler, options)) {
				String requestUrl = null;
				// The request URL is fetched only for the log message. A failure here is just
				// logged, so it does not replace the destination mismatch.
				try {
					requestUrl = SAML2LoginModuleUtil.getRequestUrl(callbackHandler, options);
				} catch (Exception e) {
					logger.error("Could not get request URL.", e);
				}
				logger.warn(
						"ASJ.saml20_sp.000021#Service Provider has received SAML2Response from Identity Provider [{}] whose "
								+ "destination [{}] does not match requested URL [{}].",
						trustedIdP.getName(), recipientUrl, requestUrl);
				loginResult.throwBadCredentialException(
						"SAML2Response destination does not match requested Service Provider URL.");
			}

			// loginResult is marked signed only after this validation succeeds. An unsigned
			// response accepted through its parent ArtifactResponse does not set that flag.
			try {
				SAML2CommonServicesManager.getInstance().getSignatureValidator().validateSignature(saml2Response,
						localSP, trustedIdP);

				logger.debug("SAML2Response signature validated successfully.");
			} catch (Exception e) {
				logger.error("SAML2Response signature verification failed.", e);
				logger.warn(
						"ASJ.saml20_sp.000016#Service Provider has received SAML2Response from Identity Provider [{}] that has invalid signature.",
						trustedIdP.getName());
				loginResult.throwBadCredentialException("SAML2Response signature verification failed.", e);
			}

			// Set that the response is signed
			loginResult.setSAML2ResponseSigned(true);
		} else if (trustedIdP.isToRequireSignedAuthnResponses() == SignatureOption.ALWAYS
				|| (trustedIdP.isToRequireSignedAuthnResponses() == SignatureOption.FRONT_CHANNEL_ONLY
						&& isFrontChannelRequest)) {
			// check if parent artifactResponse was signed
			if (saml2Response.isParentSAML2TokenSignatureVerified()) {
				logger.debug(
						"Service Provider has received SAML2Response from Identity Provider [{}] that is not signed "
								+ "but the ArtifactResponse has valid signature and the SAML2Response inherits its signature.",
						trustedIdP.getName());
			} else {
				logger.warn(
						"ASJ.saml20_sp.000015#Service Provider received SAML2Response that is not signed from Identity Provider [{}].",
						trustedIdP.getName());
				loginResult.throwBadCredentialException(
						"Received SAML2Response is not signed but it is required to be signed.");
			}
		}
	}

	/**
	 * Validates the assertions from the SAML2Response.
	 * 
	 * @return returns the first successfully validated SAML2Assertion.
	 * @throws LoginException
	 *             if all SAML2Assertions from the SAML2Response are invalid or the
	 *             SAML2Response contains no SAML2Assertions.
	 */
	private SAML2Assertion validateAssertions() throws LoginException {
		// One AssertionValidationService is shared by every assertion tried below.
		AssertionValidationService avs = new AssertionValidationService(configManager, callbackHandler, options,
				loginResult, testOutput, isFrontChannelRequest, saml2Response);

		LoginException loginException = null;

		List<SAML2EncryptedAssertion> encAssertions = saml2Response.getEncryptedAssertions();
		List<SAML2Assertion> plainAssertions = saml2Response.getAssertions();
		// The response is rejected only when both lists are null or empty; one non-empty list is
		// enough to go on.
		if ((encAssertions == null || encAssertions.isEmpty()) && (plainAssertions == null || plainAssertions.isEmpty())) {
			logger.warn(
					"ASJ.saml20_sp.000024#Service Provider has received SAML2Response from Identity Provider [{}] that contains no SAML2Assertions.",
					trustedIdP.getName());
			loginResult.throwBadCredentialException("SAML2Response contains no assertions.");
		} else if (logger.isDebugEnabled()) {
			logger.debug("SAML2Response contains {} plain and {} encrypted SAML2 assertion(s).",
					plainAssertions == null ? 0 : plainAssertions.size(), encAssertions == null ? 0 : encAssertions.size());
		}

		// check whether encrypted assertion exists and whether it is required
		if (encAssertions != null && !encAssertions.isEmpty()) {
			logger.debug("Encrypted assertions received in SAML2Response.");
			// This is recorded as soon as an encrypted assertion is present, even if none of them
			// validates.
			testOutput.setReceivedEntry(ServiceProviderConstants.ASSERTION_ENCRYPTED, "true");

			for (SAML2EncryptedAssertion encAssertion : encAssertions) {
				try {
					SAML2Assertion assert1 = avs.validateAssertion(encAssertion);
					// says that at least one SAML2EncryptedAssertion was
					// validated successfully.

					return assert1;
				} catch (LoginException e) {
					// Only the latest failure is kept; it is what gets thrown when no assertion
					// validates.
					loginException = e;
					logger.warn("SAML2Assertion validation failed.", e);
				}
			}
			if (trustedIdP.getRequiredEncryptedAuthnResponseElements() == EncryptionOption.WHOLE_ASSERTION) {
				throw loginException;
			}
		} else if (trustedIdP.getRequiredEncryptedAuthnResponseElements() == EncryptionOption.WHOLE_ASSERTION) {
			logger.warn(
					"ASJ.saml20_sp.000040#Service Provider has received SAML2Assertion from Identity Provider [{}] that is not encrypted.",
					trustedIdP.getName());
			loginResult.throwBadCredentialException(
					"Received SAML2Assertion is not encrypted but it is required to be encrypted.");
		}

		// try to validate all the SAML2Assertions from the
		// SAML2Response until a successful validation is accomplished
		if (plainAssertions != null && !plainAssertions.isEmpty()) {
			for (SAML2Assertion assertion : plainAssertions) {
				try {
					SAML2Assertion assert1 = avs.validateAssertion(assertion);
					// says that at least one SAML2Assertion was
					// validated successfully.

					return assert1;
				} catch (LoginException e) {
					loginException = e;
					logger.warn("SAML2Assertion validation failed.", e);
				}
			}
		}

		// if no SAML2Assertion is successfully
		// validated - a LoginException must be thrown.
		throw loginException;

	}
}
