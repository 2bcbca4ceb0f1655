/*
 * Declares a service that can be consumed over the tunnel and reports identity details of the
 * running VM, such as its host address, application and certificate; every lookup may throw
 * VMInformationException.
 */
package com.sap.core.connectivity.tunnel.api.info;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

import java.security.cert.X509Certificate;

public interface VMInformationProvider extends TunnelConsumableService {
	
	public String getPoolName() throws VMInformationException;
	
	public String getHostIP() throws VMInformationException;
	
	public String getApplicationName() throws VMInformationException;
	
	public String getVMIdentifier() throws VMInformationException;
	
	/**
	 * Returns the certificate as a parsed X509Certificate object, not as encoded text.
	 */
	public X509Certificate getVMCertificate() throws VMInformationException;

	public String getAccount() throws VMInformationException;
	
}
