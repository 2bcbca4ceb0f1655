/*
 * Looks up the mapping between one application hostname and one proxy in a subaccount, as one
 * IListMappings strategy. run stores the REST client's list for all three values, and printOutput
 * reports it. The list field has no initializer, so it is null until run assigns it; printOutput
 * treats null the same as an empty result.
 */
package com.sap.core.certificate.manager.cmd.commands.reverse.proxy;

import com.sap.core.certificate.manager.cmd.client.CertificateManagerRestClient;
import com.sap.core.certificate.manager.commons.model.ProxyHostMappingDTO;

import java.io.IOException;
import java.util.List;

/**
 * List proxy host mappings by account(subaccountId), application host and proxy
 * 
 * "ccmcli list-proxy-host-mappings --account Account123 --app-host apphost --proxy proxy"
 * 
 *
 */
public class ListProxyHostMappingsByApplicationAndProxy implements IListMappings {

    String account;
    String applicationHost;
    String proxy;

    List<ProxyHostMappingDTO> proxyHostMappings;

    ListProxyHostMappingsByApplicationAndProxy(String account, String applicationHost, String proxy) {
        this.account = account;
        this.applicationHost = applicationHost;
        this.proxy = proxy;
    }

    @Override
    public void run(final CertificateManagerRestClient restClient, final String host) throws IOException {
        proxyHostMappings = restClient.listProxyHostMappings(host, account, applicationHost, proxy);
    }

    @Override
    public void printOutput() {
        if (proxyHostMappings == null || proxyHostMappings.isEmpty()) {
            // The empty-result message echoes the requested hostname and proxy, since no mapping
            // is available to read them from.
            System.out.println(String.format("No mappings found for '%s' and '%s'", applicationHost, proxy));
        } else {
            // proxyHostMappings should contain only 1 entry since we are listing by application and proxy
            ProxyHostMappingDTO proxyHostMapping = proxyHostMappings.get(0);
            // Only the first entry is printed. Its names come from the returned mapping, not from
            // the values passed to the constructor.
            System.out.println(
                    String.format("Application with hostname '%s' is mapped to '%s'.",
                            proxyHostMapping.getApplicationHost(), proxyHostMapping.getProxy()));
        }
    }

    @Override
    public String getGeneralError() {
        return String.format("The listing of proxy host mapping for application hostname '%s' and proxy %s in subaccount '%s' failed. The server is busy. Please, try again later.", applicationHost, proxy, account);
    }
}
