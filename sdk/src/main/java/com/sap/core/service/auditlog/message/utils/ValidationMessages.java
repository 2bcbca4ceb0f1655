/*
 * Holds fixed error texts for a missing audited object or data subject, and for a missing type or
 * id within either.
 */
package com.sap.core.service.auditlog.message.utils;

public class ValidationMessages {

	public static final String AUDITED_OBJECT_MISSING = "'auditedObject' property cannot be null or empty";
	/**
	 * MessageObject.validate stores this same text under the key "auditedObject.type".
	 */
	public static final String AUDITED_OBJECT_TYPE_MISSING = "'auditedObject.type' property cannot be null or empty";
	public static final String AUDITED_OBJECT_ID_MISSING = "'auditedObject.id' property cannot be null or empty. At least one identifier required";
	
	
	public static final String AUDITED_DATA_SUBJECT_MISSING = "'auditedDataSubject' property cannot be null or empty";
	/**
	 * MessageObject.validate stores this same text under the key "subject.type", not under an
	 * "auditedDataSubject" key.
	 */
	public static final String AUDITED_DATA_SUBJECT_TYPE_MISSING = "'auditedDataSubject.type' property cannot be null or empty";
	public static final String AUDITED_DATA_SUBJECT_ID_MISSING = "'auditedDataSubject.id' property cannot be null or empty.  At least one identifier required";
		
}
