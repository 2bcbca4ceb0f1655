package com.sap.core.monitoring.web.common;

/**
 * The alert recipients (contact group: comma-separated e-mail addresses) set on a place.
 */
public class CustomGroupInfo extends LandscapeInfo {

    private String contactGroup;

    public String getContactGroup() {
        return contactGroup;
    }

    public void setContactGroup(String contactGroup) {
        this.contactGroup = contactGroup;
    }
}
