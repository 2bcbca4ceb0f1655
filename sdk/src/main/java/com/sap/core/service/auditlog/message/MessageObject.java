package com.sap.core.service.auditlog.message;

import com.google.gson.JsonObject;
import com.sap.cloud.auditlog.AuditedDataSubject;
import com.sap.cloud.auditlog.AuditedObject;
import com.sap.cloud.auditlog.exception.ValidationError;
import com.sap.core.service.auditlog.impl.AuditedDataSubjectImpl;
import com.sap.core.service.auditlog.impl.AuditedObjectImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the object part of an audit message. Fields left null are omitted from the JSON produced
 * by toString.
 */
public class MessageObject {

	private static final String OLD_VALUE = "oldValue";
	private static final String NEW_VALUE = "newValue";
	
	private String objectId = null;
	private String objectName = null;
	private JsonObject attributes = null;
	private JsonObject auditedObject = null;
	private JsonObject auditedDataSubject = null;
	
	protected Map<String, String> errors = new HashMap<>();
	
	/**
	 * Sets the id of the audited object.
	 * @param objectId
	 */
	public void setObjectId(final String objectId) {
		this.objectId = objectId;
	}

	/**
	 * Sets the object name.
	 * This could be either a name of the audited object or of a technical entity whose attributes changed.
	 * @param objectName
	 */
	public void setObjectName(final String objectName) {
		this.objectName = objectName;
	}
	
	/**
	 * Returns the object name.
	 * @return object name
	 */
	public String getObjectname() {
		return this.objectName;
	}
	
	/**
	 * Adds an attribute with its value.
	 * @param name
	 * @param value
	 */
	public void addObjectAttribute(String name, String value) {
		
		if (attributes == null) {
			attributes = new JsonObject();
		}
		attributes.addProperty(name, value);
	}
	
	/**
	 * Adds an attribute with its oldValue and newValue.
	 * For example sort code attribute of a bank had a value before 1625125 and after the change 1625146,
	 * then the values should be 1625125 -> 1625146
	 * @param attributeName name of the attribute
	 * @param oldValue old value of the attribute
	 * @param newValue new value of the attribute
	 */
	public void addObjectAttributeChange(final String attributeName, final String oldValue, final String newValue) {
		
		if (attributes == null) {
			attributes = new JsonObject();
		}
		
		// A change is stored as a nested object, e.g. sort code 1625125 -> 1625146 becomes
		// {"oldValue":"1625125","newValue":"1625146"}. Reusing a name replaces the earlier plain
		// value or change.
		final JsonObject values = new JsonObject();
		values.addProperty(OLD_VALUE, oldValue);
		values.addProperty(NEW_VALUE, newValue);
		
		attributes.add(attributeName, values);
	}
	
	/**
	 * Returns all attributes with their values or value changes of these attributes.
	 * @return
	 */
	public JsonObject getAttributes() {
		return attributes;
	}
	
	

	@Override
	public String toString() {
		
		// Only sections that were set are written; with nothing set the result is "{}".
		final JsonObject jsonObj = new JsonObject();
		
		if (objectId != null) {
			jsonObj.addProperty("objectId", objectId);
		}

		if (objectName != null) {
			jsonObj.addProperty("objectName", objectName);
		}
		
		if (attributes != null) {
			jsonObj.add("objectAttributs", attributes);
		}

		//auditedObject
		if (auditedObject != null) {
			jsonObj.add("auditedObject", auditedObject);
		}
		
		//auditedDataSubject
		if (auditedDataSubject != null) {
			jsonObj.add("auditedDataSubject", auditedDataSubject);
		}
		
		return jsonObj.toString();
	}

	
	public void addDataSubject(AuditedDataSubject auditedDataSubject) {
		// The argument must be an AuditedDataSubjectImpl, otherwise the cast throws
		// ClassCastException.
		this.auditedDataSubject = ((AuditedDataSubjectImpl)auditedDataSubject).toJSONObject();
	}
	
	public JsonObject getDataSubject() {
		return this.auditedDataSubject;
	}
	
	public void addAuditedObject(final AuditedObject auditedObject) {
		// The argument must be an AuditedObjectImpl, otherwise the cast throws ClassCastException.
		this.auditedObject = ((AuditedObjectImpl)auditedObject).toJSONObject();
	}
	
	public JsonObject getAuditedObject() {
		return this.auditedObject;
	}
	

	public void validate() throws ValidationError {

		errors.remove("auditedObject.type");
		errors.remove("auditedObject.id");
		errors.remove("subject.type");
		errors.remove("subject.id");

		// An absent audited object or data subject is not checked here; one that was added must
		// carry both a type and an id.
		if (auditedObject != null) {
			if (auditedObject.getAsJsonPrimitive("type") == null) {
				errors.put("auditedObject.type", "'auditedObject.type' property cannot be null or empty");
			}
			if (auditedObject.get("id") == null) {
				errors.put("auditedObject.id", "'auditedObject.id' property cannot be null or empty. At least one identifier required");
			}
		}
		
		if (auditedDataSubject != null) {
			if (auditedDataSubject.getAsJsonPrimitive("type") == null) {
				errors.put("subject.type", "'auditedDataSubject.type' property cannot be null or empty");
			}
			if (auditedDataSubject.get("id") == null) {
				errors.put("subject.id", "'auditedDataSubject.id' property cannot be null or empty.  At least one identifier required");
			}
		}

		// Checks run first so that every problem is in the errors map before the single exception
		// is thrown.
		if (errors.size() > 0) {
			throw new ValidationError("The audit message contains some invalid properties. For more details use the getErrors() method");
		}
	}
	
	public Map<String, String> getErrors() {
		return this.errors;
	}
}
