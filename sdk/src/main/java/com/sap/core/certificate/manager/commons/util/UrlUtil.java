package com.sap.core.certificate.manager.commons.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class UrlUtil {

  public static final String PREFIX_HTTPS = "https://";
  public static final String PREFIX_HTTP = "http://";

  public static boolean isValidCustomDomain(String urlStr) {
    boolean result = false;

    try {
      URL url = new URL(appendSchemeToUrl(urlStr));

      // a custom domain must not contain a path
      if (url.getPath() == null || url.getPath().isEmpty()) {
        result = true;
      }
    } catch (MalformedURLException e) {
      result = false;
    }

    return result;
  }
  
  /**
   * Returns the host part of the URL in lower case, followed by its path.
   * If the URL is malformed, the input is returned unchanged.
   * 
   * @param urlStr the URL, with or without scheme
   * @return the lower-cased host followed by the path
   */
  public static String getURLWithHostToLowerCase(String urlStr) {
    try {
      URL url = new URL(appendSchemeToUrl(urlStr));
      // Locale.ENGLISH keeps lower-casing the same under every default locale. Port, query and
      // fragment are dropped and path case is kept. "Shop.Example.COM:8443/App?x=1" gives
      // "shop.example.com/App".
      String urlWithHostToLowerCase = url.getHost().toLowerCase(Locale.ENGLISH);

      if (url.getPath() != null) {
        urlWithHostToLowerCase += url.getPath();
      }

      return urlWithHostToLowerCase;
    } catch (MalformedURLException e) {
      return urlStr;
    }
  }

  private static String appendSchemeToUrl(String url) {
    String result = url;

    if (!url.startsWith(PREFIX_HTTP) && !url.startsWith(PREFIX_HTTPS)) {
      result = PREFIX_HTTPS + url;
    }

    return result;
  }
}
