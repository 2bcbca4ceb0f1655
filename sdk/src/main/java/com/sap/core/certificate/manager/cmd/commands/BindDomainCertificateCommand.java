/*
 * Binds an already uploaded certificate to an SSL host by filling in the hooks of
 * ManageDomainCertificateCommand. callBackend sends the bind request through the REST client using
 * the inherited host, account and SSL host name fields. The other overrides supply the success
 * text and the messages for a missing certificate, an unsigned CSR and other failures.
 */
package com.sap.core.certificate.manager.cmd.commands;

import com.beust.jcommander.Parameters;
import com.sap.core.certificate.manager.commons.model.SslHostDTO;

import java.io.IOException;

@Parameters(commandDescription = "Binds a certificate to an SSL host. The certificate must already be uploaded.")
public class BindDomainCertificateCommand extends ManageDomainCertificateCommand {

	@Override
	public String getName() {
		return "bind-domain-certificate";
	}

	@Override
	protected void callBackend(SslHostDTO sslHost) throws IOException {
		getRestClient().bindCertificate(host, account, sslHostName, sslHost);
	}

	@Override
	protected String getSuccessMessage(SslHostDTO sslHost) {
		return String.format("Certificate '%s' bound to SSL host '%s'.", certificate, sslHost.getDisplayName());
	}

	@Override
	protected String getCertificateNotFoundErrorMsg() {
		return "Cannot bind certificate '" + certificate + "' to SSL host '" + sslHostName
				+ "' because it does not exist; provide the name of an existing certificate";
	}

	@Override
	protected String getRequestNotSignedErrorMsg() {
		return "Cannot bind certificate '" + certificate + "' to SSL host '" + sslHostName
				+ "' because it has a CSR that is not signed; you have to upload the signed certificate "
				+ "for this CSR using the upload-domain-certificate command";
	}

	@Override
	protected String getGeneralErrorMsg() {
		// Ends in '; ', the same form CreateSslHostCommand uses for its general error text before
		// it appends a common message.
		return "Cannot bind certificate; ";
	}
}
