package com.sap.core.certificate.manager.commons.model;

/**
 * Trusted CA certificates (PEM, one or more) to be added to a CA bundle of a subaccount.
 */
public class CACertificatesDTO {
  private String account;
  private String clientCertBundleName;
  private String content;

  public void setAccount(String account) {
    this.account = account;
  }

  public void setClientCertBundleName(String clientCertBundleName) {
    this.clientCertBundleName = clientCertBundleName;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }
}
