/*
 * Replaces the certificate of an SSL host with another already uploaded one, using the same hooks
 * as the bind command. callBackend calls changeCertificate on the REST client with the inherited
 * host, account and SSL host name fields, and the other overrides provide the success text and the
 * error messages.
 */
package com.sap.core.certificate.manager.cmd.commands;

import com.beust.jcommander.Parameters;
import com.sap.core.certificate.manager.commons.model.SslHostDTO;

import java.io.IOException;

@Parameters(commandDescription = "Changes a certificate of an SSL host. The certificate must already be uploaded.")
public class ChangeDomainCertificateCommand extends ManageDomainCertificateCommand {

	@Override
	public String getName() {
		return "change-domain-certificate";
	}

	@Override
	protected void callBackend(SslHostDTO sslHost) throws IOException {
		getRestClient().changeCertificate(host, account, sslHostName, sslHost);
	}

	@Override
	protected String getSuccessMessage(SslHostDTO sslHost) {
		// Takes the display name from the DTO passed in, while the error texts use the sslHostName
		// field instead.
		return String.format("Certificate of SSL host '%s' changed to '%s'.", sslHost.getDisplayName(), certificate);
	}

	@Override
	protected String getCertificateNotFoundErrorMsg() {
		return "Cannot change certificate of SSL host '" + sslHostName + "' to '" + certificate
				+ "' because the certificate does not exist; provide the name of an existing certificate";
	}

	@Override
	protected String getRequestNotSignedErrorMsg() {
		// Names the certificate whose CSR is unsigned and directs the user to
		// upload-domain-certificate to supply the signed certificate.
		return "Cannot change certificate of SSL host '" + sslHostName + "' because '" + certificate
				+ "' has a CSR that is not signed; you have to upload the signed certificate "
				+ "for this CSR using the upload-domain-certificate command";
	}

	@Override
	protected String getGeneralErrorMsg() {
		return "Cannot change certificate; ";
	}
}
