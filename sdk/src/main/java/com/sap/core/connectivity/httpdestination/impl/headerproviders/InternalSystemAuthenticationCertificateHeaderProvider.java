/*
 * When the constructor flag asks for it, adds the Base64 form of the keystore certificate under
 * alias "vm_cert" as an SSL_CLIENT_CERT request header. The certificate is read and encoded once
 * in the constructor, and every injectHeaders call reuses that text.
 */
package com.sap.core.connectivity.httpdestination.impl.headerproviders;

import com.sap.core.connectivity.httpdestination.common.HeaderGenerationException;
import com.sap.core.connectivity.httpdestination.common.HeaderProvider;
import com.sap.core.connectivity.httpdestination.common.HttpConnectionInfo;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;

import javax.xml.bind.DatatypeConverter;

import org.apache.http.HttpRequest;
import org.apache.log4j.Logger;

public class InternalSystemAuthenticationCertificateHeaderProvider implements HeaderProvider {

	private static final Logger log = Logger.getLogger(InternalSystemAuthenticationCertificateHeaderProvider.class);
	
	private final boolean sslClientCertHeaderNeeded;
	private final String certText;

	public InternalSystemAuthenticationCertificateHeaderProvider(HttpDestinationInfo info,
            boolean sslClientCertHeaderNeeded) {
        this.sslClientCertHeaderNeeded = sslClientCertHeaderNeeded;
        // Extraction happens eagerly, so a keystore problem shows up as a log entry at
        // construction rather than on each request, and certText stays null.
        this.certText = extractCertificate(info);
    }
	
	 private String extractCertificate(HttpDestinationInfo info) {
        try {
            // KeyStore.getCertificate returns null for an unknown alias, so getEncoded then throws
            // NullPointerException. That case, a null keystore and encoding errors are all caught
            // by the broad catch and turned into a null result.
            return DatatypeConverter.printBase64Binary(info.getKeyStore().getCertificate("vm_cert").getEncoded());
        } catch (Exception e) {
            log.error("Can't load vm_cert: " + e.getMessage(), e);
        }
        return null;
	 }

	@Override
	public void injectHeaders(HttpConnectionInfo connectionInfo, HttpRequest request) throws HeaderGenerationException {
        // check the config parameter if it's set to false or not and then add the certificate to the header or abort
        if (sslClientCertHeaderNeeded) {
            // A null certText skips the header silently even when the flag is true, and nothing is
            // thrown.
            if (certText != null) {
                request.addHeader("SSL_CLIENT_CERT", certText);
                if (log.isDebugEnabled()) {
                    // At debug level the full Base64 certificate text goes to the log.
                    log.debug("Add header: SSL_CLIENT_CERT: " + certText);
                }
            }
        }

	}

}
