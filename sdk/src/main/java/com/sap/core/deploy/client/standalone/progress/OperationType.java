/*
 * Lists operation kinds and parses their names without regard to case.
 */
package com.sap.core.deploy.client.standalone.progress;

import java.util.Locale;

public enum OperationType {
	DEPLOY, START, STOP, DISABLE,WAIT,STATUS, UNDEFINED;
	
	public static OperationType fromString(String operation) 
	{
		try 
		{
			// Uppercasing with Locale.ENGLISH keeps the match independent of the default locale.
			// For example, "deploy" becomes DEPLOY, while an unknown name or a null input throws
			// here and is mapped to UNDEFINED.
			return Enum.valueOf(OperationType.class, operation.toUpperCase(Locale.ENGLISH));
		} catch (Exception e) 
		{
			return OperationType.UNDEFINED;
		}
	}
}
