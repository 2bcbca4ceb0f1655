/*
 * Lists the actions that can be requested for an application, each bound by JAXB to a lower-case
 * XML value that toString also returns.
 */
package com.sap.core.deploy.client.standalone.commons.resource;

import java.util.Locale;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum ApplicationAction {
    @XmlEnumValue("disable") DISABLE,
    @XmlEnumValue("enable") ENABLE,
    @XmlEnumValue("start_maintenance") START_MAINTENANCE,
    @XmlEnumValue("stop_maintenance") STOP_MAINTENANCE,
    @XmlEnumValue("set_downtime_app") SET_DOWNTIME_APP,
    @XmlEnumValue("clear_downtime_app") CLEAR_DOWNTIME_APP,
    @XmlEnumValue("start_disabled") START_DISABLED;
    
    /**
     * Lower-casing the constant name gives the same text as each XmlEnumValue, e.g.
     * START_MAINTENANCE -> "start_maintenance".
     */
    @Override
    public String toString() {
        // Locale.ROOT keeps the lower-casing the same under any default locale, so the text still
        // matches the XmlEnumValue strings.
        return name().toLowerCase(Locale.ROOT);
    }
}
