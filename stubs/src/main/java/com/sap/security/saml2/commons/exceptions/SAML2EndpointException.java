/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.commons.exceptions;

/**
 * An endpoint could not handle a request: either answered with an HTTP error, or, where a
 * status code is given, with a SAML2 response to the trusted provider that sent the message.
 */
public class SAML2EndpointException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int responseCode;
	private final String statusCodeTopLevel;
	private final String statusCodeSecondLevel;
	private final String messageId;
	private final String trustedProviderName;

	public SAML2EndpointException(String message) {
		this(500, message);
	}

	public SAML2EndpointException(String message, Throwable cause) {
		this(message);
		initCause(cause);
	}

	public SAML2EndpointException(int responseCode, String message) {
		super(message);
		this.responseCode = responseCode;
		this.statusCodeTopLevel = null;
		this.statusCodeSecondLevel = null;
		this.messageId = null;
		this.trustedProviderName = null;
	}

	/**
	 * An error to answer with a SAML2 response of the given status to the provider's message.
	 */
	public SAML2EndpointException(String message, String statusCodeTopLevel, String statusCodeSecondLevel, String messageId,
			String trustedProviderName) {
		super(message);
		this.responseCode = 500;
		this.statusCodeTopLevel = statusCodeTopLevel;
		this.statusCodeSecondLevel = statusCodeSecondLevel;
		this.messageId = messageId;
		this.trustedProviderName = trustedProviderName;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getStatusCodeTopLevel() {
		return statusCodeTopLevel;
	}

	public String getStatusCodeSecondLevel() {
		return statusCodeSecondLevel;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getTrustedProviderName() {
		return trustedProviderName;
	}

	/**
	 * @return whether the error is answered with a SAML2 response to the provider
	 */
	public boolean shouldSendResponseToIdP() {
		return statusCodeTopLevel != null && trustedProviderName != null;
	}
}
