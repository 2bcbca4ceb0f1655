/*
 * Authenticates a JAAS login by reading the request's client certificate chain through the
 * callback handler and naming a Principal after the first certificate's subject. initialize stores
 * the subject and handler, login builds the principal and keeps it in a field, and commit then
 * adds it to the subject. abort and logout change nothing and return true.
 */
package com.sap.security.auth.module.clientcert;

import com.sap.engine.lib.security.Principal;
import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;

import java.security.cert.X509Certificate;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Authenticates the caller by the first client certificate of the request.
 */
public class ClientCertLoginModule implements LoginModule {
	
	private static final Logger LOG = LoggerFactory.getLogger(ClientCertLoginModule.class);
	
	/**
	 * Standard servlet request attribute under which the container exposes the client's
	 * X509Certificate chain.
	 */
	private static final String CLIENT_CERT_ATTRIBUTE_NAME = "javax.servlet.request.X509Certificate";	

	private Principal principal;	
	private Subject subject;
	private CallbackHandler callbackHandler;

	@Override public boolean abort() throws LoginException {		
		return true;
	}
	
	@Override public boolean commit() throws LoginException {
		// A null principal means login never succeeded, so the subject is left unchanged while
		// commit still reports success.
		if (this.principal != null) {
		    this.subject.getPrincipals().add(this.principal);
		}		
		return true;
	}

	/* Only the subject and the callback handler are set. */
	@Override public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState, Map<String, ?> options) {		
		this.subject = subject;
		this.callbackHandler = callbackHandler;
	}

	@Override public boolean login() throws LoginException {

		final HttpGetterCallback cb = new HttpGetterCallback();
		cb.setType(HttpCallback.CERTIFICATE);
		cb.setName(CLIENT_CERT_ATTRIBUTE_NAME);
		
		try {
			callbackHandler.handle(new Callback[] { cb });
		} catch (Exception e) {			
			LOG.error("Unable to read client certificate from the request", e);
			throw new LoginException();
		}
		
		final X509Certificate[] cert = (X509Certificate[]) cb.getValue();
		
		// A missing or empty chain fails the login.
		if (cert == null || cert.length == 0) {
			throw new LoginException();
		}
		
		this.principal = new Principal(cert[0].getSubjectDN().getName());		
		this.principal.setAuthenticationMethod("certificate");
		// For an issuer named CN=RootCA the stored issuer becomes cert_issuer:CN=RootCA.
		if ((cert[0].getIssuerX500Principal() != null) && (cert[0].getIssuerX500Principal().getName() != null)) {
			this.principal.setIssuer("cert_issuer:" + cert[0].getIssuerX500Principal().getName());
		}
		
		return true;

	}

	@Override public boolean logout() throws LoginException {
		return true;
	}
	
}
