package com.sap.core.jpaas.security.auth.local.callbackhandler;

import com.sap.core.jpaas.security.auth.lib.callback.AuthnStateCallback;
import com.sap.core.jpaas.security.auth.lib.callbackhandler.AbstractWebCallbackHandler;
import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;

import java.io.IOException;

import org.apache.catalina.connector.Request;
import org.apache.coyote.ActionCode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalWebCallbackHandler extends AbstractWebCallbackHandler {

	/**
	 * Logger
	 */
	public static final Logger LOG = LoggerFactory
			.getLogger(LocalWebCallbackHandler.class);

	/**
	 * Default login page in Web IDE - used when application does not provide a
	 * custom one.
	 */
	private static final String LOGIN_PAGE = "/ide/login/pages/hana_login.jsp";

	/**
	 * Certificate attribute name
	 */
	private static final String CLIENT_CERT_ATTRIBUTE_NAME = "javax.servlet.request.X509Certificate";


	public LocalWebCallbackHandler() {
		super("SAP HANA Cloud Platform (Local Server)");
	}

	@Override
	protected void handle(HttpGetterCallback pCallback) throws IOException {
		if (LOG.isDebugEnabled()) {
			LOG.debug(new StringBuilder(
					"Entering method handle() with ").append(pCallback)
					.toString());
		}
		switch (pCallback.getType()) {
		case HttpCallback.CERTIFICATE: // client X.509 certificate
			String certName = pCallback.getName();
			// Without a name in the callback, the standard servlet request attribute for the
			// client certificate chain is read.
			if (certName == null) {
				certName = CLIENT_CERT_ATTRIBUTE_NAME;
			}
			Object value = request.getAttribute(certName);
			// Force a client-cert authentication to get the certificate.
			if (value == null && request.originalRequest() instanceof Request) {
				Request req = (Request) request.originalRequest();
				// Asks the connector to obtain the client certificate, then reads the attribute
				// again; if it is still null, null is passed on.
				req.getCoyoteRequest().action(ActionCode.REQ_SSL_CERTIFICATE,
						null);
				value = request.getAttribute(certName);
			}
			pCallback.setValue(value);
			break;
		default:
			super.handle(pCallback);
			break;
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug(new StringBuilder(
					"Exiting method handle() with ").append(pCallback)
					.toString());
		}
	}

	protected void handle(AuthnStateCallback pCallback) throws IOException {
		// Once the response is committed, nothing here runs, including the delayed setter
		// callback.
		if (!response.isCommitted()) {
			switch (pCallback) {
			case LOGIN_OK:
				if (shouldRestoreOriginalRequest()) {
					restoreOriginalRequest();
				}
				break;
			case LOGIN_FAILED:
				if (canSendCredentialsRequest()) {
					// Any auth method not starting with "BASIC" is handled as form login.
					if (authMethod.startsWith("BASIC")) {
						askForBasicCredentials();
					} else {
						// A request to j_security_check means submitted credentials were rejected.
						// URIs containing "pages", such as the default login page, are left alone,
						// so forwarding to a login page does not forward again.
						if (request.getRequestURI().endsWith(
								"/j_security_check")) {
							// the login failed, show the error page
							LOG.debug("Forward to error page.");
							forwardToErrorPage();
						} else if (!request.getRequestURI()
								.contains("pages")) {
							// preserve the original request, on which the form
							// authentication was started
							preserveOriginalRequestInCookie();
							// the login is not done yet, show the login page
							LOG.debug("Forward to login page.");
							forwardToLoginPage();
						}
					}
				}
				break;
			default:
				// do nothing
				break;
			}
			// Runs for every callback state, not only the two handled above.
			handleDelayedSetterCallback();
		}
	}

	/**
	 * Forward the response to the error page.
	 * 
	 * @throws IOException
	 */
	private void forwardToErrorPage() throws IOException {
		// Without an application error page, a failure is shown on the login page.
		if (errorPage == null || errorPage.length() == 0) {
			LOG.debug("Forward to default login page.");
			forwardToLoginPage();
		} else {
			LOG.debug("Forward to application's error page.");
			request.forward(errorPage, response);
		}
	}

	/**
	 * Forward the response to the login page.
	 * 
	 * @throws IOException
	 */
	private void forwardToLoginPage() throws IOException {
		// A null or empty login page falls back to the Web IDE default.
		if (loginPage == null || loginPage.length() == 0) {
			LOG.debug("Forward to default login page.");
			request.forward(LOGIN_PAGE, response);
		} else {
			LOG.debug("Forward to application's login page.");
			request.forward(loginPage, response);
		}
	}
}
