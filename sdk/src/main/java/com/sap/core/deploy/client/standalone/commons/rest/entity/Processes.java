/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.sap.core.deploy.client.standalone.commons.rest.entity;

public class Processes {
}
