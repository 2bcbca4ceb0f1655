/*
 * Maps a trust-configuration XML document through JAXB into two lists, identity provider entries
 * and trusted application entries; JAXB binds each list through its public getter and setter pair.
 */
package com.sap.core.connectivity.tunnel.api.notification.sso;

import java.util.List;

import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Holder class for parsing the trust configurations
 */
@XmlRootElement(name = "trust-configuration")
public final class TrustConfigurationData
{
    /**
     * Stays null until a setter or unmarshalling assigns it; the getter hands out this same list,
     * not a copy.
     */
    private List<IdentityProviderConfigurationData> idpData;
    private List<ApplicationTrustConfigurationData> applicationData;

    /**
     * Each wrapper element encloses the repeated entries of its list.
     */
    @XmlElementWrapper(name = "identity-providers")
    public List<IdentityProviderConfigurationData> getIdpData() {
        return idpData;
    }

    public void setIdpData(List<IdentityProviderConfigurationData> idpData) {
        this.idpData = idpData;
    }

    @XmlElementWrapper(name = "trusted-applications")
    public List<ApplicationTrustConfigurationData> getApplicationData() {
        return applicationData;
    }

    public void setApplicationData(List<ApplicationTrustConfigurationData> applicationData) {
        this.applicationData = applicationData;
    }
}
