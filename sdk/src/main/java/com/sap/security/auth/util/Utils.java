/*
 * Asks a JAAS CallbackHandler for the user-impersonation request attribute to decide whether the
 * current request is an impersonation scenario.
 */
package com.sap.security.auth.util;

import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Utils {

  private static final Logger LOGGER = LoggerFactory.getLogger(Utils.class);

  /**
   * Returns true only when the attribute value equals Boolean.TRUE. A String "true", a missing
   * value or a failure in the handler all give false.
   */
  public static boolean isImpersonationScenario(final CallbackHandler callbackHandler) {
    final HttpGetterCallback callback = new HttpGetterCallback();
    // callback type for reading a request attribute
    callback.setType(HttpCallback.REQUEST_ATTRIBUTE);
    callback.setName(AuthConstants.ATTRIBUTE_USER_IMPERSIONATION);
    try {
      callbackHandler.handle(new Callback[] {callback});
    } catch (final Exception e) {
      LOGGER.error("Failed to retrieve request attribute for user impersonation", e);
      return false;
    }
    return Boolean.TRUE.equals(callback.getValue());
  }

}
