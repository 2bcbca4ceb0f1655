/*
 * Outcomes of comparing a client's protocol version with the server's version.
 */
package com.sap.core.deploy.client.standalone.commons.protocol;

public enum ClientCompatibilityMode {
    NO_PROTOCOL_VERSION, EQUAL_PROTOCOL_VERSION, INCOMPATIBLE_PROTOCOL_VERSION, PREVIOUS_MAJOR_PROTOCOL_VERSION, PREVIOUS_MINOR_PROTOCOL_VERSION;
}
