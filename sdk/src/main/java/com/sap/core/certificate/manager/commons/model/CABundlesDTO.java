package com.sap.core.certificate.manager.commons.model;

import java.util.List;

/**
 * Pairs a list of CABundleDTO with an int totalQuota. The list stays null until setBundles is
 * called, and it is stored as given.
 */
public class CABundlesDTO {
  private int totalQuota;
  private List<CABundleDTO> bundles;

  public int getTotalQuota() {
    return totalQuota;
  }

  public void setTotalQuota(int totalQuota) {
    this.totalQuota = totalQuota;
  }

  public List<CABundleDTO> getBundles() {
    return bundles;
  }

  public void setBundles(List<CABundleDTO> caBundles) {
    this.bundles = caBundles;
  }
}
