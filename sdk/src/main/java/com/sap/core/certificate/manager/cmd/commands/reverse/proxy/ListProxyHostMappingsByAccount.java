/*
 * Lists every proxy host mapping in a subaccount, as one IListMappings strategy. run fetches the
 * list by account only, and printOutput prints one aligned line per mapping. The applicationHost
 * field is never set by this class.
 */
package com.sap.core.certificate.manager.cmd.commands.reverse.proxy;

import com.sap.core.certificate.manager.cmd.client.CertificateManagerRestClient;
import com.sap.core.certificate.manager.commons.model.ProxyHostMappingDTO;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Lists proxy host mappings by account(subaccountId) only
 *
 */
public class ListProxyHostMappingsByAccount implements IListMappings {

    String account;
    String applicationHost;

    /**
     * Empty by default, so printing before run gives the no-mappings message.
     */
    List<ProxyHostMappingDTO> dtoList = Collections.emptyList();

    ListProxyHostMappingsByAccount(String account) {
        this.account = account;
    }

    @Override
    public void run(final CertificateManagerRestClient restClient, final String host) throws IOException {
        dtoList = restClient.listProxyHostMappings(host, account);
    }

    @Override
    public void printOutput() {
        if ((dtoList == null) || (dtoList.isEmpty())) {
            System.out.println(String.format("No mappings found in '%s'.", account));
        } else {
            // The first pass finds the longest application hostname, so the second pass can pad
            // every name to that width. For hosts of 5 and 16 characters the pattern becomes "
            // %-16s - %s", which puts every dash in the same column.
            int max = 0;
            int length = 0;
            for (ProxyHostMappingDTO dto : dtoList) {
                length = dto.getApplicationHost().length();
                if (length > max) {
                    max = length;
                }
            }
            String formatString = "   %-" + max + "s - %s";
            System.out.println(String.format("Mappings in '%s' subaccount:", account));
            for (ProxyHostMappingDTO dto : dtoList) {
                System.out.println(String.format(formatString, dto.getApplicationHost(), dto.getProxy()));
            }
        }
    }

    @Override
    public String getGeneralError() {
        return String.format("The listing of proxy host mappings in subaccount '%s' failed. The server is busy. Please, try again later.", account);
    }
}
