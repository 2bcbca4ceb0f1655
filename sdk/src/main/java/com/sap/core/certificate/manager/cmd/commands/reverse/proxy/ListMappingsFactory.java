package com.sap.core.certificate.manager.cmd.commands.reverse.proxy;

/**
 * A factory used to get the appropriate proxy host list command
 *
 */
public class ListMappingsFactory {

    private static ListMappingsFactory instance = null;

    protected ListMappingsFactory() {
    }

    /**
     * Created on first use and then reused for every later call.
     */
    public static ListMappingsFactory getInstance() {
        if (instance == null) {
            instance = new ListMappingsFactory();
        }
        return instance;
    }

    /**
     * Factory method to get appropriate proxy host list command according to inputed parameters
     */
    public IListMappings getListCommand(String account, String applicationHost, String proxy) {
        // Checks run in this order. Without an application host the account listing is chosen even
        // when a proxy was given, so the proxy is then ignored.
        if (applicationHost == null) {
            // ccmcli list-proxy-host-mappings --account Account123 -- list mappings by account
            return new ListProxyHostMappingsByAccount(account);
        } else if (proxy == null) {
            // ccmcli list-proxy-host-mappings --account Account123 --app-host apphost --list mapping by application
            return new ListProxyHostMappingByAppHost(account, applicationHost);
        } else {
            // ccmcli list-proxy-host-mappings --account Account123 --app-host apphost --proxy proxy -- proxy
            return new ListProxyHostMappingsByApplicationAndProxy(account, applicationHost, proxy);
        }
    }
}
