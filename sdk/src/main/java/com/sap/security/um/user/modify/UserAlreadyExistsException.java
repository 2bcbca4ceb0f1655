package com.sap.security.um.user.modify;

import com.sap.security.um.UMException;

/**
 * Thrown by <code>persistUser()</code> in case of uniqueness violations occur
 * by an attempt to persist an object with duplicate identification.
 *
 */
public class UserAlreadyExistsException extends UMException {

  /**
   * Declared only by persistUser, not by createUser, so a duplicate identification is reported
   * when the user is persisted.
   */
  private static final long serialVersionUID = 1L;

  public UserAlreadyExistsException(String technicalMessage, Throwable thr) {
    super(technicalMessage, thr);
  }

  public UserAlreadyExistsException(String technicalMessage) {
    super(technicalMessage);
  }

  public UserAlreadyExistsException(Throwable thr) {
    super(thr);
  }

}
