/*
 * XML-bound record of one metric reading for a global account, application and component at an
 * instant. addValue lets several counts be summed into one record.
 */
package com.sap.core.certificate.manager.commons.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class MeteringDTO {

    public static final String VS_KEY = "CustomDomain.VS";
    public static final String FREE_VS_KEY = "CustomDomain.VSfree";
    public static final String FREE_VS_GUID = "FreeVirtualServersInPoool";
    
    private String metricKey;
    private String globalAccountGUID;
    private String application;
    private String component;
    /**
     * Starts at 0, so a fresh record sums from zero through addValue.
     */
    private int value = 0;
    /**
     * Kept as a string; no time format is enforced here.
     */
    private String instant;

    @XmlElement
    public String getMetricKey() {
        return metricKey;
    }

    public void setMetricKey(String metricKey) {
        this.metricKey = metricKey;
    }

    @XmlElement
    public String getGlobalAccountGUID() {
        return globalAccountGUID;
    }

    public void setGlobalAccountGUID(String globalAccountGUID) {
        this.globalAccountGUID = globalAccountGUID;
    }

    @XmlElement
    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    @XmlElement
    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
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

    /**
     * Adds to the running total instead of replacing it: starting from 0, addValue(3) then
     * addValue(2) leaves 5. int arithmetic wraps silently past Integer.MAX_VALUE.
     */
    public void addValue(int value) {
        this.value += value;
    }

    @Override
    public String toString() {
        return "MeteringDTO{" +
                "metricKey='" + metricKey + '\'' +
                ", globalAccountGUID='" + globalAccountGUID + '\'' +
                ", application='" + application + '\'' +
                ", component='" + component + '\'' +
                ", value=" + value +
                ", instant='" + instant + '\'' +
                '}';
    }
    
}
