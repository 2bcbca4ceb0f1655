package com.sap.core.certificate.manager.commons.validation;

/**
 * Checks of the values of a reverse proxy mapping: the application host name and the proxy's
 * host name and port.
 */
public class ReverseProxyValidationUtil {

  /**
   * Labels of letters, digits and '-' (not at either end), at most 63 characters each, separated by
   * dots, at most 253 characters in all.
   */
  private static final String DOMAIN_NAME_REGEX =
      "(?=.{1,253}$)[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(\\.[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*";

  private static final String PORT_REGEX = "[0-9]{1,5}";

  private static final int MAX_PORT = 65535;

  private static final String PORT_SEPARATOR = ":";

  public static boolean isValueSpecified(String value) {
    return value != null && !value.trim().isEmpty();
  }

  public static boolean validateDomainName(String domainName) {
    return domainName != null && domainName.matches(DOMAIN_NAME_REGEX);
  }

  /**
   * The value must be a domain name and a port from 1 to 65535, separated by a colon, e.g.
   * "loc.corp:123".
   */
  public static boolean validateDomainAndPortStr(String domainAndPort) {
    if (domainAndPort == null || !domainAndPort.contains(PORT_SEPARATOR)) {
      return false;
    }
    int separator = domainAndPort.lastIndexOf(PORT_SEPARATOR);
    String port = domainAndPort.substring(separator + 1);
    return validateDomainName(domainAndPort.substring(0, separator)) && port.matches(PORT_REGEX)
        && Integer.parseInt(port) > 0 && Integer.parseInt(port) <= MAX_PORT;
  }
}
