/*
 * Concrete callback using the inherited type, name and value unchanged.
 */
package com.sap.engine.lib.security.http;

public class HttpSetterCallback extends HttpAbstractCallback {

}
