package com.sap.core.deploy.commons.rest.entity.response;

/**
 * The metadata part of a lifecycle API response. Its subclasses add the fields of each kind of
 * response.
 */
public class Metadata {
}
