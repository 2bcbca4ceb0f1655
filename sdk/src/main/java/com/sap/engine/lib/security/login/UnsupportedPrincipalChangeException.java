package com.sap.engine.lib.security.login;

/**
 * This <code>SecurityException</code> is thrown when an authentication stack
 * is not allowed to change the <code>Principal</code>'s name.
 */
public class UnsupportedPrincipalChangeException extends SecurityException {
  
  /**
   * Kept fixed so serialized instances still deserialize after compatible changes to this class.
   */
  private static final long serialVersionUID = -7730310919268507518L;

  public UnsupportedPrincipalChangeException(String reason) {
    super(reason);
  }
  
}
