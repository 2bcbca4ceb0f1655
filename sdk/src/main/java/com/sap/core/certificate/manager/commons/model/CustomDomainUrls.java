/*
 * Domain model for one custom domain mapping: it pairs a custom URL with a platform URL and an SSL
 * host, plus a tenant alias, path alias, IP whitelist, user name and subscription flag. The DTO
 * constructor copies the DTO's fields, then initTenantAndAliasFromPlatformUrl splits the tenant
 * and path parts off the platform URL. toDTO converts back into a CustomDomainUrlsDTO.
 */
package com.sap.core.certificate.manager.commons.model;

import java.util.Date;

public class CustomDomainUrls {

    private static final String TENANT_SEPARATOR = "-";
    private static final String ALIAS_SEPARATOR = "/";
    private static final String DOT = ".";

    private SslHost sslHost;
    private String customUrl;
    private String platformUrl;
    private String tenantAlias;
    private String ipWhiteList;
    private String alias;
    private String userName;
    private boolean disablePlatformUrlForSubscription;
    private Date lastModified;

    public CustomDomainUrls() {
    }

    /**
     * Creates a fresh SslHost and sets only its display name. lastModified is not copied here. A
     * tenantAlias taken from the DTO is replaced if the platform URL carries its own tenant part.
     */
    public CustomDomainUrls(CustomDomainUrlsDTO url) {
        sslHost = new SslHost();
        sslHost.setDisplayName(url.getSslHostDisplayName());
        this.customUrl = url.getCustomUrl();
        this.platformUrl = url.getPlatformUrl();
        this.tenantAlias = url.getTenantAlias();
        this.ipWhiteList = url.getIpWhiteList();
        this.userName = url.getUserName();
        this.disablePlatformUrlForSubscription = url.isDisablePlatformUrlForSubscription();

        initTenantAndAliasFromPlatformUrl();
    }

    // Splits a tenant suffix ("-tenant" before the first dot) and an alias path ("/...") off the platform URL.
    public void initTenantAndAliasFromPlatformUrl() {
        // A null platform URL leaves tenantAlias and alias untouched. Example: "app-t1.svc/x" has
        // '-' at 3 and '.' at 6, so tenantAlias becomes "t1" and platformUrl becomes "app.svc/x".
        // The '/' step then sets alias to "/x" and platformUrl to "app.svc".
        if (platformUrl != null) {
            if (platformUrl.contains(TENANT_SEPARATOR)) {
                int tenantSeparatorIndex = platformUrl.indexOf(TENANT_SEPARATOR);
                int firstDotIndex = platformUrl.indexOf(DOT);
                // With no dot, indexOf gives -1 and this test fails, so no tenant is split. A '-'
                // after the first dot is ignored too. Only the first '-' counts, so "a-b-c.d"
                // yields tenant "b-c".
                if (tenantSeparatorIndex < firstDotIndex) {
                    tenantAlias = platformUrl.substring(tenantSeparatorIndex + 1, firstDotIndex);
                    // Only the "-" + tenant segment before the first dot is removed.
                    platformUrl = platformUrl.substring(0, tenantSeparatorIndex) + platformUrl.substring(firstDotIndex);
                }
            }

            // Runs on the URL after tenant removal. The alias keeps its leading '/' and takes
            // everything from the first slash onward, e.g. "/a/b".
            if(platformUrl.contains(ALIAS_SEPARATOR)){
                int sep = platformUrl.indexOf(ALIAS_SEPARATOR);
                setAlias(platformUrl.substring(sep));
                setPlatformUrl(platformUrl.substring(0, sep));
            }
        }
    }

    public SslHost getSslHost() {
        return sslHost;
    }

    public void setSslHost(SslHost sslHosts) {
        this.sslHost = sslHosts;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    public String getPlatformUrl() {
        return platformUrl;
    }

    public void setPlatformUrl(String platformUrl) {
        this.platformUrl = platformUrl;
    }

    public String getTenantAlias() {
        return tenantAlias;
    }

    public void setTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
    }

    public String getIpWhiteList() {
        return ipWhiteList;
    }

    public void setIpWhiteList(String ipWhiteList) {
        this.ipWhiteList = ipWhiteList;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isDisablePlatformUrlForSubscription() {
        return disablePlatformUrlForSubscription;
    }

    public void setDisablePlatformUrlForSubscription(boolean disablePlatformUrlForSubscription) {
        this.disablePlatformUrlForSubscription = disablePlatformUrlForSubscription;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String toString() {
        // Prints only the SSL host's display name, not the whole SslHost.
        return "CustomDomainUrls{" +
                "sslHost=" + (sslHost == null ? "null" : sslHost.getDisplayName()) +
                ", customUrl='" + customUrl + '\'' +
                ", platformUrl='" + platformUrl + '\'' +
                ", tenantAlias='" + tenantAlias + '\'' +
                ", alias='" + alias + '\'' +
                ", ipWhiteList='" + ipWhiteList + '\'' +
                ", userName='" + userName + '\'' +
                ", disablePlatformUrlForSubscription='" + disablePlatformUrlForSubscription + '\'' +
                ", lastModified=" + lastModified +
                '}';
    }

    /**
     * lastModified must be set before this call, since it is dereferenced to build the DTO's date
     * string via Date.toString. The DTO has no alias field, so the path alias split off earlier is
     * dropped, and platformUrl goes out without it.
     */
    public CustomDomainUrlsDTO toDTO() {
        CustomDomainUrlsDTO dto = new CustomDomainUrlsDTO();
        dto.setCustomUrl(customUrl);
        dto.setIpWhiteList(ipWhiteList);
        dto.setLastModified(lastModified.toString());
        dto.setPlatformUrl(platformUrl);
        dto.setSslHostDisplayName(sslHost == null ? null : sslHost.getDisplayName());
        dto.setTenantAlias(tenantAlias);
        dto.setUserName(userName);
        dto.setDisablePlatformUrlForSubscription(disablePlatformUrlForSubscription);
        return dto;
    }
}
