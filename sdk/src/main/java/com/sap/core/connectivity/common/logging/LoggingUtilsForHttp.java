package com.sap.core.connectivity.common.logging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Static helpers that turn HTTP messages and headers into log text. Only the values of sensitive
 * headers and cookies are replaced; names, structure and other values are kept.
 */
public class LoggingUtilsForHttp {

  private static final String []AUTHORIZATION_HEADER_NAMES = {
    "Authorization",
    "Proxy-Authorization",
    "SAP-Connectivity-Authentication",
    "SAP-Connectivity-Technical-Authentication"
  };

  /**
   * Prepares an HTTP message for logging by obfuscating all sensitive header values. Does not recurse into multipart
   * bodies.
   *
   * @param httpMsg
   *          The (unobfuscated) HTTP message
   * @return The HTTP message with all sensitive header values obfuscated. The body is copied line by line without
   *         changes. Returns {@code null} if {@code httpMsg == null}.
   */
  public static String prepareHttpMessageForLogging(String httpMsg) {
    if (httpMsg == null)
      return null;

    try(BufferedReader httpMsgReader = new BufferedReader(new StringReader(httpMsg))) {
      return prepareHttpMessageForLogging(httpMsgReader);
    } catch (IOException ex) {
      // This is a string-based operation. This can never fail.
      throw new RuntimeException(ex);
    }
  }

  /**
   * Implementation for {@link LoggingUtilsForHttp#prepareHttpMessageForLogging(String)}.
   */
  static String prepareHttpMessageForLogging(BufferedReader httpMsg) throws IOException {
    // Every line in the result ends with '\n', whatever line endings the input used. For example,
    // "GET / HTTP/1.1\r\nHost: x\r\n\r\nbody" becomes "GET / HTTP/1.1\nHost: x\n\nbody\n". Empty
    // input gives "".
    StringBuilder result = new StringBuilder();

    String line;

    // HTTP response line/HTTP request line
    line = httpMsg.readLine();
    if (line != null) {
      result.append(line);
      result.append('\n');
    }

    // HTTP header
    while ((line = httpMsg.readLine()) != null) {
      // The blank separator line is kept in the output, so header and body stay apart in the log.
      if (line.isEmpty()) {
        // End of HTTP header reached
        result.append('\n');
        break;
      }

      // Limit 2 splits only at the first colon, so "Host: a:8080" keeps "a:8080" as the value. A
      // line without a colon gets a null value and is logged as "name: null".
      String [] parsedHeader = line.split(":", 2);

      String headerName = parsedHeader[0];
      String headerValue = null;
      if (parsedHeader.length > 1)
        headerValue = parsedHeader[1].trim();

      result.append(prepareHttpHeaderForLogging(headerName, headerValue));
      result.append('\n');
    }

    // HTTP entity body (if we reached the end of HTTP header before, we also reach the end of body here)
    while ((line = httpMsg.readLine()) != null) {
      result.append(line);
      result.append('\n');
    }

    return result.toString();
  }

  /**
   * Prepares HTTP headers for logging by obfuscating sensitive header values.
   *
   * @param httpHeaders
   *          The (unobfuscated) HTTP headers
   * @return The HTTP headers with sensitive header values obfuscated. The format of a header will be {@code <name>:
   *         <value>}. Returns {@code null} if {@code httpHeaders} is {@code null}.
   */
  public static String prepareHttpHeadersForLogging(Collection<Map.Entry<String, String>> httpHeaders) {
    if (httpHeaders == null)
      return null;

    StringBuilder result = new StringBuilder();

    // HTTP headers
    for (Map.Entry<String, String> headerEntry : httpHeaders) {

      // A null entry value is logged as "name: null".
      result.append(prepareHttpHeaderForLogging(headerEntry.getKey(), headerEntry.getValue()));
      result.append('\n');
    }

    return result.toString();
  }

  /**
   * Prepares multi-value HTTP headers for logging by obfuscating sensitive header values.
   *
   * @param httpHeaders
   *          The (unobfuscated) HTTP headers
   * @return The HTTP headers with sensitive header values obfuscated. The format of a header will be {@code <name>:
   *         <value>}, one line per value. Returns {@code null} if {@code httpHeaders} is {@code null}.
   */
  public static String prepareHttpMultiValueHeadersForLogging(Map<String, List<String>> httpHeaders) {
    if (httpHeaders == null)
      return null;

    StringBuilder result = new StringBuilder();

    // HTTP headers
    for (Map.Entry<String, List<String>> headerEntry : httpHeaders.entrySet()) {
      // Each value gets its own line, and an empty list adds nothing for that name. Every list
      // must be non-null.
      for (String headerValue : headerEntry.getValue()) {
        result.append(prepareHttpHeaderForLogging(headerEntry.getKey(), headerValue));
        result.append('\n');
      }
    }

    return result.toString();
  }

