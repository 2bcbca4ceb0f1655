package com.sap.engine.lib.security.login;

import javax.security.auth.login.LoginException;

/**
 * LoginException with a cause code that LoginContext maps to the state it reports, for example 0
 * for a wrong user name or password and 21 for a locked password.
 */
public class BaseLoginException extends LoginException {

	private static final long serialVersionUID = 1L;

	private final byte exceptionCause;

	public BaseLoginException(String message) {
		this(message, null, LoginExceptionDetails.WRONG_USERNAME_PASSWORD_COMBINATION);
	}

	public BaseLoginException(String message, byte exceptionCause) {
		this(message, null, exceptionCause);
	}

	public BaseLoginException(String message, Throwable cause) {
		this(message, cause, LoginExceptionDetails.WRONG_USERNAME_PASSWORD_COMBINATION);
	}

	public BaseLoginException(String message, Throwable cause, byte exceptionCause) {
		super(message);
		if (cause != null) {
			initCause(cause);
		}
		this.exceptionCause = exceptionCause;
	}

	public byte getExceptionCause() {
		return exceptionCause;
	}
}
