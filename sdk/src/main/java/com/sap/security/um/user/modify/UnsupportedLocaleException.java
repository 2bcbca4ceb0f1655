package com.sap.security.um.user.modify;

import com.sap.security.um.UMException;

/**
 * Thrown by setLocale() in case the locale specified is not supported.
 *
 */
public class UnsupportedLocaleException extends UMException {

	/**
	 * Fixed serialization version; keep it unless the serialized form changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	public UnsupportedLocaleException(String technicalMessage) {
		super(technicalMessage);
	}	

	public UnsupportedLocaleException(Throwable thr) {
		super(thr);
	}	

	public UnsupportedLocaleException(String technicalMessage, Throwable thr) {
		super(technicalMessage, thr);
	}	
}
