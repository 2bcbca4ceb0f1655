/*
 * Lists the proxy hosts mapped to one application hostname in a subaccount, as one IListMappings
 * strategy. run stores the REST client's result for account and applicationHost, and printOutput
 * prints it later. If run has not yet been called, or returns null or an empty list, the not-found
 * message is printed.
 */
package com.sap.core.certificate.manager.cmd.commands.reverse.proxy;

import com.sap.core.certificate.manager.cmd.client.CertificateManagerRestClient;
import com.sap.core.certificate.manager.commons.model.ProxyHostMappingDTO;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * List proxy host mappings by applicationHost only
 * 
 * "ccmcli list-proxy-host-mappings --account Account123 --app-host apphost"
 * 
 *
 */
public class ListProxyHostMappingByAppHost implements IListMappings {

    String account;
    String applicationHost;

    /**
     * Starts as an empty list, so printOutput works even if run never succeeded.
     */
    List<ProxyHostMappingDTO> mappingsList = Collections.emptyList();

    ListProxyHostMappingByAppHost(String account, String applicationHost) {
        this.account = account;
        this.applicationHost = applicationHost;
    }

    @Override
    public void run(final CertificateManagerRestClient restClient, final String host) throws IOException {
        mappingsList = restClient.listProxyHostMappings(host, account, applicationHost);
    }

    @Override
    public void printOutput() {
        if ((mappingsList == null) || (mappingsList.isEmpty())) {
            System.out.println(String.format("No mappings found for application hostname '%s'.", applicationHost));
        } else {
            System.out.println(String.format("Application with hostname '%s' is mapped to the following proxy host(s):", applicationHost));
            for (ProxyHostMappingDTO dto : mappingsList) {
                // Only each mapping's proxy is printed, indented three spaces, because the
                // hostname is already in the heading.
                System.out.println("   " + dto.getProxy());
            }
        }
    }

    @Override
    public String getGeneralError() {
        return String.format("The listing of proxy host mappings for application hostname '%s' in subaccount '%s' failed. The server is busy. Please, try again later.",
                applicationHost, account);
    }
}
