/*
 * Callback that receives a TunnelOperatorEvent through operationComplete after a tunnel operation.
 */
package com.sap.core.connectivity.tunnel.api.management;

public interface TunnelOperatorListener {
	
	public void operationComplete(TunnelOperatorEvent loc);

}
