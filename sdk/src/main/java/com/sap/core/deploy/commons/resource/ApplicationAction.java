/*
 * Defines the application actions exchanged as XML: JAXB maps each constant to the lowercase
 * snake-case text in its XmlEnumValue, and toString yields that same text from the constant name.
 */
package com.sap.core.deploy.commons.resource;

import java.util.Locale;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum ApplicationAction {
    @XmlEnumValue("disable")
    DISABLE ,

    @XmlEnumValue("enable")
    ENABLE,

    @XmlEnumValue("start_maintenance")
    START_MAINTENANCE,

    @XmlEnumValue("stop_maintenance")
    STOP_MAINTENANCE,

    @XmlEnumValue("set_downtime_app")
    SET_DOWNTIME_APP,

    @XmlEnumValue("clear_downtime_app")
    CLEAR_DOWNTIME_APP,

    @XmlEnumValue("start_disabled")
    START_DISABLED;

    @Override
    public String toString() {
        // Locale.ROOT keeps the lowercasing independent of the default locale, so
        // START_MAINTENANCE gives "start_maintenance", which matches its XML value.
        return this.name().toLowerCase(Locale.ROOT);
    }
}
