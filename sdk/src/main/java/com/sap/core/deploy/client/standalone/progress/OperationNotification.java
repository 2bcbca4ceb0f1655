/*
 * Immutable notification that bundles an operation type, status and properties for progress
 * listeners.
 */
package com.sap.core.deploy.client.standalone.progress;

public class OperationNotification implements IOperationNotification
{
	private final OperationType type;
	private final OperationStatus status;
	private final OperationProperties properties;
	
	public OperationNotification(OperationType opeartionType,OperationStatus status, OperationProperties properties) 
	{
		// All three parts are required and any null fails construction with
		// IllegalArgumentException, so the getters never return null.
		if (opeartionType == null || status == null || properties == null) 
		{
			throw new IllegalArgumentException();
		}
		this.type = opeartionType;
		this.status = status;
		this.properties = properties;
	}

	@Override
	public OperationType getOperationType() 
	{
		return type;
	}

	@Override
	public OperationStatus getOperationStatus() 
	{
		return status;
	}

	@Override
	public OperationProperties getOperationProperties() 
	{
		return properties;
	}

}
