package com.sap.security.um.user.modify;

import com.sap.security.um.UMException;

/**
 * Thrown by ModifiableUser.setAttribute() methods that are passed with syntactically incorrect values.
 * @see ModifiableUser#setAttribute(String, String)
 *
 */
public class UnsupportedUserAttributeValueException extends UMException {

	/**
	 * Also thrown by setAttributeValues when at least one value in the array is syntactically
	 * incorrect. The serialization version stays fixed.
	 */
	private static final long serialVersionUID = 1L;

	public UnsupportedUserAttributeValueException(String technicalMessage) {
		super(technicalMessage);
	}	

	public UnsupportedUserAttributeValueException(Throwable thr) {
		super(thr);
	}	

	public UnsupportedUserAttributeValueException(String technicalMessage, Throwable thr) {
		super(technicalMessage, thr);
	}	

}
