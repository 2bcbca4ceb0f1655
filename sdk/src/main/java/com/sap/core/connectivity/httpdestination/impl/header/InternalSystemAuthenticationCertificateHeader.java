/*
 * Reads the certificate stored under the vm_cert alias of the destination's key store once, at
 * construction, and encodes it as Base64 text. When the caller asked for it, inject adds that text
 * as an SSL_CLIENT_CERT header to each request. If reading the certificate fails, the error is
 * logged and the header is never added.
 */
package com.sap.core.connectivity.httpdestination.impl.header;

import com.sap.core.connectivity.httpdestination.common.HttpConnectionInfo;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationHeader;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;

import org.apache.http.HttpRequest;
import org.apache.http.protocol.HttpContext;

/**
 * The class is responsible for adding the client certificate header to an HTTP request.
 */
public class InternalSystemAuthenticationCertificateHeader implements HttpDestinationHeader {

	private final static Logger log = Logger.getLogger(InternalSystemAuthenticationCertificateHeader.class.getName());
	
	private static final String SSL_CLIENT_CERT_HEADER = "SSL_CLIENT_CERT";
	private static final String VM_CERT_ALIAS = "vm_cert";
	
	private final boolean sslClientCertHeaderNeeded;
	private final String certText;
	
	public InternalSystemAuthenticationCertificateHeader(HttpDestinationInfo info, boolean sslClientCertHeaderNeeded) {
		this.sslClientCertHeaderNeeded = sslClientCertHeaderNeeded;
		this.certText = extractCertificate(info);
	}

	private String extractCertificate(HttpDestinationInfo info) {
		try {
			// Any exception in this chain is caught below, including the one raised when the alias
			// is missing and getCertificate returns null; the certificate's encoded bytes are what
			// get Base64-encoded.
			return DatatypeConverter.printBase64Binary(info.getKeyStore().getCertificate(VM_CERT_ALIAS).getEncoded());
		} catch (Exception e) {
			// silent fail which is propagated as null, 
			// and will not allow adding
			log.log(Level.SEVERE, "Can't load " + VM_CERT_ALIAS + ": " + e.getMessage(), e);
		}
		return null;
	}
	
	@Override
	public void inject(HttpConnectionInfo connectionInfo, HttpRequest request, HttpContext context) {
		// Both conditions are fixed at construction, so for a given instance either every request
		// gets the header or none does.
		if (sslClientCertHeaderNeeded && certText != null) {
			request.addHeader(SSL_CLIENT_CERT_HEADER, certText);
			
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "Add header: " + SSL_CLIENT_CERT_HEADER + ": " + certText);
			}
		}
	}
}
