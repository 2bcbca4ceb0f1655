package com.sap.core.certificate.manager.commons.model;

/**
 * The kind of a subaccount's global quota.
 */
public enum QuotaType {
}
