package com.sap.core.connectivity.httpdestination.common;

import java.util.Collection;

/**
 * One implementation per authentication type; getType names the type that implementation handles.
 */
public interface HttpDestinationAuthenticator {

  /**
   * Throws when the destination properties do not fit this authenticator, for example a required
   * attribute is missing.
   */
  public abstract void validateDestinationProperties(final HttpDestinationInfo destInfo)
      throws InvalidDestinationPropertiesException;

  /**
   * Authenticates the request with destination properties provided in the destination information object.
   * 
   * @param context
   *          context holding the destination information used for the request
   * @throws SecurityException
   *           Request could not be authenticated
   */
  public abstract void authenticate(final HttpDestinationContext context) throws SecurityException;

  /**
   * @return collection of destination properties accepted by this authenticator. Additional properties will be
   *         ignored by the factory
   */
  public abstract Collection<String> getAcceptedAttributeNames();

  /**
   * @return collection of required destination property names
   */
  public abstract Collection<String> getRequiredAttributeNames();

  public abstract String getType();

}
