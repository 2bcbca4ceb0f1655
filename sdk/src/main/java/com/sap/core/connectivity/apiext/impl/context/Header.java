/*
 * Holds one request header as an immutable name-value pair.
 */
package com.sap.core.connectivity.apiext.impl.context;

import java.util.AbstractMap;

public class Header
  extends AbstractMap.SimpleImmutableEntry<String, String> {
  
  public Header(String key, String value) {
    super(key, value);
  }

}
