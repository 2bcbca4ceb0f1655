/*
 * Holds a client certificate bundle name and a flag to reject requests without a client
 * certificate. equals, hashCode and toString all use just these two fields, so two instances with
 * the same values count as equal.
 */
package com.sap.core.certificate.manager.commons.model;

public class ClientCertCfgDTO {
  
  private String clientCertBundleName;
  
  private boolean rejectOnMissingClientCert;

  public String getClientCertBundleName() {
    return clientCertBundleName;
  }

  public void setClientCertBundleName(String clientCertBundleName) {
    this.clientCertBundleName = clientCertBundleName;
  }

  /**
   * @return indication whether error is shown if missing client
   *         certificate or not
   */
  public boolean isRejectOnMissingClientCert() {
    return rejectOnMissingClientCert;
  }

  /**
   * @param error incdication whether error is shown if missing client
   *        certificate
   */
  public void setRejectOnMissingClientCert(final boolean error) {
    this.rejectOnMissingClientCert = error;
  }

  @Override
  public boolean equals(final Object obj) {
    if ((obj == this)) {
      return true;
    }
    // Compares exact runtime classes, so a subclass instance is never equal to a plain
    // ClientCertCfgDTO.
    if ((obj == null) || (obj.getClass() != this.getClass())) {
      return false;
    }
    final ClientCertCfgDTO otherClientCertCfgDTO = (ClientCertCfgDTO) obj;
    // Two null bundle names match each other; a null name never matches a non-null one.
    return ((clientCertBundleName == null) ? (otherClientCertCfgDTO.clientCertBundleName == null)
        : clientCertBundleName.equals(otherClientCertCfgDTO.clientCertBundleName))
        && (rejectOnMissingClientCert == otherClientCertCfgDTO.rejectOnMissingClientCert);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Starts at 1, then multiplies by 31 and adds each field's hash. With a null name and false:
    // 31*1+0 = 31, then 31*31 + 1237 (Boolean false) = 2198.
    result = (prime * result) + ((clientCertBundleName == null) ? 0 : clientCertBundleName.hashCode());
    result = (prime * result) + Boolean.valueOf(rejectOnMissingClientCert).hashCode();
    return result;
  }

  @Override
  public String toString() {
    // The boolean is printed inside quotes too, e.g. rejectOnMissingClientCert='false'.
    return "ClientCertCfgDTO" + "{clientCertBundleName='" + clientCertBundleName + "', rejectOnMissingClientCert='"
        + rejectOnMissingClientCert + "'}";
  }

}
