package com.sap.core.connectivity.tunnel.api.management;

import com.sap.core.connectivity.tunnel.api.TunnelProvidedService;

/**
 * Service for generating, validating and extracting information from tunnels ids.
 */
public interface TunnelIdService extends TunnelProvidedService {

  /**
   * Overload without a region. Use the two-argument form for multi region tunnel ids.
   */
  public String createIdForAccount(String subaccount);

  /**
   * Creates a multi region tunnel id for an account in the given region.
   */
  public String createIdForAccount(String subaccount, String region);

  /**
   * Extracts the account encoded in a tunnel id.
   */
  public String getAccount(String tunnelId);

  /**
   * Returns the location id used by the SCC. This is different from region id.
   */
  public String getSccLocationId(String tunnelId);
}
