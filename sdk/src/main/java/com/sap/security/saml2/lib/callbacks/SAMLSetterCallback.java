/*
 * Stands in for the SAML2 library's callback (com.sap.security.saml2, not published), kept in
 * the kit's sources rather than in stubs/ because it extends the engine's callback
 * (com.sap.engine.lib.security.http).
 */
package com.sap.security.saml2.lib.callbacks;

import com.sap.engine.lib.security.http.HttpSetterCallback;

/**
 * Asks the callback handler to change the response, as HttpSetterCallback does.
 */
public class SAMLSetterCallback extends HttpSetterCallback {
}
