package com.sap.core.jpaas.security.auth.service.lib;

/**
 * The reference to a named authentication stack.
 */
public class AuthenticationStackReference implements AuthenticationStack {
  /** The name of the authentication stack. */
  private String name;

  /**
   * Creates a new reference to an existing authentication stack.
   * 
   * @param name
   *          The name of the authentication stack.
   */
  public AuthenticationStackReference(String name) {
    // The name is stored as given. Null is not rejected, so getName may return null.
    this.name = name;
  }

  /**
   * Gets the name of the authentication stack.
   * 
   * @return The name of the authentication stack.
   */
  public String getName() {
    return name;
  }
}
