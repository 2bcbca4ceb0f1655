/*
 * XML-bound mapping from a proxy address to an application host, with the owning account name and
 * account object. It also derives a data-group key and a proxy string without its port.
 */
package com.sap.core.certificate.manager.commons.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class ProxyHostMappingDTO {

    public static final String PORT_PATTERN = ":([0-9]+)";

    private static final String DATAGROUP_KEY_SEPARATOR = "#";

    private String guid;
    private String proxy;
    private String applicationHost;
    private String accountName;
    private AccountDTO account;

    public ProxyHostMappingDTO() {

    }

    public ProxyHostMappingDTO(String proxy, String applicationHost) {
        this.proxy = proxy;
        this.applicationHost = applicationHost;
    }

    @XmlElement
    public String getGuid() {
        return guid;
    }

    @XmlElement
    public String getProxy() {
        return proxy;
    }

    @XmlElement
    public String getApplicationHost() {
        return applicationHost;
    }

    @XmlElement
    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public void setApplicationHost(String applicationHost) {
        this.applicationHost = applicationHost;
    }

    public AccountDTO getAccount() {
        return account;
    }

    public void setAccount(AccountDTO account) {
        this.account = account;
    }

    /**
     * Joins host and proxy with '#': "app" and "px:8443" give "app#px:8443". A null part appears
     * as "null".
     */
    public String getLoadBalancerDataGroupKey() {
        return applicationHost + DATAGROUP_KEY_SEPARATOR + proxy;
    }

    /**
     * replaceAll drops every ':digits' run, so "px:8443" becomes "px". A null proxy returns null
     * rather than throwing.
     */
    public String getProxyWithoutPort() {
        return null != proxy ? proxy.replaceAll(PORT_PATTERN, "") : null;
    }
}
