package com.sap.core.deploy.client.progress;

/**
 * Responsible for formation notification appropriate for given operation 
 *
 */
public class OperationNotification implements IOperationNotification {

	/**
	 * The notification's fields never change after construction, but the properties table stays
	 * mutable and is shared with the caller.
	 */
	private final OperationType type;
	private final OperationStatus status;
	private final OperationProperties properties;

	/**
	 * @param opeartionType
	 *            not null
	 * @param status
	 *            not null
	 * @param properties
	 *            operation specific information not null
	 */
	public OperationNotification(OperationType opeartionType, OperationStatus status,
			OperationProperties properties) {
		// All three arguments are required, so the getters never return null.
		if ((opeartionType == null || status == null || properties == null)) {
			throw new IllegalArgumentException();
		}

		this.type = opeartionType;
		this.status = status;
		this.properties = properties;
	}

	@Override
	public OperationType getOperationType() {
		return type;
	}

	@Override
	public OperationStatus getOperationStatus() {
		return status;
	}

	@Override
	public OperationProperties getOperationProperties() {
		return properties;
	}

}