  /**
   * Prepares an HTTP header for logging by obfuscating sensitive header values.
   *
   * @param headerName
   *          The (unobfuscated) name of the HTTP header
   * @param headerValue
   *          The (unobfuscated) value of the HTTP header
   * @return A HTTP header as name-value pair with all sensitive header values obfuscated The format will be
   *         {@code <headerName>: <headerValue>}.
   */
  public static String prepareHttpHeaderForLogging(String headerName, String headerValue) {
    String obfuscatedValue;

    if (headerValue != null) {
      // headerName must be non-null whenever headerValue is non-null. A null value skips all
      // matching.
      if (headerName.equalsIgnoreCase("Cookie")) {
        // Obfuscate all cookie values
        obfuscatedValue = obfuscateRequestCookies(headerValue);
      } else if (headerName.equalsIgnoreCase("Set-Cookie")) {
        // Obfuscate value of the first cookie
        obfuscatedValue = obfuscateResponseCookie(headerValue);
      } else {
        obfuscatedValue = obfuscateAuthorizationHeaderIfNecessary(headerName, headerValue);
        // The reference comparison detects that the auth helper handed back its own argument (not
        // an auth header, or a value it could not parse). Only then is the generic sensitive-name
        // check used as a fallback.
        if (obfuscatedValue == headerValue && isSensitiveHeaderName(headerName)) {
          obfuscatedValue = LoggingUtils.prepareSensitiveStringForLogging(headerValue);
        }
      }
    } else {
      obfuscatedValue = null;
    }

    // A null value is printed literally, giving "name: null".
    return headerName + ": " + obfuscatedValue;
  }

  /**
   * Obfuscates the HTTP header value if its name indicates that it is an authorization or service token header.
   * 
   * @param headerName
   *          The (unobfuscated) name of the header
   * @param headerValue
   *          The (unobfuscated) value of the header
   * @return An obfuscated version of the header value if the header is an authorization header or the service token
   *         header. Otherwise the unmodified value. An authorization header is a header whose name matches one of the
   *         authorization header names defined in {@link #AUTHORIZATION_HEADER_NAMES}.
   */
  private static String obfuscateAuthorizationHeaderIfNecessary(String headerName, String headerValue) {
    // Header names match case-insensitively, and the first listed name that matches decides.
    for (String authorizationHeaderName : AUTHORIZATION_HEADER_NAMES) {
      if (headerName.equalsIgnoreCase(authorizationHeaderName)) {
        return obfuscateAuthorizationHeaderValue(headerValue);
      }
    }

    if (headerName.equalsIgnoreCase("SAP-CP-Connectivity-Service-Token")) {
      return LoggingUtilsForTokens.prepareTokenForLogging(headerValue);
    }

    return headerValue;
  }

  /**
   * Obfuscates an authorization header value.
   *
   * @param headerValue
   *          The authorization header value
   * @return The header value with obfuscated credentials, if the scheme is known and the respective credentials can be
   *         extracted. Otherwise the original, unobfuscated value.
   */
  private static String obfuscateAuthorizationHeaderValue(String headerValue) {
    // Only values of exactly "<scheme> <token>" are handled. One token, or more than two (as in
    // parameter lists), come back unchanged. Line 244 rebuilds the value with a single space.
    String [] authComponents = headerValue.trim().split("\\s+");
    if (authComponents.length != 2) {
      // We do not have exactly two tokens, we do not know how to handle it
      return headerValue;
    }

    String authScheme = authComponents[0];
    String authToken = authComponents[1];

    String obfuscatedAuthToken = null;

    if (authScheme.equalsIgnoreCase("Basic")) {
      try {
        // An invalid base64 token makes the decoder throw IllegalArgumentException, which the
        // catch below handles.
        String credentials = new String(Base64.getDecoder().decode(authToken), StandardCharsets.UTF_8);
        obfuscatedAuthToken = obfuscateBasicCredentials(credentials);
      } catch (Exception ex) {
        // base64 decoding or the obfuscation failed. We cannot risk logging the plain token
        obfuscatedAuthToken = LoggingUtils.prepareSensitiveStringForLogging(authToken);
      }
    } else if (authScheme.equalsIgnoreCase("Bearer")) {
      obfuscatedAuthToken = LoggingUtilsForTokens.prepareTokenForLogging(authToken);
    } else if (authScheme.equalsIgnoreCase("SAML")
        || authScheme.equalsIgnoreCase("SAML2")
        || authScheme.equalsIgnoreCase("SAML2.0")) {
      obfuscatedAuthToken = LoggingUtilsForSaml.prepareSamlTokenForLogging(authToken);
      // This relies on the SAML helper returning the very same instance when it makes no change.
      // An equal but new string would skip this fallback.
      if (obfuscatedAuthToken == authToken) {
        // SAML assertion could not be obfuscated. We cannot risk logging the plain token
        obfuscatedAuthToken = LoggingUtils.prepareSensitiveStringForLogging(authToken);
      }
    } else if (authScheme.equalsIgnoreCase("PrincipalPropagation")) {
      try {
        // The payload is base64-encoded, but not obfuscated
        obfuscatedAuthToken = new String(Base64.getDecoder().decode(authToken), StandardCharsets.UTF_8);
      } catch (Exception ex) {
        // base64 decoding failed. We cannot risk logging the plain token
        obfuscatedAuthToken = LoggingUtils.prepareSensitiveStringForLogging(authToken);
      }
    } else {
      return headerValue;
    }

    return authScheme + " " + obfuscatedAuthToken;
  }

