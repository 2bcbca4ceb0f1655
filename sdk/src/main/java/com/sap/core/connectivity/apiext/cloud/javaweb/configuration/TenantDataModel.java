/*
 * Mutable bean holding a tenant name, set through the constructor or setter and read back through
 * the getter.
 */
package com.sap.core.connectivity.apiext.cloud.javaweb.configuration;

/**
 * Describes the known tenant model elements
 */
public class TenantDataModel {

  private String name;

  /**
   * Leaves the name null until setName is called.
   */
  public TenantDataModel() {

  }

  public TenantDataModel(String tenantName) {
    name = tenantName;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
