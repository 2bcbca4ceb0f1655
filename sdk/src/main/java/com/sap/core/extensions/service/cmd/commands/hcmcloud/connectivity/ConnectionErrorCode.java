/*
 * Error codes for connection operations, numbered 2100 and 2101, which CreateConnectionCommand
 * maps to user-facing texts such as the naming-conflict message.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.connectivity;

import com.sap.core.extensions.service.cmd.commands.hcmcloud.ErrorCode;

public enum ConnectionErrorCode implements ErrorCode {
	
	CONNECTION_NAMING_CONFLICT(2100),
	
	MISSING_CONNECTION(2101);
	
	private int errorCode;
	
	private ConnectionErrorCode(int errorCode){
		this.errorCode = errorCode;
	}
	
	@Override
	public final int getErrorCode() {
		return errorCode;
	}

}
