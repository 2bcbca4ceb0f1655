package com.sap.security.um.user.modify;

import com.sap.security.um.UMException;

/**
 * Thrown by user factories in case an unsupported user name is specified.
 *
 */
public class UnsupportedUserNameException extends UMException {

	/**
	 * Thrown by ModifiableUserProvider.createUser for unsupported names. The serialization version
	 * stays fixed.
	 */
	private static final long serialVersionUID = 1L;

	public UnsupportedUserNameException(String technicalMessage) {
		super(technicalMessage);
	}	

	public UnsupportedUserNameException(Throwable thr) {
		super(thr);
	}	

	public UnsupportedUserNameException(String technicalMessage, Throwable thr) {
		super(technicalMessage, thr);
	}	

}
