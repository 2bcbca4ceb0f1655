package com.sap.core.certificate.manager.commons.model;

/**
 * What a certificate signing request is generated for: the certificate's name, the distinguished
 * name of its subject and its subject alternative names (comma separated host names).
 */
public class CertificateInfo {
  private String name;
  private String distinguishedName;
  private String alternativeDomainNames;

  public void setName(String name) {
    this.name = name;
  }

  public void setDistinguishedName(String distinguishedName) {
    this.distinguishedName = distinguishedName;
  }

  public void setAlternativeDomainNames(String alternativeDomainNames) {
    this.alternativeDomainNames = alternativeDomainNames;
  }
}
