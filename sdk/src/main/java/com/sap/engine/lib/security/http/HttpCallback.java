/*
 * Declares a JAAS callback that carries a byte type code selecting an HTTP item, along with a name
 * and an Object value; HttpAbstractCallback supplies the state and accessors.
 */
package com.sap.engine.lib.security.http;

import javax.security.auth.callback.Callback;

public interface HttpCallback extends Callback {

  /**
   * Type codes run from 1 to 34 with no duplicates, which keeps them unique keys for the label map
   * in HttpAbstractCallback. A code added here also needs an entry there, or toString shows it as
   * UNKNOWN with its number.
   */
  public static final byte HEADER = 1;
  public static final byte COOKIE = 2;
  public static final byte REQUEST_PARAMETER = 3;
  public static final byte CERTIFICATE = 4;
  public static final byte CLIENT_IP = 5;
  public static final byte METHOD_TYPE = 6;
  public static final byte IS_SECURE = 7;
  public static final byte RESPONSE_CODE = 8;
  public static final byte BODY = 9;
  public static final byte SESSION_ATTRIBUTE = 10;
  public static final byte ALL_SESSION_ATTRIBUTES = 11;
  public static final byte REMOVE_SESSION_ATTRIBUTE = 12;
  public static final byte REQUEST_ATTRIBUTE = 13;
  public static final byte SET_HEADER = 14;
  public static final byte REMOVE_HEADER = 15;
  public static final byte BODY_READER = 16;
  public static final byte REQUEST_URL = 17;
  public static final byte POST_PARAMETERS = 18;
  public static final byte REDIRECT = 19;
  public static final byte RUNTIME_MODEL_DATA = 20;
  public static final byte REMOVE_RUNTIME_MODEL_DATA = 21;
  public static final byte CHANGE_SCHEMA = 22;
  public static final byte ENCRYPT_STRING = 23;
  public static final byte DECRYPT_STRING = 24;
  public static final byte LOGIN_CONTEXT = 25;
  public static final byte CREATE_SESSION = 26;
  public static final byte SERVER_NAME = 27;
  public static final byte REJECT_FOR_LEGAL_REASONS = 28;
  public static final byte FORWARDED_IP_ADDRESSES = 29;
  public static final byte UNABLE_TO_CHECK_PRINCIPAL_ORIGIN = 30;
  public static final byte COOKIES = 31;
  public static final byte REQUEST = 32;
  public static final byte RESPONSE = 33;
  public static final byte CONTEXT_PATH = 34;

  public byte getType();

  public String getName();

  /**
   * The value is untyped, so a handler casts it according to the type code; toString prints
   * Object[] values element by element.
   */
  public Object getValue();

  public void setType(byte type);

  public void setName(String name);

  public void setValue(Object value);

}
