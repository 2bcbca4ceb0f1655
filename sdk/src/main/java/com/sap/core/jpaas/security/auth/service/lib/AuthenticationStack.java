/*
 * Marker type with no members, resolved per authentication method name.
 */
package com.sap.core.jpaas.security.auth.service.lib;

public interface AuthenticationStack {
}
