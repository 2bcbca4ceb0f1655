/*
 * Carries an SSL host in string form: certificate and account are referenced by name, the
 * modification time is already text, and the client-certificate settings add a reject flag. Under
 * JAXB access type NONE only the @XmlElement getters are bound, so certificate2Name and the
 * protocols array take part in the XML only if annotated, and neither appears in toMap. toMap
 * yields the flat string form, and toMap(String) extends that same map with a force flag.
 */
package com.sap.core.certificate.manager.commons.model;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class SslHostDTO {
  private String displayName;
  private String certificateName;
  private String certificate2Name;
  private String accountName;
  private String lastModified;
  private String username;
  private String clientCertBundleName;
  private ClientCertCfgModeEnum clientCertCfgMode;
  private String supportedProtocols;
  /**
   * Kept apart from supportedProtocols; nothing in this class derives one from the other, so each
   * has to be set on its own.
   */
  private String[] supportedProtocolsArray;
  /**
   * A primitive, so it is false until set, and toMap then renders it as "false" rather than
   * omitting it.
   */
  private boolean rejectOnMissingClientCert;

  @XmlElement
  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  @XmlElement
  public String getCertificateName() {
    return certificateName;
  }

  public void setCertificateName(String certificateName) {
    this.certificateName = certificateName;
  }

  public void setCertificate2Name(String certificate2Name) {
    this.certificate2Name = certificate2Name;
  }

  @XmlElement
  public String getAccountName() {
    return accountName;
  }

  public void setAccountName(String accountName) {
    this.accountName = accountName;
  }

  @XmlElement
  public String getLastModified() {
    return lastModified;
  }

  public void setLastModified(String lastModified) {
    this.lastModified = lastModified;
  }

  @XmlElement
  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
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
  public boolean getRejectOnMissingClientCert() {
    return rejectOnMissingClientCert;
  }

  public void setRejectOnMissingClientCert(boolean rejectOnMissingClientCert) {
    this.rejectOnMissingClientCert = rejectOnMissingClientCert;
  }

  @XmlElement
  public String getSupportedProtocols() {
    return supportedProtocols;
  }

  public void setSupportedProtocols(String supportedProtocols) {
    this.supportedProtocols = supportedProtocols;
  }

  public String[] getSupportedProtocolsAsArray() {
    return supportedProtocolsArray;
  }

  public void setSupportedProtocolsArray(String[] supportedProtocolsAsArray) {
    this.supportedProtocolsArray = supportedProtocolsAsArray;
  }

  @Override
  public String toString() {
    return "SslHostDTO{" + "displayName='" + displayName + '\'' + ", certificateName='" +
        certificateName + '\'' + ", accountName='" + accountName + '\'' + ", lastModified='" +
        lastModified + '\'' + ", username='" + username + '\'' + ", supportedProtocols='" +
        supportedProtocols + '\'' + ", clientCertBundleName='" + clientCertBundleName + '\'' +
        ", clientCertCfgMode='" + clientCertCfgMode + '\'' +
        ", rejectOnMissingClientCert='" + rejectOnMissingClientCert + '\'' + '}';
  }

  /**
   * Creates a new map with nine keys on each call. Unlike SslHost.toMap, a null clientCertCfgMode
   * is written as the name of NONE rather than as an empty string. The boolean becomes "true" or
   * "false" via String.valueOf, and null String fields are stored as null values.
   */
  public Map<String, String> toMap() {
    Map<String, String> result = new HashMap<String, String>();
    result.put("displayName", this.displayName);
    result.put("certificateName", this.certificateName);
    result.put("accountName", this.accountName);
    result.put("lastModified", this.lastModified);
    result.put("username", this.username);
    result.put("supportedProtocols", this.supportedProtocols);
    result.put("clientCertBundleName", this.clientCertBundleName);
    result.put("clientCertCfgMode", this.clientCertCfgMode != null ? this.clientCertCfgMode.name()
                                                                   : ClientCertCfgModeEnum.NONE.name());
    result.put("rejectOnMissingClientCert", String.valueOf(this.rejectOnMissingClientCert));
    return result;
  }

  /**
   * Converts the sslhost object to a map, like toMap(), and additionally puts the given force flag.
   * 
   * @param forceFlag value of the force flag
   * @return Map<String, String>
   */
  public Map<String, String> toMap(String forceFlag) {
    // Starts from the nine-key base map; forceFlag is a key that map never holds, so it is added
    // as given, null included.
    Map<String, String> result = this.toMap();
    result.put("forceFlag", forceFlag);
    return result;
  }
}
