/*
 * Holds shared constants for authentication: cookie configuration keys, time unit factors, request
 * attribute names, the SAML2 method name and configuration file locations.
 */
package com.sap.security.auth.util;

import java.io.File;

public class AuthConstants {
  public static final String SECURE_RANDOM_ALGORITHM = "SHA1PRNG";

  public static final String COOKIE_NAME_PREFIX_KEY = "cookie_name_prefix";
  public static final String COOKIE_VALUE_LENGTH_KEY = "value_length";
  public static final String COOKIE_RELAX_LEVEL_KEY = "relax_level";
  public static final String COOKIE_HTTP_ONLY_KEY = "http_only";
  public static final String COOKIE_SECURE_KEY = "secure";
  public static final String COOKIE_EXPIRATION_KEY = "expiration";
  public static final String COOKIE_DOMAIN_NAME = "cookie_domain";

  public static final int SECONDS_PER_MINUTE = 60;
  /**
   * This is 60 × 1000 = 60000 milliseconds.
   */
  public static final int MILLISECONDS_PER_MINUTE = 60 * 1_000;

  public static final String REDIRECT_ATTRIBUTE_NAME = "postponed_redirect";

  public static final String AUTH_METHOD_SAML2 = "SAML2";

  /**
   * This is computed once, at class load, from the server.config.home system property, which
   * defaults to ".". On a Unix system with no property set, it gives
   * "./config_master/com.sap.core.jpaas.security.auth.service".
   */
  public static final String CONFIG_DIR = System.getProperty("server.config.home", ".")
      + File.separator
      + "config_master"
      + File.separator
      + "com.sap.core.jpaas.security.auth.service";

  public static final String LOGIN_MODULES_MAPPINGS_CFG_FILE_NAME =
      "login_modules_mappings.json";

  public static final String ATTRIBUTE_USER_IMPERSIONATION = "user.impersonation";

}
