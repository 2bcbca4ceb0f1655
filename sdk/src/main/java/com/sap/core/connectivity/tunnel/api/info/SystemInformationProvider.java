package com.sap.core.connectivity.tunnel.api.info;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Properties;

/**
 * Get various environment specific information.
 */
public interface SystemInformationProvider extends TunnelConsumableService {

  /**
   * Returns the name of the worker node the service is running on.
   * @throws SystemInformationException if the pool name cannot be retrieved.
   */
  String getPoolName() throws SystemInformationException;

  /**
   * Returns the IP of the host the service is running on.
   *
   * @throws VMInformationException if the host IP cannot be retrieved.
   */
  String getHostIP() throws VMInformationException;

  /**
   * Returns the name of the application running in CF
   *
   * @throws VMInformationException if the application name cannot be retrieved.
   */
  String getApplicationName() throws VMInformationException;

  /**
   * Returns the name of the VM the service is running on.
   */
  String getVMIdentifier() throws SystemInformationException;


  /**
   * Returns the server certificate with which the tunnel server authenticates itself to the client.
   *
   * @throws SystemInformationException if the certificate could not be determined.
   */
  X509Certificate getSystemServerCertificate() throws SystemInformationException;

  /**
   * Returns the account of the application running in CF
   */
  String getAccount() throws SystemInformationException;

  /**
   * Returns the upgrade protocol.
   * Currently either websocket or httpupgrade.
   */
  public String getUpgradeProtocol();

  /**
   * Returns a static identifier used for tracing.
   *
   * @throws VMInformationException if the tracing identifier cannot be retrieved.
   */
  String getTracingIdentifier() throws VMInformationException;

  /**
   * Returns data used for validation and logging of connector open tunnel requests.
   *
   * @param subaccountTenantId
   *          Tunnel to open subaccount tenant id used to fetch subaccount certificate to validate
   * the tunnel id.
   * @param attributes
   *          Attributes of tunnel to open (tunnel id, display name, version).
   * @param headers
   *          Open tunnel request headers with normalized keys.
   *
   * @throws SystemInformationException if the open tunnel request data cannot be retrieved.
   */
  OpenTunnelRequestData getOpenTunnelRequestData(String subaccountTenantId, Properties attributes,
                                                 Map<String, String> headers)
                                                                              throws SystemInformationException;

  /**
   * Returns if websockets upgrade protocol version supported.
   */
  boolean isUpgradeProtocolSupported(String protocol, String version);

  /**
   * Returns cloud environment identifier.
   */
  String getCloudEnvironment();
}
