package com.sap.core.certificate.manager.commons.model;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A domain certificate as the certificate manager lists it: its name, the domains it is for
 * (comma separated), the CSR generated for it on the platform, if any, and the expiration date of
 * its signed certificate, null until that is uploaded.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class Certificate {
  private String name;
  private String domainNames;
  private String csr;
  private Date expirationDate;

  @XmlElement
  public String getName() {
    return name;
  }

  @XmlElement
  public String getDomainNames() {
    return domainNames;
  }

  @XmlElement
  public String getCsr() {
    return csr;
  }

  @XmlElement
  public Date getExpirationDate() {
    return expirationDate;
  }

  @Override
  public String toString() {
    return "Certificate{" + "name='" + name + '\'' + ", domainNames='" + domainNames + '\'' +
        ", expirationDate=" + expirationDate + '}';
  }
}
