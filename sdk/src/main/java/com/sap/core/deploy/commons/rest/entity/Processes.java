/*
 * Declares a class with no members in its body.
 */
package com.sap.core.deploy.commons.rest.entity;

public class Processes {
}
