package com.sap.core.monitoring.web.common;

import java.util.Map;

/**
 * A custom check as the monitoring service keeps it: its service template and name, and the
 * custom variables that define it.
 */
public class CustomChecksInfo extends LandscapeInfo {

    private String serviceTemplate;

    private String serviceName;

    private Map<String, String> definition;

    public String getServiceTemplate() {
        return serviceTemplate;
    }

    public void setServiceTemplate(String serviceTemplate) {
        this.serviceTemplate = serviceTemplate;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public Map<String, String> getDefinition() {
        return definition;
    }

    public void setDefinition(Map<String, String> definition) {
        this.definition = definition;
    }
}
