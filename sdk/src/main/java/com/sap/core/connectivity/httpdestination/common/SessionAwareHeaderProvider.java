package com.sap.core.connectivity.httpdestination.common;

/**
 * Header Provider is client specific component.
 * It is used as a hook over HTTP processing pipeline
 * in order to inject headers before destination connectivity
 * information is deployed over http stack.
 * The implementation of this HeaderProvider is session aware.
 */
public interface SessionAwareHeaderProvider extends HeaderProvider {

}
