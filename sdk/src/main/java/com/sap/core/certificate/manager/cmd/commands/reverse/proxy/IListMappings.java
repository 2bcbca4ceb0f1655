package com.sap.core.certificate.manager.cmd.commands.reverse.proxy;

import com.sap.core.certificate.manager.cmd.client.CertificateManagerRestClient;

import java.io.IOException;

/**
 * Interface for listing proxy host mappings
 *
 */
public interface IListMappings {

    /**
     * Fetches the mappings and keeps them; printOutput reports what this call stored, so it is
     * called afterwards.
     */
    public void run(final CertificateManagerRestClient restClient, final String host) throws IOException;

    public void printOutput();

    /**
     * @return a general error message for this command
     */
    public String getGeneralError();
}
