/*
 * Reports the current account name by delegating to the static Tenant lookup; instances keep no
 * state of their own.
 */
package com.sap.core.connectivity.apiext.neo.account;

import com.sap.core.connectivity.apiext.internal.accessor.account.AccountContext;
import com.sap.core.tenant.api.Tenant;

/**
 * Provides current account context.
 */
public class AccountContextImpl implements AccountContext {

	@Override
	public String getAccountName() {
		return Tenant.getAccountName();
	}
}
