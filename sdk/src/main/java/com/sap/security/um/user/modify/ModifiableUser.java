package com.sap.security.um.user.modify;

import com.sap.security.um.user.UnsupportedUserAttributeException;
import com.sap.security.um.user.User;

import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Locale;

/**
 * This interface represents a {@linkplain com.sap.security.um.user.User User} object which
 * can be modified and persisted via a
 * {@linkplain com.sap.security.um.user.modify.ModifiableUserProvider ModifiableUserProvider} object.
 */
public interface ModifiableUser extends User {

	/**
	 * Assigns a role (specified via DN) directly to the owner of this user object.
	 * 
	 * @param roleDN
	 */
	public void assignRole(String roleDN);
	
	/**
	 * Removes the direct assignment of the role specified via DN from the owner of this user object.
	 *  
	 * @param roleDN
	 */
	public void removeRole(String roleDN);
	
	/**
	 * Sets the standard string attribute identified by the specified name to the value given.
	 * 
	 * @param attributeName
	 * @param value
	 * @throws UnsupportedUserAttributeException If a user attribute with given name cannot be found.
	 * @throws UnsupportedUserAttributeValueException If the value given is syntactically incorrect.
	 * @throws ReadonlyAttributeException If the user attribute identified by the given name is read-only.
	 */
	public void setAttribute(String attributeName, String value) throws UnsupportedUserAttributeException, UnsupportedUserAttributeValueException, ReadonlyAttributeException;

	/**
	 * Sets the locale of this user object, which must be a supported locale.
	 * 
	 * @param locale
	 * @throws UnsupportedLocaleException If the locale given is not supported.
	 * @throws ReadonlyAttributeException If the user's locale is read-only.
	 */
	public void setLocale(Locale locale) throws UnsupportedLocaleException, ReadonlyAttributeException;
	

	/**
	 * Sets the password of a user.
	 * No part of the new password may be identical with any of the old passwords stored in history. The new
	 * password might have to meet some provider-specific rules.
	 * @param password
	 * @return returns null if password change successful, error constant (see {@link PasswordSetResult})
	 * in case of an error.
	 */
	public PasswordSetResult setPassword(char[] password);

	/**
	 * Changes the password of a user, as opposed to {@link #setPassword(char[])}, which forces the assignment
	 * of a new password. In order to change a password, clients must specify the old password.
	 * No part of the new password may be identical with any of the old passwords stored in history. The new
	 * password might have to meet some provider-specific rules.
	 * 
	 * @param loginPassword
	 * @param password
	 * @return returns null if no error occurs.
	 */
	public PasswordSetResult setPassword(char[] loginPassword, char[] password);

	
	/**
	 * Sets the X.509 certificate of this user. 
	 * @param cert the X.509 certificate of this user
	 * @throws ReadonlyAttributeException If the user's certificate is read-only.
	 */
	public void setX509Certificate(X509Certificate cert) throws ReadonlyAttributeException;
	
	/**
	 * Sets the validity of a user.
	 * Passing <code>null</code> for both attributes is equivalent to the specification of an unlimited validity for the user.
	 * 
	 * @param notBefore Beginning of the validity of the user (including this date)
	 * @param notAfter End of the validity of the user (not including this date)
	 * @throws IllegalArgumentException if (notBefore > notAfter)
	 * @throws ReadonlyAttributeException If the users validity is read-only.
	 */
	public void setValidity(Calendar notBefore, Calendar notAfter) throws IllegalArgumentException, ReadonlyAttributeException;

}
