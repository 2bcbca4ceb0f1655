/*
 * Holds the settings of one SSL host as a mutable bean bound to XML through JAXB. These settings
 * are its display name, server certificate, global account, user, client-certificate bundle and
 * mode, virtual server host and protocols. Because the access type is NONE, only properties whose
 * getters carry @XmlElement are marshalled, so lastModified stays out of the XML while the other
 * fields go in. toMap flattens the bean into string pairs and turns null objects into empty
 * strings.
 */
package com.sap.core.certificate.manager.commons.model;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class SslHost {
  private String displayName;
  private Certificate cert;
  private String globalAccountId;
  private Date lastModified;
  private String userName;
  private String clientCertBundleName;
  private ClientCertCfgModeEnum clientCertCfgMode;
  private String virtualServerHostName;
  private String supportedProtocols;

  @XmlElement
  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  @XmlElement
  public Certificate getCert() {
    return cert;
  }

  public void setCert(Certificate cert) {
    this.cert = cert;
  }

  @XmlElement
  public String getGlobalAccountId() {
    return globalAccountId;
  }

  public void setGlobalAccountId(String globalAccountId) {
    this.globalAccountId = globalAccountId;
  }

  /**
   * Not annotated, so under access type NONE JAXB neither writes nor reads this date; it reaches
   * callers only through the accessors, toString and toMap.
   */
  public Date getLastModified() {
    return lastModified;
  }

  public void setLastModified(Date lastModified) {
    this.lastModified = lastModified;
  }

  @XmlElement
  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  @XmlElement
  public String getClientCertBundleName() {
    return clientCertBundleName;
  }

  public void setClientCertBundleName(String clientCertBundleName) {
    this.clientCertBundleName = clientCertBundleName;
  }

  @XmlElement
  public ClientCertCfgModeEnum getClientCertCfgMode() {
    return clientCertCfgMode;
  }

  public void setClientCertCfgMode(ClientCertCfgModeEnum clientCertCfgMode) {
    this.clientCertCfgMode = clientCertCfgMode;
  }

  @XmlElement
  public String getVirtualServerHostName() {
    return virtualServerHostName;
  }

  public void setVirtualServerHostName(String virtualServerHostName) {
    this.virtualServerHostName = virtualServerHostName;
  }

  @XmlElement
  public String getSupportedProtocols() {
    return supportedProtocols;
  }

  public void setSupportedProtocols(String supportedProtocols) {
    this.supportedProtocols = supportedProtocols;
  }

  @Override
  public String toString() {
    return "SslHosts{" +
        ", displayName='" + displayName + '\'' + ", cert=" + cert + ", globalAccountId='" +
        globalAccountId + '\'' + ", lastModified=" + lastModified + ", userName='" + userName + '\'' +
        ", clientCertBundleName='" + clientCertBundleName + '\'' +
        ", clientCertCfgMode='" + clientCertCfgMode + '\'' + '}';
  }

  /**
   * Builds a new HashMap on each call with eight keys, and supportedProtocols is not among them. A
   * null cert, lastModified or clientCertCfgMode becomes an empty string, while a null String
   * field is stored as a null value, which HashMap accepts. The mode is stored by enum constant
   * name. lastModified goes through Date.toString, so its text follows the JVM default time zone.
   */
  public Map<String, String> toMap() {
    Map<String, String> result = new HashMap<String, String>();
    result.put("displayName", this.displayName);
    result.put("cert", this.cert == null ? "" : this.cert.toString());
    result.put("globalAccountId", this.globalAccountId);
    result.put("lastModified", this.lastModified == null ? "" : this.lastModified.toString());
    result.put("userName", this.userName);
    result.put("clientCertBundleName", this.clientCertBundleName);
    result.put("clientCertCfgMode", this.clientCertCfgMode != null ? this.clientCertCfgMode.name() : "");
    result.put("virtualServerHostName", this.virtualServerHostName);
    return result;
  }
}
