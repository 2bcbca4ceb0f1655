package com.sap.cloud.account;

/**
 * The account a tenant belongs to.
 */
public interface Account {

	String getId();
}
