package com.sap.core.connectivity.tunnel.api.notification.sso;

/**
 * Holder class for parsing one identity provider of the trust configuration; the certificate and
 * the public key are Base64 encoded, and either may be absent.
 */
public final class IdentityProviderConfigurationData
{
    private String name;
    private String description;
    private String certificate;
    private String publicKey;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
