package com.sap.core.monitoring.web.common;

import com.sap.core.monitoring.commons.LandscapeContext.Type;

/**
 * Where a setting of the monitoring and contact services applies: a space, an appliance of it or
 * a component of that, and the level they make up.
 */
public abstract class LandscapeInfo {

    private String space;

    private String appliance;

    private String component;

    private Type type;

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public String getAppliance() {
        return appliance;
    }

    public void setAppliance(String appliance) {
        this.appliance = appliance;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
