package com.sap.security.um.user.modify;

import com.sap.security.um.UMException;

/**
 * Thrown by methods of ModifiableUser that try to set read-only attributes.
 *
 */
public class ReadonlyAttributeException extends UMException {

	/**
	 * Fixed serialization version; change it only if the serialized form becomes incompatible.
	 */
	private static final long serialVersionUID = 1L;

	public ReadonlyAttributeException(String technicalMessage) {
		super(technicalMessage);
	}	

	public ReadonlyAttributeException(Throwable thr) {
		super(thr);
	}	

	public ReadonlyAttributeException(String technicalMessage, Throwable thr) {
		super(technicalMessage, thr);
	}	

}
