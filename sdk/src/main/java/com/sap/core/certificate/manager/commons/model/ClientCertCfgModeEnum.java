/*
 * Lists three modes for the client certificate dialog and looks one up by its name, ignoring case.
 */
package com.sap.core.certificate.manager.commons.model;

/**
 * Enumeration of different settings for launching the client certificate dialog
 * 
 */
public enum ClientCertCfgModeEnum {

  REQUEST, REQUIRE, NONE;

  public static ClientCertCfgModeEnum getByName(final String name) {
    for (ClientCertCfgModeEnum mode : ClientCertCfgModeEnum.values()) {
      // Matching ignores case, so "require" returns REQUIRE. A null name matches no constant.
      if (mode.name().equalsIgnoreCase(name)) {
        return mode;
      }
    }
    // Unknown or null names end here, e.g. "[null]" for a null input.
    throw new IllegalArgumentException("No enum constant " + ClientCertCfgModeEnum.class.getSimpleName()
        + " for [" + name + "]");
  }
}
