/*
 * Supplies the shared AccountContext, cached in a static field. Outside OSGi, it is loaded on
 * first use through JavaServiceLoader. Under OSGi, it is stored only by the set method.
 */
package com.sap.core.connectivity.apiext.internal.accessor.account;

import com.sap.cloud.runtime.impl.bridge.ClassloadingBridge;
import com.sap.core.connectivity.apiext.internal.accessor.utils.RuntimeUtil;
import com.sap.core.connectivity.apiext.internal.utils.JavaServiceLoader;

public class AccountAccessor
{
	private static AccountContext accountContext;

	public static AccountContext getAccountContext()
	{
		if (accountContext == null && !RuntimeUtil.isOSGi())
		{
			accountContext = JavaServiceLoader.load(AccountContext.class, ClassloadingBridge.getImplClassLoader());
		}
		// Null here means nothing was set under OSGi or loading found no implementation, so the
		// caller gets an IllegalStateException instead.
		if (accountContext == null)
		{
			throw new IllegalStateException("AccountContext implementation missing");
		}
		return accountContext;
	}

	protected void setAccountContext(final AccountContext accountContext)
	{
		AccountAccessor.accountContext = accountContext;
	}

	protected void unsetAccountContext(final AccountContext accountContext)
	{
		AccountAccessor.accountContext = null;
	}
}
