package com.sap.core.deploy.client;

/**
 * A service a component uses, as listed in its descriptor. The client sets none, so it has no
 * fields of its own.
 */
public class ServiceDescriptor {
}
