/*
 * Names the five states that a file entry can take.
 */
package com.sap.core.deploy.commons.rest.entity.enumerations;

public enum FileStateEnum {
	UNAVAILABLE, UPLOADING, AVAILABLE, FOR_UPDATE, FOR_DELETE;
}
