/*
 * XML-bound metric record for reverse proxy mappings, keyed by account, tenant account and
 * application at an instant. Like MeteringDTO, it carries an int value that addValue accumulates.
 */
package com.sap.core.certificate.manager.commons.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class ReverseProxyMeteringDTO {

    /**
     * Public metric key string for this kind of record; nothing in this class assigns it to
     * metricKey.
     */
    public static final String PROXY_MAPPINGS_KEY = "ReverseProxyMapping.APP";

    private String metricKey;
    private String account;
    private String tenantAccount;
    private String application;
    /**
     * Starts at 0, and addValue adds to it: 0 plus 4 plus 1 gives 5. int overflow past
     * Integer.MAX_VALUE wraps without error.
     */
    private int value = 0;
    private String instant;

    @XmlElement
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @XmlElement
    public String getTenantAccount() {
        return tenantAccount;
    }

    public void setTenantAccount(String tenantAccount) {
        this.tenantAccount = tenantAccount;
    }

    @XmlElement
    public String getMetricKey() {
        return metricKey;
    }

    public void setMetricKey(String metricKey) {
        this.metricKey = metricKey;
    }

    @XmlElement
    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    @XmlElement
    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @XmlElement
    public String getInstant() {
        return instant;
    }

    public void setInstant(String instant) {
        this.instant = instant;
    }

    public void addValue(int value) {
        this.value += value;
    }

    @Override
    public String toString() {
        // Uses the same "MeteringDTO{" prefix as MeteringDTO; the account and tenantAccount
        // entries tell the two apart in output.
        return "MeteringDTO{" +
                "metricKey='" + metricKey + '\'' +
                ", account='" + account + '\'' +
                ", tenantAccount='" + tenantAccount + '\'' +
                ", application='" + application + '\'' +
                ", value=" + value +
                ", instant='" + instant + '\'' +
                '}';
    }

}
