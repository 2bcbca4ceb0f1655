package com.sap.security.um.user.ext;

import com.sap.security.um.user.PasswordCheckResult;
import com.sap.security.um.user.User;

/**
 * Wraps a password check result together with the user, the identity provider name and the
 * IP-check flag.
 */
public class PasswordCheckResultEx
{
  private PasswordCheckResult passwordCheck;
  private User user;
  private String idpName;
  private boolean shouldPerformIPCheck;

  /**
   * This class adds extra propertes to a password check operation
   *
   * @param passwordCheckResult The result of the password check
   */
  public PasswordCheckResultEx(PasswordCheckResult passwordCheckResult)
  {
    // User and idpName default to null, and the IP check defaults to off.
    this(passwordCheckResult, null, null, false);
  }

  /**
   * This class adds extra propertes to a password check operation
   *
   * @param passwordCheckResult The result of the password check
   * @param pushedUser The user the password check was performed for
   */
  public PasswordCheckResultEx(PasswordCheckResult passwordCheckResult, User pushedUser)
  {
    // idpName defaults to null, and the IP check defaults to off.
    this(passwordCheckResult, pushedUser, null, false);
  }

  public PasswordCheckResultEx(PasswordCheckResult passwordCheckResult, User pushedUser, String idpName,
      boolean shouldPerformIPCheck)
  {
    this.passwordCheck = passwordCheckResult;
    this.user = pushedUser;
    this.idpName = idpName;
    this.shouldPerformIPCheck = shouldPerformIPCheck;
  }

  public PasswordCheckResult getPasswordCheck()
  {
    return passwordCheck;
  }

  public User getUser()
  {
    return user;
  }

  public String getIdpName()
  {
    return idpName;
  }

  /**
   * False unless the four-argument constructor was given true.
   */
  public boolean shouldPerformIPCheck()
  {
    return shouldPerformIPCheck;
  }

}
