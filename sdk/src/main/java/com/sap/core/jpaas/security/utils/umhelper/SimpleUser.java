/*
 * Provides a minimal User built from an id alone. It has no attributes, groups or locale, holds
 * only the Everyone role, counts as valid at any time and cannot check passwords.
 */
package com.sap.core.jpaas.security.utils.umhelper;

import com.sap.security.um.user.PasswordCheckResult;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.UnsupportedUserAttributeException;
import com.sap.security.um.user.User;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class SimpleUser implements User {

  private String userId;

  private final static String ROLE_NAME_EVERYONE = "Everyone";

  public SimpleUser(final String userId) {
    this.userId = userId;
  }

  @Override
  public String getName() {
    return userId;
  }

  @Override
  public PasswordCheckResult checkPassword(char[] password) throws PersistenceException {
    // Password checks always throw UnsupportedOperationException rather than return a result.
    throw new UnsupportedOperationException();
  }

  @Override
  public String getAttribute(String attributeName) throws UnsupportedUserAttributeException {
    // Returns null for every attribute name instead of throwing UnsupportedUserAttributeException.
    return null;
  }

  @Override
  public Set<String> listAttributes() {
    return new HashSet<String>();
  }

  @Override
  public Locale getLocale() {
    return null;
  }

  @Override
  public boolean hasRole(String rolename) {
    // The comparison is case-sensitive: "everyone" or null returns false.
    return ROLE_NAME_EVERYONE.equals(rolename);
  }

  @Override
  public boolean isValid(final Calendar atPointInTime) {
    return true;
  }

  @Override
  public Set<String> getRoles() {
    // A fresh set is built on each call, so a caller may change it without affecting later calls.
    final Set<String> roles = new HashSet<String>();
    roles.add(ROLE_NAME_EVERYONE);
    return roles;
  }

  @Override
  public String[] getAttributeValues(String attributeName) {
    return null;
  }

  @Override
  public Set<String> getGroups() {
    return new HashSet<String>();
  }

}