  /**
   * Obfuscates basic auth credentials.
   * 
   * @param basicCredentials
   *          The basic auth credentials in the format {@code <username>:<password>}
   * @return The credentials with obfuscated password, or the obfuscated string if it did not contain a {@code :}.
   */
  private static String obfuscateBasicCredentials(String basicCredentials) {
    // Split at the first colon only; the password may itself contain colons
    String [] credentials = basicCredentials.split(":", 2);

    // Without a colon, the whole decoded string counts as secret.
    if (credentials.length != 2) {
      return LoggingUtils.prepareSensitiveStringForLogging(basicCredentials);
    }

    String userName = credentials[0];
    String password = credentials[1];

    return userName + ":" + LoggingUtils.prepareSensitiveStringForLogging(password);
  }

  /**
   * Obfuscates all cookies in a request's Cookie: header.
   *
   * @param headerValue
   *          The (unobfuscated) value of the Cookie: header
   * @return The Cookie: header with all cookie values obfuscated
   */
  private static String obfuscateRequestCookies(String headerValue) {
    String result = "";

    // it is allowed to use ';' to combine arbitrary cookies in one line
    StringTokenizer cookieTokenizer = new StringTokenizer(headerValue, ";", true);
    while (cookieTokenizer.hasMoreTokens()) {
      String cookie = cookieTokenizer.nextToken();

      // preserve the combined cookie separator
      if (cookie.equals(";")) {
        result = result + cookie;
      } else {
        result = result + obfuscateCookie(cookie);
      }
    }

    return result;
  }

  /**
   * Obfuscates the first cookie in a response's Set-Cookie: header.
   *
   * @param headerValue
   *          The (unobfuscated) value of the Set-Cookie: header
   * @return The Set-Cookie: header with the first cookie's value obfuscated
   */
  private static String obfuscateResponseCookie(String headerValue) {
    String result = "";

    int semicolonPos = headerValue.indexOf(';');
    String cookie;
    String unobfuscatedSuffix;

    if (semicolonPos >= 0) {
      // There is another value in this header-field. We only obfuscate the cookie before the first ;
      cookie = headerValue.substring(0, semicolonPos);
      unobfuscatedSuffix = headerValue.substring(semicolonPos);
    } else {
      // The cookie is the only value in this header-field
      cookie = headerValue;
      unobfuscatedSuffix = "";
    }

    result = result + obfuscateCookie(cookie);
    result = result + unobfuscatedSuffix;

    return result;
  }

  /**
   * Obfuscates a cookie.
   *
   * @param cookie
   *          The (unobfuscated) cookie
   * @return The obfuscated cookie, in the format {@code <name>=<obfuscated-value>}.
   */
  private static String obfuscateCookie(String cookie) {
    int eqPos = cookie.indexOf('=');

    if (eqPos >= 0) {
      int valuePos = eqPos + 1;
      String unobfuscatedPrefix = cookie.substring(0, valuePos);
      String cookieValue = cookie.substring(valuePos);
      return unobfuscatedPrefix + LoggingUtils.prepareSensitiveStringForLogging(cookieValue);
    } else {
      // no cookie name value pair
      return cookie;
    }
  }

  /**
   * Returns whether a header with a certain name should be obfuscated.
   *
   * @param headerName
   *          The header name
   * @return A value of {@code true} if all values for that header name shall be obfuscated, {@code false} otherwise.
   */
  private static boolean isSensitiveHeaderName(String headerName) {
    // A name containing space, control or non-ASCII characters is never treated as sensitive by
    // name.
    if (!isValidHeaderName(headerName))
      return false;

    return LoggingUtils.isSensitivePropertyName(headerName);
  }

  /**
   * Returns whether a HTTP header name is valid. This is the case if it consists only of printable USAscii characters
   * (No space, control characters (0-31), DEL (127), or characters outside of the USAscii character set are allowed).
   *
   * @param headerName
   *          The header name in its original capitalization
   * @return {@code true} if its name contains exclusively printable USAscii characters, {@code false} otherwise
   */
  private static boolean isValidHeaderName(String headerName) {
    if (headerName == null)
      return false;

    for (int i = 0; i < headerName.length(); i++) {
      char c = headerName.charAt(i);

      // The allowed range is '!' (33) to '~' (126). An empty name passes because the loop never
      // runs.
      if (c < '!' || c > '~')
        return false;
    }

    return true;
  }
}
