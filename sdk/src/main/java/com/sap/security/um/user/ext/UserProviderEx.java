/*
 * Extends UserProvider with a name, a registration id, and a password check returning a
 * PasswordCheckResultEx with extra details.
 */
package com.sap.security.um.user.ext;

import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.UserProvider;

public interface UserProviderEx extends UserProvider
{
  public String getName();

  public String getRegistrationId();

  public PasswordCheckResultEx checkUserPasswordEx(String userId, char[] password) throws PersistenceException;

}
