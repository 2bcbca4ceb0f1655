/*
 * Describes one URL prefix entry: its name, the account, application, component and HANA package
 * it points to, whether it is the default, the tenant, and two application-kind flags. The six
 * identifying values are set only through the full constructor and have no setters, while tenant
 * and both flags are set afterwards. Under JAXB access type NONE only the four annotated getters
 * are bound, so name, the default flag, tenant and the two flags stay out of the XML.
 */
package com.sap.core.certificate.manager.commons.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class UrlPrefixDTO {
  private String name;
  private String accountName;
  private String applicationName;
  private String componentName;
  private String hanaPackageName;
  private boolean isDefault;
  private String tenant;
  private boolean isHeliumApp = false;
  private boolean isJavaApplicationSubscription = false;

  /**
   * Leaves every String null and every flag false; the constructor-only fields cannot be filled in
   * later since they have no setters.
   */
  public UrlPrefixDTO() {
  }

  public UrlPrefixDTO(String name, String accountName, String applicationName,
      String componentName, String hanaPackageName, boolean isDefault) {
    this.name = name;
    this.accountName = accountName;
    this.applicationName = applicationName;
    this.componentName = componentName;
    this.hanaPackageName = hanaPackageName;
    this.isDefault = isDefault;
  }

  @XmlElement
  public String getAccountName() {
    return accountName;
  }

  @XmlElement
  public String getApplicationName() {
    return applicationName;
  }

  @XmlElement
  public String getComponentName() {
    return componentName;
  }

  @XmlElement
  public String getHANAPackageName() {
    return hanaPackageName;
  }

  public boolean isDefault() {
    return isDefault;
  }

  public String getName() {
    return name;
  }

  public String getTenant() {
    return tenant;
  }

  public void setTenant(String tenant) {
    this.tenant = tenant;
  }

  public boolean isHeliumApp() {
    return isHeliumApp;
  }

  public void setHeliumApp(boolean isHeliumApp) {
    this.isHeliumApp = isHeliumApp;
  }

  public boolean isJavaApplicationSubscription() {
    return isJavaApplicationSubscription;
  }

  public void setJavaApplicationSubscription(boolean isJavaApplicationSubscription) {
    this.isJavaApplicationSubscription = isJavaApplicationSubscription;
  }

  @Override
  public String toString() {
    return "UrlPrefixDTO{" + "name='" + name + '\'' + ", accountName='" + accountName + '\'' +
        ", applicationName='" + applicationName + '\'' + ", componentName='" + componentName +
        '\'' + ", tenant='" + tenant + '\'' + ", isHeliumApp='" + isHeliumApp + '\'' +
        ", isJavaApplicationSubscription='" + isJavaApplicationSubscription + '\'' +
        ", hanaPackageName='" + hanaPackageName + '\'' + ", isDefault=" + isDefault + '}';
  }
}
