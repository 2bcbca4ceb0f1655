package com.sap.core.deploy.commons.rest.entity;

/**
 * A configuration item of a deployed file. The client sends none, so it has no fields of its own.
 */
public class Configuration {
}
