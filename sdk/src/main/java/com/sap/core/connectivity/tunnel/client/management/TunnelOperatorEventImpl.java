/*
 * Immutable record of one operator outcome: the operation type, the tunnel it concerns, and an
 * error message that is null on success.
 */
package com.sap.core.connectivity.tunnel.client.management;

import com.sap.core.connectivity.tunnel.api.management.TunnelOperatorEvent;

public class TunnelOperatorEventImpl implements TunnelOperatorEvent {
    
    private final OperationType operationType;
    private final String tunnelId;
    private final String error;
    
    public TunnelOperatorEventImpl(OperationType operationType, String tunnelId, String error) {
        this.operationType = operationType;
        this.tunnelId = tunnelId;
        this.error = error;
    }
    
    @Override
    public OperationType getOperationType() {
        return operationType;
    }

    @Override
    public String getTunnelId() {
        return tunnelId;
    }

    @Override
    public boolean isSuccessful() {
        // Success depends only on a null error, so any non-null message, even an empty one,
        // reports failure.
        return error == null;
    }

    @Override
    public String getErrorMessage() {
        return error;
    }
}
