package com.sap.core.connectivity.tunnel.api.management.application;

import com.sap.core.connectivity.tunnel.api.management.ConnectionFailedException;
import com.sap.core.connectivity.tunnel.api.management.TunnelOperator;
import com.sap.core.connectivity.tunnel.api.management.db.DBSystemInformation;
import com.sap.core.connectivity.tunnel.api.management.forwarding.ForwardingTunnelOperator;
import com.sap.core.connectivity.tunnel.api.management.vm.VMInformation;

import java.net.InetSocketAddress;
import java.util.List;

/**
 * The ApplicationTunnelOperator interface provides an abstraction for
 * controlling an application tunnel and self-binds this operator to that tunnel
 * ID.
 * 
 * @see com.sap.core.connectivity.tunnel.api.TunnelManagementService for
 *      registration management of this tunnel.
 */
public interface ApplicationTunnelOperator extends TunnelOperator {

	/**
	 * Gets the information of the opened application tunnel belonging to this
	 * operator.
	 * 
	 * @return the tunnel information
	 */
	@Override
	ApplicationTunnelInformation tunnelInformation();

	/**
	 * Gets all available, registered DB systems.
	 * 
	 * @return a list of {@link DBSystemInformation}s for all registered
	 *         systems
	 * @throws ConnectionFailedException
	 *             if the systems could not be retrieved
	 */
	List<DBSystemInformation> availableDBSystems() throws ConnectionFailedException;

	/**
	 * Gets all available VM endpoints.
	 * 
	 * @return a list of {@link VMInformation}s for all registered VMs
	 * @throws ConnectionFailedException
	 *             if the VMs could not be retrieved
	 */
	List<VMInformation> availableVMs() throws ConnectionFailedException;

	/**
	 * Creates a {@link ForwardingTunnelOperator} to the given database.
	 * 
	 * @param dbId
	 *            The database identifier, provided by the available systems
	 *            resource.
	 * @return The created forwarding tunnel operator
	 */
	ForwardingTunnelOperator createDBTunnelOperator(String dbId);

	/**
	 * Creates a {@link ForwardingTunnelOperator} to the given VM.
	 * 
	 * @param serverId
	 *            The serverID of the VM endpoint
	 * @return The created forwarding tunnel operator
	 */
	ForwardingTunnelOperator createVMTunnelOperator(String serverId);

    /**
     * Creates a {@link ForwardingTunnelOperator} to the given RFC address.
     * 
     * @param connectionRegistryIP the address to forward to
     * @return The created forwarding tunnel operator
     */
	ForwardingTunnelOperator createRFCTunnelOperator(InetSocketAddress connectionRegistryIP);
	
	/**
	 * Creates a {@link ForwardingTunnelOperator} to the given K8S namespace.
	 * 
	 * @param namespace
	 *          The k8s namespace of the K8S Application endpoint
	 * @return The created forwarding tunnel operator
	 */
	ForwardingTunnelOperator createK8sForwardingTunnelOperator(String namespace);

}
