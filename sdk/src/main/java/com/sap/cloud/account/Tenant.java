package com.sap.cloud.account;

/**
 * A tenant: a subscription of an account to an application.
 */
public interface Tenant {

	String getId();

	Account getAccount();
}
