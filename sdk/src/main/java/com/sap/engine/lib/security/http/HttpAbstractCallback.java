/*
 * Implements the state shared by the HTTP callbacks: a byte type code, a name and an Object value.
 * Each is read and written through plain accessors with no checks, so any combination may be set.
 * toString labels the type code through getTypeAsString, which looks it up in a static map filled
 * once when the class loads. It also prints array values element by element.
 */
package com.sap.engine.lib.security.http;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public abstract class HttpAbstractCallback implements HttpCallback {

  /**
   * This map is used for outputting the type via the toString method.
   */
  private static Map<Byte, String> TYPES = new HashMap<Byte, String>();
  static {
    TYPES.put(HEADER, "HEADER");
    TYPES.put(COOKIE, "COOKIE");
    TYPES.put(REQUEST_PARAMETER, "REQUEST_PARAMETER");
    TYPES.put(CERTIFICATE, "CERTIFICATE");
    TYPES.put(CLIENT_IP, "CLIENT_IP");
    TYPES.put(METHOD_TYPE, "METHOD_TYPE");
    TYPES.put(IS_SECURE, "IS_SECURE");
    TYPES.put(RESPONSE_CODE, "RESPONSE_CODE");
    TYPES.put(BODY, "BODY");
    TYPES.put(SESSION_ATTRIBUTE, "SESSION_ATTRIBUTE");
    TYPES.put(ALL_SESSION_ATTRIBUTES, "ALL_SESSION_ATTRIBUTES");
    TYPES.put(REMOVE_SESSION_ATTRIBUTE, "REMOVE_SESSION_ATTRIBUTE");
    TYPES.put(REQUEST_ATTRIBUTE, "REQUEST_ATTRIBUTE");
    TYPES.put(SET_HEADER, "SET_HEADER");
    TYPES.put(REMOVE_HEADER, "REMOVE_HEADER");
    TYPES.put(BODY_READER, "BODY_READER");
    TYPES.put(REQUEST_URL, "REQUEST_URL");
    TYPES.put(POST_PARAMETERS, "POST_PARAMETERS");
    TYPES.put(REDIRECT, "REDIRECT");
    TYPES.put(RUNTIME_MODEL_DATA, "RUNTIME_MODEL_DATA");
    TYPES.put(REMOVE_RUNTIME_MODEL_DATA, "REMOVE_RUNTIME_MODEL_DATA");
    TYPES.put(CHANGE_SCHEMA, "CHANGE_SCHEMA");
    TYPES.put(ENCRYPT_STRING, "ENCRYPT_STRING");
    TYPES.put(DECRYPT_STRING, "DECRYPT_STRING");
    TYPES.put(LOGIN_CONTEXT, "LOGIN_CONTEXT");
    TYPES.put(CREATE_SESSION, "CREATE_SESSION");
    TYPES.put(SERVER_NAME, "SERVER_NAME");
    TYPES.put(REJECT_FOR_LEGAL_REASONS, "REJECT_FOR_LEGAL_REASONS");
    TYPES.put(FORWARDED_IP_ADDRESSES, "FORWARDED_IP_ADDRESS");
    TYPES.put(UNABLE_TO_CHECK_PRINCIPAL_ORIGIN, "UNABLE_TO_CHECK_PRINCIPAL_ORIGIN");
    TYPES.put(COOKIES, "COOKIES");
    TYPES.put(REQUEST, "REQUEST");
    TYPES.put(RESPONSE, "RESPONSE");
  }

  protected byte type;
  protected String name;
  protected Object value;

  @Override
  public byte getType() {
    return type;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public Object getValue() {
    return value;
  }

  @Override
  public void setType(byte type) {
    this.type = type;
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  @Override
  public void setValue(Object value) {
    this.value = value;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();

    sb.append(this.getClass().getSimpleName());
    sb.append(" [");
    sb.append("type: ").append(getTypeAsString(this.type));
    sb.append(", ");
    sb.append("name: ").append(this.name);
    sb.append(", ");
    sb.append("value: ");

    // Object[] values print their elements, so a String array {a, b} gives [a, b]. A primitive
    // array such as byte[] is not an Object[] and takes the else branch, as does null, which
    // prints as null.
    if (this.value instanceof Object[]) {
      sb.append(Arrays.toString((Object[]) this.value));
    } else {
      sb.append(this.value);
    }

    sb.append("]");

    return sb.toString();
  }

  public String getTypeAsString(byte type) {
    String s = TYPES.get(type);

    // A code with no map entry, such as 99, yields UNKNOWN (99) instead of null, so the label
    // toString appends is never null.
    if (s != null) {
      return s;
    } else {
      return new StringBuilder("UNKNOWN (").append(type).append(")").toString();
    }
  }

}
