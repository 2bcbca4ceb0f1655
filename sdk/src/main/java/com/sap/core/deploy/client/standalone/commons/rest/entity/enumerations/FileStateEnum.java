package com.sap.core.deploy.client.standalone.commons.rest.entity.enumerations;

/**
 * Lists five file states; their declaration order sets the ordinal values.
 */
public enum FileStateEnum {
	UNAVAILABLE, 
	UPLOADING,
	AVAILABLE,
	FOR_UPDATE,
	FOR_DELETE
}
