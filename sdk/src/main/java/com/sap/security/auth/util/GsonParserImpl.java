/*
 * Implements the GsonParser interface by passing each call straight to a single Gson instance with
 * default settings.
 */
package com.sap.security.auth.util;

import com.google.gson.Gson;
import com.sap.core.jpaas.security.utils.gson.GsonParser;

public class GsonParserImpl implements GsonParser {

  private Gson gson;

  public GsonParserImpl() {
    this.gson = new Gson();
  }

  @Override
  public <T> T fromJson(final String json, final Class<T> clazz) {
    return gson.fromJson(json, clazz);
  }

  @Override
  public String toJson(final Object o) {
    return gson.toJson(o);
  }

}
