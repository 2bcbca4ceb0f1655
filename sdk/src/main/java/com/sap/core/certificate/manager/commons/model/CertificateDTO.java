package com.sap.core.certificate.manager.commons.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A domain certificate as it is uploaded: its name, the signed certificate (PEM, the chain may
 * follow) and, optionally, its private key (PEM).
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class CertificateDTO {
  private String name;
  private String account;
  private String publicKey;
  private String privateKey;

  @XmlElement
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @XmlElement
  public String getAccount() {
    return account;
  }

  @XmlElement
  public String getPublicKey() {
    return publicKey;
  }

  public void setPublicKey(String publicKey) {
    this.publicKey = publicKey;
  }

  @XmlElement
  public String getPrivateKey() {
    return privateKey;
  }

  public void setPrivateKey(String privateKey) {
    this.privateKey = privateKey;
  }
}
