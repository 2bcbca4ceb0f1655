/*
 * Gathers SAML2 login details into two maps while in test mode, then hands them to the test
 * application as session attributes, together with the configuration, through the callback
 * handler. Callers fill the maps with the setters first and call setSessionAttributes afterwards.
 * Every setter except setAcsEndpointReferer does nothing outside test mode.
 */
package com.sap.security.saml2.sp;

import com.sap.security.saml2.cfg.interfaces.SAML2Config;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Formats test output to the test application
 * 
 */
public class TestOutputFormatter {

	/**
	 * Log output appears under the SAML2LoginModule logger name, not this class's.
	 */
	private static final Logger logger = LoggerFactory.getLogger(SAML2LoginModule.class);
	private static final String HTTP_REQUEST_HEADER_REFERER = "referer";
	private static final String ACS_ENDPOINT_SHORT_NAME = "ACS";

	private Map<String, String> receivedData;

	private Map<String, String[]> assertionAttributes;

	private boolean isTestMode;

	/**
	 * The no-argument constructor always collects output.
	 */
	TestOutputFormatter() {
		this.receivedData = new HashMap<String, String>();
		this.assertionAttributes = new HashMap<String, String[]>();
		this.isTestMode = true;
	}

	TestOutputFormatter(byte execMode) {
		this.receivedData = new HashMap<String, String>();
		this.assertionAttributes = new HashMap<String, String[]>();
		// Collection is on only when execMode equals the test execution constant; any other byte
		// turns every setter into a no-op.
		this.isTestMode = (execMode == ServiceProviderConstants.SAML2LOGINMODULE_EXECUTION_MODE_TEST);
	}

	/**
	 * set test output to test application
	 */
	void setSessionAttributes(CallbackHandler callbackHandler, SAML2Config saml2Config) {

		if (!this.isTestMode) {
			return;
		}

		// The ACS flag is written before publishing so that it is part of the received data handed
		// over.
		setAcsEndpointReferer(callbackHandler);

		// Failures are logged and not rethrown, so login continues; if one attribute fails, the
		// ones after it are not set.
		try {
			SAML2LoginModuleUtil.setSessionAttribute(callbackHandler, "com.sap.security.saml2.sp.SAML2Config",
					saml2Config);
			SAML2LoginModuleUtil.setSessionAttribute(callbackHandler,
					"com.sap.security.saml2.sp.ReceivedData", this.receivedData);
			SAML2LoginModuleUtil.setSessionAttribute(callbackHandler,
					"com.sap.security.saml2.sp.AssertionAttributes", this.assertionAttributes);
		} catch (IOException e) {
			logger.error("IO exception during setting session attribute for test applications.", e);
		} catch (UnsupportedCallbackException e) {
			logger.error("Unsupported callback exception during setting session attribute for test applications.", e);
		}
	}

	/**
	 * add ACS endpoint info to test output
	 * 
	 * @param callbackHandler
	 */
	void setAcsEndpointReferer(CallbackHandler callbackHandler) {

		String referer = null;
		try {
			referer = SAML2LoginModuleUtil.getRequestHeader(callbackHandler, HTTP_REQUEST_HEADER_REFERER);
		} catch (Exception e) {
			logger.error("Could not get request header.", e);
			return;
		}

		// For example, a referer ending in "/saml2/sp/acs?x=1" gives "true", while a missing
		// header gives "false".
		if (referer != null && referer.indexOf("/saml2/sp/acs") != -1) {
			this.receivedData.put(ACS_ENDPOINT_SHORT_NAME, "true");
		} else {
			this.receivedData.put(ACS_ENDPOINT_SHORT_NAME, "false");
		}
	}

	/**
	 * add {@link LoginResult} to test output
	 * 
	 * @param loginResult
	 */
	void setLoginResult(LoginResult loginResult) {

		if (!this.isTestMode) {
			return;
		}

		// Add SubjectNameID stuff to test data
		this.receivedData.put("SubjectNameId",
				loginResult.getPrincipalNameId());
		this.receivedData.put("SubjectNameIdFormat",
				loginResult.getPrincipalNameIdFormat());

		// Session values are added only when present, but NameId, format and LocalUser are stored
		// even when null, which HashMap allows.
		if (loginResult.getSessionIndex() != null) {
			this.receivedData.put("SessionIndex",
					loginResult.getSessionIndex());
		}

		if (loginResult.getSessionNotOnOrAfter() != null) {
			this.receivedData.put("SessionNotOnOrAfter",
					loginResult.getSessionNotOnOrAfter().toString());
		}

		this.receivedData.put("ResponseSigned", loginResult.isSAML2ResponseSigned() ? "true"
				: "false");
		this.receivedData.put("LocalUser", loginResult.getLocalUser());

	}

	/**
	 * Put arbitrary name / value pair to test output
	 */
	void setReceivedEntry(String key, String value) {

		if (!this.isTestMode) {
			return;
		}

		// A null value is ignored, so an earlier entry under the same key stays.
		if (value != null) {
			this.receivedData.put(key, value);
		}

	}

	void setAssertionAttribute(String key, String type, String value) {

		if (!this.isTestMode) {
			return;
		}

		// Index 0 holds the type and index 1 the value; a repeated key replaces the earlier pair.
		this.assertionAttributes.put(key, new String[] { type,
				value });
	}

}
