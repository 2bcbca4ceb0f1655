/*
 * Console command that attaches an already uploaded certificate to an SSL host. It supplies its
 * parent with the backend call and with the text shown on success and for each error case. Before
 * the REST call, the selected certificate name is moved from the DTO's first certificate slot to
 * its second.
 */
package com.sap.core.certificate.manager.cmd.commands;

import com.beust.jcommander.Parameters;
import com.sap.core.certificate.manager.commons.model.SslHostDTO;

import java.io.IOException;

@Parameters(commandDescription = "Adds a certificate to the SSL host. "
        + "The certificate must already be uploaded.")
public class AddDomainCertificateCommand extends ManageDomainCertificateCommand {

    @Override
    public String getName() {
        return "add-domain-certificate";
    }

    @Override
    protected void callBackend(SslHostDTO sslHost) throws IOException {
        // the certificate is sent as the second certificate of the SSL host
        sslHost.setCertificate2Name(sslHost.getCertificateName());
        // Nulling the first slot after copying leaves only certificate2Name carrying the name. For
        // example, a DTO arriving with certificateName "c1" is sent with certificate2Name "c1" and
        // certificateName null.
        sslHost.setCertificateName(null);
        getRestClient().addCertificate(host, account, sslHostName, sslHost);
    }

    @Override
    protected String getSuccessMessage(SslHostDTO sslHost) {
        // The certificate name comes from the command's certificate field, not from the DTO, whose
        // certificateName is nulled by callBackend.
        return String.format("Certificate '%s' added to SSL host '%s'.", certificate, sslHost.getDisplayName());
    }

    @Override
    protected String getCertificateNotFoundErrorMsg(){
        return "Cannot add certificate '" + certificate + "' to SSL host '" + sslHostName + "' because the certificate "
                + "does not exist; provide the name of an existing certificate";
    }

    @Override
    protected String getRequestNotSignedErrorMsg() {
        return "Cannot add certificate to SSL host '" + sslHostName + "' because '" + certificate + "' has a CSR "
                + "that is not signed; you have to upload the signed certificate "
                + "for this CSR using the upload-domain-certificate command";
    }

    @Override
    protected String getCertificateNotBoundErrorMsg() {
        // Unlike the other messages, this one names neither the certificate nor the SSL host.
        return "Failed to add certificate. No certificate previously bound. Use bind-domain-certificate command to bind an existing certificate to ssl host.";
    }

    @Override
    protected String getGeneralErrorMsg() {
        return "Cannot add certificate; ";
    }

}
