package com.sap.core.connectivity.apiext.impl.authentication.user;

/**
 * The <code>UserException<code> class is used to represent an error
 * when accessing the user information
 * 
 *
 */
@SuppressWarnings("serial")
public class UserException extends Exception {

	/**
	 * Creates an instance based on the <code>Exception<code> passed in the method
	 * @param e The <code>Exception<code> that was the cause for the current exception
	 */
	public UserException(Exception e) {
		// The cause's toString becomes this exception's message.
		super(e);
	}
	
	
	/**
	 * Creates an instance with the specified <code>message<code>
	 * @param message The message describing the exception
	 */
	public UserException(String message) {
		// No cause is recorded, so getCause returns null.
		super(message);
	}

}
