/*
 * Flat, string-based transfer form of a custom domain mapping, used for XML binding and for
 * key-value maps. CustomDomainUrls builds it with toDTO and reads it in its constructor. toMap
 * exposes the same fields under their property names, and toMap(String) adds a force flag.
 */
package com.sap.core.certificate.manager.commons.model;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class CustomDomainUrlsDTO {
    private String sslHostDisplayName;
    private String customUrl;
    private String platformUrl;
    private String tenantAlias;
    private String ipWhiteList;
    private String userName;
    /**
     * Held as text. CustomDomainUrls fills it with Date.toString, so its format is whatever that
     * method produces.
     */
    private String lastModified;
    private boolean disablePlatformUrlForSubscription;

    @XmlElement
    public String getSslHostDisplayName() {
        return sslHostDisplayName;
    }

    public void setSslHostDisplayName(String sslHostDisplayName) {
        this.sslHostDisplayName = sslHostDisplayName;
    }

    @XmlElement
    public String getCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    @XmlElement
    public String getPlatformUrl() {
        return platformUrl;
    }

    public void setPlatformUrl(String platformUrl) {
        this.platformUrl = platformUrl;
    }

    @XmlElement
    public String getTenantAlias() {
        return tenantAlias;
    }

    public void setTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
    }

    @XmlElement
    public String getIpWhiteList() {
        return ipWhiteList;
    }

    public void setIpWhiteList(String ipWhiteList) {
        this.ipWhiteList = ipWhiteList;
    }

    @XmlElement
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @XmlElement
    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    @XmlElement
    public boolean isDisablePlatformUrlForSubscription() {
        return disablePlatformUrlForSubscription;
    }

    public void setDisablePlatformUrlForSubscription(boolean disablePlatformUrlForSubscription) {
        this.disablePlatformUrlForSubscription = disablePlatformUrlForSubscription;
    }

    @Override
    public String toString() {
        return "CustomDomainUrlsDTO{" +
                "sslHostDisplayName='" + sslHostDisplayName + '\'' +
                ", customUrl='" + customUrl + '\'' +
                ", platformUrl='" + platformUrl + '\'' +
                ", tenantAlias='" + tenantAlias + '\'' +
                ", ipWhiteList='" + ipWhiteList + '\'' +
                ", userName='" + userName + '\'' +
                ", disablePlatformUrlForSubscription='" + disablePlatformUrlForSubscription + '\'' +
                ", lastModified='" + lastModified + '\'' +
                '}';
    }

    /**
     * Returns a new HashMap on each call, with eight keys named after the properties. Null fields
     * stay as null values, and the boolean becomes "true" or "false".
     */
    public Map<String, String> toMap() {
        Map<String, String> result = new HashMap<>();
        result.put("sslHostDisplayName", sslHostDisplayName);
        result.put("customUrl", customUrl);
        result.put("platformUrl", platformUrl);
        result.put("tenantAlias", tenantAlias);
        result.put("ipWhiteList", ipWhiteList);
        result.put("userName", userName);
        result.put("disablePlatformUrlForSubscription", String.valueOf(disablePlatformUrlForSubscription));
        result.put("lastModified", lastModified);
        return result;
    }

    /**
     * Builds on toMap and adds a ninth key, "forceFlag", whose value may be null. It is not one of
     * the DTO's own fields.
     */
    public Map<String, String> toMap(String forceFlag) {
        Map<String, String> result = toMap();
        result.put("forceFlag", forceFlag);
        return result;
    }
}
